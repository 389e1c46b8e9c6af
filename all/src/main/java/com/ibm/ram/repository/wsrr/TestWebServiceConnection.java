package com.ibm.ram.repository.wsrr;

import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.codec.binary.Base64;

/**
 * Checks that the web services of a service-registry server answer at a base URL with the given
 * credentials.
 */
public class TestWebServiceConnection {

	/**
	 * Requests the description of the core web service.
	 * 
	 * @throws java.net.UnknownHostException when the host is not known
	 * @throws FileNotFoundException when the server has no such service
	 * @throws Exception when the server refuses the credentials or cannot be reached
	 */
	public static void testConnection(String url, String username, String password) throws Exception {
		URL serviceURL = new URL(RAMWSRRUtil.constructWSRRTargetEndPointURLString(url) + "?wsdl"); //$NON-NLS-1$
		HttpURLConnection connection = (HttpURLConnection) serviceURL.openConnection();
		try {
			if (username != null) {
				String credentials = username + ":" + (password == null ? "" : password); //$NON-NLS-1$ //$NON-NLS-2$
				connection.setRequestProperty("Authorization", "Basic " + new String(Base64.encodeBase64(credentials.getBytes("UTF-8")), "US-ASCII")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			int code = connection.getResponseCode();
			if (code == HttpURLConnection.HTTP_NOT_FOUND) {
				throw new FileNotFoundException(serviceURL.toString());
			}
			if (code >= 300) {
				throw new Exception(code + " " + connection.getResponseMessage() + ": " + serviceURL); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} finally {
			connection.disconnect();
		}
	}
}
