/*
 * Serializable bean for one refinement value of a search facet: the facet's name, the item's own
 * and display names, and how many assets carry it.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * One value of a facet, with the number of assets that carry it.
 */
public class SearchFilterItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The owning facet's name lets an item be told apart even when it is held outside its
	 * SearchFilter.
	 */
	private String filterName;
	private String itemName;
	private String displayName;
	/**
	 * Stays 0 until set.
	 */
	private int count;

	public String getFilterName() {
		return filterName;
	}

	public void setFilterName(String filterName) {
		this.filterName = filterName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
