package com.ibm.ram.internal.rest;

import javax.servlet.http.HttpServletResponse;

/**
 * A failure of a REST service. It carries the HTTP status the servlet answers with; 500 unless a
 * constructor or {@link #setStatusCode(int)} gives another.
 */
public class RAMRestException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;

	public RAMRestException() {
		super();
	}

	public RAMRestException(String message) {
		super(message);
	}

	public RAMRestException(Throwable cause) {
		super(cause);
		// a wrapped REST failure keeps its status
		if (cause instanceof RAMRestException) {
			statusCode = ((RAMRestException) cause).getStatusCode();
		}
	}

	public RAMRestException(String message, Throwable cause) {
		super(message, cause);
		if (cause instanceof RAMRestException) {
			statusCode = ((RAMRestException) cause).getStatusCode();
		}
	}

	public RAMRestException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public RAMRestException(int statusCode, String message, Throwable cause) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
