/*
 * Sends delete and update messages to a remote device through a socket client and passes each
 * reply to the caller's callback. The constructor builds the client from an HTProtocol framer and
 * a BxcsMessageManager. connect must succeed before delete or update can send anything.
 */
package yq3.core;

import java.net.SocketException;

import uia.comm.SocketClient;
import uia.comm.SocketDataController;
import uia.comm.protocol.ht.HTProtocol;
import uia.message.DataExFactory;
import uia.message.codec.BlockCodecException;
import uia.utils.ByteUtils;

import yq3.message.AckMessage;
import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

public class BxcsController {
	private SocketClient client;
	
	/**
	 * If building the protocol or the client throws, the message is printed and client is left
	 * null.
	 */
	public BxcsController(String aliasName){
		try {
			HTProtocol<SocketDataController> protocol = new HTProtocol<>(new byte[]{(byte)0xa5}, new byte[]{0x5a});
			client = new SocketClient(protocol, new BxcsMessageManager(), aliasName);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		}
	}
	
	public SocketClient getSocket(){
		return client;
	}
	
	public boolean connect(String address, int port){
		return client.connect(address, port);
	}
	
	public void disconnect(){
		client.disconnect();
	}

	/**
	 * Serializes the message under the yq3 domain and prints it as hex. It then sends it with a
	 * callout that expects an ACK reply and a timeout of 2000, and returns what send reports.
	 */
	public boolean delete(DeleteMessage message, BxcsCallback<AckMessage> callback) throws BlockCodecException, SocketException{
		byte[] data = DataExFactory.serialize("yq3", "DeleteMessage", message);
		System.out.println(ByteUtils.toHexString(data));
		return client.send(data, new BxcsCallout<AckMessage>("ACK", callback), 2*1000);
	}
	
	/**
	 * Follows the same path as delete, but prints only the serialized byte length.
	 */
	public boolean update(UpdateMessage message, BxcsCallback<AckMessage> callback) throws BlockCodecException, SocketException{
		byte[] data = DataExFactory.serialize("yq3", "UpdateMessage", message);
		System.out.println(data.length);
		return client.send(data, new BxcsCallout<AckMessage>("ACK", callback), 2*1000);
	}
}
