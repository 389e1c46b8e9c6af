package com.ibm.ram.client;

import com.ibm.ram.common.data.exception.RAMRuntimeException;

/**
 * The asset asked of the session is not in the repository.
 */
public class RCAssetNotFoundException extends RAMRuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param suppressTrace true to log the message without the stack trace
	 */
	public RCAssetNotFoundException(String message, boolean suppressTrace) {
		super(message, suppressTrace);
	}

	public RCAssetNotFoundException(String message, Throwable cause, boolean suppressTrace) {
		super(message, cause, suppressTrace);
	}
}
