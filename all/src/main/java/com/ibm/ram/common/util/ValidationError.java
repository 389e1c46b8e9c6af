package com.ibm.ram.common.util;

/**
 * An error the {@link ValidationManager} found in a manifest.
 */
public abstract class ValidationError {

	private final String errorMessage;

	protected ValidationError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	/**
	 * @return the translated message of the error
	 */
	public String getErrorMessage() {
		return errorMessage;
	}
}
