package com.ibm.ram.internal.json.pojo;

import java.util.ArrayList;
import java.util.List;

import com.ibm.ram.defaultprofile.RelatedAsset;

/**
 * A relationship to a range of versions of an asset, with the related versions in the range.
 */
public class RangeRelationshipEntry extends RelationshipEntry {

	private List<RelationshipEntry> rangeRelatedAssets = new ArrayList<RelationshipEntry>();

	public RangeRelationshipEntry(RelatedAsset relatedAsset, String assetType) {
		super(relatedAsset, assetType);
		setJsObjType("range"); //$NON-NLS-1$
	}

	public void addRangeRelatedAssets(RelationshipEntry entry) {
		rangeRelatedAssets.add(entry);
	}
}
