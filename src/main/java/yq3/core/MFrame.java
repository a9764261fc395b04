/*
 * Builds a Swing form where the user enters a target address and port, a screen region to capture,
 * a position and size on a display, a rate, a program, an area number and a controller-card type,
 * then drives a controller from three buttons. actionPerformed copies the form into the public
 * parameter fields and then does one of three things: it connects and schedules a capture-and-send
 * on the shared Timer, it sends a delete for the area, or it stops everything. Captured frames
 * come back through ScreenStreaming's handler into sendData, which forwards them to capture only
 * while the sendResult flag is true. capture wraps the bytes in an UpdateMessage and writes it
 * over the controller's socket, so a controller must exist (via connect) before any send.
 */
package yq3.core;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import uia.message.codec.BlockCodecException;

import yq3.message.AckMessage;
import yq3.message.NakMessage;
import yq3.message.helper.ScreenEventHandler;
import yq3.message.helper.ScreenStreaming;
import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

/**
 * The frame is its own ActionListener, and it tells the three buttons apart by their action
 * commands update, delete and close.
 */
public class MFrame extends JFrame implements ActionListener {
	public MFrame() {
		// sendResult starts false, so no frame is forwarded until connect or send2 sets it.
		fNumber = 0;
		sendResult = false;

		ss = new ScreenStreaming();

		JLabel jl = new JLabel("参数设定", JLabel.CENTER);
		Font font = new Font("宋体", Font.BOLD, 24);
		jl.setFont(font);
		jl.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		add(jl, BorderLayout.NORTH);

		font = new Font("宋体", Font.PLAIN, 12);

		JLabel jl_i = new JLabel("IP地址  ", JLabel.RIGHT);
		jl_i.setFont(font);

		JLabel jl_port = new JLabel("端口  ", JLabel.RIGHT);
		jl_port.setFont(font);

		JLabel jl_x = new JLabel("截图x坐标  ", JLabel.RIGHT);
		jl_x.setFont(font);

		JLabel jl_y = new JLabel("截图y坐标  ", JLabel.RIGHT);
		jl_y.setFont(font);

		JLabel jl_sx = new JLabel("显示屏x坐标  ", JLabel.RIGHT);
		jl_sx.setFont(font);

		JLabel jl_sy = new JLabel("显示屏y坐标  ", JLabel.RIGHT);
		jl_sy.setFont(font);

		JLabel jl_w = new JLabel("宽度  ", JLabel.RIGHT);
		jl_w.setFont(font);

		JLabel jl_h = new JLabel("高度  ", JLabel.RIGHT);
		jl_h.setFont(font);

		JLabel jl_f = new JLabel("帧率  ", JLabel.RIGHT);
		jl_f.setFont(font);

		JLabel jl_p = new JLabel("program  ", JLabel.RIGHT);
		jl_p.setFont(font);

		JLabel jl_a = new JLabel("区域编号  ", JLabel.RIGHT);
		jl_a.setFont(font);

		JLabel jl_t = new JLabel("控制卡类型  ", JLabel.RIGHT);
		jl_t.setFont(font);

		// Both columns use 12-row grids and receive labels and fields in the same order, so each
		// label sits beside its field; adding a field means changing both lists and both row
		// counts.
		JPanel jp_center_left = new JPanel();
		jp_center_left.setLayout(new GridLayout(12, 1));
		jp_center_left.add(jl_i);
		jp_center_left.add(jl_port);
		jp_center_left.add(jl_x);
		jp_center_left.add(jl_y);
		jp_center_left.add(jl_sx);
		jp_center_left.add(jl_sy);
		jp_center_left.add(jl_w);
		jp_center_left.add(jl_h);
		jp_center_left.add(jl_f);
		jp_center_left.add(jl_p);
		jp_center_left.add(jl_a);
		jp_center_left.add(jl_t);

		// Only the address field has no key filter, so it can hold dots; the defaults prefill the
		// target, port, capture origin and card type 1.
		final JTextField jt_i = new JTextField();
		jt_i.setText("192.168.99.155");

		final JTextField jt_port = new JTextField();
		jt_port.setText("5005");

		final JTextField jt_x = new JTextField();
		jt_x.setText("200");

		final JTextField jt_y = new JTextField();
		jt_y.setText("200");

		final JTextField jt_sx = new JTextField();

		final JTextField jt_sy = new JTextField();

		final JTextField jt_w = new JTextField();

		final JTextField jt_h = new JTextField();

		final JTextField jt_f = new JTextField();

		final JTextField jt_p = new JTextField();

		final JTextField jt_a = new JTextField();
		final JTextField jt_t = new JTextField();
		jt_t.setText("1");
		// Each numeric field drops every typed character outside '0'..'9' (VK_0 and VK_9 equal
		// those character codes) and drops digits once the text is longer than 10, so up to 11
		// digits fit; 11 digits can still exceed int, which toInt then turns into 0.
		jt_port.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_port.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_x.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_x.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_y.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_y.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_sx.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_sx.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_sy.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_sy.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_w.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_w.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_h.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_h.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_f.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_f.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_p.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_p.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_a.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_a.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		jt_t.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				int keyChar = e.getKeyChar();
				if (keyChar >= KeyEvent.VK_0 && keyChar <= KeyEvent.VK_9) {
					if (jt_t.getDocument().getLength() > 10) {
						e.consume();
					}
				} else {
					e.consume();
				}
			}
		});

		JPanel jp_center_right = new JPanel();
		jp_center_right.setLayout(new GridLayout(12, 1));
		jp_center_right.add(jt_i);
		jp_center_right.add(jt_port);
		jp_center_right.add(jt_x);
		jp_center_right.add(jt_y);
		jp_center_right.add(jt_sx);
		jp_center_right.add(jt_sy);
		jp_center_right.add(jt_w);
		jp_center_right.add(jt_h);
		jp_center_right.add(jt_f);
		jp_center_right.add(jt_p);
		jp_center_right.add(jt_a);
		jp_center_right.add(jt_t);

		JPanel jp_center = new JPanel();
		jp_center.setLayout(new GridLayout(1, 3));
		jp_center.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 60));
		jp_center.add(jp_center_left);
		jp_center.add(jp_center_right);

		JButton jb1 = new JButton("更 新");
		JButton jb2 = new JButton("删 除");
		JButton jb3 = new JButton("停 止");

		jb1.addActionListener(this);
		jb1.setActionCommand("update");
		jb1.setFont(font);

		jb2.addActionListener(this);
		jb2.setActionCommand("delete");
		jb2.setFont(font);

		jb3.addActionListener(this);
		jb3.setActionCommand("close");
		jb3.setFont(font);

		JPanel jp_south = new JPanel();
		jp_south.add(jb1);
		jp_south.add(jb2);
		jp_south.add(jb3);
		jp_south.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		// pack runs before the centre and south panels are added, and setSize afterwards fixes the
		// window at 490 by 450 in any case.
		pack();
		add(jp_center);
		add(jp_south, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setVisible(true);
		this.setSize(490, 450);
		this.setResizable(false);
		this.setLocationRelativeTo(null);

		// The local fields are kept in instance fields so that actionPerformed can read them on
		// later presses.
		iText = jt_i;
		portText = jt_port;
		xText = jt_x;
		yText = jt_y;
		sxText = jt_sx;
		syText = jt_sy;
		wText = jt_w;
		hText = jt_h;
		fText = jt_f;
		pText = jt_p;
		aText = jt_a;
		tText = jt_t;
	}

	/**
	 * Every press first reads all twelve fields and overwrites the public parameters through
	 * toInt, so delete and close refresh them too; an empty or non-numeric field becomes 0.
	 */
	public void actionPerformed(ActionEvent e) {

		String cmd = e.getActionCommand();
		String ip = iText.getText();
		String port = portText.getText();
		String x = xText.getText();
		String y = yText.getText();
		String sx = sxText.getText();
		String sy = syText.getText();
		String w = wText.getText();
		String h = hText.getText();
		String f = fText.getText();
		String p = pText.getText();
		String area = aText.getText();
		String controllerType = tText.getText();

		this.IP = ip;
		this.Port = toInt(port);
		this.X = toInt(x);
		this.Y = toInt(y);
		this.SX = toInt(sx);
		this.SY = toInt(sy);
		this.W = toInt(w);
		this.H = toInt(h);
		this.F = toInt(f);
		this.P = toInt(p);
		this.AreaId = toInt(area);
		this.ControllerType = toInt(controllerType);

		// Update requires all fields except area and card type to be non-empty, then checks the
		// area separately. It connects only when no controller exists, and a failed connect ends
		// the press. After that, timer2 schedules one send2 after F seconds.
		if (cmd.equals("update")) {
			if (ip == null || ip.equals("") || (port == null || port.equals("")) || (x == null || x.equals(""))
					|| (y == null || y.equals("")) || (w == null || w.equals("")) || (h == null || h.equals(""))
					|| (f == null || f.equals("")) || (p == null || p.equals(""))
					|| (sx == null || sx.equals("")) || (sy == null || sy.equals(""))) {
				JOptionPane.showMessageDialog(MFrame.this, "文本框内容不能为空,请重新输入!");
				return;
			}
			if (area == null || area.equals("")) {
				JOptionPane.showMessageDialog(MFrame.this, "请输入区域编号!");
				return;
			} else {
				if (controller == null && !connect())
					return;
				timer2();
			}
		} else if (cmd.equals("delete")) {
			if (area == null || area.equals("")) {
				JOptionPane.showMessageDialog(MFrame.this, "请输入区域编号进行删除!");
				return;
			} else {
				DeleteMessage m = new DeleteMessage();

				// Delete stops capturing first so no frame is written while the delete goes out;
				// sendResult stays false during the call and becomes true only if delete returns
				// without throwing. The callback only prints the outcome.
				byte[] type = YQHelper.toDeviceType(this.ControllerType);
				if (type == null)
					System.out.println("控制卡类型错误");

				m.setDeviceType(type);
				m.setAreaId(this.AreaId); // 区域编号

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
				try {
					if (controller == null && !connect())
						return;
					StopCapture();
					sendResult = false;
					controller.delete(m, callback);
					sendResult = true;
				} catch (SocketException e1) {
					e1.printStackTrace();
				} catch (BlockCodecException e1) {
					e1.printStackTrace();
				}
			}
		} else if (cmd.equals("close")) {
			// Close stops capture and cancels the timer; a cancelled java.util.Timer refuses new
			// tasks, so a fresh one is created for the next update. The controller is dropped so
			// that the next update or delete connects again.
			sendResult = false;
			StopCapture();
			timer.cancel();
			timer = new Timer();
			disconnect();
			controller = null;
		}
	}

	/**
	 * 文本框内容转换为整数，为空时为0（由各按钮自行检查）
	 */
	private static int toInt(String text) {
		// For example, "5005" yields 5005, while "" and "12345678901" (above Integer.MAX_VALUE)
		// both throw NumberFormatException and yield 0; callers check for empty text themselves.
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 发送数据
	 */
	private void send2() {
		// Registers sendData as the capture handler on every run, replacing any earlier handler,
		// then starts capturing the X,Y,W,H region. If sendResult is false (no connect yet or a
		// failed send), it reconnects the existing controller, re-enables sending, starts capture
		// again, waits one second and resets the frame count.
		ss.setCaptureHandler(new ScreenEventHandler() {
			public void captured(byte[] data) {
				sendData(data);
			}
		});
		System.out.println(fNumber);
		System.out.println(sendResult);
		this.StartCapture();
		if (sendResult == false) {
			controller.connect(IP, Port);
			sendResult = true;
			this.StartCapture();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			fNumber = 0;
		}
	}

	/**
	 * 发送捕获到的图片到显示屏上展示
	 */
	private boolean capture(byte[] data) throws SocketException, BlockCodecException {
		// Builds a one-element list holding an UpdateMessage with the area id, display position
		// SX,SY, program P, the fixed bmp suffix, size W by H and the captured bytes as block
		// data.
		ArrayList<UpdateMessage> datas = new ArrayList<UpdateMessage>();
		UpdateMessage m = new UpdateMessage();
		byte[] type = YQHelper.toDeviceType(this.ControllerType);
		if (type == null)
			System.out.println("控制卡类型错误");
		m.setDeviceType(type);
		m.setAreaId(this.AreaId); // 区域编号
		m.setX(this.SX); // 区域x坐标

		m.setY(this.SY); // 区域y坐标
		m.setProgram(this.P); // 播放id
		m.setSuffix("bmp");
		System.out.println("图片宽度: " + this.W);
		System.out.println("图片高度: " + this.H);
		m.setW(this.W);
		m.setH(this.H);
		m.setBlockData(data);
		datas.add(m);

		// An ACK counts the frame and returns true. On ERR_SEND it reconnects; connect sets
		// sendResult true, but sendData then overwrites it with this method's false return. Any
		// other result returns false.
		BxcsWrite write = new BxcsWrite(controller.getSocket());
		BxcsWrite.SendResult result = write.write(datas);
		if (result == BxcsWrite.SendResult.ACK) {
			System.out.println("done!");
			fNumber++;
			return true;
		} else if (result == BxcsWrite.SendResult.ERR_SEND) {
			disconnect();
			connect();
		}
		return false;
	}

	/**
	 * 发送截屏数据
	 */
	private boolean sendData(byte[] data) {
		// Null data clears sendResult and the frame is dropped.
		if (data == null) {
			sendResult = false;
			return false;
		}
		try {
			// The flag is set false before capture runs, so any other sendData call made during
			// that send drops its frame; afterwards it equals capture's result, and a false result
			// drops every later frame until send2 or connect sets it again. Exceptions are printed
			// and also leave it false.
			if (sendResult) {
				sendResult = false;
				sendResult = capture(data);
				return sendResult;
			}
			sendResult = false;
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			sendResult = false;
			return false;
		}
	}

	/**
	 * Returns ss.start's result for the X,Y,W,H region; the same W and H are the size sent in each
	 * message.
	 */
	public boolean StartCapture() {
		return ss.start(X, Y, W, H);

	}

	public void StopCapture() {
		ss.stop();
	}

	/**
	 * 连接显示屏
	 */
	public boolean connect() {
		// Builds a new controller on every call. Success sets sendResult true; a false return or
		// any exception clears both sendResult and the controller, so callers can test controller
		// == null.
		try {
			controller = new BxcsController("UpdateMessageTest");
			if (controller.connect(IP, Port) == true) {
				System.out.println("connect");
				sendResult = true;
				return true;
			} else {
				System.out.println("disconnect");
				sendResult = false;
				controller = null;
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("disconnect error");
			sendResult = false;
			controller = null;
			return false;
		}
	}

	/**
	 * 断开显示屏连接
	 */
	public void disconnect() {
		// The controller reference stays set here; callers that need a fresh connection null it or
		// call connect.
		if (controller != null)
			controller.disconnect();
	}

	/**
	 * 定时器 每隔一段时间进行截屏并发送数据
	 */
	public void timer1() {
		// Sends every F seconds after a one-second delay; Timer rejects a period of zero, so F
		// must be at least 1 on this path.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				send2();
			}
		}, 1000, F * 1000);
	}

	/**
	 * 定时器 进行一次截屏并发送数据
	 */
	public void timer2() {
		// Runs send2 once after F seconds, e.g. F=5 gives a 5000 ms delay and F=0 runs it almost
		// at once.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				send2();
			}
		}, F * 1000);
	}

	/**
	 * 定时器 每天在指定整点进行截屏并发送数据
	 */
	public void timer3() {
		// Schedules send2 daily at hour F, minute 0, second 0 of today, with milliseconds left at
		// their current value; 86400000 ms is 24 × 60 × 60 × 1000. If that time has already
		// passed, Timer runs the first send at once, and the lenient Calendar rolls F above 23
		// into a later day, e.g. F=25 gives 01:00 tomorrow.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, F);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);

		Date time = calendar.getTime();
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				send2();
			}
		}, time, 86400000);
	}

	/**
	 * X and Y are the screen origin of the capture, while SX and SY are the display position
	 * written into each UpdateMessage; all are copied from the form on each button press.
	 */
	public int X;
	public int Y;
	public int SX;
	public int SY;
	public String IP;
	public int Port;
	public int W;
	public int H;
	/**
	 * F is read as seconds by timer1 and timer2 and as an hour of the day by timer3.
	 */
	public int F;
	public int P;
	public int ControllerType;

	public int AreaId;

	/**
	 * Incremented on each ACK and reset in send2; it is only printed.
	 */
	private int fNumber; // 帧编号
	/**
	 * Serves both as the gate read by sendData and as the record of the last connect or send
	 * outcome.
	 */
	private boolean sendResult;
	private final ScreenStreaming ss;

	private JTextField iText, portText, xText, yText, wText, hText;
	private JTextField fText, pText, aText, tText, sxText, syText;
	private BxcsController controller;
	/**
	 * Tasks on this timer run on its own background thread, not on the Swing event thread.
	 */
	private Timer timer = new Timer();

	private static final long serialVersionUID = 1L;

}
