/*
 * Sends UpdateMessages one at a time and waits up to two seconds for each reply. It stops at the
 * first missing reply, NACK, or exception, and reports ACK only if every message got through.
 */
package yq3.core;

import java.net.SocketException;
import java.util.ArrayList;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import uia.comm.SocketClient;
import uia.message.DataExFactory;
import uia.message.codec.BlockCodecException;

import yq3.message.AckMessage;
import yq3.message.NakMessage;
import yq3.message.ofs.UpdateMessage;

public class BxcsWrite {
	public static Logger logger = Logger.getLogger(BxcsWrite.class);
	
	public enum SendResult{ERR_NOREPLY, ACK, NACK,ERR_SEND}
	
	private SocketClient client;
	public BxcsWrite(SocketClient client) {
		this.client = client;
		
		// log4j.properties is read from the working directory each time an instance is created.
		PropertyConfigurator.configure(System.getProperty("user.dir")+"/log4j.properties");
	}
	
	public SendResult write(ArrayList<UpdateMessage> messages) throws BlockCodecException, SocketException{
		
		for(UpdateMessage message : messages){
			byte[] data = DataExFactory.serialize("yq3", "UpdateMessage", message);
			
			try {
				byte[] result =  client.send(data, "WTF", 2*1000);

				if(result == null){
					logger.info("no reply");
					return SendResult.ERR_NOREPLY;
				}
				
				//replies that are neither ACK nor NACK are skipped
				if(isAck(result)){
					System.out.println("ACK");
				}else {
					if(isNak(result)){
						logger.info("NACK");
						return SendResult.NACK;
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return SendResult.ERR_SEND;
			}
		}
		// An empty list also returns ACK, because nothing was sent.
		return SendResult.ACK;
	}
	
	private boolean isNak(byte[] data) {
		try {
			System.out.println("NACK");
			NakMessage nack = (NakMessage) DataExFactory.deserialize("yq3","NACK", data);
			System.out.println(nack.getCmd());
			
			// Only cmd 1 counts as NACK; a codec failure also yields false.
			if(nack.getCmd() == 1)
				return true;
		} catch (BlockCodecException e) {
			e.printStackTrace();
		}

		return false;
	}

	private boolean isAck(byte[] data) {
		try {
			System.out.println("ACK");
			AckMessage ack = (AckMessage) DataExFactory.deserialize("yq3","ACK", data);
			System.out.println(ack.getCmd());
			// Only cmd 0 counts as ACK.
			if(ack.getCmd() == 0)
				return true;
		} catch (BlockCodecException e) {
			e.printStackTrace();
		}

		return false;
	}
}
