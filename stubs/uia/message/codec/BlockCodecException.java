// Stand-in for the uia.message library (served by no registry here): only what this project calls.
package uia.message.codec;

public class BlockCodecException extends Exception {
	private static final long serialVersionUID = 1L;

	public BlockCodecException(String message) {
		super(message);
	}
}
