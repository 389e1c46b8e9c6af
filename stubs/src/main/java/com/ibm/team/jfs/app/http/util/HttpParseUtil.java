/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.http.util;

import org.apache.http.Header;
import org.apache.http.HttpRequest;

/**
 * Reads parts of HTTP messages.
 */
public class HttpParseUtil {

	/**
	 * @return the Content-Type headers of the request, none when it has none
	 */
	public static Header[] getContentType(HttpRequest request) {
		return request.getHeaders("Content-Type"); //$NON-NLS-1$
	}
}
