package com.ibm.ram.repository.web.navigation;

/**
 * A tab of the content area that leads to the view of a navigation link.
 */
public interface IContentTab {

	String getLabel();

	String getURL();

	String getViewId();

	/**
	 * @return whether the tab may be followed; a disabled tab shows only its label
	 */
	boolean isEnabled();
}
