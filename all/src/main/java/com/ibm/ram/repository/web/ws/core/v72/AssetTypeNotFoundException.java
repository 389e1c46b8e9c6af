package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.AssetTypeNotFoundException.
 */
public class AssetTypeNotFoundException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public AssetTypeNotFoundException(String message) {
		super(message);
	}
}
