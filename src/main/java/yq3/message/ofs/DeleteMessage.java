/*
 * Command 0xA3/0x07 frame whose body is a single byte holding the area number.
 */
package yq3.message.ofs;

import java.nio.ByteBuffer;

import yq3.message.BxcsMessage;

/**
 * 删除区域
 */
public class DeleteMessage extends BxcsMessage {
	private int areaId;

	public DeleteMessage() {
		super(0xa3, 0x07);
	}

	@Override
	protected byte[] body() {
		// Only the low eight bits are sent, so an area of 256 goes out as 0.
		return new byte[] { (byte) areaId };
	}

	@Override
	protected void read(ByteBuffer body) {
		// Masking reads the byte as an unsigned value from 0 to 255.
		areaId = body.get() & 0xff;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
}
