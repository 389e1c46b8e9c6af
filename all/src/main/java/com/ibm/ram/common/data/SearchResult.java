package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The result of a search: one page of assets (starting at the index) of all that matched, and the
 * facets and tags to refine it by.
 */
public class SearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private AssetInformation[] assets;
	private AssetSearchResult[] assetSearchResults;
	private SearchFilter[] facets;
	private SearchFilter tags;
	private int index;
	private int totalResultsCount;

	public AssetInformation[] getAssets() {
		return assets;
	}

	public void setAssets(AssetInformation[] assets) {
		this.assets = assets;
	}

	public AssetSearchResult[] getAssetSearchResults() {
		return assetSearchResults;
	}

	public void setAssetSearchResults(AssetSearchResult[] assetSearchResults) {
		this.assetSearchResults = assetSearchResults;
	}

	public SearchFilter[] getFacets() {
		return facets;
	}

	public void setFacets(SearchFilter[] facets) {
		this.facets = facets;
	}

	public SearchFilter getTags() {
		return tags;
	}

	public void setTags(SearchFilter tags) {
		this.tags = tags;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getTotalResultsCount() {
		return totalResultsCount;
	}

	public void setTotalResultsCount(int totalResultsCount) {
		this.totalResultsCount = totalResultsCount;
	}

}
