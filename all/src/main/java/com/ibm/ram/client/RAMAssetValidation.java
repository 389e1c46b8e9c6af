package com.ibm.ram.client;

/**
 * A problem found by validating an asset (RAMAsset.validate).
 */
public class RAMAssetValidation {

	private final String fMessage;

	RAMAssetValidation(String message) {
		fMessage = message;
	}

	public String getMessage() {
		return fMessage;
	}

	@Override
	public String toString() {
		return fMessage;
	}
}
