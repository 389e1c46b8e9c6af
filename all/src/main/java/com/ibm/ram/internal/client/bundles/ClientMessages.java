package com.ibm.ram.internal.client.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The translated messages of the client API, from
 * com/ibm/ram/internal/client/bundles/clientMessages.properties.
 */
public class ClientMessages {

	private static final String BUNDLE_NAME = "com.ibm.ram.internal.client.bundles.clientMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ClientMessages() {
	}

	/**
	 * @return the message of the key, or !key! when the bundle lacks it
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
