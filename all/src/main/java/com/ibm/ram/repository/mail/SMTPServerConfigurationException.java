package com.ibm.ram.repository.mail;

/**
 * An exception indicating that no SMTP server is configured.
 */
public class SMTPServerConfigurationException extends RAMMailException {

	private static final long serialVersionUID = 1L;

	public SMTPServerConfigurationException(String message) {
		super(message);
	}
}
