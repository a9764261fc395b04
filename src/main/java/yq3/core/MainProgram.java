/*
 * Runs startup configuration first, then creates and shows the main frame.
 */
package yq3.core;

public class MainProgram {
	public static void main(String[] args) throws Exception {
		YQConfigure.startup();
		MFrame f = new MFrame();
		f.show();
		System.out.println("Over");
	}
}
