package com.ibm.ram.ccmdb.im.imram;

/**
 * The details of one repository asset that GETASSETDETAILS writes onto the asset detail row.
 */
public class RAMAssetProxy {
	private String assetName;
	private String assetDescription;
	private String assetVersion;
	private String assetDate;
	private String assetOwner;
	private String assetUrl;

	public String getAssetName() {
		return this.assetName;
	}

	public void setAssetName(String assetName) {
		this.assetName = assetName;
	}

	public String getAssetDescription() {
		return this.assetDescription;
	}

	public void setAssetDescription(String assetDescription) {
		this.assetDescription = assetDescription;
	}

	public String getAssetVersion() {
		return this.assetVersion;
	}

	public void setAssetVersion(String assetVersion) {
		this.assetVersion = assetVersion;
	}

	public String getAssetDate() {
		return this.assetDate;
	}

	public void setAssetDate(String assetDate) {
		this.assetDate = assetDate;
	}

	public String getAssetOwner() {
		return this.assetOwner;
	}

	public void setAssetOwner(String assetOwner) {
		this.assetOwner = assetOwner;
	}

	/**
	 * @return the address of the asset's page in the repository's web client
	 */
	public String getAssetUrl() {
		return this.assetUrl;
	}

	public void setAssetUrl(String assetUrl) {
		this.assetUrl = assetUrl;
	}
}
