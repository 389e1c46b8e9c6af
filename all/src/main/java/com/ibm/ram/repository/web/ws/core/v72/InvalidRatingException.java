package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.InvalidRatingException.
 */
public class InvalidRatingException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public InvalidRatingException(String message) {
		super(message);
	}
}
