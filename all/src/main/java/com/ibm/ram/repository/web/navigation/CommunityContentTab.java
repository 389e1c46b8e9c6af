/*
 * Content tab that works as DefaultContentTab but also holds its own references to the link and
 * request query, so getNavigationLink and getRequestQuery can return them.
 */
package com.ibm.ram.repository.web.navigation;

public class CommunityContentTab extends DefaultContentTab {

    private INavigationLink navLink;

    private String requestQuery;

    public CommunityContentTab(INavigationLink link, String requestQuery) {
        super(link, requestQuery);
        this.navLink = link;
        this.requestQuery = requestQuery;
    }

    public INavigationLink getNavigationLink() {
        return navLink;
    }

    public String getRequestQuery() {
        return requestQuery;
    }
}
