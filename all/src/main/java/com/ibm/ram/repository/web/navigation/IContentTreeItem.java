/*
 * Read-only node of a content tree with label, links, enabled state, parent and children.
 */
package com.ibm.ram.repository.web.navigation;

import java.util.List;

public interface IContentTreeItem {

	String getLabel();

	String getViewId();

	String getURL();

	boolean isEnabled();

	List<IContentTreeItem> getChildren();

	IContentTreeItem getParent();
}
