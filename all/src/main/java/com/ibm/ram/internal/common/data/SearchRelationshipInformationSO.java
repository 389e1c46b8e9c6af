package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * A relationship of an asset found by a search, to the related asset, with the names of both
 * directions of the relationship type.
 */
public class SearchRelationshipInformationSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The GUID of the related asset. */
	private String relatedAssetId;

	private String relatedAssetVersion;

	/** The relationship type name from this asset. */
	private String relationshipType;

	/** Its translated name. */
	private String displayRelationshipType;

	/** The name of the reverse direction. */
	private String reverseRelationshipType;

	/** Its translated name. */
	private String displayReverseRelationshipType;

	public String getRelatedAssetId() {
		return relatedAssetId;
	}

	public void setRelatedAssetId(String relatedAssetId) {
		this.relatedAssetId = relatedAssetId;
	}

	public String getRelatedAssetVersion() {
		return relatedAssetVersion;
	}

	public void setRelatedAssetVersion(String relatedAssetVersion) {
		this.relatedAssetVersion = relatedAssetVersion;
	}

	public String getRelationshipType() {
		return relationshipType;
	}

	public void setRelationshipType(String relationshipType) {
		this.relationshipType = relationshipType;
	}

	public String getDisplayRelationshipType() {
		return displayRelationshipType;
	}

	public void setDisplayRelationshipType(String displayRelationshipType) {
		this.displayRelationshipType = displayRelationshipType;
	}

	public String getReverseRelationshipType() {
		return reverseRelationshipType;
	}

	public void setReverseRelationshipType(String reverseRelationshipType) {
		this.reverseRelationshipType = reverseRelationshipType;
	}

	public String getDisplayReverseRelationshipType() {
		return displayReverseRelationshipType;
	}

	public void setDisplayReverseRelationshipType(String displayReverseRelationshipType) {
		this.displayReverseRelationshipType = displayReverseRelationshipType;
	}
}
