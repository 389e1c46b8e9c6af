/*
 * A synchronize warning exception that only hands its message and optional cause to the
 * superclass.
 */
package com.ibm.ram.repository.security;

public class UserGroupNotUpdated extends UserSynchronizeWarningException {

	private static final long serialVersionUID = 1L;

	public UserGroupNotUpdated(String message) {
		super(message);
	}

	public UserGroupNotUpdated(String message, Throwable cause) {
		super(message, cause);
	}
}
