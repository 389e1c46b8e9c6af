/*
 * Serializable bean linking a parent asset to a child asset under a relationship type. The parent
 * is held as a full Asset object, while the child is named only by its GUID and version strings.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A relationship of an asset (the parent) to a related asset (the child) of the named relationship
 * type.
 */
public class Relationship implements Serializable {

	private static final long serialVersionUID = 1L;

	private Asset parentAsset;
	/**
	 * The child is only referenced, so building a relationship needs just the child's GUID and
	 * version, not an Asset.
	 */
	private String childAssetGUID;
	private String childAssetVersion;
	/**
	 * The type is kept as a name string, not as a RelationshipType object.
	 */
	private String relationshipTypeName;

	public Asset getParentAsset() {
		return parentAsset;
	}

	public void setParentAsset(Asset parentAsset) {
		this.parentAsset = parentAsset;
	}

	public String getChildAssetGUID() {
		return childAssetGUID;
	}

	public void setChildAssetGUID(String childAssetGUID) {
		this.childAssetGUID = childAssetGUID;
	}

	public String getChildAssetVersion() {
		return childAssetVersion;
	}

	public void setChildAssetVersion(String childAssetVersion) {
		this.childAssetVersion = childAssetVersion;
	}

	public String getRelationshipTypeName() {
		return relationshipTypeName;
	}

	public void setRelationshipTypeName(String relationshipTypeName) {
		this.relationshipTypeName = relationshipTypeName;
	}

}
