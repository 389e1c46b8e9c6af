package com.ibm.ram.repository.web.navigation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The DefaultContentTreeItem represents a link to the view represented
 * by the navigationLink attribute from the page that has the value for
 * the renderContentTab attribute set to true for that navigationLink
 * attribute.
 */
public class DefaultContentTreeItem implements IContentTreeItem {

	private INavigationLink navigationLink;

	private String requestQuery;

	private List<IContentTreeItem> children;

	private IContentTreeItem parent;

	/**
	 * Children are built eagerly, and only for links that render content tabs. Each child
	 * recurses, so the whole subtree is built here, and a cycle in the links' children would never
	 * finish.
	 */
	public DefaultContentTreeItem(INavigationLink link, String requestQuery,
			IContentTreeItem parent) {
		this.navigationLink = link;
		this.requestQuery = requestQuery;
		this.parent = parent;
		if (link.renderContentTabs())
			createChildren();
	}

	/**
	 * Adds a child item for each child link that renders as a tab.
	 */
	private void createChildren() {
		for (Iterator iter = navigationLink.getChildren().iterator(); iter
				.hasNext();) {
			INavigationLink childLink = (INavigationLink) iter.next();
			if (childLink.renderTab()) {
				// Only child links that render as tabs become items; each shares this item's query
				// and points back to it as parent.
				getChildren().add(
						new DefaultContentTreeItem(childLink, requestQuery,
								this));
			}
		}
	}

	public String getLabel() {
		return navigationLink.getLabel();
	}

	public IContentTreeItem getParent() {
		return parent;
	}

	public String getURL() {
		if (requestQuery != null) {
			return navigationLink.getURL() + requestQuery;
		} else {
			return navigationLink.getURL();
		}
	}

	public String getViewId() {
		return navigationLink.getViewId();
	}

	public boolean isEnabled() {
		return true;
	}

	/**
	 * Created on first access, so leaf items return an empty list rather than null.
	 */
	public List<IContentTreeItem> getChildren() {
		if (children == null) {
			children = new ArrayList<IContentTreeItem>();
		}
		return children;
	}

	/**
	 * Returns a readable representation of the DefaultContentTreeItem for
	 * debugging purposes.
	 */
	public String toString() {
		return getLabel() + "(" + getViewId() + ")";
	}
}
