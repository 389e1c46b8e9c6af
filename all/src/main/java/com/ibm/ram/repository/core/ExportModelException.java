package com.ibm.ram.repository.core;

/**
 * An exception indicating that a library model could not be exported.
 */
public class ExportModelException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportModelException(String message) {
		super(message);
	}

	public ExportModelException(String message, Throwable cause) {
		super(message, cause);
	}
}
