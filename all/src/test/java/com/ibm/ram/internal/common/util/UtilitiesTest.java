/*
 * Tests the version comparison, validation, increment and splitting helpers, the map-to-XML round
 * trip, XML escaping and HTML stripping, and file URL conversion of the Utilities class. Each test
 * calls the static helpers directly, with no shared state.
 */
package com.ibm.ram.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * The version rules and the XML helpers of {@link Utilities}.
 */
public class UtilitiesTest {

	@Test
	public void versionsCompareNumberByNumber() {
		// Segments compare as numbers, so 2 sorts below 10 even though "10" sorts first as text.
		assertTrue(Utilities.compareVersions("1.2", "1.10") < 0);
		assertTrue(Utilities.compareVersions("1.10", "1.9") > 0);
		assertEquals(0, Utilities.compareVersions("1.0", "1.0"));
		// "01" and "1" parse to the same number, so the versions are equal.
		assertEquals(0, Utilities.compareVersions("1.01", "1.1"));
	}

	@Test
	public void shorterVersionIsLowerAndNumberBeforeText() {
		// When every shared segment is equal, the version with fewer segments is the lower one.
		assertTrue(Utilities.compareVersions("1.2", "1.2.0") < 0);
		assertTrue(Utilities.compareVersions("1.2.0", "1.10") < 0);
		// A numeric segment sorts before a text segment.
		assertTrue(Utilities.compareVersions("1.2", "1.beta") < 0);
		// Text segments compare ignoring case, since 'a' sorts after 'B' in a case-sensitive
		// comparison.
		assertTrue(Utilities.compareVersions("1.alpha", "1.BETA") < 0);
		// Null sorts below any version, and two nulls are equal.
		assertTrue(Utilities.compareVersions(null, "1.0") < 0);
		assertEquals(0, Utilities.compareVersions((String) null, (String) null));
	}

	@Test
	public void versionFormatAndIncrement() {
		assertTrue(Utilities.isVersionFormat("1.0.2"));
		// Surrounding spaces are accepted, but a text segment is not.
		assertTrue(Utilities.isVersionFormat(" 3 "));
		assertFalse(Utilities.isVersionFormat("1.0.beta"));
		assertFalse(Utilities.isVersionFormat(null));
		// The level is a zero-based index: segments before it are kept, it is raised by one and
		// later ones are dropped, so level 1 of "1.2.3" gives "1.3".
		assertEquals("1.3", Utilities.incrementVersionLevel("1.2.3", 1));
		assertEquals("2", Utilities.incrementVersionLevel("1.2.3", 0));
		// A level past the last segment raises the last one.
		assertEquals("1.2.4", Utilities.incrementVersionLevel("1.2.3", Integer.MAX_VALUE));
	}

	@Test
	public void versionArraySplitsNumbersAndText() {
		// Numeric segments come back as Number and text segments as String.
		Object[] parts = Utilities.getVersionArray("1.10.beta");
		assertEquals(3, parts.length);
		assertEquals(1L, ((Number) parts[0]).longValue());
		assertEquals(10L, ((Number) parts[1]).longValue());
		assertEquals("beta", parts[2]);
	}

	@Test
	public void xmlEncodingOfAMapRoundTrips() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "a <b> & c");
		map.put("count", Integer.valueOf(3));
		String xml = Utilities.encodeToXML(map);
		Map<?, ?> back = Utilities.decodeXML(xml);
		// The markup characters and the Integer type survive, so the decoded map equals the
		// original.
		assertEquals(map, back);
		assertNull(Utilities.decodeXML((String) null));
	}

	@Test
	public void htmlAndXmlEscaping() {
		assertEquals("a &lt;b&gt; &amp; &quot;c&quot; &apos;", Utilities.escapeForXML("a <b> & \"c\" '"));
		assertEquals("bold & text", Utilities.stripHTML("<b>bold</b> &amp; text"));
	}

	@Test
	public void aFileURLGivesItsLocalPathWithPlusSigns() throws Exception {
		// %20 is decoded to a space while the plus signs stay literal.
		assertEquals("/data/c++ files/store", Utilities.convertURL(new URL("file:/data/c++%20files/store")));
	}
}
