package com.ibm.fsearch.index;

/**
 * An exception indicating that an index could not be built.
 */
public class IndexBuilderException extends Exception {

	private static final long serialVersionUID = 1L;

	public IndexBuilderException(String message) {
		super(message);
	}

	public IndexBuilderException(String message, Throwable cause) {
		super(message, cause);
	}

	public IndexBuilderException(Throwable cause) {
		super(cause);
	}
}
