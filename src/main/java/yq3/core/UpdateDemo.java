/*
 * A command-line demo loads configuration and reads one line. Unless that line is Q, it is taken
 * as a count N, and the demo sends N update messages, each carrying an image file from C:\temp.
 * Every message opens its own controller connection to the yq3.host system property or a built-in
 * default on port 5005, then waits one second.
 */
package yq3.core;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Scanner;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import yq3.message.AckMessage;
import yq3.message.NakMessage;
import yq3.message.helper.DisplayHelper;
import yq3.message.ofs.UpdateMessage;

public class UpdateDemo {
	public static Logger logger = Logger.getLogger(UpdateDemo.class);

	public static void main(String[] args) throws Exception {
		YQConfigure.startup();

		int point = 0;
		Scanner in = new Scanner(System.in);
		String cmd = in.nextLine();

		while (true) {
			if (cmd.toUpperCase().equals("Q"))
				break;
			System.out.println(cmd);
			// Area ids run from 0 while file names start at 1, and the position steps by 10: i=0
			// sends 1.bmp to area 0 at (0,0), and i=1 sends 2.bmp to area 1 at (10,10). A
			// non-numeric line makes parseInt throw.
			for (int i = 0; i < Integer.parseInt(cmd); i++) {
				UpdateMessage m = new UpdateMessage();
				m.setAreaId(i);
				m.setX(point);
				m.setY(point);

				File picture = new File("C:\\temp\\" + (i +1)+ ".bmp");
				// 调用现有方法，获取图片后缀
				m.setSuffix(DisplayHelper.getFileExtension(picture));
				BufferedImage sourceImg = ImageIO.read(picture);
				// 打印图片宽度和高度
				System.out.println("图片宽度: " + sourceImg.getWidth());// 图片宽度
				System.out.println("图片高度: " + sourceImg.getHeight());// 图片高度
			    // 宽高转换
				m.setW(sourceImg.getWidth());
				m.setH(sourceImg.getHeight());
	            
				m.setBlockData(DisplayHelper.convert("C:\\temp\\" + (i +1) + ".bmp"));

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
				controller.connect(System.getProperty("yq3.host", "192.168.3.155"), 5005);
				controller.update(m, callback);
				point += 10;
				Thread.sleep(1000);
				System.out.println( "done!" );
			}
			// The loop body ends by exiting, so only the first line read is ever handled.
			in.close();
			System.exit(0);
		}
	}

}
