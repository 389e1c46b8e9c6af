package com.ibm.ram.repository.fsearch.util;

/**
 * Turns the full-width forms of the ASCII characters, as typed with East Asian input methods,
 * into the normal characters, so that text indexed and searched in either form matches.
 */
public class FullWidthFilter {

	private static final char FULL_WIDTH_FIRST = '\uFF01';
	private static final char FULL_WIDTH_LAST = '\uFF5E';
	private static final int FULL_WIDTH_OFFSET = 0xFEE0;
	private static final char IDEOGRAPHIC_SPACE = '\u3000';

	private FullWidthFilter() {
	}

	/**
	 * @param text the text, may be <code>null</code>
	 * @param toLowerCase true to also lowercase the text
	 * @return the text with full-width characters in their normal width
	 */
	public static String toNormalWidth(String text, boolean toLowerCase) {
		if (text == null) {
			return null;
		}
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			if (c >= FULL_WIDTH_FIRST && c <= FULL_WIDTH_LAST) {
				chars[i] = (char) (c - FULL_WIDTH_OFFSET);
			} else if (c == IDEOGRAPHIC_SPACE) {
				chars[i] = ' ';
			}
		}
		String normal = new String(chars);
		return toLowerCase ? normal.toLowerCase() : normal;
	}
}
