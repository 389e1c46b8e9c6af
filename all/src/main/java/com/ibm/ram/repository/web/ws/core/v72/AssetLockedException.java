package com.ibm.ram.repository.web.ws.core.v72;

import org.apache.axis.AxisFault;

/**
 * The fault the web service sends for com.ibm.ram.common.data.exception.AssetLockedException.
 */
public class AssetLockedException extends AxisFault {

	private static final long serialVersionUID = 1L;

	public AssetLockedException(String message) {
		super(message);
	}
}
