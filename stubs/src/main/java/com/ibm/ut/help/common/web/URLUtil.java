/*
 * Stand-in for the help common library's URL helpers.
 */
package com.ibm.ut.help.common.web;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class URLUtil {

	public static InputStream getStream(URL url) throws IOException {
		URLConnection connection = url.openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(30000);
		return connection.getInputStream();
	}

	/**
	 * The relative path from the folder of a page to the root of the web application, for the page's
	 * path below its servlet: "/plugin/dir/page.html" gives "../../..".
	 */
	public static String getBackpath(String path) {
		StringBuilder back = new StringBuilder("."); //$NON-NLS-1$
		for (int i = 0; path != null && i < path.length(); i++) {
			if (path.charAt(i) == '/')
				back.append(back.length() == 1 ? "." : "/.."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return back.toString();
	}
}
