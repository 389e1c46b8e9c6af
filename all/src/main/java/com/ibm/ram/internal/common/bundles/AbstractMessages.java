package com.ibm.ram.internal.common.bundles;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.common.util.SessionHandler;

/**
 * Base of the classes that give the translated messages of one message bundle. A subclass names
 * its bundle in a <code>BUNDLE_NAME</code> constant (by default its package and its name starting
 * in lower case, e.g. <code>com.ibm.ram.repository.core.coreMessages</code> for
 * <code>CoreMessages</code>). Also translates {@link StoredMessage}s.
 */
public abstract class AbstractMessages {

	/**
	 * The locales the product is translated to, by their names (e.g. <code>pt_BR</code>).
	 */
	public static final Map<String, Locale> SUPPORTED_LOCALES;

	static {
		Map<String, Locale> locales = new LinkedHashMap<String, Locale>();
		Locale[] supported = new Locale[] { Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH, Locale.ITALIAN,
				new Locale("es"), new Locale("pt", "BR"), Locale.JAPANESE, Locale.KOREAN, Locale.SIMPLIFIED_CHINESE, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Locale.TRADITIONAL_CHINESE };
		for (Locale l : supported) {
			locales.put(l.toString(), l);
		}
		SUPPORTED_LOCALES = Collections.unmodifiableMap(locales);
	}

	/**
	 * The locale used where the requested one is not supported.
	 */
	public static final Locale DEFAULT_LOCALE = Locale.ENGLISH;

	/**
	 * @return the name of the bundle of a messages class.
	 */
	static String getBundleName(Class<?> messagesClass) {
		try {
			Field f = messagesClass.getDeclaredField("BUNDLE_NAME"); //$NON-NLS-1$
			f.setAccessible(true);
			return (String) f.get(null);
		} catch (Exception e) {
			String name = messagesClass.getSimpleName();
			return messagesClass.getPackage().getName() + '.' + Character.toLowerCase(name.charAt(0))
					+ name.substring(1);
		}
	}

	/**
	 * @return the string of the key in the bundle, or <code>null</code> if the bundle or key is
	 *         missing.
	 */
	static String getBundleString(String bundleName, String key, Locale locale) {
		if (bundleName == null || key == null) {
			return null;
		}
		try {
			return ResourceBundle.getBundle(bundleName, locale != null ? locale : getSessionLocale(),
					AbstractMessages.class.getClassLoader()).getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	private static Locale getSessionLocale() {
		return SessionHandler.getSessionHandler().getLocale();
	}

	/**
	 * Parses a locale name such as <code>en</code>, <code>pt_BR</code> or <code>pt-BR</code>.
	 * 
	 * @return the locale, or <code>null</code> for an empty name
	 */
	public static Locale getAsLocale(String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		String[] parts = name.trim().replace('-', '_').split("_", 3); //$NON-NLS-1$
		switch (parts.length) {
		case 1:
			return new Locale(parts[0]);
		case 2:
			return new Locale(parts[0], parts[1]);
		default:
			return new Locale(parts[0], parts[1], parts[2]);
		}
	}

	/**
	 * @return the supported locale closest to the named one: same language and country, else same
	 *         language, else {@link #DEFAULT_LOCALE}.
	 */
	public static Locale getSupportedLocale(String name) {
		Locale locale = getAsLocale(name);
		if (locale == null) {
			return DEFAULT_LOCALE;
		}
		Locale supported = SUPPORTED_LOCALES.get(new Locale(locale.getLanguage(), locale.getCountry()).toString());
		if (supported != null) {
			return supported;
		}
		for (Locale l : SUPPORTED_LOCALES.values()) {
			if (l.getLanguage().equals(locale.getLanguage())) {
				return l;
			}
		}
		return DEFAULT_LOCALE;
	}

	/**
	 * @return the supported locale closest to the given one
	 * @see #getSupportedLocale(String)
	 */
	public static Locale getSupportedLocale(Locale locale) {
		return getSupportedLocale(locale == null ? null : locale.toString());
	}

	/**
	 * Joins strings with a space.
	 */
	public static String formSingleString(String[] strings) {
		return formSingleString(" ", strings); //$NON-NLS-1$
	}

	/**
	 * Joins strings with the separator; <code>null</code> strings are left out.
	 */
	public static String formSingleString(String separator, String[] strings) {
		StringBuilder sb = new StringBuilder();
		if (strings != null) {
			for (String s : strings) {
				if (s != null) {
					if (sb.length() > 0) {
						sb.append(separator);
					}
					sb.append(s);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Translates a stored message in the locale of the session.
	 * 
	 * @return one string for each message of the stored message
	 */
	public static String[] formatStoredMessage(StoredMessage storedMessage) {
		return formatStoredMessage(storedMessage, null, null);
	}

	/**
	 * Translates a stored message.
	 * 
	 * @param locale
	 *            the locale, <code>null</code> for the locale of the session
	 * @param dateFormat
	 *            the format of dates, <code>null</code> for the default one of the locale
	 * @return one string for each message of the stored message
	 */
	public static String[] formatStoredMessage(StoredMessage storedMessage, Locale locale, DateFormat dateFormat) {
		if (storedMessage == null) {
			return new String[0];
		}
		if (locale == null) {
			locale = getSessionLocale();
		}
		if (dateFormat == null) {
			dateFormat = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
		}
		List<StoredMessage.Message> messages = storedMessage.getMessages();
		String[] ret = new String[messages.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = format(messages.get(i), locale, dateFormat);
		}
		return ret;
	}

	private static String format(StoredMessage.Message message, Locale locale, DateFormat dateFormat) {
		List<Object> values = message.getValues();
		Object[] args = new Object[values.size()];
		for (int i = 0; i < args.length; i++) {
			Object value = values.get(i);
			if (value instanceof StoredMessage.Message) {
				value = format((StoredMessage.Message) value, locale, dateFormat);
			} else if (value instanceof StoredMessage) {
				value = formSingleString(formatStoredMessage((StoredMessage) value, locale, dateFormat));
			} else if (value instanceof Date) {
				value = dateFormat.format((Date) value);
			} else if (value != null && !(value instanceof Number)) {
				value = value.toString();
			}
			args[i] = value;
		}
		String key = message.getNlsKey();
		if (key == null || key.length() == 0) {
			StringBuilder sb = new StringBuilder();
			for (Object arg : args) {
				if (arg != null) {
					sb.append(arg);
				}
			}
			return sb.toString();
		}
		String pattern = getBundleString(message.getBundleName(), key, locale);
		if (pattern == null) {
			pattern = message.getDefaultValue() != null ? message.getDefaultValue() : '!' + key + '!';
		}
		return args.length == 0 ? pattern : new MessageFormat(pattern, locale).format(args);
	}

	/**
	 * @return the translation of a name, if the bundle of the messages class holds the name as a
	 *         key, else <code>null</code>.
	 */
	public static Translate getTranslateForString(String name, Class<?> messagesClass) {
		String bundleName = getBundleName(messagesClass);
		if (name == null || getBundleString(bundleName, name, DEFAULT_LOCALE) == null) {
			return null;
		}
		return new Translate(name, bundleName);
	}

	/**
	 * A name that the repository holds as a key of a message bundle.
	 */
	public static class Translate {
		private final String key;
		private final String bundleName;

		Translate(String key, String bundleName) {
			this.key = key;
			this.bundleName = bundleName;
		}

		/**
		 * @return the name in the locale of the session.
		 */
		public String getString() {
			return getString(null);
		}

		public String getString(Locale locale) {
			String s = getBundleString(bundleName, key, locale);
			return s != null ? s : key;
		}

		/**
		 * @return the value to put in a stored message for a name: the name translated when it is
		 *         shown, or the defined name if it has no translation.
		 */
		public static Object getMessageVariable(StoredMessage storedMessage, String definedName, Translate translate) {
			if (translate == null) {
				return definedName;
			}
			return storedMessage.new Message(translate.key, new ArrayList<Object>(), translate.bundleName, definedName);
		}
	}
}
