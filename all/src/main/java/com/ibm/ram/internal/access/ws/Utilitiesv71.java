package com.ibm.ram.internal.access.ws;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adjusts what the client sends to a 7.1 server.
 */
public class Utilitiesv71 {

	/**
	 * The namespace under which a 7.1 server reads the default profile.
	 */
	public static final String DEFAULT_PROFILE_NAMESPACE_71 = "http:///defaultprofile22.ecore"; //$NON-NLS-1$

	private static final Pattern DEFAULT_PROFILE_NAMESPACE = Pattern.compile("xmlns:defaultprofile=\"[^\"]*\""); //$NON-NLS-1$

	/**
	 * Declares the default profile of a manifest or category schema under the 7.1 namespace.
	 * 
	 * @param xml the serialized manifest or schema; null is returned as it is
	 */
	public static String getFixedDefaultProfileNamespace(String xml) {
		if (xml == null) {
			return null;
		}
		return DEFAULT_PROFILE_NAMESPACE.matcher(xml).replaceAll(
				Matcher.quoteReplacement("xmlns:defaultprofile=\"" + DEFAULT_PROFILE_NAMESPACE_71 + "\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
