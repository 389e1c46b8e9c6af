package com.ibm.ram.repository.fsearch.util;

/**
 * Brings text into the form the analyzer gives indexed text: wildcard queries are not analyzed,
 * so the terms they are built from must already be in that form.
 */
public class WildcardCompatibilityFilter {

	private static final WildcardCompatibilityFilter INSTANCE = new WildcardCompatibilityFilter();

	private WildcardCompatibilityFilter() {
	}

	public static WildcardCompatibilityFilter getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the text in normal width and lower case
	 */
	public String filter(String text) {
		return FullWidthFilter.toNormalWidth(text, true);
	}
}
