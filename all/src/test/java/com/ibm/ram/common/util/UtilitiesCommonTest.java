/*
 * Exercises UtilitiesCommon helpers: enum sets packed into long bit maps and back, blank- and
 * null-aware string comparison, stream copying that feeds a checksum and closes the input when
 * asked, and cutting log4j's nested diagnostic context back to a saved depth.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;
import java.util.zip.Adler32;

import org.apache.log4j.NDC;
import org.junit.Test;

public class UtilitiesCommonTest {

	private enum Change {
		name, version, artifacts, relations
	}

	@Test
	public void enumSetsRoundTripThroughBitMaps() {
		// Each constant maps to the bit 1 shifted by its ordinal: version (ordinal 1) is 2 and
		// relations (ordinal 3) is 8, so the set packs to 10, and artifacts alone is 4.
		Set<Change> changes = EnumSet.of(Change.version, Change.relations);
		long bits = UtilitiesCommon.getBitmap(changes);
		assertEquals(2L | 8L, bits);
		assertEquals(4L, UtilitiesCommon.getAsBits(Change.artifacts));
		assertEquals(changes, UtilitiesCommon.create(Change.class, bits));
		assertTrue(UtilitiesCommon.create(Change.class, 0).isEmpty());
	}

	@Test
	public void emptyAndEqualStrings() {
		assertTrue(UtilitiesCommon.isEmptyStringTrimmed("  ")); //$NON-NLS-1$
		assertFalse(UtilitiesCommon.isEmptyString("  ")); //$NON-NLS-1$
		assertTrue(UtilitiesCommon.stringsEqualOrEmpty(null, "")); //$NON-NLS-1$
		assertFalse(UtilitiesCommon.stringsEqualOrEmpty("a", null)); //$NON-NLS-1$
		assertTrue(UtilitiesCommon.objectsEqual(null, null));
	}

	@Test
	public void copiesWithChecksumAndClosesWhatIsAsked() throws IOException {
		final boolean[] closed = new boolean[1];
		ByteArrayInputStream in = new ByteArrayInputStream("content".getBytes()) { //$NON-NLS-1$
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Adler32 crc = new Adler32();
		// The 3-byte buffer is shorter than the 7-byte input, so the copy takes several reads (3,
		// 3, 1), and the checksum must still match one computed over the whole text; the first
		// flag, true, is what closes the input.
		UtilitiesCommon.copyStreams(in, out, new byte[3], true, false, crc);
		assertEquals("content", out.toString()); //$NON-NLS-1$
		assertTrue(closed[0]);
		Adler32 expected = new Adler32();
		expected.update("content".getBytes()); //$NON-NLS-1$
		assertEquals(expected.getValue(), crc.getValue());
	}

	@Test
	public void popRestoresTheNestedContext() {
		int depth = UtilitiesCommon.pushNDC("war"); //$NON-NLS-1$
		// The stray entry must go too: popNDC trims the stack back to the depth number it is given
		// instead of popping once.
		NDC.push("left over"); //$NON-NLS-1$
		UtilitiesCommon.popNDC(depth);
		assertEquals(depth, NDC.getDepth());
	}
}
