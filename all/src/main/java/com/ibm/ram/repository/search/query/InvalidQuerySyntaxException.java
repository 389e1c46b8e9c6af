package com.ibm.ram.repository.search.query;

/**
 * An exception indicating that the syntax of a query is not valid.
 */
public class InvalidQuerySyntaxException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidQuerySyntaxException(String message) {
		super(message);
	}
}
