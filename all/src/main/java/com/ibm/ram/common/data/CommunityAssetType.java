package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An asset type as a community uses it: the master asset type with the community's own description
 * and configuration. A local type is configured by the community alone.
 */
public class CommunityAssetType implements Serializable {

	private static final long serialVersionUID = 1L;

	private AssetType masterAssetType;
	private CommunityInformation community;
	private String description;
	private String configuration;
	private boolean local;

	public AssetType getMasterAssetType() {
		return masterAssetType;
	}

	public void setMasterAssetType(AssetType masterAssetType) {
		this.masterAssetType = masterAssetType;
	}

	public CommunityInformation getCommunity() {
		return community;
	}

	public void setCommunity(CommunityInformation community) {
		this.community = community;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

}
