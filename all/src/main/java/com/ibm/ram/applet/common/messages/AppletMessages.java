package com.ibm.ram.applet.common.messages;

import com.ibm.ram.internal.common.bundles.AbstractMessages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The translated strings of an applet, read from its message bundle in the locale the page asks
 * for.
 */
public class AppletMessages {

	private ResourceBundle bundle;

	/**
	 * @param bundleName
	 *            the base name of the bundle, e.g.
	 *            <code>com.ibm.ram.applet.lifecycle.bundles.lifecycleMessages</code>
	 * @param locale
	 *            the locale name (<code>en</code>, <code>pt_BR</code> ...); <code>null</code> for
	 *            the default locale
	 */
	public AppletMessages(String bundleName, String locale) {
		Locale l = AbstractMessages.getAsLocale(locale);
		bundle = ResourceBundle.getBundle(bundleName, l != null ? l : Locale.getDefault(), AppletMessages.class.getClassLoader());
	}

	/**
	 * @return the string of the key; the key itself if the bundle has none
	 */
	public String getString(String key) {
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
