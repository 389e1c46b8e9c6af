package com.ibm.fsearch;

/**
 * An exception indicating that a search query is not valid.
 */
public class InvalidQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidQueryException(String message) {
		super(message);
	}
}
