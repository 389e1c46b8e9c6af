/*
 * Holds one relationship of a search hit as seven strings, set once by the constructor and
 * returned unchanged by the getters; nothing is parsed, checked or looked up, so a null passed in
 * comes back as null.
 */
package com.ibm.ram.repository.assets;

/**
 * A relationship of an asset found by a search, as the index stores it.
 */
public class SearchRelationshipInformation {

	/**
	 * Each relationship type is kept twice, a plain and a display form, for the forward and the
	 * reverse direction; the code keeps no link between them.
	 */
	private final String relationshipType;
	private final String displayRelationshipType;
	private final String reverseRelationshipType;
	private final String displayReverseRelationshipType;
	private final String relatedAssetId;
	private final String relatedAssetVersion;
	private final String relatedAssetName;

	/**
	 * All seven parameters are Strings, so passing two in the wrong order still compiles and is
	 * only seen as wrong values later.
	 */
	public SearchRelationshipInformation(String relationshipType, String displayRelationshipType,
			String reverseRelationshipType, String displayReverseRelationshipType, String relatedAssetId,
			String relatedAssetVersion, String relatedAssetName) {
		this.relationshipType = relationshipType;
		this.displayRelationshipType = displayRelationshipType;
		this.reverseRelationshipType = reverseRelationshipType;
		this.displayReverseRelationshipType = displayReverseRelationshipType;
		this.relatedAssetId = relatedAssetId;
		this.relatedAssetVersion = relatedAssetVersion;
		this.relatedAssetName = relatedAssetName;
	}

	public String getRelationshipType() {
		return relationshipType;
	}

	public String getDisplayRelationshipType() {
		return displayRelationshipType;
	}

	public String getReverseRelationshipType() {
		return reverseRelationshipType;
	}

	public String getDisplayReverseRelationshipType() {
		return displayReverseRelationshipType;
	}

	public String getRelatedAssetId() {
		return relatedAssetId;
	}

	public String getRelatedAssetVersion() {
		return relatedAssetVersion;
	}

	public String getRelatedAssetName() {
		return relatedAssetName;
	}
}
