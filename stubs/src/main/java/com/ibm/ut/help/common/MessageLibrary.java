/*
 * Stand-in for the help common library's message catalog of numbered errors.
 */
package com.ibm.ut.help.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MessageLibrary {

	private static final String BUNDLE_NAME = "com.ibm.ut.help.common.errors"; //$NON-NLS-1$

	/**
	 * The text of the numbered error in the given locale, or the number itself when it is unknown.
	 */
	public static String getError(String code, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(code);
		} catch (MissingResourceException e) {
			return code;
		}
	}
}
