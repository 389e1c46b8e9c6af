/*
 * Stand-in for the URI helpers of the help system's p2 connector.
 */
package com.ibm.ccl.help.p2connector.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class URIUtil {

	/**
	 * Decodes the %xx escapes of a location; a '+' stays a '+'.
	 */
	public static String getDecodedPath(String location) {
		try {
			return URLDecoder.decode(location.replace("+", "%2B"), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (UnsupportedEncodingException e) {
			return location;
		}
	}
}
