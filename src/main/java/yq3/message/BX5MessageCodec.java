/*
 * Escapes and unescapes the bytes between a frame's first and last byte so that 0xA5 and 0x5A
 * appear only as frame head and tail. The two methods are inverses, and both copy the first and
 * last bytes unchanged, so the input must not be empty.
 */
package yq3.message;

import java.io.ByteArrayOutputStream;

/**
 * 帧头与帧尾之间的转义：0xA5 -> 0xA6 0x02, 0xA6 -> 0xA6 0x01, 0x5A -> 0x5B 0x02, 0x5B -> 0x5B 0x01
 */
public class BX5MessageCodec {

	public static byte[] encodeConvert(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length + 16);
		out.write(data[0]);
		for (int i = 1; i < data.length - 1; i++) {
			int b = data[i] & 0xff;
			if (b == 0xa5 || b == 0x5a) {
				// 0xA5 becomes 0xA6 0x02 and 0x5A becomes 0x5B 0x02, since each escape marker is
				// one above the byte it replaces.
				out.write(b + 1);
				out.write(0x02);
			} else if (b == 0xa6 || b == 0x5b) {
				out.write(b);
				out.write(0x01);
			} else {
				out.write(b);
			}
		}
		out.write(data[data.length - 1]);
		return out.toByteArray();
	}

	public static byte[] decodeConvert(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		out.write(data[0]);
		for (int i = 1; i < data.length - 1; i++) {
			int b = data[i] & 0xff;
			// The bound keeps a marker just before the tail from swallowing the tail byte. The
			// byte after a marker is always consumed: 0x02 yields the marker minus one (0xA6 0x02
			// -> 0xA5), and anything else yields the marker itself (0xA6 0x01 -> 0xA6).
			if ((b == 0xa6 || b == 0x5b) && i < data.length - 2)
				out.write(data[++i] == 0x02 ? b - 1 : b);
			else
				out.write(b);
		}
		out.write(data[data.length - 1]);
		return out.toByteArray();
	}
}
