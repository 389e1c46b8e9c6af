package com.ibm.ram.service.validation.policy.bundles;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the service validation policy.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ram.service.validation.policy.bundles.messages"; //$NON-NLS-1$

	private Messages() {
	}

	public static String getString(String key) {
		return getString(key, Locale.getDefault());
	}

	/**
	 * @return the message in the locale (null for the default one), or !key! when missing
	 */
	public static String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale != null ? locale : Locale.getDefault()).getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
