package yq3.core;

public class YQHelper {
	/**
	 * 控制卡类型转换成byte数组
	 * 
	 * @param controllerType 控制卡类型
	 * @return 对应的byte数组，类型未知时为null
	 */
	public static byte[] controllerTypeUtils(int controllerType) {
		if (controllerType == 0) {
			byte[] bytes = new byte[2];
			bytes[0] = 0x58;
			return bytes;
		} else if (controllerType == 1) {
			byte[] bytes = new byte[] { 0x58, 0x01 };
			return bytes;

		} else if (controllerType == 2) {
			byte[] bytes = new byte[] { 0x58, 0x02 };
			return bytes;
		} else if (controllerType == 3) {
			byte[] bytes = new byte[] { 0x58, 0x03 };
			return bytes;
		} else if (controllerType == 4) {
			byte[] bytes = new byte[] { 0x58, 0x04 };
			return bytes;
		} else if (controllerType == 5) {
			byte[] bytes = new byte[] { 0x58, 0x05 };
			return bytes;
		} else if (controllerType == 6) {
			byte[] bytes = new byte[] { 0x58, 0x06 };
			return bytes;
		} else if (controllerType == 7) {
			byte[] bytes = new byte[] { 0x58, 0x07 };
			return bytes;
		} else {
			return null;
		}
	}
}
