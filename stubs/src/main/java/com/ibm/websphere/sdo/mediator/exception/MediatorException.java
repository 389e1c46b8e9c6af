// Stand-in for the application server's JDBC data mediator for SDO data graphs: a mediator operation failed; wraps the original exception.
package com.ibm.websphere.sdo.mediator.exception;

public class MediatorException extends Exception {
	private static final long serialVersionUID = 1L;

	private final Exception originalException;

	public MediatorException(String message) {
		this(message, null);
	}

	public MediatorException(String message, Exception originalException) {
		super(message, originalException);
		this.originalException = originalException;
	}

	/**
	 * @return the exception that made the operation fail, or null
	 */
	public Exception getOriginalException() {
		return originalException;
	}
}
