package com.ibm.ram.internal.common.util;

import java.util.Locale;

/**
 * A media type (MIME type) such as <code>application/xml</code>; parameters such as
 * <code>charset</code> are not part of it. Type and subtype may be the wildcard <code>*</code>.
 */
public class MediaType {

	public static final MediaType ANY = new MediaType("*/*"); //$NON-NLS-1$
	public static final MediaType XML = new MediaType("application/xml"); //$NON-NLS-1$
	public static final MediaType JSON = new MediaType("application/json"); //$NON-NLS-1$
	public static final MediaType TEXT = new MediaType("text/plain"); //$NON-NLS-1$
	public static final MediaType HTML = new MediaType("text/html"); //$NON-NLS-1$
	public static final MediaType ATOM = new MediaType("application/atom+xml"); //$NON-NLS-1$
	public static final MediaType RDF_XML = new MediaType("application/rdf+xml"); //$NON-NLS-1$
	public static final MediaType JAZZ_COMPACT = new MediaType("application/x-jazz-compact-rendering"); //$NON-NLS-1$
	public static final MediaType OSLC_COMPACT = new MediaType("application/x-oslc-compact+xml"); //$NON-NLS-1$

	private final String type;
	private final String subtype;

	/**
	 * @param value
	 *            <code>type/subtype</code>, optionally followed by parameters
	 * @throws IllegalArgumentException
	 *             if the value is not a media type
	 */
	public MediaType(String value) {
		if (value == null) {
			throw new IllegalArgumentException("null"); //$NON-NLS-1$
		}
		int semi = value.indexOf(';');
		String v = (semi >= 0 ? value.substring(0, semi) : value).trim().toLowerCase(Locale.ENGLISH);
		int slash = v.indexOf('/');
		if (slash <= 0 || slash == v.length() - 1 || v.indexOf('/', slash + 1) >= 0) {
			throw new IllegalArgumentException(value);
		}
		this.type = v.substring(0, slash).trim();
		this.subtype = v.substring(slash + 1).trim();
	}

	public String getType() {
		return type;
	}

	public String getSubtype() {
		return subtype;
	}

	/**
	 * @return <code>type/subtype</code>
	 */
	public String getValue() {
		return type + '/' + subtype;
	}

	/**
	 * @return whether the two media types match, a wildcard of either matching any type or subtype
	 */
	public boolean matches(MediaType other) {
		return other != null && ("*".equals(type) || "*".equals(other.type) || type.equals(other.type)) //$NON-NLS-1$ //$NON-NLS-2$
				&& ("*".equals(subtype) || "*".equals(other.subtype) || subtype.equals(other.subtype)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return whether the value is a media type that matches this one; <code>false</code> for a
	 *         value that is not a media type
	 */
	public boolean matches(String value) {
		try {
			return value != null && matches(new MediaType(value));
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof MediaType && ((MediaType) obj).type.equals(type) && ((MediaType) obj).subtype.equals(subtype);
	}

	public int hashCode() {
		return getValue().hashCode();
	}

	public String toString() {
		return getValue();
	}
}
