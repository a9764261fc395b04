/*
 * Drives the MFrame settings window through its own Swing components, against a local
 * LedController that stores areas in a temporary folder. fill types values into the text fields in
 * the order find meets them, press clicks buttons by label, and waitFor polls the folder, so each
 * test can check what reached the screen. A new server, configuration and frame are made before
 * each test, and the frame and server are disposed of after it.
 */
package yq3.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import led.LedController;

/**
 * 参数设定窗口：需要显示器（无桌面时在Xvfb下运行）
 */
public class MFrameTest {
	@Rule
	public TemporaryFolder screen = new TemporaryFolder();

	private ServerSocket server;
	private MFrame frame;

	@Before
	public void start() throws Exception {
		server = new ServerSocket(0);
		Thread t = new Thread(new LedController(server, screen.getRoot()));
		t.setDaemon(true);
		t.start();
		YQConfigure.startup();
		frame = new MFrame();
	}

	@After
	public void close() throws Exception {
		frame.dispose();
		server.close();
	}

	/**
	 * Walks the whole component tree depth-first, adding a parent before its children, so the
	 * order of the fields follows the nesting of the layout; fill depends on that order.
	 */
	private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	private void fill(String... values) {
		List<JTextField> fields = find(frame, JTextField.class, new ArrayList<JTextField>());
		// More values than fields throw IndexOutOfBoundsException, and fewer values leave the
		// remaining fields unchanged.
		for (int i = 0; i < values.length; i++)
			fields.get(i).setText(values[i]);
	}

	private void press(String text) {
		// Clicks every button whose text matches, not just the first one.
		for (AbstractButton b : find(frame, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().equals(text))
				b.doClick();
		}
	}

	private static boolean waitFor(File f, boolean exists) throws InterruptedException {
		// Polls up to 100 times at 100 ms, about ten seconds, then reports whether the file ended
		// in the wanted state.
		for (int i = 0; i < 100 && f.exists() != exists; i++)
			Thread.sleep(100);
		return f.exists() == exists;
	}

	@Test
	public void updateStreamsTheScreenStopEndsItDeleteRemovesTheArea() throws Exception {
		String port = String.valueOf(server.getLocalPort());
		// The 64 and 32 in the seventh and eighth fields come back as the width and height of the
		// stored image.
		fill("127.0.0.1", port, "200", "200", "0", "0", "64", "32", "1", "0", "0", "1");
		press("更 新");
		File area = new File(screen.getRoot(), "area-0.bmp");
		assertTrue(waitFor(area, true));
		BufferedImage image = ImageIO.read(area);
		assertEquals(64, image.getWidth());
		assertEquals(32, image.getHeight());

		press("停 止");
		Thread.sleep(1000);
		press("删 除");
		assertTrue(waitFor(area, false));
		// Waits another 1.5 s so that an update still in flight would have time to recreate the
		// file before the final check.
		Thread.sleep(1500);
		assertFalse(area.exists());
	}

	@Test
	public void stopDeleteAndUpdateWithTheDisplayUnreachableRaiseNothing() throws Exception {
		String port = String.valueOf(server.getLocalPort());
		// Closing the server first leaves the port with no listener, so every button faces a
		// refused connection; the test passes as long as no press throws.
		server.close();
		fill("127.0.0.1", port, "200", "200", "0", "0", "64", "32", "1", "0", "0", "1");
		press("停 止");
		press("删 除");
		press("更 新");
		Thread.sleep(1500);
		press("更 新");
	}

	@Test
	public void emptyWidthGivesItsDialogAndSendsNothing() throws Exception {
		String port = String.valueOf(server.getLocalPort());
		fill("127.0.0.1", port, "200", "200", "0", "0", "", "32", "1", "0", "0", "1");
		// Pressed on another thread so the test thread stays free to find and close the dialog,
		// which may block the pressing thread while it is shown.
		new Thread(new Runnable() {
			public void run() {
				press("更 新");
			}
		}).start();
		JOptionPane pane = null;
		// Polls for about ten seconds for a visible JDialog and takes the first JOptionPane inside
		// it; if none appears, pane stays null and the assertion below fails.
		for (int i = 0; i < 100 && pane == null; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing())
					pane = find((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>()).get(0);
			}
		}
		assertEquals("文本框内容不能为空,请重新输入!", pane.getMessage());
		SwingUtilities.getWindowAncestor(pane).dispose();
		Thread.sleep(1500);
		// After the dialog is closed and a wait, the folder still holds no files, so the empty
		// width stopped the send.
		assertEquals(0, screen.getRoot().list().length);
	}
}
