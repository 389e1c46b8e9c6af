package com.ibm.ram.internal.client;

/**
 * A failure talking to the repository server. The status code is the HTTP status of the answer,
 * or one of the client's own codes from 10000 up (10000 incompatible server, 10001 no connection,
 * 10002 transport error, 10003 service error, 10004 no license or unknown version, 10005 invalid
 * URL, 10006 unreadable answer, 10008 logged out, 10009 URL differs from the server's own).
 */
public class RAMServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	public RAMServiceException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public RAMServiceException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	/**
	 * @return the HTTP status or the client's own code
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
