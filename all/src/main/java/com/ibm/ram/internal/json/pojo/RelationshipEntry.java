package com.ibm.ram.internal.json.pojo;

import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;

/**
 * A related asset of an asset being submitted.
 */
public class RelationshipEntry {

	private String jsObjType = "asset"; //$NON-NLS-1$
	private String name;
	private String assetId;
	private String version;
	private String assetTypeUri;
	private RelationshipInfo relationshipInfo;

	public RelationshipEntry() {
	}

	/**
	 * @param assetType
	 *            the URI of the type of the related asset, empty if not known
	 */
	public RelationshipEntry(RelatedAsset relatedAsset, String assetType) {
		this.name = relatedAsset.getName();
		this.assetId = relatedAsset.getAssetId();
		this.version = relatedAsset.getAssetVersion();
		this.assetTypeUri = assetType == null || assetType.length() == 0 ? "" : Constraint.TYPES_PREFIX + assetType; //$NON-NLS-1$
		this.relationshipInfo = RelationshipRangeUtility.getInfo(relatedAsset);
	}

	/**
	 * Sets the kind of the entry for the submit page, such as "assetInRange" for an asset of a
	 * range relationship.
	 */
	public void setJsObjType(String jsObjType) {
		this.jsObjType = jsObjType;
	}

	public String getName() {
		return name;
	}

	public String getAssetId() {
		return assetId;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * @return the URI of the type of the related asset, empty if not known
	 */
	public String getAssetTypeUri() {
		return assetTypeUri;
	}

	/**
	 * @return what the repository knows of the relationship, or <code>null</code> for a new one
	 */
	public RelationshipInfo getRelationshipInfo() {
		return relationshipInfo;
	}

	public void setRelationshipInfo(RelationshipInfo relationshipInfo) {
		this.relationshipInfo = relationshipInfo;
	}
}
