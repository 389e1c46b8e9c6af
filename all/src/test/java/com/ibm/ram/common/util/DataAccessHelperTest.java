/*
 * Checks that DataAccessHelper reads back what it encrypted under the same key, and refuses other
 * input. sendData turns text or bytes into an encrypted string and recvData or recvByteData turns
 * it back. Helpers are created from the key alone, so two instances with equal keys are expected
 * to agree.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class DataAccessHelperTest {

	@Test
	public void readsBackWhatItEncrypted() throws Exception {
		DataAccessHelper helper = new DataAccessHelper("one key".toCharArray()); //$NON-NLS-1$
		String sent = helper.sendData("secret password"); //$NON-NLS-1$
		// The encrypted text must not show the plain words.
		assertFalse(sent.contains("secret")); //$NON-NLS-1$
		// another helper of the same key reads it, also with line breaks added
		DataAccessHelper other = new DataAccessHelper("one key".toCharArray()); //$NON-NLS-1$
		// A CRLF is put after the tenth character; the second helper must still read the text, so
		// line breaks are ignored on input.
		String wrapped = sent.substring(0, 10) + "\r\n" + sent.substring(10); //$NON-NLS-1$
		assertEquals("secret password", other.recvData(wrapped)); //$NON-NLS-1$
		byte[] bytes = { 0, 1, 2, (byte) 255 };
		// The bytes include 0 and 255 to check both ends of the byte range.
		assertArrayEquals(bytes, helper.recvByteData(helper.sendData(bytes)));
	}

	@Test(expected = DataAccessHelper.EncryptionException.class)
	public void anotherKeyCannotRead() throws Exception {
		String sent = new DataAccessHelper("one key".toCharArray()).sendData("secret password"); //$NON-NLS-1$ //$NON-NLS-2$
		// Text encrypted under one key must throw EncryptionException when read under another, not
		// return garbage.
		new DataAccessHelper("another key".toCharArray()).recvData(sent); //$NON-NLS-1$
	}

	@Test(expected = DataAccessHelper.EncryptionException.class)
	public void clearTextIsRefused() throws Exception {
		// Input that was never encrypted is refused with an exception rather than passed through.
		new DataAccessHelper("one key".toCharArray()).recvData("not encrypted at all"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
