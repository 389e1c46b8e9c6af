package com.ibm.fsearch.search;

import java.util.List;

/**
 * A facet of a search result: its name and the items found for it with their counts.
 */
public class Facet {

	private final String facetName;
	private List<FacetItem> items;

	/**
	 * @param facetName the name of the facet
	 * @param items the items of the facet, a list of {@link FacetItem}
	 */
	public Facet(String facetName, List items) {
		this.facetName = facetName;
		this.items = items;
	}

	public String getFacetName() {
		return facetName;
	}

	public List<FacetItem> getItems() {
		return items;
	}

	public void setItems(List<FacetItem> items) {
		this.items = items;
	}
}
