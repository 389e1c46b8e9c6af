package com.ibm.ram.repository.mail;

/**
 * An exception indicating that a mail could not be composed or sent.
 */
public class RAMMailException extends Exception {

	private static final long serialVersionUID = 1L;

	public RAMMailException(String message) {
		super(message);
	}

	public RAMMailException(String message, Throwable cause) {
		super(message, cause);
	}
}
