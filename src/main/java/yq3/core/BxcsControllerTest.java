/*
 * Exercises BxcsController against live devices. Message definitions are registered once before
 * any test runs. Each test builds a message, connects to a fixed address on port 5005 and sends it
 * with a callback that only prints which outcome arrived. It then sleeps two seconds so a reply or
 * timeout can fire before the test returns.
 */
package yq3.core;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.junit.BeforeClass;
import org.junit.Test;

import yq3.message.AckMessage;
import yq3.message.BxcsMessage;
import yq3.message.NakMessage;
import yq3.message.helper.DisplayHelper;
import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

public class BxcsControllerTest {
	public static Logger logger = Logger.getLogger(BxcsControllerTest.class);
	
	public BxcsControllerTest() {
		// Runs for each test instance and loads log4j settings from log4j.properties in the
		// working directory.
		PropertyConfigurator.configure(System.getProperty("user.dir")+"/log4j.properties");
	}

	@BeforeClass
	public static void startup() throws Exception{
		// Runs once, before any test serializes a message.
		BxcsMessage.register();
	}
	
	@Test
	public void deleteMessageTest() throws Exception{
		DeleteMessage m = new DeleteMessage();
		m.setAreaId(0);
		
		BxcsCallback<AckMessage> callback = new BxcsCallback<AckMessage>() {

			@Override
			public void handle(AckMessage t) {
				System.out.println("handle");
			}

			@Override
			public void nak(NakMessage nak) {
				System.out.println("nak");
			}

			@Override
			public void timeout() {
				System.out.println("timeout");
			}
		};
		
		BxcsController controller = new BxcsController("DeleteMessageTest");
		controller.connect("192.168.0.199", 5005);
		controller.delete(m, callback);
		// Keeps the test alive for as long as the 2000 send timeout, so the callback output can
		// appear.
		Thread.sleep(2*1000);
	}
	
	@Test
	public void updateMessageTest() throws Exception{
		UpdateMessage m = new UpdateMessage();
		m.setAreaId(0);
		m.setSuffix("BMP");
		m.setX(0);
		m.setY(0);
		m.setW(64);
		m.setH(16);
		// The target is a 64 by 16 area at the origin, and its block data is converted from a
		// bitmap file on the local disk.
		m.setBlockData(DisplayHelper.convert("C:\\temp\\12.bmp"));

		BxcsCallback<AckMessage> callback = new BxcsCallback<AckMessage>() {

			@Override
			public void handle(AckMessage t) {
				System.out.println("handle");
			}

			@Override
			public void nak(NakMessage nak) {
				System.out.println("nak");
			}

			@Override
			public void timeout() {
				System.out.println("timeout");
			}
		};
		
		BxcsController controller = new BxcsController("UpdateMessageTest");
		controller.connect("192.168.5.133", 5005);
		controller.update(m, callback);
		Thread.sleep(2*1000);
	}
	
	
}
