/*
 * Command 0xA3/0x06 frame that places image bytes in an area. Its body is a fixed 14-byte
 * little-endian header (area, x, y, width, height, program, 4-byte suffix) followed by the image
 * data. read() takes everything after the header as the image.
 */
package yq3.message.ofs;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import yq3.message.BxcsMessage;

/**
 * 更新区域：区域编号，x，y，宽，高，节目，后缀（4字节），图片数据
 */
public class UpdateMessage extends BxcsMessage {
	private int areaId;
	private int x;
	private int y;
	private int w;
	private int h;
	private int program;
	private String suffix = "";
	private byte[] blockData = new byte[0];

	public UpdateMessage() {
		super(0xa3, 0x06);
	}

	@Override
	protected byte[] body() {
		// The header is 1 area byte + 4 shorts (8 bytes) + 1 program byte + 4 suffix bytes = 14,
		// so 100 image bytes give a 114-byte body; blockData must not be null.
		ByteBuffer buf = ByteBuffer.allocate(14 + blockData.length).order(ByteOrder.LITTLE_ENDIAN);
		// Coordinates are cut to 16 bits and the area to 8 bits.
		buf.put((byte) areaId).putShort((short) x).putShort((short) y).putShort((short) w).putShort((short) h);
		// The suffix is zero-padded or cut to four ASCII bytes, so "bmp" becomes 'b','m','p',0.
		buf.put((byte) program).put(Arrays.copyOf(suffix.getBytes(StandardCharsets.US_ASCII), 4));
		return buf.put(blockData).array();
	}

	@Override
	protected void read(ByteBuffer body) {
		areaId = body.get() & 0xff;
		// Masks make each coordinate unsigned, from 0 to 65535.
		x = body.getShort() & 0xffff;
		y = body.getShort() & 0xffff;
		w = body.getShort() & 0xffff;
		h = body.getShort() & 0xffff;
		program = body.get() & 0xff;
		byte[] s = new byte[4];
		body.get(s);
		// trim() removes the zero padding added by body(), because it strips characters up to
		// U+0020.
		suffix = new String(s, StandardCharsets.US_ASCII).trim();
		// Everything left before the tail byte, which the base decode hides with its limit, is the
		// image.
		blockData = new byte[body.remaining()];
		body.get(blockData);
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public void setProgram(int program) {
		this.program = program;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public byte[] getBlockData() {
		return blockData;
	}

	public void setBlockData(byte[] blockData) {
		this.blockData = blockData;
	}
}
