package com.ibm.ram.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Decodes text that {@link RAMURLEncoder} encoded: '+' becomes a blank and each %xy sequence the
 * byte it stands for, read in UTF-8 unless another encoding is given. An invalid % sequence
 * throws IllegalArgumentException.
 */
public class RAMURLDecoder {

	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	private RAMURLDecoder() {
	}

	/**
	 * @return the text decoded in UTF-8, or null for null
	 * @throws IllegalArgumentException if the text holds an invalid % sequence
	 */
	public static String decode(String text) {
		try {
			return decode(text, UTF8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the text decoded in the given encoding, or null for null
	 * @throws IllegalArgumentException if the text holds an invalid % sequence
	 */
	public static String decode(String text, String encoding) throws UnsupportedEncodingException {
		return text == null ? null : URLDecoder.decode(text, encoding);
	}
}
