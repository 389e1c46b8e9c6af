package com.ibm.ram.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes text for URLs (application/x-www-form-urlencoded, so a blank becomes '+') in UTF-8
 * unless another encoding is given.
 */
public class RAMURLEncoder {

	private static final String UTF8 = "UTF-8"; //$NON-NLS-1$

	private RAMURLEncoder() {
	}

	/**
	 * @return the text encoded in UTF-8, or null for null
	 */
	public static String encode(String text) {
		try {
			return encode(text, UTF8);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the text encoded in the given encoding, or null for null
	 */
	public static String encode(String text, String encoding) throws UnsupportedEncodingException {
		return text == null ? null : URLEncoder.encode(text, encoding);
	}

	/**
	 * Encodes the text in UTF-8 but leaves the given characters as they are, e.g. the '/' of a
	 * path: "a b/c" gives "a+b/c".
	 * 
	 * @return the encoded text, or null for null
	 */
	public static String encode(String text, char[] keep) {
		if (text == null)
			return null;
		StringBuilder sb = new StringBuilder(text.length() + 16);
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			for (int k = 0; k < keep.length; k++) {
				if (c == keep[k]) {
					sb.append(encode(text.substring(start, i))).append(c);
					start = i + 1;
					break;
				}
			}
		}
		return sb.append(encode(text.substring(start))).toString();
	}
}
