package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.jsf.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;

import org.apache.log4j.Logger;

import pagecode.PageCodeBase;
import pagecode.search.Index;

/**
 * Tracks the current breadcrumbs, content tabs and content tree items. It
 * uses the INavigationLinks of the NavigationLinkManager to keep track of the
 * current breadcrumb path and create the content tab JavaBeans that will be
 * used for rendering.
 */
public class BreadcrumbsManager {

	private static Logger logger = Logger.getLogger(BreadcrumbsManager.class);

	// An ArrayList of the IBreadCrumbs keeping track of the navigation path
	private ArrayList breadcrumbs;

	// The currently selected NavigationLink.
	private INavigationLink currentLink;

	// The query part of the current request
	private String currentRequestQuery;

	// An ArrayList of the IContentTabs
	private List currentContentTabs;

	// An ArrayList of the IContentTreeItems
	private List currentContentTreeItems;

	private NavigationLinkManager navigationLinkManager;

	private Set activeLinks;

	// Index of the first tab-level breadcrumb in the list
	private int tabIndex;

	public BreadcrumbsManager() {
		breadcrumbs = new ArrayList();
	}

	/**
	 * Returns a list of the IBreadcrumbs in the navigation path for the current
	 * request.
	 */
	public List getBreadcrumbs() {
		// Callers get the live list; each record replaces it with a new list rather than editing
		// it.
		return breadcrumbs;
	}

	/**
	 * The sublist is a view of the list current at the time of the call. A tabIndex of -1 means no
	 * crumb before the last one renders content tabs.
	 */
	public List getTabBreadcrumbs() {
		if (tabIndex == -1) {
			return Collections.EMPTY_LIST;
		} else {
			return breadcrumbs.subList(tabIndex, breadcrumbs.size());
		}
	}

	/**
	 * Returns a list of the current IContentTabs
	 */
	public List getContentTabs() {
		return currentContentTabs;
	}

	/**
	 * Returns a list of the current IContentTreeItems
	 */
	public List getContentTreeItems() {
		return currentContentTreeItems;
	}

	/**
	 * Built lazily from the crumbs' view ids; the update paths set it to null to force a rebuild.
	 * The duplicate-crumb path leaves it alone because the crumb it adds has the same view id as
	 * the previous one.
	 */
	public Set getActiveLinks() {
		if (activeLinks == null) {
			activeLinks = new HashSet();
			IBreadcrumb crumb;
			for (Iterator iterator = breadcrumbs.iterator(); iterator.hasNext();) {
				crumb = (IBreadcrumb) iterator.next();
				activeLinks.add(crumb.getViewId());
			}
		}
		return activeLinks;
	}

	/**
	 * Error views leave all state untouched, so the path survives an error page. The breadcrumbs
	 * must be updated before tabs and tree items, which read the new list, and tabIndex is reset
	 * first because only createContentTabs sets it.
	 */
	public void recordBreadcrumb() {
		String viewId = FacesContext.getCurrentInstance().getViewRoot()
				.getViewId();
		// ignore views that start with '/error'
		if (viewId.startsWith("/error")) {
			return;
		}
		currentLink = getCurrentNavigationLink();
		currentRequestQuery = getCurrentRequestQuery();
		tabIndex = -1;
		updateBreadcrumbs();
		createContentTabs();
		createContentTreeItems();
	}

	/**
	 * Creates an ArrayList of the IContentTabs.
	 */
	private void createContentTabs() {
		// The list is reset before the size check, so a path of fewer than two crumbs yields no
		// tabs rather than the previous request's tabs.
		currentContentTabs = new ArrayList();
		StringBuilder query = new StringBuilder();
		PageCodeBase.getContextRequestQuery(query);
		boolean created = false;
		if (breadcrumbs.size() < 2) {
			return;
		}
		// The scan starts at the crumb before the last, so the nearest ancestor that renders
		// content tabs supplies them. Example: with [home, asset, details] where asset renders
		// tabs, i is 1, tabIndex becomes 2 and the tab crumbs are [details].
		for (int i = breadcrumbs.size() - 2; i >= 0 && !created; i--) {
			INavigationLink link = ((IBreadcrumb) breadcrumbs.get(i))
					.getNavigationLink();
			if (link.renderContentTabs()) {
				created = true;
				tabIndex = i + 1;
				Iterator iter = link.getChildren().iterator();
				while (iter.hasNext()) {
					INavigationLink child = (INavigationLink) iter.next();
					if (child.renderTab()) {
						IContentTab tab = child.createContentTab(query
								.toString());
						if (tab != null) {
							currentContentTabs.add(tab);
						} else {
							logger
									.warn("createContentTab returned null when renderTab returned true for: "
											+ child.getViewId());
						}
					}
				}
			}
		}
	}

	/**
	 * Creates an ArrayList of the IContentTreeItems.
	 */
	private void createContentTreeItems() {
		// Unlike tabs, tree items come from the first, outermost crumb that renders content tabs,
		// and that may be the last crumb.
		currentContentTreeItems = new ArrayList();
		StringBuilder query = new StringBuilder();
		PageCodeBase.getContextRequestQuery(query);

		if (breadcrumbs.size() < 2) {
			return;
		}
		// find first breadcrumb that has renderContentTabs set to true
		INavigationLink root = null;
		for (Iterator iter = breadcrumbs.iterator(); iter.hasNext();) {
			IBreadcrumb breadcrumb = (IBreadcrumb) iter.next();
			INavigationLink link = breadcrumb.getNavigationLink();
			if (link.renderContentTabs()) {
				root = link;
				break;
			}
		}

		if (root != null) {
			for (Iterator iter = root.getChildren().iterator(); iter.hasNext();) {
				INavigationLink child = (INavigationLink) iter.next();
				if (child.renderTab()) {
					IContentTreeItem item = child.createContentTreeItem(query
							.toString());
					if (item != null) {
						currentContentTreeItems.add(item);
					} else {
						logger.warn("createContentTreeItem returned null when renderTreeItem returned true for: "
								+ child.getViewId());
					}
				}
			}
		}
	}

	/**
	 * Update the collection of IBreadcrumb objects based on selected
	 * NavigationLink.
	 * 
	 * Move up the navigation path using the method getDefaultParent or
	 * getParent until a match is found with current parent navigation link.
	 */
	private synchronized void updateBreadcrumbs() {
		// A search link replaces the whole path with a single search crumb.
		if (currentLink instanceof SearchNavigationLink) {
			createSearchBreadcrumbs();
			return;
		}
		IBreadcrumb crumb = currentLink.createCrumb(currentRequestQuery);
		IBreadcrumb prevCrumb = breadcrumbs.size() > 0 ? (IBreadcrumb) breadcrumbs
				.get(breadcrumbs.size() - 1)
				: null;
		// A null crumb returns before the try, so the finally block does not run and the list is
		// unchanged.
		if (crumb == null) {
			return;
		}
		ArrayList tempCrumbs = null;
		// Every branch sets tempCrumbs before returning; the finally block installs it as the new
		// path.
		try {
			// A top-level link that does not stack starts a fresh path holding only itself.
			if (currentLink.getParents().size() == 0 && !crumb.duplicateCrumb()) {
				// a top-level navigation link, so just update the breadcrumbs
				activeLinks = null;
				tempCrumbs = new ArrayList();
				tempCrumbs.add(crumb);
				return;
			}

			// get last parent navigation link
			if (breadcrumbs.contains(crumb)) {
				// this is a link that has already been part of the
				// navigation breadcrumbs
				int index = breadcrumbs.lastIndexOf(crumb);
				// every breadcrumb before this one plus the link
				tempCrumbs = new ArrayList(breadcrumbs.subList(0, index));
				// Revisiting a view cuts the path back to that view's last occurrence.
				// DefaultBreadcrumb compares by view id, so the new crumb replaces the old one and
				// carries this request's query.
				tempCrumbs.add(crumb);
				activeLinks = null;
				return;
			} else if (crumb.duplicateCrumb() && prevCrumb != null
					&& prevCrumb.getViewId().equals(crumb.getViewId())
					&& !prevCrumb.equals(crumb)) {
				// this is a link that shouldn't appear consecutively
				// in the navigation breadcrumbs
				tempCrumbs = (ArrayList) breadcrumbs.clone();
				// This branch runs only when no existing crumb equals the new one. That lets
				// crumbs whose equals looks past the view id stack consecutive entries for the
				// same view.
				tempCrumbs.add(crumb);
				return;
			} else {
				// not a link that has already been in the navigation path
				// need to see if one of the parents is in the breadcrumbs
				// work backwards in breadcrumb list looking for currentLink's
				// parents
				for (int i = breadcrumbs.size() - 1; i >= 0; i--) {
					// Crumbs are searched newest first, so the nearest crumb matching any parent,
					// or that parent's first-parent ancestors, decides where the path is cut.
					IBreadcrumb parentCrumb = (IBreadcrumb) breadcrumbs.get(i);
					for (Iterator iter = currentLink.getParents().iterator(); iter
							.hasNext();) {
						INavigationLink parentLink = (INavigationLink) iter
								.next();
						ArrayList l = checkParents(crumb, i, parentCrumb,
								parentLink);
						if (l != null) {
							tempCrumbs = l;
							return;
						}
					}
				}
			}

			// the link was not found in the breadcrumbs and it is not a top
			// level link (no parents) so move down to the home level page
			tempCrumbs = new ArrayList();
			// No parent was found in the path, so the path is rebuilt from the default-parent
			// chain. Ancestors get the default query from the page code, and currentLink ends at
			// the topmost ancestor. The chain must end in null or this loop never exits.
			tempCrumbs.add(crumb);
			activeLinks = null;
			String defaultRequestQuery = getDefaultRequestQuery();
			while (currentLink.getDefaultParent() != null) {
				currentLink = currentLink.getDefaultParent();
				crumb = currentLink.createCrumb(defaultRequestQuery);
				// Inserting at the front puts the root first: details -> asset -> home gives
				// [home, asset, details].
				tempCrumbs.add(0, crumb);
			}
			return;
		} finally {
			if (tempCrumbs != null) {
				breadcrumbs = tempCrumbs;
			}
		}
	}

	// Returns the new breadcrumb list if parentLink or its first ancestor chain
	// matches parentCrumb, otherwise null.
	private ArrayList checkParents(IBreadcrumb crumb, int i,
			IBreadcrumb parentCrumb, INavigationLink parentLink) {
		// On a match, crumbs 0..i are kept and the new crumb is added; for example, i = 2 keeps
		// three crumbs.
		if (parentLink.getViewId().equals(parentCrumb.getViewId())) {
			ArrayList tempCrumbs = new ArrayList(breadcrumbs
					.subList(0, i + 1));
			tempCrumbs.add(crumb);
			activeLinks = null;
			return tempCrumbs;
		}
		// handle asset detail's secondary navigation (generalDetails,
		// communities, reviews, versions, etc.)
		if ("/assetDetail/generalDetails.faces".equals(crumb.getViewId())
				&& parentCrumb instanceof SearchBreadcrumb) {
			// in this hierarchy, each sub-level tab of the asset detail page
			// has a parent of the asset detail page, the asset detail page has
			// a parent (from a user searching) some particular search page
			// and each search page points back to the asset list page
			// the problem is that the breadcrumbs will have a search page
			// right above the asset list page, preventing the delivery of the
			// current crumb so this case handles that exceptional condition
			ArrayList tempCrumbs = new ArrayList(breadcrumbs
					.subList(0, i + 1));
			tempCrumbs.add(crumb);
			// add back the current link (e.g. the asset list home page)
			String defaultRequestQuery = getDefaultRequestQuery();
			currentLink = currentLink.getDefaultParent();
			crumb = currentLink.createCrumb(defaultRequestQuery);
			// The default parent's crumb goes just before the new crumb, giving [..., search,
			// default parent, generalDetails]. This also moves currentLink to that parent.
			tempCrumbs.add(tempCrumbs.size() - 1, crumb);
			activeLinks = null;
			return tempCrumbs;
		}
		// try the first parent of the parentLink
		Iterator iter = parentLink.getParents().iterator();
		if (iter.hasNext()) {
			INavigationLink grandParentLink = (INavigationLink) iter.next();
			return checkParents(crumb, i, parentCrumb, grandParentLink);
		}
		return null;
	}

	// If search breadcrumb - remove any crumb which is not a search and
	// then add only most recent search breadcrumb
	private void createSearchBreadcrumbs() {
		// The new crumb takes its node, page and sort state from the pc_Search bean resolved
		// through EL.
		breadcrumbs = new ArrayList();
		activeLinks = null;
		ValueBinding vb = FacesContext.getCurrentInstance().getApplication()
				.createValueBinding("#{pc_Search}");
		Index searchPage = (Index) vb.getValue(FacesContext
				.getCurrentInstance());
		breadcrumbs.add(new SearchBreadcrumb(currentLink, searchPage
				.getCrumbNode(), searchPage.getPage(), searchPage.getSort(),
				searchPage.getSortDirection()));
	}

	public INavigationLink getCurrentNavigationLink() {
		String viewId = FacesContext.getCurrentInstance().getViewRoot()
				.getViewId();
		// navigationLinkManager must be set before this runs. Unregistered views get a
		// HistoryOnlyNavigationLink with an empty label.
		INavigationLink navLink = navigationLinkManager.getLinkByViewId(viewId);
		logger.debug("createBreadcrumbLink - viewId: " + viewId);
		// views without a registered link only use the history function
		// to return to the previous active page.
		if (navLink == null) {
			navLink = new HistoryOnlyNavigationLink("", viewId);
		}
		return navLink;
	}

	/**
	 * Builds the query string ("?name=value&...") from the current request
	 * parameters.
	 */
	private String getCurrentRequestQuery() {
		// Example: parameters a=1 and b=2 give "?a=1&b=2"; no parameters give "". Values are
		// appended without URL encoding, and only one value is taken per name.
		Iterator parameterNames = FacesContext.getCurrentInstance()
				.getExternalContext().getRequestParameterNames();
		StringBuilder query = new StringBuilder();
		while (parameterNames.hasNext()) {
			String name = (String) parameterNames.next();
			String value = FacesContext.getCurrentInstance()
					.getExternalContext().getRequestParameterMap().get(name);
			if (query.length() == 0) {
				query.append("?");
			}
			query.append(name);
			query.append("=");
			query.append(value);
			if (parameterNames.hasNext()) {
				query.append("&");
			}
		}
		return query.toString();
	}

	/**
	 * Use the default parameter names and the parameters from the pagecode to
	 * return the query string.
	 */
	private String getDefaultRequestQuery() {
		// Context parameters whose value is null are left out; the result is empty when none are
		// set.
		StringBuilder query = new StringBuilder();
		PageCodeBase pageCode = Utilities.getCurrentPageCode();
		for (int i = 0; i < PageCodeBase.CONTEXT_PARAMS.length; i++) {
			String name = PageCodeBase.CONTEXT_PARAMS[i];
			String value = pageCode.getRAMContext(PageCodeBase.CONTEXT_PARAMS[i]);
			if (value != null) {
				if (query.length() == 0) {
					query.append("?");
				}
				query.append(name);
				query.append("=");
				query.append(value);
				if (i < PageCodeBase.CONTEXT_PARAMS.length -1 )
					query.append("&");
			}
		}
		return query.toString();
	}

	public NavigationLinkManager getNavigationLinkManager() {
		return navigationLinkManager;
	}

	public void setNavigationLinkManager(
			NavigationLinkManager navigationLinkManager) {
		this.navigationLinkManager = navigationLinkManager;
	}
}
