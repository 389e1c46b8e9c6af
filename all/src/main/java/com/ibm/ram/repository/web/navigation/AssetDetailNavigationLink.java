package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ActionType;

/**
 * This class extends DefaultNavigationLink in order to create
 * AssetDetailBreadcrumb objects
 */
public class AssetDetailNavigationLink extends DefaultNavigationLink {

	public AssetDetailNavigationLink(String label, String path,
			ActionType[] supportedActions) {
		// Flags are renderTab false, renderContentTabs true, renderCrumb false: the asset detail
		// page supplies content tabs but is not a tab itself.
		super(label, path, supportedActions, false, true, false);
	}

	/**
	 * Crumbs from this link show the asset name and carry its guid and version.
	 */
	public IBreadcrumb createCrumb(String requestQuery) {
		return new AssetDetailBreadcrumb(this, requestQuery);
	}
}
