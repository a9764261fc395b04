/*
 * Maps controller type numbers to two-byte device type codes.
 */
package yq3.core;

public class YQHelper {
	/**
	 * 控制卡类型转换成byte数组
	 * 
	 * @param controllerType 控制卡类型
	 * @return 对应的byte数组，类型未知时为null
	 */
	public static byte[] toDeviceType(int controllerType) {
		// Types 0 to 7 share first byte 0x58 and carry the type itself in the second byte, so type
		// 3 gives {0x58, 0x03}.
		if (controllerType == 0) {
			return new byte[] { 0x58, 0x00 };
		} else if (controllerType == 1) {
			return new byte[] { 0x58, 0x01 };

		} else if (controllerType == 2) {
			return new byte[] { 0x58, 0x02 };
		} else if (controllerType == 3) {
			return new byte[] { 0x58, 0x03 };
		} else if (controllerType == 4) {
			return new byte[] { 0x58, 0x04 };
		} else if (controllerType == 5) {
			return new byte[] { 0x58, 0x05 };
		} else if (controllerType == 6) {
			return new byte[] { 0x58, 0x06 };
		} else if (controllerType == 7) {
			return new byte[] { 0x58, 0x07 };
		} else {
			// Negative numbers and any value above 7 end here.
			return null;
		}
	}
}
