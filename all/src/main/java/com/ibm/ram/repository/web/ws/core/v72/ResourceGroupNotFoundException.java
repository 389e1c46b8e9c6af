package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.ResourceGroupNotFoundException.
 */
public class ResourceGroupNotFoundException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public ResourceGroupNotFoundException(String message) {
		super(message);
	}
}
