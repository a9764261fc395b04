// Stand-in for the uia.comm library (served by no registry here): only the type argument of HTProtocol.
package uia.comm;

public class SocketDataController {
}
