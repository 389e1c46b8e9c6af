/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.http.util;

import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpResponse;

/**
 * Sets cookies on responses.
 */
public class CookieUtil {

	public static void setCookieHeader(HttpResponse response, String name, String value, String path, String domain) {
		response.addHeader("Set-Cookie", cookie(name, value, path, domain)); //$NON-NLS-1$
	}

	public static void setCookieHeader(HttpServletResponse response, String name, String value, String path, String domain) {
		response.addHeader("Set-Cookie", cookie(name, value, path, domain)); //$NON-NLS-1$
	}

	private static String cookie(String name, String value, String path, String domain) {
		StringBuilder cookie = new StringBuilder(name).append('=').append(value == null ? "" : value); //$NON-NLS-1$
		if (path != null)
			cookie.append("; Path=").append(path); //$NON-NLS-1$
		if (domain != null)
			cookie.append("; Domain=").append(domain); //$NON-NLS-1$
		return cookie.toString();
	}
}
