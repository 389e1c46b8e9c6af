package com.ibm.ram.repository.configuration;

/**
 * An exception indicating that the repository configuration is not valid or cannot be applied.
 */
public class RAMConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public RAMConfigurationException(String message) {
		super(message);
	}

	public RAMConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
