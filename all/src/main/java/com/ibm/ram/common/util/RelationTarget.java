package com.ibm.ram.common.util;

/**
 * An asset version a relation currently reaches, and whether the relation to it is established.
 * The public target fields are filled when the relation is read together with its target assets.
 */
public class RelationTarget {

	private int targetAsset;
	private boolean targetEstablished;

	public String targetVersion;
	public String targetName;
	public int targetStateId;
	public boolean targetLegacy;
	public int targetCommunityId;

	/**
	 * @return the database id of the target asset
	 */
	public int getTargetAssetDBid() {
		return targetAsset;
	}

	public void setTargetAsset(int targetAssetDBid) {
		this.targetAsset = targetAssetDBid;
	}

	public boolean isTargetEstablished() {
		return targetEstablished;
	}

	public void setTargetEstablished(Boolean targetEstablished) {
		this.targetEstablished = targetEstablished != null && targetEstablished.booleanValue();
	}
}
