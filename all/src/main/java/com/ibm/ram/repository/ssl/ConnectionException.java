package com.ibm.ram.repository.ssl;

import java.io.IOException;

/**
 * An exception indicating that a connection to a URL did not succeed; it keeps the HTTP status
 * code of the response.
 */
public class ConnectionException extends IOException {

	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public ConnectionException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	/**
	 * @return the HTTP status code of the response
	 */
	public int getStatusCode() {
		return statusCode;
	}
}
