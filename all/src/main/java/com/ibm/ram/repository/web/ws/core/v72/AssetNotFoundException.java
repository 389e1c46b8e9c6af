package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.AssetNotFoundException.
 */
public class AssetNotFoundException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public AssetNotFoundException(String message) {
		super(message);
	}
}
