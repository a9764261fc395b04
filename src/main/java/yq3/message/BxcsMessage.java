/*
 * Base class for control-card frames: encode wraps the subclass's body() bytes in a fixed 34-byte
 * envelope, and decode checks that envelope and hands the bytes between command and tail to the
 * subclass's read(). register() installs one DataExFactory codec per message type under "yq3". The
 * decode path builds a fresh instance through the type's no-argument constructor before filling
 * it.
 */
package yq3.message;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import uia.message.DataExFactory;
import uia.message.codec.BlockCodecException;

import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

/**
 * 控制卡消息帧：帧头0xA5，目标地址，源地址，设备类型，保留字节，数据长度，命令组，命令，数据，帧尾0x5A
 */
public class BxcsMessage {
	private byte[] deviceType;
	private int cmdGroup;
	private int cmd;

	protected BxcsMessage(int cmdGroup, int cmd) {
		this.cmdGroup = cmdGroup;
		this.cmd = cmd;
	}

	/**
	 * 向DataExFactory登记yq3的消息块
	 */
	public static void register() {
		register("DeleteMessage", DeleteMessage.class);
		register("UpdateMessage", UpdateMessage.class);
		register("ACK", AckMessage.class);
		register("NACK", NakMessage.class);
	}

	private static void register(String blockName, final Class<? extends BxcsMessage> type) {
		DataExFactory.register("yq3", blockName, new DataExFactory.BlockCodec() {
			public byte[] encode(Object value) {
				return ((BxcsMessage) type.cast(value)).encode();
			}

			public Object decode(byte[] data) throws Exception {
				// Needs a public no-argument constructor, which each registered subclass provides.
				BxcsMessage message = type.newInstance();
				message.decode(data);
				return message;
			}
		});
	}

	private byte[] encode() {
		byte[] body = body();
		// Layout: bytes 0-4 are head and addresses, 5-6 the device type, zeros up to 27, then
		// 27-30 a little-endian length, 31 the group, 32 the command, the body, and 0x5A. An empty
		// body gives a 34-byte frame whose length field is 2.
		ByteBuffer buf = ByteBuffer.allocate(34 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		buf.put((byte) 0xa5).put((byte) 0xfe).put((byte) 0xff).put((byte) 0x00).put((byte) 0x80);
		// A device type that is set must have at least two bytes; null writes two zeros.
		buf.put(deviceType == null ? new byte[2] : deviceType, 0, 2);
		buf.position(27);
		buf.putInt(2 + body.length); // 数据长度：命令组到帧尾之前
		buf.put((byte) cmdGroup).put((byte) cmd).put(body).put((byte) 0x5a);
		return buf.array();
	}

	private void decode(byte[] data) throws BlockCodecException {
		ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		// Mirrors encode: the length field must equal total size minus 32, so a 34-byte frame must
		// hold 2.
		if (data.length < 34 || data[0] != (byte) 0xa5 || data[data.length - 1] != 0x5a
				|| buf.getInt(27) != data.length - 32)
			throw new BlockCodecException("not a frame");
		deviceType = Arrays.copyOfRange(data, 5, 7);
		cmdGroup = data[31] & 0xff;
		cmd = data[32] & 0xff;
		// The limit hides the tail byte, so read() sees only the body and remaining() counts only
		// body bytes.
		buf.limit(data.length - 1).position(33);
		read(buf);
	}

	/**
	 * @return 命令之后的数据
	 */
	protected byte[] body() {
		return new byte[0];
	}

	/**
	 * 读出命令之后的数据
	 */
	protected void read(ByteBuffer body) {
	}

	public void setDeviceType(byte[] deviceType) {
		this.deviceType = deviceType;
	}

	public int getCmd() {
		return cmd;
	}
}
