package com.ibm.ram.repository.ccmdb;

/**
 * Wraps a failure of a call to the configuration database web services, or of setting up their endpoints.
 */
public class WrappedWebServiceException extends Exception {

	private static final long serialVersionUID = 3519427512935779461L;

	public WrappedWebServiceException(Throwable cause) {
		super(cause);
	}
}
