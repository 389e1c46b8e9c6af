/*
 * Navigation link for community pages whose constructors forward to DefaultNavigationLink and
 * whose content tabs are CommunityContentTab objects, which expose the link and query they were
 * built with.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.repository.web.task.ActionType;

public class CommunityNavigationLink extends DefaultNavigationLink {

    /**
     * The two-argument form passes true, false, true as renderTab, renderContentTabs and
     * renderCrumb.
     */
    public CommunityNavigationLink(String label, String path) {
        super(label, path, true, false, true);
    }

    public CommunityNavigationLink(String key, String path, boolean renderTab, boolean renderContentTabs,
            boolean renderCrumb) {
        super(key, path, renderTab, renderContentTabs, renderCrumb);
    }

    public CommunityNavigationLink(String key, String path, IRenderTest renderTest, ActionType[] supportedActions,
            boolean renderTab, boolean renderContentTabs, boolean renderCrumb) {
        super(key, path, renderTest, supportedActions, renderTab, renderContentTabs, renderCrumb);
    }

    public IContentTab createContentTab(String requestQuery) {
        return new CommunityContentTab(this, requestQuery);
    }
}
