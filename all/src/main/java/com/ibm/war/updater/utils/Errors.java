package com.ibm.war.updater.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Looks up error texts in the errors bundle. A missing bundle or key never throws to the caller
 * and yields the key wrapped in '!'.
 */
public class Errors {
	private static final String BUNDLE_NAME = "com.ibm.war.updater.utils.errors"; //$NON-NLS-1$

	private Errors() {
	}

	/**
	 * Takes the key to the string that needs to be found in the resource
	 * bundle. If the string can not be found, the key is returned to the user
	 * with the exclamations around it. Ex: !runtime_error!
	 * 
	 * @param key
	 *            String
	 * @return String
	 */
	public static String getString(String key, Locale locale) {
		try {
			// The bundle is resolved again on every call for the given locale, so a missing bundle
			// also ends up in the catch below.
			ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME, locale);

			return RESOURCE_BUNDLE.getString(key);
			
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
		
	}
	
	/**
	 * Takes the key to the string that needs to be found in the resource
	 * bundle. If the string can not be found, the key is returned to the user
	 * with the exclamations around it. Ex: !runtime_error!
	 * 
	 * @param key String to be formatted
	 * @param format String for format
	 * @param locale Locale to use
	 * 
	 * @return String
	 */
	public static String getStringFormat(String key, String format, Locale locale) {
	        
		// A non-empty format is passed as argument {0}, e.g. "Failed: {0}" with "x" gives "Failed:
		// x". The '!' fallback is formatted too.
		String errorMessage = getString(key, locale);
        
		//check if any format string specified
        if(!(format.equalsIgnoreCase("")))
        		errorMessage = MessageFormat.format(errorMessage, format);
        
        return errorMessage;
        
	}
}
