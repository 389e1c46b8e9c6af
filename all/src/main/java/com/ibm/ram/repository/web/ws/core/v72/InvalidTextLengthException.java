package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.InvalidTextLengthException.
 */
public class InvalidTextLengthException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public InvalidTextLengthException(String message) {
		super(message);
	}
}
