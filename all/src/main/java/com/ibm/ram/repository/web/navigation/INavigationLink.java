package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ActionType;
import com.ibm.ram.repository.web.task.ITask;

import java.util.List;
import java.util.Set;

/**
 * Page in the navigation graph. A link may have several parents, but breadcrumbs follow its one
 * default parent.
 */
public interface INavigationLink {

	String getViewId();

	String getLabel();

	String getURL();

	List getChildren();

	Set getParents();

	boolean renderTab();

	boolean renderContentTabs();

	/**
	 * Returns a list of actions that are supported by the view represented by the navigation link.
	 * @return an array of actions supported by the navigation link
	 */
	ActionType[] getSupportedActions();
	
	/**
	 * Used to get a list of supported actions for a task that are valid for the current navigation link.
	 * @param task the task that the supported actions should check
	 * @return the array of the supported task actions for the navigation link
	 */
	ActionType[] getSupportedActions(ITask task);
	
	/**
	 * Builds the breadcrumb for this link from the current request's query string.
	 */
	IBreadcrumb createCrumb(String requestQuery);

	IContentTab createContentTab(String requestQuery);

	IContentTreeItem createContentTreeItem(String requestQuery);
	
	/**
	 * Returns the default parent of this navigation link.  When traversing up
	 * the breadcrumb hierarchy the default parent is the path chosen by default.
	 * Can be null, if no parent has been set.
	 * @see #setDefaultParent(INavigationLink)
	 * @see #getParents()
	 * @return the default parent of this navigation link.
	 */
	INavigationLink getDefaultParent();

	/**
	 * Sets the default parent of this navigation link.  when traversing up
	 * the breadcrumb hierarchy the default parent is the path chosen
	 * @param parent
	 * @see #getDefaultParent()
	 */
	void setDefaultParent(INavigationLink parent);

	/**
	 * Adds a child navigation link to this navigation link.
	 * @param child the child navigation link
	 */
	void addChild(INavigationLink child);

	/**
	 * Counterpart of addChild: detaches the child and drops this link from the child's parents.
	 */
	void removeChild(INavigationLink child);
}
