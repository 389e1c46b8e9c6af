/*
 * Adapts an OSLC query result into the client SearchResult model. The constructor keeps the
 * session and the query result. initialize wraps each returned asset twice: once as a RAMAsset
 * taken from the session's local cache, and once as a minimal AssetSearchResult. It also copies
 * the start index and total count into the superclass. With lazy fetch this copy waits until a
 * getter runs initialize before delegating to the superclass, and every public setter throws so
 * callers cannot change the result.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.ArtifactSearchResult;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.AssetSearchResult;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.util.List;

import org.melmezo.asset.internal.QueryResult;

public class RAMOSLCSearchResult extends SearchResult {

	private QueryResult fQueryResult;
	private RAMSession fSession;
	private boolean fLazyFetch;

	/**
	 * Constructs the <code>RAMOSLCSearchResult</code>
	 * 
	 * @param session
	 *            the <code>RAMSession</code> represents a connection to the
	 *            server
	 * @param restQueryResult
	 *            A QueryResult for the query
	 * @param lazyFetch
	 *            if <code>true</code>, the results are read from the query
	 *            result only when accessed
	 */
	RAMOSLCSearchResult(RAMSession session, QueryResult restQueryResult, boolean lazyFetch) {
		super();
		this.fSession = session;
		this.fQueryResult = restQueryResult;
		this.fLazyFetch = lazyFetch;
		// Eager mode fills the superclass now, so the getters can skip initialize.
		if(!lazyFetch){
			initialize();
		}
	}

	RAMOSLCSearchResult(RAMSession session, QueryResult restQueryResult) {
		this(session, restQueryResult, false);
	}

	/**
	 * Writes go through super because this class's own setters throw. When the query result has no
	 * list, both the asset array and the search-result array are set to null rather than to empty
	 * arrays.
	 */
	private void initialize() throws RAMRuntimeException {
		List<Asset> assets = this.fQueryResult.getResults();
		RAMAsset[] ramAssets = null;
		AssetSearchResult[] results = null;
		if (assets != null) {
			ramAssets = new RAMAsset[assets.size()];
			results = new AssetSearchResult[assets.size()];
			for (int i = 0; i < assets.size(); i++) {
				Asset asset = assets.get(i);
				ramAssets[i] = fSession.getAssetFromLocalCache(asset);
				// Each wrapper reports no matching artifacts, no child results and a relevance of
				// -1, since the query result supplies only the asset itself.
				AssetSearchResult searchRst = new AssetSearchResult(){
					public ArtifactSearchResult[] getMatchingArtifacts() {
						return null;
					}
					public int getRelevance() {
						return -1;
					}
					public AssetSearchResult[] getChildAssetResult() {
						return null;
					}
				};
				searchRst.setAsset(asset);
				results[i] = searchRst;
			}
		}
		super.setAssets(ramAssets);
		super.setAssetSearchResults(results);
		super.setIndex(this.fQueryResult.getStartIndex());
		super.setTotalResultsCount(this.fQueryResult.getTotalCount());
		super.setTags(null); // not set
	}

	public int getIndex() {
		// While lazy fetch is on, initialize runs on every call and rebuilds the arrays from the
		// query result each time.
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getIndex();
	}

	public SearchFilter getTags() {
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getTags();
	}

	public AssetInformation[] getAssets() {
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getAssets();
	}

	public AssetSearchResult[] getAssetSearchResults() {
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getAssetSearchResults();
	}

	public int getTotalResultsCount() {
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getTotalResultsCount();
	}

	public SearchFilter[] getFacets() {
		if (this.fLazyFetch) {
			initialize();
		}
		return super.getFacets();
	}

	public void setAssets(AssetInformation[] assets) {
		throw new RAMRuntimeException("Search result assets are not settable by the client");
	}

	public void setAssetSearchResults(AssetSearchResult[] assetSearchResults) {
		throw new RAMRuntimeException("Search result assets are not settable by the client");
	}

	public void setFacets(SearchFilter[] facets) {
		throw new RAMRuntimeException("Search facets are not settable by the client");
	}

	public void setIndex(int index) {
		throw new RAMRuntimeException("Search index is not settable by the client");
	}

	public void setTags(SearchFilter tags) {
		throw new RAMRuntimeException("Search tags are not settable by the client");
	}

	public void setTotalResultsCount(int totalResultsCount) {
		throw new RAMRuntimeException("Search count is not settable by the client");
	}
}
