package com.ibm.ccl.ua.filtering.services.utils;

public final class JSonHelper {

	/**
	 * Strings are wrapped in single quotes, so the output is read as a JavaScript object literal.
	 */
	public static final String QUOTE = "'";

	/**
	 * Wraps a value in single quotes, escaping backslashes and quotes in it, e.g. Dev's -> 'Dev\'s'.
	 * A null value gives an empty string.
	 */
	public static String getQuotes(String str) {
		if (str == null)
			return "";
		return QUOTE + str.replace("\\", "\\\\").replace(QUOTE, "\\" + QUOTE) + QUOTE;
	}
}
