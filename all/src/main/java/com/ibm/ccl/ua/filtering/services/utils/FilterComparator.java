package com.ibm.ccl.ua.filtering.services.utils;

import java.util.Comparator;

/**
 * Orders filters by their label, ignoring case.
 */
public class FilterComparator implements Comparator {

	public int compare(Object first, Object second) {
		return ((Filter) first).getDescription().compareToIgnoreCase(((Filter) second).getDescription());
	}
}
