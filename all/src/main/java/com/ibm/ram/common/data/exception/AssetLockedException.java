package com.ibm.ram.common.data.exception;

/**
 * Thrown when an asset is locked by another user and cannot be changed.
 */
public class AssetLockedException extends RAMException {

	private static final long serialVersionUID = 1L;

	private String assetID;
	private String assetVersion;

	public AssetLockedException(String assetID, String assetVersion, String message) {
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
