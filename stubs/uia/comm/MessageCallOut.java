// Stand-in for the uia.comm library (served by no registry here): only what this project calls.
package uia.comm;

public interface MessageCallOut {
	String getTxId();

	void execute(byte[] reply);

	void timeout();
}
