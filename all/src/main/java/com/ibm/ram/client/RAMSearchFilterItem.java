/*
 * Gives search filter items value equality on filter name and item name only; the display name and
 * count, which the second constructor copies from a server item, play no part in it.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.SearchFilterItem;

/**
 * An item of a search filter, equal to any other item of the same filter and name.
 */
public class RAMSearchFilterItem extends SearchFilterItem {

	private static final long serialVersionUID = 1L;

	RAMSearchFilterItem(String filterName, String itemName) {
		setFilterName(filterName);
		setItemName(itemName);
	}

	RAMSearchFilterItem(String filterName, SearchFilterItem item) {
		this(filterName, item.getItemName());
		setDisplayName(item.getDisplayName());
		setCount(item.getCount());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RAMSearchFilterItem)) {
			return false;
		}
		RAMSearchFilterItem other = (RAMSearchFilterItem) obj;
		// String.valueOf turns a null name into "null", so two null names match, and a null also
		// matches an actual "null" name.
		return String.valueOf(getFilterName()).equals(String.valueOf(other.getFilterName()))
				&& String.valueOf(getItemName()).equals(String.valueOf(other.getItemName()));
	}

	@Override
	public int hashCode() {
		return String.valueOf(getFilterName()).hashCode() * 31 + String.valueOf(getItemName()).hashCode();
	}
}
