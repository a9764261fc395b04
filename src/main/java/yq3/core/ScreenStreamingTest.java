/*
 * Two JUnit tests stream a screen region for a few seconds and then stop it: test1 writes each
 * frame as a numbered BMP file under c:\temp, and test2 only counts frames and prints the count.
 * Both sleep long after stop so that the handler has time to run before the method returns.
 */
package yq3.core;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import yq3.message.helper.ScreenEventHandler;
import yq3.message.helper.ScreenStreaming;

public class ScreenStreamingTest {
	@Test
	public void test1() throws Exception {

		ScreenStreaming ss = new ScreenStreaming();
		ss.setCaptureHandler(new ScreenEventHandler() {

			public void captured(byte[] data) {
				saveBmp(data);
			}

		});
		ss.start(10, 10, 100, 400);
		Thread.sleep(2000);
		ss.stop();
		Thread.sleep(30000);
	}

	@Test
	public void test2() throws Exception {

		ScreenStreaming ss = new ScreenStreaming();
		ss.setCaptureHandler(new ScreenEventHandler() {

			public void captured(byte[] data) {
				printCount();
			}

		});
		ss.start(10, 10, 600, 400);
		Thread.sleep(4000);
		ss.stop();
		Thread.sleep(60000);
		System.out.println(i);
	}

	/**
	 * Null frames are skipped; synchronized makes i and the file name advance one call at a time,
	 * and the 200 ms pause slows each write.
	 */
	private synchronized void saveBmp(byte[] data) {
		if (data == null) {
			return;
		}
		try {
			ByteArrayInputStream s = new ByteArrayInputStream(data);
			ImageIO.write(ImageIO.read(s), "BMP", new File("c:\\temp\\" + (i++) + ".bmp"));
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			s.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void printCount() {
		i++;
	}

	private int i;
}
