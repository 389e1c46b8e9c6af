/*
 * Runs a repository search built from the query text through the session and keeps the assets
 * found, so the query runs at most once per element. A reference element hands the search to the
 * referenced element.
 */
package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.SearchResult;

import java.util.List;

/**
 * The assets found by a search of the repository; the query is the element text.
 */
public class Search extends RAMDataType {

	private String query;
	private RAMAsset[] assets;

	public void addText(String text) {
		query = getProject().replaceProperties(text).trim();
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}

	/**
	 * @return the assets found, searched once
	 */
	public RAMAsset[] getAssets() {
		if (isReference()) {
			return getRef().getAssets();
		}
		if (assets == null) {
			SearchResult result = getSession().getAssets(getSession().createAssetQuery(query));
			AssetInformation[] found = result.getAssets();
			// A null asset list in the result yields an empty array, so callers can loop without a
			// null check and the search is not run again.
			assets = new RAMAsset[found == null ? 0 : found.length];
			for (int i = 0; i < assets.length; i++) {
				assets[i] = (RAMAsset) found[i];
			}
		}
		return assets;
	}

	protected Search getRef() {
		return (Search) getCheckedRef(Search.class, Search.class.getName());
	}

	public Object getModel() {
		return getAssets();
	}

	public List getChildren() {
		return null;
	}
}
