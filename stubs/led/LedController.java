// Stand-in for the LED display controller card (控制卡), a device: listens on TCP, decodes each frame with the
// project's own codec, keeps each updated area as the file area-<id>.<suffix> and answers ACK or NACK.
package led;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import uia.comm.protocol.ht.HTProtocol;
import uia.message.DataExFactory;
import uia.message.codec.BlockCodecException;

import yq3.message.AckMessage;
import yq3.message.BX5MessageCodec;
import yq3.message.BxcsMessage;
import yq3.message.NakMessage;
import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

public class LedController implements Runnable {
	private final ServerSocket server;
	private final File dir;

	public LedController(ServerSocket server, File dir) {
		this.server = server;
		this.dir = dir;
	}

	public static void main(String[] args) throws Exception {
		BxcsMessage.register();
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 5005;
		System.out.println("LED controller stand-in on port " + port);
		new LedController(new ServerSocket(port), new File(".")).run();
	}

	public void run() {
		try {
			while (true) {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}).start();
			}
		} catch (Exception e) {
		}
	}

	private void serve(Socket socket) {
		HTProtocol<Object> protocol = new HTProtocol<Object>(new byte[] { (byte) 0xa5 }, new byte[] { 0x5a });
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			byte[] frame;
			while ((frame = protocol.read(in)) != null) {
				boolean ack;
				try {
					ack = handle(BX5MessageCodec.decodeConvert(frame));
				} catch (BlockCodecException e) {
					System.out.println("frame not understood: " + e.getMessage());
					ack = false;
				}
				byte[] reply = ack ? DataExFactory.serialize("yq3", "ACK", new AckMessage())
						: DataExFactory.serialize("yq3", "NACK", new NakMessage());
				out.write(BX5MessageCodec.encodeConvert(reply));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return true for ACK
	 */
	private boolean handle(byte[] data) throws Exception {
		if (data.length > 32 && data[31] == (byte) 0xa3 && data[32] == 0x06) {
			UpdateMessage m = (UpdateMessage) DataExFactory.deserialize("yq3", "UpdateMessage", data);
			String name = "area-" + m.getAreaId() + "." + m.getSuffix();
			Files.move(Files.write(Files.createTempFile(dir.toPath(), "led", null), m.getBlockData()),
					new File(dir, name).toPath(), StandardCopyOption.ATOMIC_MOVE);
			System.out.println("update area " + m.getAreaId() + " x " + m.getX() + " y " + m.getY() + " w "
					+ m.getW() + " h " + m.getH() + ": " + m.getBlockData().length + " bytes");
			return true;
		}
		if (data.length > 32 && data[31] == (byte) 0xa3 && data[32] == 0x07) {
			DeleteMessage m = (DeleteMessage) DataExFactory.deserialize("yq3", "DeleteMessage", data);
			boolean found = false;
			for (File f : dir.listFiles()) {
				if (f.getName().startsWith("area-" + m.getAreaId() + "."))
					found |= f.delete();
			}
			System.out.println("delete area " + m.getAreaId() + (found ? "" : ": no such area"));
			return found;
		}
		throw new BlockCodecException("unknown command");
	}
}
