/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads URIs.
 */
public class UriUtil {

	/**
	 * Decodes a query string (without the leading '?') into its parameters; a parameter given
	 * several times keeps all its values in order, and one without '=' has the empty value.
	 */
	public static Map<String, String[]> parseQueryParameters(String query) {
		Map<String, List<String>> values = new LinkedHashMap<String, List<String>>();
		if (query != null) {
			for (String pair : query.split("&")) { //$NON-NLS-1$
				if (pair.length() == 0)
					continue;
				int eq = pair.indexOf('=');
				String name = decode(eq == -1 ? pair : pair.substring(0, eq));
				String value = eq == -1 ? "" : decode(pair.substring(eq + 1)); //$NON-NLS-1$
				List<String> list = values.get(name);
				if (list == null) {
					list = new ArrayList<String>();
					values.put(name, list);
				}
				list.add(value);
			}
		}
		Map<String, String[]> ret = new LinkedHashMap<String, String[]>();
		for (Map.Entry<String, List<String>> e : values.entrySet())
			ret.put(e.getKey(), e.getValue().toArray(new String[e.getValue().size()]));
		return ret;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8"); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
