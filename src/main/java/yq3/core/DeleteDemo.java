/*
 * Demo that sends a DeleteMessage for area 0 with a callback that prints which outcome arrived.
 * YQConfigure.startup runs before any message is built. The target host can be overridden with the
 * yq3.host system property, and the port is 5005.
 */
package yq3.core;

import org.apache.log4j.Logger;

import yq3.message.AckMessage;
import yq3.message.NakMessage;
import yq3.message.ofs.DeleteMessage;

public class DeleteDemo {

	public static Logger logger = Logger.getLogger(DeleteDemo.class);

	public static void main(String[] args) throws Exception {
        YQConfigure.startup();
		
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
		controller.connect(System.getProperty("yq3.host", "192.168.3.155"), 5005);
		controller.delete(m, callback);
		// The reply arrives asynchronously on the callback, so main waits three seconds before
		// exiting, which is longer than the two seconds BxcsWrite allows for a reply.
		Thread.sleep(3*1000);
        System.out.println("done!");
	}
	

}
