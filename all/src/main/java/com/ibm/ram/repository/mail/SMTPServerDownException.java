package com.ibm.ram.repository.mail;

/**
 * An exception indicating that the SMTP server cannot be contacted.
 */
public class SMTPServerDownException extends RAMMailException {

	private static final long serialVersionUID = 1L;

	public SMTPServerDownException(String message, Throwable cause) {
		super(message, cause);
	}
}
