package com.ibm.ram.common.data.exception;

/**
 * Thrown when a document sent to the repository (e.g. an asset manifest) cannot be parsed.
 */
public class ParseException extends RAMException {

	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
