/*
 * Stand-in for the team server's client library (com.ibm.team.jfs / com.ibm.team.http), which no
 * registry serves. Only the members the repository server calls are here, working over Apache
 * HttpClient, javax.xml and the servlet API.
 */
package com.ibm.team.jfs.app.http;

/**
 * An HTTP exchange that ended with an error status.
 */
public class JfsHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public JfsHttpException(int statusCode) {
		this(statusCode, "HTTP status " + statusCode); //$NON-NLS-1$
	}

	public JfsHttpException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
