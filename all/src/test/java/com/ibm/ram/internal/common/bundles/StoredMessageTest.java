/*
 * Covers StoredMessage, which records message keys and their values against a messages class so
 * the text can be translated later, and the helpers that render it. A shared sample holds three
 * entries: a key with two values, a key whose value is itself a nested message, and a literal
 * string. The tests check that the serialized text reads back to the same form and that
 * AbstractMessages renders each entry in English. They also cover unknown keys, default texts, and
 * the stored message an exception carries.
 */
package com.ibm.ram.internal.common.bundles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.PushbackReader;
import java.io.StringReader;
import java.util.Locale;

import org.junit.Test;

/**
 * The serialized form of stored messages and their translation.
 */
public class StoredMessageTest {

	/**
	 * Each test builds a fresh sample, so no message state is shared between tests.
	 */
	private static StoredMessage sample() {
		StoredMessage sm = new StoredMessage(CommonMessages.class);
		sm.addMessage("Fixes.missingFile", "fix1", "a/b.txt");
		StoredMessage.Message outer = sm.addMessage("LicenseManager.featureExpired_CRRAM2003E");
		// The nested Message is created as an inner-class instance of sm; in the translation test
		// it is rendered as Enterprise Edition and substituted into the outer message.
		outer.addValue(sm.new Message("LicenseManager.feature.ibmramee", "ibmramee"));
		sm.addMessageString("plain <text> & more");
		return sm;
	}

	@Test
	public void bundleOfTheMessagesClass() {
		// The bundle name comes from the messages class: the same package, with the class name's
		// first letter in lower case.
		assertEquals("com.ibm.ram.internal.common.bundles.commonMessages", new StoredMessage(CommonMessages.class).getBundleName());
	}

	@Test
	public void serializedFormRoundTrips() throws Exception {
		StoredMessage sm = sample();
		String text = sm.toString();
		assertTrue(StoredMessage.isStoredMessage(text));
		assertFalse(StoredMessage.isStoredMessage("hello"));
		// The reader gets PUSHBACK_SIZE of pushback, because the same reader is checked with
		// isStoredMessage and then parsed from its start.
		PushbackReader reader = new PushbackReader(new StringReader(text), StoredMessage.PUSHBACK_SIZE);
		assertTrue(StoredMessage.isStoredMessage(reader));
		StoredMessage back = StoredMessage.createFromSerializedReader(reader);
		assertEquals(text, back.toString());
		assertEquals(3, back.getMessages().size());
		assertEquals("fix1", back.getMessages().get(0).getValues().get(0));
		// Text not in the stored-message form gives null rather than an exception.
		assertNull(StoredMessage.createFromSerializedStoredMessage("<other/>"));
	}

	@Test
	public void translation() {
		// One string comes back per stored entry, in insertion order; the literal string passes
		// through untranslated, markup characters included.
		String[] texts = AbstractMessages.formatStoredMessage(sample(), Locale.ENGLISH, null);
		assertArrayEquals(new String[] { "The file a/b.txt of the fix fix1 is missing.",
				"CRRAM2003E The license for Enterprise Edition has expired.", "plain <text> & more" }, texts);
		// formSingleString joins the parts with a single space.
		assertEquals("The file a/b.txt of the fix fix1 is missing. x",
				AbstractMessages.formSingleString(new String[] { texts[0], "x" }));
	}

	@Test
	public void missingKeysAndDefaults() {
		StoredMessage sm = new StoredMessage(CommonMessages.class);
		sm.addMessage("no.such.key");
		sm.addMessage(sm.new Message(CommonMessages.class, "no.such.key", "Default {0}", "text"));
		String[] texts = AbstractMessages.formatStoredMessage(sm, Locale.ENGLISH, null);
		// A key missing from the bundle renders as the key between exclamation marks, while a
		// Message built with a default formats that default with its values, so {0} becomes text.
		assertEquals("!no.such.key!", texts[0]);
		assertEquals("Default text", texts[1]);
		assertEquals("Unknown attribute", CommonMessages.getString("attribute.unknown", Locale.ENGLISH));
		assertEquals("fallback", CommonMessages.getStringWithDefault("no.such.key", "fallback", Locale.ENGLISH));
	}

	@Test
	public void exceptionKeepsItsStoredMessage() {
		StoredMessage sm = sample();
		StoredMessageException e = new StoredMessageException("m", sm, new IllegalStateException());
		assertEquals(sm, e.getStored());
		assertTrue(e.getCause() instanceof IllegalStateException);
		// The one-argument constructor keeps the plain message.
		assertEquals("plain", new StoredMessageException("plain").getMessage());
	}
}
