package yq3.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class YQHelperTest {
	@Test
	public void knownAndUnknownControllerTypes() {
		assertArrayEquals(new byte[] { 0x58, 0x00 }, YQHelper.controllerTypeUtils(0));
		assertArrayEquals(new byte[] { 0x58, 0x07 }, YQHelper.controllerTypeUtils(7));
		assertNull(YQHelper.controllerTypeUtils(8));
	}
}
