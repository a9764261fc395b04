// Stand-in for the uia.comm library (served by no registry here): cuts a byte stream into frames
// that run from the head to the tail, both kept.
package uia.comm.protocol.ht;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class HTProtocol<C> {
	private final byte[] head;
	private final byte[] tail;

	public HTProtocol(byte[] head, byte[] tail) {
		this.head = head;
		this.tail = tail;
	}

	/**
	 * @return the next frame read from the stream, null at its end
	 */
	public byte[] read(InputStream in) throws IOException {
		byte[] buf = new byte[1024];
		int n = 0;
		int b;
		while ((b = in.read()) >= 0) {
			if (n == buf.length)
				buf = Arrays.copyOf(buf, 2 * n);
			buf[n++] = (byte) b;
			if (n == head.length && !endsWith(buf, n, head))
				System.arraycopy(buf, 1, buf, 0, --n);
			else if (n >= head.length + tail.length && endsWith(buf, n, tail))
				return Arrays.copyOf(buf, n);
		}
		return null;
	}

	private static boolean endsWith(byte[] buf, int n, byte[] end) {
		for (int i = 0; i < end.length; i++) {
			if (buf[n - end.length + i] != end[i])
				return false;
		}
		return true;
	}
}
