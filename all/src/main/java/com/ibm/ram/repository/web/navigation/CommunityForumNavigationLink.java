package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.web.jsf.Utilities;

import org.apache.log4j.Logger;

import pagecode.community.CommunityProfileBase;

/**
 * This class extends DefaultNavigationLink to add the forum id ('fid') to the
 * request query of the crumbs it creates.
 */
public class CommunityForumNavigationLink extends DefaultNavigationLink {

	private static final Logger logger = Logger
			.getLogger(CommunityForumNavigationLink.class);

	public CommunityForumNavigationLink(String key, String path,
			boolean renderTab, boolean renderContentTabs, boolean renderCrumb) {
		super(key, path, renderTab, renderContentTabs, renderCrumb);
	}

	// override createCrumb to append the raw forum id to the request
	// query parameter list
	public IBreadcrumb createCrumb(String requestQuery) {
		// Matches "fid=" after '?' or '&', so a query that already carries a forum id is left as
		// is. requestQuery must not be null.
		if (!requestQuery.matches(".*(&|\\?)fid=.*")) {
			// The cast sits outside the try, so a page code that is not a CommunityProfileBase
			// throws here instead of being logged.
			CommunityProfileBase pageCode = (CommunityProfileBase) Utilities
					.getCurrentPageCode();
			try {
				// On topic pages the forum id comes from the topic; otherwise it comes from the
				// forum. A null topic or forum leaves the query unchanged.
				if (pageCode.isInTopics()) {
					Topic topic = pageCode.getTopic();
					if (topic != null) {
						requestQuery += "&" + "fid"
								+ "=" + topic.getForumID();
					}
				} else {
					Forum forum = pageCode.getForum();
					if (forum != null) {
						requestQuery += "&" + "fid"
								+ "=" + forum.getID();
					}
				}
			} catch (RuntimeException e) {
				// A runtime failure from the page code is logged, and the crumb is built without a
				// forum id.
				logger.warn("Error creating forum breadcrumb", e);
			}
		}
		return super.createCrumb(requestQuery);
	}
}
