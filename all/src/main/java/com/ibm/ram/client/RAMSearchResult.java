/*
 * Converts a web service search result into session objects. Each found asset is resolved through
 * the session's local cache, so an asset the session already knows is reused rather than rebuilt.
 * It is then paired with its search data in a RAMAssetSearchResult at the same index, and facets
 * and tags are wrapped as RAMSearchFilters.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.internal.common.data.SearchResultSO;

/**
 * The result of a search of the web service: its assets as assets of the session, each in a
 * RAMAssetSearchResult, and the search filters as RAMSearchFilters.
 */
public class RAMSearchResult extends SearchResult {

	private static final long serialVersionUID = 1L;

	RAMSearchResult(RAMSession session, SearchResultSO result) {
		AssetSearchResult[] found = result.getAssetSearchResults();
		// When the service returns no assets or no facets, that property is left unset rather than
		// given an empty array.
		if (found != null) {
			RAMAsset[] assets = new RAMAsset[found.length];
			RAMAssetSearchResult[] results = new RAMAssetSearchResult[found.length];
			for (int i = 0; i < found.length; i++) {
				assets[i] = session.getAssetFromLocalCache(found[i].getAsset());
				results[i] = new RAMAssetSearchResult(assets[i], found[i]);
			}
			setAssets(assets);
			setAssetSearchResults(results);
		}
		SearchFilter[] facets = result.getFacets();
		if (facets != null) {
			RAMSearchFilter[] filters = new RAMSearchFilter[facets.length];
			for (int i = 0; i < facets.length; i++) {
				filters[i] = new RAMSearchFilter(facets[i]);
			}
			setFacets(filters);
		}
		setTags(result.getTags() == null ? null : new RAMSearchFilter(result.getTags()));
		setIndex(result.getIndex());
		setTotalResultsCount(result.getTotalResultsCount());
	}
}
