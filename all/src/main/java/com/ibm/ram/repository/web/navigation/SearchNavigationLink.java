/*
 * Navigation link for search whose breadcrumb ignores the request query and always starts with an
 * empty search node on page zero with no sort, so that crumb's renderCrumb is false.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ActionType;

public class SearchNavigationLink extends DefaultNavigationLink {

	public SearchNavigationLink(String label, String path,
			ActionType[] actionTypes) {
		super(label, path, actionTypes);
	}

	public SearchNavigationLink(String label, String path,
			ActionType[] actionType, boolean renderTab,
			boolean renderContentTabs, boolean renderCrumb) {
		super(label, path, actionType, renderTab, renderContentTabs,
				renderCrumb);
	}

	public IBreadcrumb createCrumb(String requestQuery) {
		return new SearchBreadcrumb(this, null, 0, null, null);
	}

	public boolean duplicateCrumbs() {
		return true;
	}

}
