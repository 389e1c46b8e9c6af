package com.ibm.ram.internal.client.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of the client's connection to the server.
 */
public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.ram.internal.client.util.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
