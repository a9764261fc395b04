/*
 * Drives BxcsController and BxcsWrite over real TCP against a local LedController that writes each
 * updated area into a temporary folder, so each test can check both the reply and what the screen
 * kept. Results from the callback all go to one queue, which reply() drains with a five-second
 * limit. A fresh server on a free port is started before each test and closed after it. Closing
 * the server makes the LedController's accept throw, which ends its loop.
 */
package yq3.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import uia.message.DataExFactory;

import led.LedController;
import yq3.message.AckMessage;
import yq3.message.BX5MessageCodec;
import yq3.message.NakMessage;
import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

/**
 * 控制卡调用：对本机的控制卡替身
 */
public class BxcsLoopbackTest {
	@Rule
	public TemporaryFolder screen = new TemporaryFolder();

	private ServerSocket server;
	/**
	 * All three callback methods feed this queue in the order they fire: acks and naks as objects,
	 * and timeouts as the string "timeout".
	 */
	private final BlockingQueue<Object> replies = new LinkedBlockingQueue<Object>();
	private final BxcsCallback<AckMessage> callback = new BxcsCallback<AckMessage>() {
		public void handle(AckMessage ack) {
			replies.add(ack);
		}

		public void nak(NakMessage nak) {
			replies.add(nak);
		}

		public void timeout() {
			replies.add("timeout");
		}
	};

	@BeforeClass
	public static void startup() throws Exception {
		YQConfigure.startup();
	}

	@Before
	public void startScreen() throws Exception {
		// Port 0 lets the system pick a free port, which connect() reads back through
		// getLocalPort.
		server = new ServerSocket(0);
		Thread t = new Thread(new LedController(server, screen.getRoot()));
		// Set as a daemon so the accept thread never keeps the test JVM running.
		t.setDaemon(true);
		t.start();
	}

	@After
	public void stopScreen() throws Exception {
		server.close();
	}

	private BxcsController connect(ServerSocket to) {
		BxcsController controller = new BxcsController("BxcsLoopbackTest");
		assertTrue(controller.connect("127.0.0.1", to.getLocalPort()));
		return controller;
	}

	private Object reply() throws InterruptedException {
		// Gives null when nothing arrives within five seconds, so a lost reply fails the
		// assertions instead of hanging.
		return replies.poll(5, TimeUnit.SECONDS);
	}

	private static UpdateMessage update(int areaId) {
		UpdateMessage m = new UpdateMessage();
		m.setDeviceType(YQHelper.toDeviceType(1));
		m.setAreaId(areaId);
		m.setX(8);
		m.setY(4);
		m.setW(2);
		m.setH(1);
		// With suffix bmp and area id n, the screen stores the block as area-n.bmp, which
		// writeAckedAndTheScreenHoldsTheData reads back.
		m.setSuffix("bmp");
		// 含有帧头、帧尾和转义字节的数据
		m.setBlockData(new byte[] { (byte) 0xa5, 0x5a, (byte) 0xa6, 0x5b, 0x02, 0x01 });
		return m;
	}

	@Test
	public void deleteAckedForAHeldAreaNakedForAMissingOne() throws Exception {
		// The screen deletes every file whose name starts with area-3., so this one-byte file is
		// what lets the first delete succeed.
		Files.write(new File(screen.getRoot(), "area-3.bmp").toPath(), new byte[] { 1 });
		DeleteMessage m = new DeleteMessage();
		m.setAreaId(3);
		BxcsController controller = connect(server);
		controller.delete(m, callback);
		assertTrue(reply() instanceof AckMessage);
		assertEquals(0, screen.getRoot().list().length);
		controller.delete(m, callback);
		// The folder is now empty, so the screen finds no area-3 file and answers NACK.
		assertTrue(reply() instanceof NakMessage);
	}

	@Test
	public void deleteTimesOutWithoutAnswer() throws Exception {
		// This server accepts connections at the system level but never reads or answers, so only
		// the callback's timeout can fill the queue.
		ServerSocket silent = new ServerSocket(0);
		try {
			connect(silent).delete(new DeleteMessage(), callback);
			assertEquals("timeout", reply());
		} finally {
			silent.close();
		}
	}

	@Test
	public void updateAcked() throws Exception {
		connect(server).update(update(2), callback);
		assertTrue(reply() instanceof AckMessage);
	}

	@Test
	public void writeAckedAndTheScreenHoldsTheData() throws Exception {
		ArrayList<UpdateMessage> messages = new ArrayList<UpdateMessage>();
		messages.add(update(1));
		assertEquals(BxcsWrite.SendResult.ACK, new BxcsWrite(connect(server).getSocket()).write(messages));
		// The block comes back byte for byte, so the head, tail and escape bytes inside it were
		// escaped on sending and restored on receipt.
		assertArrayEquals(update(1).getBlockData(), Files.readAllBytes(new File(screen.getRoot(), "area-1.bmp").toPath()));
	}

	@Test
	public void writeNackedWhenTheScreenAnswersNak() throws Exception {
		final ServerSocket naking = new ServerSocket(0);
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					Socket s = naking.accept();
					InputStream in = s.getInputStream();
					while (true) {
						// Skips to the tail byte 0x5a, which can only end a frame because escaping
						// turns any 0x5a inside into 5b 02. It then answers each frame with an
						// escaped NACK.
						while (in.read() != 0x5a) {
						}
						s.getOutputStream().write(BX5MessageCodec.encodeConvert(
								DataExFactory.serialize("yq3", "NACK", new NakMessage())));
					}
				} catch (Exception e) {
				}
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			ArrayList<UpdateMessage> messages = new ArrayList<UpdateMessage>();
			messages.add(update(1));
			assertEquals(BxcsWrite.SendResult.NACK, new BxcsWrite(connect(naking).getSocket()).write(messages));
		} finally {
			naking.close();
		}
	}
}
