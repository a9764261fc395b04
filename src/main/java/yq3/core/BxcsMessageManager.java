/*
 * Frames the protocol for the uia.comm layer. Every message gets the same fixed transaction id,
 * and no message is treated as a call-in. Bytes pass through BX5MessageCodec on the way in and
 * out.
 */
package yq3.core;

import uia.comm.MessageManager;
import uia.utils.ByteUtils;

import yq3.message.BX5MessageCodec;

class BxcsMessageManager implements MessageManager {

	@Override
	public String findCmd(byte[] data) {
		// Assumes at least 33 bytes; shorter data throws ArrayIndexOutOfBoundsException.
		return ByteUtils.toHexString(new byte[]{data[31], data[32]}, "-");
	}

	@Override
	public String findTx(byte[] data) {
		return "WTF";
	}

	@Override
	public boolean isCallIn(String txId) {
		return false;
	}

	@Override
	public byte[] decode(byte[] data) {
		// Prints the raw frame before conversion.
		System.out.println(ByteUtils.toHexString(data));
		return BX5MessageCodec.decodeConvert(data);
	}

	@Override
	public byte[] encode(byte[] data) {
		return BX5MessageCodec.encodeConvert(data);
	}

}
