package com.ibm.ram.rtc.access;

/**
 * Thrown when the team server client cannot be loaded or a call through it fails.
 */
public class JazzClientException extends Exception {

	private static final long serialVersionUID = 2410153327765108736L;

	public JazzClientException(String message) {
		super(message);
	}

	public JazzClientException(String message, Throwable cause) {
		super(message, cause);
	}
}
