package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * How an applet reaches the server: directly through its URL or, without one, through the
 * accessor's own connection.
 */
public interface AppletServerAccess {

	/**
	 * @return the URL of the server that request URIs are appended to, or <code>null</code> if the
	 *         requests go through {@link #getInputStream(String)}
	 */
	URL getUrl();

	/**
	 * @return the response of a GET request of the URI
	 */
	InputStream getInputStream(String uri) throws IOException;

	/**
	 * @return the response of a POST request of the URI with the body the callback writes
	 */
	InputStream getInputStream(String uri, WriteServerDataCallback callback) throws IOException;
}
