package com.ibm.ram.common.data.exception;

/**
 * Thrown when no asset type of the given URI exists.
 */
public class AssetTypeNotFoundException extends RAMException {

	private static final long serialVersionUID = 1L;

	private String assetTypeURI;

	public AssetTypeNotFoundException(String assetTypeURI, String message) {
		super(message);
		this.assetTypeURI = assetTypeURI;
	}

	public String getAssetTypeURI() {
		return assetTypeURI;
	}
}
