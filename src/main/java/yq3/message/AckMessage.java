/*
 * Acknowledgement frame with command group 0xA0 and command 0x00, carrying no data.
 */
package yq3.message;

public class AckMessage extends BxcsMessage {
	public AckMessage() {
		super(0xa0, 0x00);
	}
}
