// Stand-in for the uia.comm library (served by no registry here): a TCP client that writes encoded
// requests and hands each decoded reply frame to the call-out waiting for its transaction.
package uia.comm;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import uia.comm.protocol.ht.HTProtocol;

public class SocketClient {
	private static final Timer timer = new Timer("SocketClient timeout", true);

	private final HTProtocol<SocketDataController> protocol;
	private final MessageManager manager;
	private final String aliasName;
	private final Map<String, MessageCallOut> callOuts = new ConcurrentHashMap<String, MessageCallOut>();
	private volatile Socket socket;

	public SocketClient(HTProtocol<SocketDataController> protocol, MessageManager manager, String aliasName) {
		this.protocol = protocol;
		this.manager = manager;
		this.aliasName = aliasName;
	}

	public boolean connect(String host, int port) {
		disconnect();
		try {
			final Socket s = new Socket(host, port);
			socket = s;
			Thread reader = new Thread(new Runnable() {
				public void run() {
					receive(s);
				}
			}, aliasName);
			reader.setDaemon(true);
			reader.start();
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	public void disconnect() {
		Socket s = socket;
		socket = null;
		try {
			if (s != null)
				s.close();
		} catch (IOException ex) {
		}
	}

	public boolean send(byte[] data, final MessageCallOut callOut, long timeout) throws SocketException {
		final String txId = callOut.getTxId();
		callOuts.put(txId, callOut);
		timer.schedule(new TimerTask() {
			public void run() {
				if (callOuts.remove(txId, callOut))
					callOut.timeout();
			}
		}, timeout);
		Socket s = socket;
		try {
			if (s == null)
				throw new SocketException(aliasName + " is not connected");
			s.getOutputStream().write(manager.encode(data));
			return true;
		} catch (IOException ex) {
			callOuts.remove(txId, callOut);
			throw ex instanceof SocketException ? (SocketException) ex : new SocketException(ex.toString());
		}
	}

	/**
	 * @return the reply, null when none came within the timeout
	 */
	public byte[] send(byte[] data, final String txId, long timeout) throws SocketException {
		final BlockingQueue<byte[]> replies = new ArrayBlockingQueue<byte[]>(1);
		send(data, new MessageCallOut() {
			public String getTxId() {
				return txId;
			}

			public void execute(byte[] reply) {
				replies.offer(reply);
			}

			public void timeout() {
			}
		}, timeout);
		try {
			return replies.poll(timeout, TimeUnit.MILLISECONDS);
		} catch (InterruptedException ex) {
			return null;
		}
	}

	private void receive(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			byte[] frame;
			while ((frame = protocol.read(in)) != null) {
				byte[] reply = manager.decode(frame);
				MessageCallOut callOut = callOuts.remove(manager.findTx(reply));
				if (callOut != null)
					callOut.execute(reply);
			}
		} catch (IOException ex) {
		}
	}
}
