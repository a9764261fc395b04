/*
 * Negative-acknowledgement frame with command group 0xA0 and command 0x01, carrying no data.
 */
package yq3.message;

public class NakMessage extends BxcsMessage {
	public NakMessage() {
		super(0xa0, 0x01);
	}
}
