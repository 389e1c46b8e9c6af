package com.ibm.ram.internal.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the locale and time zone of the session. Dates always show the year with four
 * digits, also in the short style.
 */
public class RAMDateFormat {

	private RAMDateFormat() {
	}

	public static DateFormat getDateInstance() {
		return getDateInstance(DateFormat.DEFAULT, null);
	}

	public static DateFormat getDateInstance(Locale locale) {
		return getDateInstance(DateFormat.DEFAULT, locale);
	}

	public static DateFormat getDateInstance(int style, Locale locale) {
		return adjust(DateFormat.getDateInstance(style, locale(locale)));
	}

	public static DateFormat getDateTimeInstance() {
		return getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, null);
	}

	public static DateFormat getDateTimeInstance(Locale locale) {
		return getDateTimeInstance(DateFormat.DEFAULT, DateFormat.DEFAULT, locale);
	}

	public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle) {
		return getDateTimeInstance(dateStyle, timeStyle, null);
	}

	public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle, Locale locale) {
		return adjust(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale(locale)));
	}

	public static DateFormat getTimeInstance(int style) {
		return adjust(DateFormat.getTimeInstance(style, locale(null)));
	}

	private static Locale locale(Locale locale) {
		return locale != null ? locale : SessionHandler.getSessionHandler().getLocale();
	}

	/**
	 * Sets the time zone of the session and widens a two digit year to four digits.
	 */
	private static DateFormat adjust(DateFormat format) {
		format.setTimeZone(SessionHandler.getSessionHandler().getTimeZone());
		if (format instanceof SimpleDateFormat) {
			SimpleDateFormat sdf = (SimpleDateFormat) format;
			String pattern = sdf.toPattern();
			String widened = pattern.replaceAll("(?<![y'])yy(?![y'])", "yyyy"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!widened.equals(pattern)) {
				sdf.applyPattern(widened);
			}
		}
		return format;
	}
}
