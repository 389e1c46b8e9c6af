package com.ibm.ram.internal.rest;

import javax.servlet.http.HttpServletResponse;

/**
 * The requested resource has not changed since the client's copy (304).
 */
public class NotModifiedException extends RAMRestException {

	private static final long serialVersionUID = 1L;

	public NotModifiedException(String message) {
		super(HttpServletResponse.SC_NOT_MODIFIED, message);
	}
}
