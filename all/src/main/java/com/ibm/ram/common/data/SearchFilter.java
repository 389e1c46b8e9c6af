package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A facet of a search result (e.g. asset type, community or tag) with the items it can be refined by.
 */
public class SearchFilter implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	private SearchFilterItem[] items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public SearchFilterItem[] getItems() {
		return items;
	}

	public void setItems(SearchFilterItem[] items) {
		this.items = items;
	}

}
