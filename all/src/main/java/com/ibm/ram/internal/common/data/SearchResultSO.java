package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.SearchResult;

/**
 * The result of a search as the web service returns it; the assets found are also given with
 * their search information.
 */
public class SearchResultSO extends SearchResult {

	private static final long serialVersionUID = 1L;

	/** The assets found with their search information. */
	private SearchAssetInformationSO[] searchAssets;

	public SearchAssetInformationSO[] getSearchAssets() {
		return searchAssets;
	}

	public void setSearchAssets(SearchAssetInformationSO[] searchAssets) {
		this.searchAssets = searchAssets;
	}
}
