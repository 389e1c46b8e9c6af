/*
 * Tests RangeInfo, which parses version ranges in interval notation, and RelationshipRangeUtility,
 * which writes a RelationshipInfo as ramrel: text and parses it back. Versions compare segment by
 * segment as numbers. A bracket includes its bound, a parenthesis excludes it, and an empty bound
 * is open. A bare version means that version or any higher one.
 */
package com.ibm.ram.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RangeInfo;

/**
 * Version ranges and the text form of the relationship information.
 */
public class RelationshipRangeUtilityTest {

	@Test
	public void intervalBounds() {
		RangeInfo r = new RangeInfo("[1.0,2.0)");
		assertTrue(r.isInRange("1.0"));
		assertTrue(r.isInRange("1.9.9"));
		// Segments compare as numbers: 1.10 lies above 1.9 and below 2.0, so it is in range, as is
		// 1.9.9.
		assertTrue(r.isInRange("1.10"));
		assertFalse(r.isInRange("2.0"));
		assertFalse(r.isInRange("0.9"));
		RangeInfo closed = new RangeInfo("(1.0,2.0]");
		assertFalse(closed.isInRange("1.0"));
		assertTrue(closed.isInRange("2.0"));
	}

	@Test
	public void openBoundsAndSingleVersion() {
		// An empty bound leaves that side open, so 99 fits [1.0,) and 0.1 fits (,2.0).
		assertTrue(new RangeInfo("[1.0,)").isInRange("99"));
		assertTrue(new RangeInfo("(,2.0)").isInRange("0.1"));
		RangeInfo atLeast = new RangeInfo("1.5");
		assertTrue(atLeast.isInRange("1.5"));
		assertTrue(atLeast.isInRange("3.0"));
		assertFalse(atLeast.isInRange("1.4"));
		// A null version is never in range.
		assertFalse(atLeast.isInRange((String) null));
	}

	@Test
	public void invalidRanges() {
		// Each must throw: the empty text, a bracketed single version, a lower bound above the
		// upper one, and a missing closing bracket.
		for (String bad : new String[] { "", "[1.0]", "[2.0,1.0]", "[1.0,2.0" }) {
			try {
				new RangeInfo(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void rangeTextIsNormalized() {
		// Spaces are dropped when parsing, so toString writes the compact form and equality
		// ignores spacing.
		assertEquals("[1.0,2.0)", new RangeInfo(" [ 1.0 , 2.0 ) ").toString());
		assertEquals(new RangeInfo("[1.0,2.0)"), new RangeInfo("[1.0, 2.0)"));
	}

	@Test
	public void informationRoundTrips() {
		RelationshipRange range = new RelationshipRange(new RangeInfo("[1.0,2.0)"), true);
		// The arguments in order are id 7, state 3, target asset 42, the range, source true and
		// reverse false, the same order the text below shows.
		RelationshipInfo info = new RelationshipInfo(7, 3, 42, range, true, false);
		String text = RelationshipRangeUtility.convertToString(info);
		assertTrue(text, text.startsWith("ramrel:id=7;state=3;to=42;source=true;reverse=false"));
		RelationshipInfo back = RelationshipRangeUtility.parse(text);
		assertEquals(7, back.getId());
		assertEquals(3, back.getStateId());
		assertEquals(42, back.getToAssetId());
		assertTrue(back.isSource());
		assertFalse(back.isReverseRange());
		assertEquals("[1.0,2.0)", back.getRange().getRangeInfo().toString());
		// The true passed to RelationshipRange comes back as the highest-version flag.
		assertTrue(back.getRange().isHighestVersionRangeRelationship());
		assertTrue(RelationshipRangeUtility.isVersionInRange(back.getRange(), "1.5"));
	}

	@Test
	public void informationWithoutRange() {
		RelationshipInfo info = new RelationshipInfo(1, 2, 3, null, false, true);
		RelationshipInfo back = RelationshipRangeUtility.parse(RelationshipRangeUtility.convertToString(info));
		assertNull(back.getRange());
		assertTrue(back.isReverseRange());
		// Text not in the ramrel: form parses to null, and converting a null info gives null.
		assertNull(RelationshipRangeUtility.parse("just a description"));
		assertNull(RelationshipRangeUtility.convertToString((RelationshipInfo) null));
	}
}
