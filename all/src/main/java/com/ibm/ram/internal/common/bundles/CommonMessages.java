package com.ibm.ram.internal.common.bundles;

import java.util.Locale;

/**
 * Class for acquiring translated messages shared by the server and the clients from
 * com.ibm.ram.internal.common.bundles.commonMessages.properties file.
 */
public class CommonMessages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.ibm.ram.internal.common.bundles.commonMessages"; //$NON-NLS-1$

	/**
	 * @param locale
	 *            the locale, <code>null</code> for the locale of the session
	 * @return the message of the key, <code>defaultString</code> if the key is missing and
	 *         <code>defaultString</code> is not <code>null</code>, else <code>!key!</code>
	 */
	public static String getStringWithDefault(String key, String defaultString, Locale locale) {
		String s = getBundleString(BUNDLE_NAME, key, locale);
		if (s == null) {
			s = defaultString != null ? defaultString : '!' + key + '!';
		}
		return s;
	}

	public static String getString(String key, Locale locale) {
		return getStringWithDefault(key, null, locale);
	}

	/**
	 * @return the message of the key in the locale of the session, or <code>!key!</code>.
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * @return the translation of a name that is a key of the bundle, else the name itself.
	 */
	public static String getDisplayName(String name) {
		return name == null ? null : getStringWithDefault(name, name, null);
	}

	/**
	 * @return the language of the messages used where the requested one is not supported.
	 */
	public static String getDefaultLanguage() {
		return DEFAULT_LOCALE.getLanguage();
	}
}
