/*
 * A checked exception for a failed version-control command, with a message and optionally its
 * cause.
 */
package com.ibm.ram.internal.scm.clearcase;

/**
 * An error of a version-control command.
 */
public class ClearCaseException extends Exception {

	private static final long serialVersionUID = 1L;

	public ClearCaseException(String message) {
		super(message);
	}

	public ClearCaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
