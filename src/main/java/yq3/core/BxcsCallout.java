/*
 * Adapts a request's reply bytes to a BxcsCallback. NACK replies go to nak, other replies are
 * decoded under the replyId message name and go to handle, and timeouts go to timeout.
 */
package yq3.core;

import uia.comm.MessageCallOut;
import uia.message.DataExFactory;

import yq3.message.NakMessage;

public class BxcsCallout<T> implements MessageCallOut{

	private String replyId;
	private BxcsCallback<T> callback;
	public BxcsCallout(String replyId, BxcsCallback<T> callback) {
		super();
		this.replyId = replyId;
		this.callback = callback;
	}

	@Override
	public String getTxId() {
		// Same fixed transaction id that BxcsMessageManager.findTx and BxcsWrite use.
		return "WTF";
	}

	@Override
	public void execute(byte[] reply) {
		try {
			//command bytes 0xA0 0x01 mark a NACK reply
			if(reply[31]==(byte)0xa0 && reply[32] == (byte)0x01){
				callback.nak((NakMessage) DataExFactory.deserialize("yq3", "NACK", reply));
			}else{
				// The cast is unchecked, so a replyId naming a type other than T fails only inside
				// the caller's handle.
				callback.handle((T) DataExFactory.deserialize("yq3", replyId, reply));
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void timeout() {
		callback.timeout();
	}
	
}
