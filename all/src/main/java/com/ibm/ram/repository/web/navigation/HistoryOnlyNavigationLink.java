package com.ibm.ram.repository.web.navigation;

/**
 * A view that only the history knows, to go back to the page active before: it is never a tab,
 * has no content tabs and shows no crumb.
 */
public class HistoryOnlyNavigationLink extends DefaultNavigationLink {

	public HistoryOnlyNavigationLink(String label, String path) {
		super(label, path, false, false, false);
	}
}
