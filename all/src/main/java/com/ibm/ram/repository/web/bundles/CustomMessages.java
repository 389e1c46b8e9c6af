package com.ibm.ram.repository.web.bundles;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.SessionHandler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class for acquiring translated messages from 
 * com.ibm.ram.repository.web.bundles.customMessages.properties file.
 */
public class CustomMessages extends AbstractMessages {
	

	private static final String BUNDLE_NAME = "com.ibm.ram.repository.web.bundles.customMessages"; //$NON-NLS-1$
	
	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If key is missing in property file, this command will return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @param locale in which language message should be returned
	 * @return string from file
	 */
	public static String getString(String key, Locale locale) {
		// A null default means a missing key yields "!key!".
		return getStringWithDefault(key, null, locale);
	}
	
	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If <code>defaultString</code> parameter is provided then this string is returned in case
	 * that desired key is missing in the property file. Otherwise, this command will return the 
	 * string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @param defaultString will be returned if the key is missing in the file
	 * @param locale in which language message should be returned
	 * @return string from file
	 */
	public static String getStringWithDefault(String key, String defaultString, Locale locale) {
		try {
			// Without an explicit locale, the session locale is used. A MissingResourceException
			// from getBundle, when no customMessages bundle can be found, is caught below just
			// like a missing key.
			return ResourceBundle.getBundle(BUNDLE_NAME, locale==null ? SessionHandler.getSessionHandler().getLocale() : locale).getString(key);
		} catch (MissingResourceException e) {
			// Fallback for a missing bundle or key. For key "title" with no default, the result is
			// "!title!". A null key is not caught here, because ResourceBundle.getString throws
			// NullPointerException for it.
			return defaultString != null ? defaultString : '!' + key + '!';
		}
	}
	
	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If key is missing in property file, this command will return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @return string from file
	 */
	public static String getString(String key) {
		// A null locale makes getStringWithDefault use the session locale.
		return getString(key, null);
	}

	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If key is missing in property file, this command will return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @return string from file
	 */
	public String getStringMethod(String key) {
		// Instance form of the static lookup, so code holding an instance gets the same result.
		return getString(key);
	}
	
	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If key is missing in property file, this command will return the string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @param locale in which language message should be returned
	 * @return string from file
	 */	
	public String getStringMethod(String key, Locale locale) {
		// Instance form of the static lookup; a null locale means the session locale.
		return getString(key, locale);
	}
	
	/**
	 * Get command for accessing custom translated messages from the 
	 * customMessages property files. Returned string depends on the session locale value.
	 * If <code>defaultString</code> parameter is provided then this string is returned in case
	 * that desired key is missing in the property file. Otherwise, this command will return the 
	 * string <code>!key!</code>.
	 *   
	 * @param key is a key in the properties file that defines the desired message
	 * @param defaultString will be returned if the key is missing in the file
	 * @param locale in which language message should be returned
	 * @return string from file
	 */	
	public String getStringWithDefaultMethod(String key, String defaultString, Locale locale) {
		// Instance form of the static lookup with the same default and "!key!" rules.
		return getStringWithDefault(key, defaultString, locale);
	}	
	

}
