// Stand-in for the application server's management API: a configuration service operation failed.
package com.ibm.websphere.management.exception;

public class ConfigServiceException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigServiceException(String message) {
		super(message);
	}
}
