package com.ibm.ram.repository.web.navigation;

/**
 * One step of the navigation path: a navigation link as it was shown with the query of that
 * request.
 */
public interface IBreadcrumb {

	String getLabel();

	/**
	 * @return the URL of the link with the query of the request the crumb was made for
	 */
	String getURL();

	String getViewId();

	INavigationLink getNavigationLink();

	/**
	 * @return whether the crumb is shown in the breadcrumb trail
	 */
	boolean renderCrumb();

	/**
	 * @return whether the crumb may follow a crumb of the same view
	 */
	boolean duplicateCrumb();
}
