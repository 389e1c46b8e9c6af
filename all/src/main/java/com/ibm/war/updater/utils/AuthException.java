package com.ibm.war.updater.utils;

/**
 * Thrown when a user cannot be created or changed.
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException(String message) {
		super(message);
	}
}
