/*
 * Compares strings case-insensitively with the session's ignore-case collator, fetched once when
 * the comparator is built for an AssetUpdateActivity.
 */
package com.ibm.ram.repository.audit;

import com.ibm.ram.repository.core.RepositorySessionHandler;

import java.text.Collator;
import java.util.Comparator;

class AssetUpdateActivity$1StringComparator implements
		Comparator<String> {
	private Collator ignoreCase;
	final AssetUpdateActivity outerActivity;

 AssetUpdateActivity$1StringComparator(AssetUpdateActivity activity) {
		outerActivity = activity;
		ignoreCase = RepositorySessionHandler
				.getRepositorySessionHandler()
				.getIgnoreCaseCollator();
	}

	/**
	 * Order follows the collator's rules, not raw character codes.
	 */
	public int compare(String string1, String string2) {
		return ignoreCase.compare(string1, string2);
	}
}
