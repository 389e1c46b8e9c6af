/*
 * Breadcrumb that wraps one navigation link and a request query, and passes label, view id,
 * parents, children and tab settings through to the link. Equality and hash code use only the view
 * id, so two crumbs for one page with different queries are equal, and list lookups such as
 * contains and lastIndexOf in BreadcrumbsManager match by page.
 */
package com.ibm.ram.repository.web.navigation;

import java.util.List;
import java.util.Set;

/**
 * The IBreadcrumb object represents an appearance of an INavigationLink mapped
 * to a particular instance when the user returns to a particular previously
 * displayed page.
 */
public class DefaultBreadcrumb implements IBreadcrumb {

    private INavigationLink navigationLink;

    protected String requestQuery;

    /**
     * Stays false unless the three-argument constructor sets it; renderCrumb returns this flag,
     * not the link's own setting.
     */
    private boolean renderCrumb;

    public DefaultBreadcrumb(INavigationLink navigationLink, String requestQuery) {
        this.navigationLink = navigationLink;
        this.requestQuery = requestQuery;
    }

    public DefaultBreadcrumb(INavigationLink navigationLink, String requestQuery, boolean renderCrumb) {
        this(navigationLink, requestQuery);
        this.renderCrumb = renderCrumb;
    }

    public List getChildren() {
        return navigationLink.getChildren();
    }

    public INavigationLink getDefaultParent() {
        return navigationLink.getDefaultParent();
    }

    public String getLabel() {
        return navigationLink.getLabel();
    }

    public Set getParents() {
        return navigationLink.getParents();
    }

    /**
     * The query is appended as is, with no separator added: link URL /a.faces and query ?id=7 give
     * /a.faces?id=7.
     */
    public String getURL() {
        if (requestQuery != null)
            return navigationLink.getURL() + requestQuery;
        else
            return navigationLink.getURL();
    }

    public String getViewId() {
        return navigationLink.getViewId();
    }

    public boolean renderContentTabs() {
        return navigationLink.renderContentTabs();
    }

    public void setDefaultParent(INavigationLink parent) {
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof IBreadcrumb) {
            IBreadcrumb crumb = (IBreadcrumb) obj;
            return getViewId().equals(crumb.getViewId());
        }
        return false;
    }

    public int hashCode() {
        return getViewId().hashCode();
    }

    public boolean renderCrumb() {
        return this.renderCrumb;
    }

    public INavigationLink getNavigationLink() {
        return navigationLink;
    }

    /**
     * Always false here, so the manager's branch for consecutive crumbs of one view with different
     * queries never applies to this class.
     */
    public boolean duplicateCrumb() {
        return false;
    }

    public String toString() {
        return getLabel();
    }
}
