package com.ibm.ram.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The types of custom attributes and the forms of their values. A type is stored by the name of
 * its {@link Type} constant. A date value is stored as milliseconds since 1970; date limits and
 * dates shown to the browser use the ISO form yyyy-MM-dd.
 */
public final class AttributeConstants {

	/**
	 * The types of custom attributes.
	 */
	public static enum Type {
		text, date, number, bool, link, user, xml, resource
	}

	public static final String TEXT = Type.text.name();
	public static final String DATE = Type.date.name();
	public static final String NUMBER = Type.number.name();
	public static final String BOOLEAN = Type.bool.name();
	public static final String LINK = Type.link.name();
	public static final String USER = Type.user.name();
	public static final String XML = Type.xml.name();
	public static final String RESOURCE = Type.resource.name();

	/**
	 * The type shown for an attribute whose definition is not known (e.g. not loaded): its values
	 * are entered as free text.
	 */
	public static final String SELF_DEFINED = "selfDefined"; //$NON-NLS-1$

	/**
	 * The ISO form of dates, yyyy-MM-dd.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$

	private AttributeConstants() {
	}

	/**
	 * Reads a date value: a Date, a number of milliseconds since 1970, or text holding either
	 * such a number or a date in the ISO form yyyy-MM-dd.
	 * 
	 * @return the date, or null if the value is none of these
	 */
	public static Date getDate(Object value) {
		if (value instanceof Date)
			return (Date) value;
		if (value instanceof Number)
			return new Date(((Number) value).longValue());
		if (value instanceof String) {
			String s = ((String) value).trim();
			try {
				return new Date(Long.parseLong(s));
			} catch (NumberFormatException e) {
				try {
					synchronized (DATE_FORMAT) {
						return DATE_FORMAT.parse(s);
					}
				} catch (ParseException pe) {
					return null;
				}
			}
		}
		return null;
	}
}
