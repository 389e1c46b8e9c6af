/*
 * Tests small encoding helpers one at a time: the Base64 encoder and decoder, Accept header
 * negotiation, tag parsing from a free-text label, and RAMDateFormat short dates. Only the date
 * test touches shared state, the session handler's time zone.
 */
package com.ibm.ram.internal.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Base64, Accept headers, tags and date formats.
 */
public class EncodingTest {

	@Test
	public void base64RoundTrip() throws Exception {
		JdkNeutralBase64Encoder encoder = JdkNeutralBase64Encoder.newEncoder();
		JdkNeutralBase64Decoder decoder = JdkNeutralBase64Decoder.newDecoder();
		assertEquals("aGVsbG8=", encoder.encode("hello".getBytes("UTF-8")));
		// 300 bytes cover every byte value, and the length is divisible by three, so the encoded
		// form has no padding.
		byte[] data = new byte[300];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		assertArrayEquals(data, decoder.decodeBuffer(encoder.encode(data)));
	}

	@Test
	public void acceptHeaderPrefersQuality() {
		// Traced: application/json has the default quality of 1 and beats text/html at 0.5;
		// against application/xml, which q=0 makes unacceptable, text/html wins; offered alone,
		// application/xml gives null.
		AcceptHeader header = new AcceptHeader("text/html;q=0.5, application/json, application/xml;q=0");
		assertEquals("application/json", header.getBestMatch(new String[] { "text/html", "application/json" }).getValue());
		assertEquals("text/html", header.getBestMatch(new String[] { "text/html", "application/xml" }).getValue());
		assertNull(header.getBestMatch(new String[] { "application/xml" }));
		// The wildcard matches any offered type.
		AcceptHeader any = new AcceptHeader("*/*");
		assertEquals("image/png", any.getBestMatch(new String[] { "image/png" }).getValue());
	}

	@Test
	public void tagsFromLabel() {
		// The label splits on commas and spaces, with quotes keeping User Interface as one tag;
		// tags are lower-cased while the label keeps its first spelling, and the later web is
		// dropped as a duplicate of Web, leaving 3.
		Tag[] tags = Tag.createTagsFromLabel("Web, \"User Interface\" web java");
		assertEquals(3, tags.length);
		assertEquals("web", tags[0].getTag());
		assertEquals("Web", tags[0].getLabel());
		assertEquals("user interface", tags[1].getTag());
		assertEquals("User Interface", tags[1].getLabel());
		assertEquals("java", tags[2].getTag());
		assertEquals(0, Tag.createTagsFromLabel(null).length);
	}

	@Test
	public void shortDatesHaveFourDigitYears() {
		// The session handler's zone is set to GMT so that the formatter and the GMT calendar
		// agree on the day.
		SessionHandler.getSessionHandler().setTimeZone(TimeZone.getTimeZone("GMT"));
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		// clear() zeroes the fields not set here; the year must appear in full in both the US and
		// the German short format.
		c.set(2031, Calendar.MARCH, 4, 12, 0);
		String text = RAMDateFormat.getDateInstance(DateFormat.SHORT, Locale.US).format(c.getTime());
		assertTrue(text, text.contains("2031"));
		String german = RAMDateFormat.getDateInstance(DateFormat.SHORT, Locale.GERMANY).format(c.getTime());
		assertTrue(german, german.contains("2031"));
	}
}
