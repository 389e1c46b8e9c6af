package com.ibm.ram.internal.rest;

import javax.servlet.http.HttpServletResponse;

/**
 * A condition of the request (If-Match, If-Unmodified-Since) does not hold (412).
 */
public class PreconditionFailedException extends RAMRestException {

	private static final long serialVersionUID = 1L;

	public PreconditionFailedException(String message) {
		super(HttpServletResponse.SC_PRECONDITION_FAILED, message);
	}
}
