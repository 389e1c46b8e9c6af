package com.ibm.ram.ccmdb.dla;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A failure of the discovery library adapter, with its message read from a resource bundle and
 * the return code the adapter exits with.
 */
public class RAMDiscoveryLibraryException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int returnCode;

	/**
	 * @param cause the failure behind this one, or null
	 * @param key the key of the message in the bundle
	 * @param bundleName the resource bundle of the message
	 * @param params the values of the message's placeholders
	 * @param returnCode the exit code of the adapter
	 */
	public RAMDiscoveryLibraryException(Throwable cause, String key, String bundleName, Object[] params, int returnCode) {
		super(format(key, bundleName, params), cause);
		this.returnCode = returnCode;
	}

	private static String format(String key, String bundleName, Object[] params) {
		try {
			return MessageFormat.format(ResourceBundle.getBundle(bundleName).getString(key), params);
		} catch (MissingResourceException e) {
			return key;
		}
	}

	public int getReturnCode() {
		return returnCode;
	}
}
