/*
 * Checks that controller types 0 and 7 map to 0x58 followed by the type, and that type 8 gives
 * null.
 */
package yq3.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class YQHelperTest {
	@Test
	public void knownAndUnknownControllerTypes() {
		assertArrayEquals(new byte[] { 0x58, 0x00 }, YQHelper.toDeviceType(0));
		assertArrayEquals(new byte[] { 0x58, 0x07 }, YQHelper.toDeviceType(7));
		assertNull(YQHelper.toDeviceType(8));
	}
}
