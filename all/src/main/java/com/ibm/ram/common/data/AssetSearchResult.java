/*
 * One hit of an asset search: the asset summary, an integer relevance, the matching artifacts and
 * nested results for child assets.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An asset that matched a search, with its relevance, the artifacts that matched and the results of
 * its child assets.
 */
public class AssetSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private AssetInformation asset;
	private int relevance;
	private ArtifactSearchResult[] matchingArtifacts;
	/**
	 * Results nest through this array, so a result tree can be any depth. The array is null until
	 * set at every level, and code that walks the tree has to allow for that.
	 */
	private AssetSearchResult[] childAssetResult;

	public AssetInformation getAsset() {
		return asset;
	}

	public void setAsset(AssetInformation asset) {
		this.asset = asset;
	}

	public int getRelevance() {
		return relevance;
	}

	public void setRelevance(int relevance) {
		this.relevance = relevance;
	}

	public ArtifactSearchResult[] getMatchingArtifacts() {
		return matchingArtifacts;
	}

	public void setMatchingArtifacts(ArtifactSearchResult[] matchingArtifacts) {
		this.matchingArtifacts = matchingArtifacts;
	}

	public AssetSearchResult[] getChildAssetResult() {
		return childAssetResult;
	}

	public void setChildAssetResult(AssetSearchResult[] childAssetResult) {
		this.childAssetResult = childAssetResult;
	}

}
