package com.ibm.ram.common.data.exception;

/**
 * Thrown when the asset of the given identifier and version does not exist or cannot be seen.
 */
public class AssetNotFoundException extends RAMException {

	private static final long serialVersionUID = 1L;

	private String assetID;
	private String assetVersion;

	public AssetNotFoundException(String assetID, String assetVersion, String message) {
		super(message);
		this.assetID = assetID;
		this.assetVersion = assetVersion;
	}

	public String getAssetID() {
		return assetID;
	}

	public String getAssetVersion() {
		return assetVersion;
	}
}
