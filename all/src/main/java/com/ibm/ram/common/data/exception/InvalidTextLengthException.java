package com.ibm.ram.common.data.exception;

/**
 * Thrown when a text (e.g. a feedback comment) is longer than the repository accepts.
 */
public class InvalidTextLengthException extends RAMException {

	private static final long serialVersionUID = 1L;

	public InvalidTextLengthException(String message) {
		super(message);
	}
}
