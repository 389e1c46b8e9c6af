/*
 * Models one page in the navigation graph: each link holds a view id, a message key for its label,
 * an absolute URL and rendering flags, and links join into a graph where a child may have several
 * parents. Breadcrumbs, content tabs and tree items are built from a link through the create
 * methods, which pass the link itself to the new object. Whether a tab shows is decided by an
 * optional render test that, when set, overrides the fixed flag. Links compare and hash by view id
 * alone, so parent sets treat links with the same view id as one.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.task.ActionType;
import com.ibm.ram.repository.web.task.ITask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

public class DefaultNavigationLink implements INavigationLink {
	/**
	 * Raw path as given to the constructor; used for equality and hashing, unlike path, which
	 * carries the request context prefix.
	 */
	private String viewId;
	private String key;
	private String path;
	private List children;
	/**
	 * Filled by a parent's addChild through getParents, which hands out this set itself; being a
	 * set, one parent counts once even if added twice.
	 */
	private Set parents;
	/**
	 * When non-null, this decides renderTab and the renderTab flag is not consulted.
	 */
	private IRenderTest renderTest;
	/**
	 * Set by the first parent's addChild if still null; removeChild does not clear it.
	 */
	private INavigationLink defaultParent;
	private boolean renderContentTabs;
	private boolean renderTab;
	private boolean renderCrumb;
	private ActionType[] supportedActions;

	/**
	 * Shortest form: tab shown, no content tabs, no crumb, no render test and no supported
	 * actions.
	 */
	public DefaultNavigationLink(String label, String path) {
		this(label, path, true, false, false);
	}

	public DefaultNavigationLink(String label, String path, ActionType[] supportedActions) {
		this(label, path, supportedActions, true, false, false);
	}
	
	public DefaultNavigationLink(String key, String path,
			boolean renderTab, boolean renderContentTabs, boolean renderCrumb) {
		this(key, path, null, null, renderTab, renderContentTabs, renderCrumb);
	}

	public DefaultNavigationLink(String key, String path, ActionType[] supportedActions,
			boolean renderTab, boolean renderContentTabs, boolean renderCrumb) {
		this(key, path, null, supportedActions, renderTab, renderContentTabs, renderCrumb);
	}
	
	public DefaultNavigationLink(String key, String path, IRenderTest renderTest,
					boolean renderTab, boolean renderContentTabs, boolean renderCrumb) 
	{
		this(key, path, renderTest, null, renderTab, renderContentTabs, renderCrumb);
	}
	
	/**
	 * Every other constructor ends here. It needs a current FacesContext, so links can only be
	 * built while a JSF request is being handled on this thread.
	 */
	public DefaultNavigationLink(String key, String path, IRenderTest renderTest, ActionType[] supportedActions,
			boolean renderTab, boolean renderContentTabs, boolean renderCrumb) 
	{
		ExternalContext context = (FacesContext.getCurrentInstance())
				.getExternalContext();
		String currentContextPath = context.getRequestContextPath();
		this.viewId = path;
		this.key = key;
		// Example: context path "/ram" and path "/home.faces" give the URL "/ram/home.faces",
		// while viewId stays "/home.faces".
		this.path = currentContextPath + path;
		this.children = new ArrayList();
		this.parents = new HashSet();
		this.renderContentTabs = renderContentTabs;
		this.renderTab = renderTab;
		this.renderTest = renderTest;
		this.renderCrumb = renderCrumb;
		this.supportedActions = supportedActions;
	}
	
	public DefaultNavigationLink(String key, String path, IRenderTest renderTest) {
		this(key, path, renderTest, false,false);
	}
	
	/**
	 * Unlike the five-argument boolean form, the tab flag is fixed to true here; it only counts
	 * when renderTest is null.
	 */
	public DefaultNavigationLink(String key, String path, IRenderTest renderTest,
			boolean renderContentTabs, boolean renderCrumb) {
		this(key, path, renderTest, null, true, renderContentTabs, renderCrumb);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getChildren()
	 */
	public List getChildren() {
		// Read-only view, so children change only through addChild and removeChild.
		return Collections.unmodifiableList(children);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getViewId()
	 */
	public String getViewId() {
		return viewId;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getLabel()
	 */
	public String getLabel() {
		// A null or empty key yields an empty label without a bundle lookup.
		if (key != null && !key.equals("")) {
			return WebMessages.getString(key);
		}
		return "";
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getURL()
	 */
	public String getURL() {
		return path;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#renderTab()
	 */
	public boolean renderTab() {
		if(renderTest != null){
			try {
				// A RAMEntitlementException from the test is treated as not renderable and falls
				// through to return false.
				return renderTest.render();
			} catch (RAMEntitlementException e) {
				
			}
			return false;
		}
		return renderTab;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#renderContentTabs()
	 */
	public boolean renderContentTabs() {
		return renderContentTabs;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getParents()
	 */
	public Set getParents() {
		// Returned without a wrapper because addChild and removeChild on the parent add and remove
		// themselves in this very set.
		return parents;
	}

	public ActionType[] getSupportedActions() {
		return supportedActions;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getSupportedActions(com.ibm.ram.repository.web.task.ITask)
	 */
	public ActionType[] getSupportedActions(ITask task) {

		// With no actions configured the result is an empty array, never null, and the task is not
		// consulted.
		if (supportedActions == null)
			return new ActionType[] {};

		// Keeps the configured order; for example configured [A, B, C] where the task accepts only
		// A and C gives [A, C].
		List actions = new ArrayList();
		for (int i = 0; i < supportedActions.length; i++)
			if (task.isTaskAction(supportedActions[i]))
				actions.add(supportedActions[i]);
		return (ActionType[]) actions.toArray(new ActionType[actions.size()]);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#addChild(com.ibm.ram.repository.web.navigation.INavigationLink)
	 */
	public void addChild(INavigationLink child) {
		// Children is a list, so adding the same child twice lists it twice while the child's
		// parent set still holds this link once.
		children.add(child);
		// The parent is added before the size check, so the first parent a child gets becomes its
		// default; A.addChild(C) then B.addChild(C) leaves A as C's default.
		child.getParents().add(this);

		// if the child has only one parent and
		// default has not been set, then set the default to this
		// parent
		if (child.getParents().size() == 1
				&& child.getDefaultParent() == null)
			child.setDefaultParent(this);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#removeChild(com.ibm.ram.repository.web.navigation.INavigationLink)
	 */
	public void removeChild(INavigationLink child) {
		// Removes only the first occurrence and leaves the child's default parent as it was, even
		// when that is this link.
		children.remove(child);
		child.getParents().remove(this);
	}

	/*(non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof INavigationLink) {
			INavigationLink link = (INavigationLink) obj;
			// Only view ids are compared, so links of different classes or labels with the same
			// view id are equal, and two null view ids are equal too.
			if (this.viewId == null ? link.getViewId() == null : this.viewId.equals(link.getViewId())) {
				return true;
			}
			return false;
		}
		return false;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// return the hash code of the viewId
		return viewId.hashCode();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#getDefaultParent()
	 */
	public INavigationLink getDefaultParent() {
		return defaultParent;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#setDefaultParent(com.ibm.ram.repository.web.navigation.INavigationLink)
	 */
	public void setDefaultParent(INavigationLink parent) {
		this.defaultParent = parent;
	}
	
	public java.lang.String toString() {
		// Concatenating the Class object yields text such as "class
		// com.ibm.ram.repository.web.navigation.DefaultNavigationLink (viewId=/x)".
		return DefaultNavigationLink.class+" (viewId="+viewId+")";
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#createCrumb(java.lang.String)
	 */
	public IBreadcrumb createCrumb(String requestQuery) {
		// The crumb receives the renderCrumb flag fixed at construction.
		return new DefaultBreadcrumb(this, requestQuery, renderCrumb);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#createContentTab(java.lang.String)
	 */
	public IContentTab createContentTab(String requestQuery) {
		return new DefaultContentTab(this, requestQuery);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.web.navigation.INavigationLink#createContentTreeItem(java.lang.String)
	 */
	public IContentTreeItem createContentTreeItem(String requestQuery) {
		return new DefaultContentTreeItem(this, requestQuery, null);
	}
}
