package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;

/**
 * An asset found by a search, with its relevance, its owners as the index stores them and its
 * relationships.
 */
public class SearchAssetInformationSO extends AssetInformation {

	private static final long serialVersionUID = 1L;

	/** The relevance of the asset for the search. */
	private int relevance;

	/** The owners, or null. */
	private SearchOwnerInformationSO[] searchOwnerInformation;

	/** The relationships, or null. */
	private SearchRelationshipInformationSO[] relationshipInformation;

	/**
	 * Creates an asset with an empty identification.
	 */
	public SearchAssetInformationSO() {
		if (getIdentification() == null) {
			setIdentification(new AssetIdentification());
		}
	}

	public int getRelevance() {
		return relevance;
	}

	public void setRelevance(int relevance) {
		this.relevance = relevance;
	}

	public SearchOwnerInformationSO[] getSearchOwnerInformation() {
		return searchOwnerInformation;
	}

	public void setSearchOwnerInformation(SearchOwnerInformationSO[] searchOwnerInformation) {
		this.searchOwnerInformation = searchOwnerInformation;
	}

	public SearchRelationshipInformationSO[] getRelationshipInformation() {
		return relationshipInformation;
	}

	public void setRelationshipInformation(SearchRelationshipInformationSO[] relationshipInformation) {
		this.relationshipInformation = relationshipInformation;
	}
}
