package com.ibm.ram.applet.visualbrowse.net;

import com.ibm.ram.applet.common.net.ServerAccess;
import com.ibm.ram.client.RAMCredentials;
import com.ibm.ram.internal.common.data.FacetSelectionSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.internal.common.util.VisualBrowseServletAccessor;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A search of the visual browse applet: the request it sends and the result it reads. A newer
 * search cancels it.
 */
public abstract class SearchResponse extends ServerAccess {

	/**
	 * The result read, <code>null</code> until then.
	 */
	protected SearchResultSO searchResult = null;

	private SearchRequest searchRequest = null;

	private volatile boolean cancel = false;

	public SearchResponse(URL url, RAMCredentials creds) {
		super(url, creds);
	}

	public SearchResponse(VisualBrowseServletAccessor accessor, String uri) {
		super(accessor, uri);
	}

	/**
	 * What is searched for; the server reads it as JSON by its field names, and takes its defaults
	 * for the sort order and the page of results.
	 */
	public static class SearchRequest {

		private List<String> textQueries = new ArrayList<String>();
		private List<FacetSelectionSO> facetSelections = new ArrayList<FacetSelectionSO>();
		private List<FacetSelectionSO> allSelections = new ArrayList<FacetSelectionSO>();
		private boolean searchArtifacts = false;
		private boolean searchFacetCountsOnly = false;
		private boolean searchForums = false;
		private boolean searchShadowAssets = false;

		public List<String> getTextQueries() {
			return textQueries;
		}

		/**
		 * Keeps the queries that are not blank.
		 */
		public void setTextQueries(List<String> textQueries) {
			this.textQueries = new ArrayList<String>();
			for (String query : textQueries) {
				if (query != null && query.trim().length() > 0) {
					this.textQueries.add(query.trim());
				}
			}
		}

		public List<FacetSelectionSO> getFacetSelections() {
			return facetSelections;
		}

		public void setFacetSelections(List<FacetSelectionSO> facetSelections) {
			this.facetSelections = facetSelections;
		}

		public List<FacetSelectionSO> getAllSelections() {
			return allSelections;
		}

		public void setAllSelections(List<FacetSelectionSO> allSelections) {
			this.allSelections = allSelections;
		}

		public boolean isSearchArtifacts() {
			return searchArtifacts;
		}

		public boolean isSearchForums() {
			return searchForums;
		}

		public boolean isSearchShadowAssets() {
			return searchShadowAssets;
		}

		/**
		 * Asks only for the counts of the facets, not for the assets.
		 */
		public void setSearchFacetCountsOnly(boolean searchFacetCountsOnly) {
			this.searchFacetCountsOnly = searchFacetCountsOnly;
		}
	}

	public SearchRequest getSearchRequest() {
		if (searchRequest == null) {
			searchRequest = new SearchRequest();
		}
		return searchRequest;
	}

	/**
	 * Sends the request, the first time.
	 * 
	 * @return the result, <code>null</code> if the search was cancelled
	 */
	public abstract SearchResultSO getSearchResult() throws IOException;

	/**
	 * @return the body of the request, <code>null</code> for none
	 */
	protected abstract String getRequestInput();

	public boolean isCancel() {
		return cancel;
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
	}
}
