/*
 * Adds to Activity the GUID, name and version of the asset acted on, as plain strings with no link
 * to an AssetIdentification; CustomAssetActivity extends it further.
 */
package com.ibm.ram.common.data;

/**
 * An activity on an asset.
 */
public class AssetActivity extends Activity {

	private static final long serialVersionUID = 1L;

	private String assetGUID;
	private String assetName;
	private String assetVersion;

	public String getAssetGUID() {
		return assetGUID;
	}

	public void setAssetGUID(String assetGUID) {
		this.assetGUID = assetGUID;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetVersion() {
		return assetVersion;
	}

	public void setAssetVersion(String assetVersion) {
		this.assetVersion = assetVersion;
	}

}
