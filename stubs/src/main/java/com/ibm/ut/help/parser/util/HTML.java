/*
 * Stand-in for the help parser library's HTML helpers.
 */
package com.ibm.ut.help.parser.util;

public class HTML {

	/**
	 * Replaces the character references (&amp;amp;, &amp;#39;, &amp;#x27; ...) of a text by their
	 * characters; unknown references stay as they are.
	 */
	public static String decode(String text) {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			int end = text.indexOf(';', i);
			if (text.charAt(i) == '&' && end > i + 1 && end - i <= 10) {
				String ref = text.substring(i + 1, end);
				int ch = -1;
				try {
					if (ref.startsWith("#x") || ref.startsWith("#X")) //$NON-NLS-1$ //$NON-NLS-2$
						ch = Integer.parseInt(ref.substring(2), 16);
					else if (ref.startsWith("#")) //$NON-NLS-1$
						ch = Integer.parseInt(ref.substring(1));
				} catch (NumberFormatException e) {
					// not a number: left as it is
				}
				switch (ref) {
					case "amp": ch = '&'; break; //$NON-NLS-1$
					case "lt": ch = '<'; break; //$NON-NLS-1$
					case "gt": ch = '>'; break; //$NON-NLS-1$
					case "quot": ch = '"'; break; //$NON-NLS-1$
					case "apos": ch = '\''; break; //$NON-NLS-1$
					default: break;
				}
				if (Character.isValidCodePoint(ch)) {
					sb.appendCodePoint(ch);
					i = end + 1;
					continue;
				}
			}
			sb.append(text.charAt(i++));
		}
		return sb.toString();
	}
}
