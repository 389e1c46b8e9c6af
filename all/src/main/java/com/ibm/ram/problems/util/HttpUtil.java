package com.ibm.ram.problems.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks web addresses of problem-tracking servers.
 */
public class HttpUtil {

	/**
	 * Requests the page at the address without following redirects.
	 * 
	 * @param url the address of the page
	 * @return the HTTP status code of the answer, e.g. 401 or 403 when a login is required
	 * @throws java.net.UnknownHostException when the host is not known
	 * @throws IOException when the server cannot be reached
	 */
	public static int verifyURL(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET"); //$NON-NLS-1$
			return connection.getResponseCode();
		} finally {
			connection.disconnect();
		}
	}
}
