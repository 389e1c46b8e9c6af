package com.ibm.ram.internal.common.logging;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.ibm.ram.internal.common.bundles.AbstractMessages;

/**
 * Class for acquiring the message code prefixes of the log from
 * com.ibm.ram.internal.common.logging.coreLoggingMessages.properties file. The log is written in
 * English, whatever the locale of the session.
 */
public class CoreLoggingMessages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.ibm.ram.internal.common.logging.coreLoggingMessages"; //$NON-NLS-1$

	/**
	 * @return the string of the key, or <code>!key!</code> if the key is missing
	 */
	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, Locale.ENGLISH).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
