/*
 * Checks the byte layout of the delete and update frames built by the codecs that BxcsMessage
 * registers with DataExFactory. It also checks that decoding reverses encoding, that a cut frame
 * fails to decode, and how BX5MessageCodec escapes head, tail and escape bytes. register runs once
 * before all tests.
 */
package yq3.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

import uia.message.DataExFactory;
import uia.message.codec.BlockCodecException;

import yq3.message.ofs.DeleteMessage;
import yq3.message.ofs.UpdateMessage;

/**
 * 帧格式与转义
 */
public class BxcsMessageTest {
	@BeforeClass
	public static void register() {
		BxcsMessage.register();
	}

	@Test
	public void deleteFrameLayout() throws Exception {
		DeleteMessage m = new DeleteMessage();
		m.setDeviceType(new byte[] { 0x58, 0x01 });
		m.setAreaId(5);
		// The frame is 35 bytes: head 0xa5 at 0, tail 0x5a at 34, device type at 5 and 6, command
		// a3 07 at 31 and 32, and the area id at 33. The 3 at 27 counts the bytes from 31 to 33.
		byte[] expected = new byte[35];
		expected[0] = (byte) 0xa5;
		expected[1] = (byte) 0xfe;
		expected[2] = (byte) 0xff;
		expected[4] = (byte) 0x80;
		expected[5] = 0x58;
		expected[6] = 0x01;
		expected[27] = 3;
		expected[31] = (byte) 0xa3;
		expected[32] = 0x07;
		expected[33] = 5;
		expected[34] = 0x5a;
		assertArrayEquals(expected, DataExFactory.serialize("yq3", "DeleteMessage", m));
	}

	@Test
	public void updateBodyLayoutAndBack() throws Exception {
		UpdateMessage m = new UpdateMessage();
		m.setAreaId(2);
		m.setX(300);
		m.setY(1);
		m.setW(640);
		m.setH(480);
		m.setProgram(4);
		m.setSuffix("bmp");
		m.setBlockData(new byte[] { 9, 8, 7 });
		byte[] frame = DataExFactory.serialize("yq3", "UpdateMessage", m);
		// Here 19 is the two command bytes at 31 and 32 plus the 17 body bytes that run up to the
		// tail.
		assertEquals(19, frame[27]);
		// The body is little-endian: area 2, x 300 as 2c 01, y 1 as 01 00, w 640 as 80 02, h 480
		// as e0 01, program 4, bmp and a 0 byte, then the block.
		assertArrayEquals(new byte[] { 2, 0x2c, 1, 1, 0, (byte) 0x80, 2, (byte) 0xe0, 1, 4, 'b', 'm', 'p', 0, 9, 8, 7 },
				Arrays.copyOfRange(frame, 33, frame.length - 1));
		UpdateMessage back = (UpdateMessage) DataExFactory.deserialize("yq3", "UpdateMessage", frame);
		assertEquals("2 300 1 640 480 bmp", back.getAreaId() + " " + back.getX() + " " + back.getY() + " "
				+ back.getW() + " " + back.getH() + " " + back.getSuffix());
		assertArrayEquals(m.getBlockData(), back.getBlockData());
	}

	@Test(expected = BlockCodecException.class)
	public void cutFrameDoesNotDecode() throws Exception {
		byte[] frame = DataExFactory.serialize("yq3", "ACK", new AckMessage());
		// Cutting the frame to 20 bytes drops its tail and the rest of its fields, so decoding
		// throws BlockCodecException.
		DataExFactory.deserialize("yq3", "ACK", Arrays.copyOf(frame, 20));
	}

	@Test
	public void escapingRoundTrip() {
		byte[] frame = { (byte) 0xa5, 1, (byte) 0xa5, (byte) 0xa6, 0x5a, 0x5b, 2, 0x5a };
		byte[] wire = BX5MessageCodec.encodeConvert(frame);
		// The head at the start and the tail at the end pass unchanged. Inside the frame, 0xa5
		// becomes a6 02, 0xa6 becomes a6 01, 0x5a becomes 5b 02 and 0x5b becomes 5b 01.
		assertArrayEquals(new byte[] { (byte) 0xa5, 1, (byte) 0xa6, 2, (byte) 0xa6, 1, 0x5b, 2, 0x5b, 1, 2, 0x5a }, wire);
		assertArrayEquals(frame, BX5MessageCodec.decodeConvert(wire));
	}
}
