// Stand-in for the uia.message library (served by no registry here): a domain registers the codec of each
// of its blocks, serialize and deserialize hand on to it. The blocks' layout is the registering project's own.
package uia.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uia.message.codec.BlockCodecException;

public class DataExFactory {
	public interface BlockCodec {
		byte[] encode(Object value) throws Exception;

		Object decode(byte[] data) throws Exception;
	}

	private static final Map<String, BlockCodec> blocks = new ConcurrentHashMap<String, BlockCodec>();

	public static void register(String domain, String blockName, BlockCodec codec) {
		blocks.put(domain + "/" + blockName, codec);
	}

	public static byte[] serialize(String domain, String blockName, Object value) throws BlockCodecException {
		try {
			return find(domain, blockName).encode(value);
		} catch (BlockCodecException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new BlockCodecException(blockName + " serialize failed: " + ex);
		}
	}

	public static Object deserialize(String domain, String blockName, byte[] data) throws BlockCodecException {
		try {
			return find(domain, blockName).decode(data);
		} catch (BlockCodecException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new BlockCodecException(blockName + " deserialize failed: " + ex);
		}
	}

	private static BlockCodec find(String domain, String blockName) throws BlockCodecException {
		BlockCodec codec = blocks.get(domain + "/" + blockName);
		if (codec == null)
			throw new BlockCodecException("unknown block " + domain + "/" + blockName);
		return codec;
	}
}
