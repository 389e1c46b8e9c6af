package com.ibm.ram.internal.common.bidi.util;

/**
 * Handling of the bidirectional text marks that a browser may add to text typed in a right to
 * left language.
 */
public class BidiCEUtils {

	private BidiCEUtils() {
	}

	/**
	 * @return the text without the directional formatting characters (LRM, RLM, ALM, LRE, RLE,
	 *         PDF, LRO, RLO, LRI, RLI, FSI and PDI); <code>null</code> for <code>null</code>
	 */
	public static String stripSpecialCharacters(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean mark = c == '\u200E' || c == '\u200F' || c == '\u061C' || (c >= '\u202A' && c <= '\u202E')
					|| (c >= '\u2066' && c <= '\u2069');
			if (!mark) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
