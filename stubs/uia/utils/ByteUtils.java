// Stand-in for the uia.utils library (served by no registry here): only what this project calls.
package uia.utils;

public class ByteUtils {
	private static final String HEX = "0123456789ABCDEF";

	public static String toHexString(byte[] data) {
		return toHexString(data, " ");
	}

	public static String toHexString(byte[] data, String separator) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			if (i > 0)
				sb.append(separator);
			sb.append(HEX.charAt((data[i] >> 4) & 0x0f)).append(HEX.charAt(data[i] & 0x0f));
		}
		return sb.toString();
	}
}
