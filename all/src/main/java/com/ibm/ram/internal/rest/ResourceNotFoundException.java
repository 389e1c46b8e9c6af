/*
 * Signals HTTP 404 through its superclass status code, with a message that is given directly or
 * taken from a cause.
 */
package com.ibm.ram.internal.rest;

import javax.servlet.http.HttpServletResponse;

/**
 * The resource a request names does not exist (404).
 */
public class ResourceNotFoundException extends RAMRestException {

	private static final long serialVersionUID = 1L;

	public ResourceNotFoundException(String message) {
		super(HttpServletResponse.SC_NOT_FOUND, message);
	}

	public ResourceNotFoundException(Throwable cause) {
		// With a null cause the message is null too; otherwise it is the cause's localized
		// message.
		super(HttpServletResponse.SC_NOT_FOUND, cause == null ? null : cause.getLocalizedMessage(), cause);
	}

	public ResourceNotFoundException(String message, Throwable cause) {
		super(HttpServletResponse.SC_NOT_FOUND, message, cause);
	}
}
