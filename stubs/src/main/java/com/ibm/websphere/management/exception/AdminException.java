// Stand-in for the application server's management API: an administrative operation failed.
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {
	private static final long serialVersionUID = 1L;

	public AdminException(String message) {
		super(message);
	}

	public AdminException(Throwable cause, String message) {
		super(message, cause);
	}
}
