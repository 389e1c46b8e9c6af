/*
 * Stand-in for the help common library's web helpers.
 */
package com.ibm.ut.help.common.web;

import java.net.InetAddress;

import javax.servlet.http.HttpServletRequest;

public class HTMLUtil {

	/**
	 * Whether the host name or address is the local computer's loop-back.
	 */
	public static boolean isLocalHost(String host) {
		try {
			return InetAddress.getByName(host).isLoopbackAddress();
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The base URL of the help web application serving the request, e.g. http://host:8080/help.
	 */
	public static String getICBaseURL(HttpServletRequest req) {
		return req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath(); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
