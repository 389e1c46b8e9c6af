package com.ibm.ram.repository.mail;

import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.util.SessionHandler;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Class for acquiring the texts of the mails the repository sends, from
 * com.ibm.ram.repository.mail.mailMessages.properties. A community may replace the texts by a
 * custom mail asset; its texts are read through the class loader {@link CustomMailManager} gives
 * for the community, and a text it lacks is taken from the default texts.
 */
public class MailMessages extends AbstractMessages {

	private static final String BUNDLE_NAME = "com.ibm.ram.repository.mail.mailMessages"; //$NON-NLS-1$

	/**
	 * Get the text of a mail. If key is missing in the property files, the default string, or
	 * else the string <code>!key!</code>, is returned.
	 * 
	 * @param key is a key in the properties file that defines the desired message
	 * @param defaultString will be returned if the key is missing in the file
	 * @param locale in which language message should be returned, <code>null</code> for the session locale
	 * @param resourceGroupId the community whose mail texts are used
	 * @return string from file
	 */
	public static String getStringWithDefault(String key, String defaultString, Locale locale, int resourceGroupId) {
		Locale l = locale == null ? SessionHandler.getSessionHandler().getLocale() : locale;
		ClassLoader custom = CustomMailManager.getInstance().getClassloader(resourceGroupId);
		if (custom != null) {
			try {
				return ResourceBundle.getBundle(BUNDLE_NAME, l, custom).getString(key);
			} catch (MissingResourceException e) {
				// not customized: use the default text
			}
		}
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, l, MailMessages.class.getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return defaultString != null ? defaultString : '!' + key + '!';
		}
	}

	/**
	 * Get the text of a mail. If key is missing in the property files, the string
	 * <code>!key!</code> is returned.
	 * 
	 * @param key is a key in the properties file that defines the desired message
	 * @param locale in which language message should be returned, <code>null</code> for the session locale
	 * @param resourceGroupId the community whose mail texts are used
	 * @return string from file
	 */
	public static String getString(String key, Locale locale, int resourceGroupId) {
		return getStringWithDefault(key, null, locale, resourceGroupId);
	}

	/**
	 * Get the text of a mail in the session locale. If key is missing in the property files, the
	 * string <code>!key!</code> is returned.
	 * 
	 * @param key is a key in the properties file that defines the desired message
	 * @param resourceGroupId the community whose mail texts are used
	 * @return string from file
	 */
	public static String getString(String key, int resourceGroupId) {
		return getString(key, null, resourceGroupId);
	}
}
