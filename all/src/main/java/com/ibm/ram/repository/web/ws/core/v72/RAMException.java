package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.RAMException.
 */
public class RAMException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public RAMException(String message) {
		super(message);
	}
}
