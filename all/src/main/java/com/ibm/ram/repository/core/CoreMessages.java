package com.ibm.ram.repository.core;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.SessionHandler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class for acquiring translated messages of the repository core from 
 * com.ibm.ram.repository.core.coreMessages.properties file.
 */
public class CoreMessages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.ibm.ram.repository.core.coreMessages"; //$NON-NLS-1$

	/**
	 * Get command for accessing translated messages of the repository core. Returned string
	 * depends on the session locale value. If key is missing in property file, this command will
	 * return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @param locale in which language message should be returned, <code>null</code> for the session locale
	 * @return string from file
	 */
	public static String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale == null ? SessionHandler.getSessionHandler().getLocale() : locale).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}

	/**
	 * Get command for accessing translated messages of the repository core in the session locale.
	 * If key is missing in property file, this command will return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @return string from file
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * Joins formatted messages into one line, separated by commas.
	 * @param messages the messages
	 * @return the messages separated by ", "
	 */
	public static String formatAsCommaString(String[] messages) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < messages.length; i++) {
			if (i > 0)
				sb.append(", "); //$NON-NLS-1$
			sb.append(messages[i]);
		}
		return sb.toString();
	}
}
