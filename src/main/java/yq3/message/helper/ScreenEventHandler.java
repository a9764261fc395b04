package yq3.message.helper;

/**
 * 截屏事件处理
 */
public interface ScreenEventHandler {
	/**
	 * @param data 截取的BMP图片，截屏失败时为null
	 */
	void captured(byte[] data);
}
