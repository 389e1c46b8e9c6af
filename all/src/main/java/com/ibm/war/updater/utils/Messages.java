package com.ibm.war.updater.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.war.updater.utils.messages"; //$NON-NLS-1$

	private Messages() {

	}

	/**
	 * Returns a string from the resource bundle for the given key and the given
	 * locale. If the string is not found, the key enclosed in exclamation
	 * marks (!) is returned.
	 * 
	 * @param aKey
	 * @param aLocale
	 * @return String
	 */
	public static String getString(String aKey, Locale aLocale) {

		// A missing bundle and a missing key both raise MissingResourceException, so either case
		// yields the key between exclamation marks, e.g. "!title!".
		try {
			ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME,
					aLocale);
			return bundle.getString(aKey);
		} catch (MissingResourceException e) {
			return '!' + aKey + '!';
		}
	}

	/**
	 * Returns a string from the resource bundle for the given key after
	 * formatting it using the specified object and the given locale. If the
	 * string is not found, the key enclosed in exclamation marks (!) is
	 * returned.
	 * 
	 * @param aKey
	 * @param aReplacementObject
	 * @param aLocale
	 * @return String
	 */
	public static String getStringFormat(String aKey,
			String aReplacementObject, Locale aLocale) {
		String replacementString = getString(aKey, aLocale);
		// An empty replacement skips MessageFormat, so the text comes back as written, with any
		// {0} placeholder and quoting left unprocessed. A null replacement throws.
		if (!aReplacementObject.equalsIgnoreCase("")) {
			replacementString = MessageFormat.format(replacementString,
					aReplacementObject);
		}
		return replacementString;
	}

}
