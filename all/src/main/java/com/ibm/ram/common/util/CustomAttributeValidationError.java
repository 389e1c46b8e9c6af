package com.ibm.ram.common.util;

/**
 * An error in the value of a custom attribute of a manifest.
 */
public class CustomAttributeValidationError extends ValidationError {

	private final String uriString;

	public CustomAttributeValidationError(String uriString, String errorMessage) {
		super(errorMessage);
		this.uriString = uriString;
	}

	/**
	 * @return the URI of the attribute
	 */
	public String getURIString() {
		return uriString;
	}
}
