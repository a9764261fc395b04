/*
 * Repeatedly captures a screen rectangle on one background thread and passes each BMP-encoded
 * image to the handler, which must be set before start. start launches the thread and stop ends
 * it.
 */
package yq3.message.helper;

import java.awt.Rectangle;
import java.awt.Robot;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * 截屏流：从start到stop，在自己的线程中不断截取屏幕区域，编码为BMP交给处理器
 */
public class ScreenStreaming {
	private ScreenEventHandler handler;
	private volatile Thread worker;
	private Robot robot;

	public void setCaptureHandler(ScreenEventHandler handler) {
		this.handler = handler;
	}

	public synchronized boolean start(int x, int y, int w, int h) {
		// Only one stream runs at a time, so a second start before stop returns false.
		if (worker != null)
			return false;
		final Rectangle rect = new Rectangle(x, y, w, h);
		worker = new Thread(new Runnable() {
			public void run() {
				// The loop runs only while this thread is the current worker. stop() clearing the
				// volatile field ends it after the capture in progress, and a later start() does
				// not revive an old thread.
				while (worker == Thread.currentThread())
					handler.captured(capture(rect));
			}
		}, "ScreenStreaming");
		worker.start();
		return true;
	}

	public synchronized void stop() {
		worker = null;
	}

	private byte[] capture(Rectangle rect) {
		try {
			// The Robot is created on the first capture and reused for later ones.
			if (robot == null)
				robot = new Robot();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(robot.createScreenCapture(rect), "bmp", out);
			return out.toByteArray();
		} catch (Exception e) {
			// Any failure produces a null image, which is still passed to the handler.
			return null;
		}
	}
}
