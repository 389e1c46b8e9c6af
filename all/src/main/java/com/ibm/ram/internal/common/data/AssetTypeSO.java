package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetType;

/**
 * An asset type as the web service passes it, with its use in communities, its sharing and the
 * collision count that guards its update.
 */
public class AssetTypeSO extends AssetType {

	private static final long serialVersionUID = 1L;

	/** The version of the stored type; an update must give the count it read. */
	private int collisionCount;

	/** The use of the type in communities, or null. */
	private AssetTypeCommunityRelationshipSO[] communityRelationships;

	/** Whether the type is private to the communities it is used in. */
	private boolean privateType;

	/** Whether only administrators may use the type. */
	private boolean restricted;

	public int getCollisionCount() {
		return collisionCount;
	}

	public void setCollisionCount(int collisionCount) {
		this.collisionCount = collisionCount;
	}

	public AssetTypeCommunityRelationshipSO[] getCommunityRelationships() {
		return communityRelationships;
	}

	public void setCommunityRelationships(AssetTypeCommunityRelationshipSO[] communityRelationships) {
		this.communityRelationships = communityRelationships;
	}

	public boolean isPrivate() {
		return privateType;
	}

	public void setPrivate(boolean privateType) {
		this.privateType = privateType;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public void setRestricted(boolean restricted) {
		this.restricted = restricted;
	}
}
