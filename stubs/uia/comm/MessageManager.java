// Stand-in for the uia.comm library (served by no registry here): only what this project calls.
package uia.comm;

public interface MessageManager {
	String findCmd(byte[] data);

	String findTx(byte[] data);

	boolean isCallIn(String txId);

	byte[] decode(byte[] data);

	byte[] encode(byte[] data);
}
