package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.CommunityAssetType;

/**
 * The use of an asset type in one community, as the web service passes it: the type and the
 * community are also given by ID, and the collision count guards the update.
 */
public class AssetTypeCommunityRelationshipSO extends CommunityAssetType {

	private static final long serialVersionUID = 1L;

	/** The ID of the asset type. */
	private int assetTypeID;

	/** The ID of the community. */
	private int communityID;

	/** The version of the stored relationship. */
	private int collisionCount;

	public int getAssetTypeID() {
		return assetTypeID;
	}

	public void setAssetTypeID(int assetTypeID) {
		this.assetTypeID = assetTypeID;
	}

	public int getCommunityID() {
		return communityID;
	}

	public void setCommunityID(int communityID) {
		this.communityID = communityID;
	}

	public int getCollisionCount() {
		return collisionCount;
	}

	public void setCollisionCount(int collisionCount) {
		this.collisionCount = collisionCount;
	}
}
