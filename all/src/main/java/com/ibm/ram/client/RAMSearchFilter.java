package com.ibm.ram.client;

import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.common.data.SearchFilterItem;

/**
 * A search filter (facet) of the server, whose items can be added to a RAMAssetQueryBuilder.
 */
public class RAMSearchFilter extends SearchFilter {

	private static final long serialVersionUID = 1L;

	RAMSearchFilter(SearchFilter filter) {
		setName(filter.getName());
		setDisplayName(filter.getDisplayName());
		SearchFilterItem[] items = filter.getItems();
		if (items != null) {
			RAMSearchFilterItem[] ramItems = new RAMSearchFilterItem[items.length];
			for (int i = 0; i < items.length; i++) {
				ramItems[i] = new RAMSearchFilterItem(filter.getName(), items[i]);
			}
			setItems(ramItems);
		}
	}
}
