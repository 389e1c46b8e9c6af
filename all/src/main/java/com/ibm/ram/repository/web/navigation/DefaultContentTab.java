package com.ibm.ram.repository.web.navigation;

/**
 * The DefaultContentTab represents a link to the view represented by
 * the navigationLink attribute from the page that has the value for
 * the renderContentTab attribute set to true for that navigationLink
 * attribute.
 */
public class DefaultContentTab implements IContentTab {

    private INavigationLink navigationLink;

    private String requestQuery;

    /**
     * The query is appended to the link URL when the tab renders; a null query gives the bare URL.
     */
    public DefaultContentTab(INavigationLink link, String requestQuery) {
        this.navigationLink = link;
        this.requestQuery = requestQuery;
    }

    public String getLabel() {
        return navigationLink.getLabel();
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

    /**
     * Every default tab is enabled.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Returns a readable representation of the DefaultContentTab for debugging
     * purposes.
     */
    public String toString() {
        return getLabel() + "(" + getViewId() + ")";
    }
}
