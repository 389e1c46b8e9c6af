/*
 * Builds breadcrumbs for forum pages, adding the forum id taken from the current asset-detail page
 * code to the query so the crumb leads back to the same forum.
 */
package com.ibm.ram.repository.web.navigation;

import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.web.jsf.Utilities;

import org.apache.log4j.Logger;

import pagecode.assetDetail.AssetDetailBase;

public class ForumNavigationLink extends DefaultNavigationLink{

    private static final Logger logger = Logger.getLogger(ForumNavigationLink.class);
	public ForumNavigationLink(String key, String path,  boolean renderTab,
			boolean renderContentTabs,
			boolean renderCrumb) {
	    super(key,path,renderTab,renderContentTabs,renderCrumb);
	}
	
	public IBreadcrumb createCrumb(String requestQuery) {
		// add the forum id to the query unless it is already there
		if(!requestQuery.matches(".*(&|\\?)fid=.*")) {
		    AssetDetailBase pageCode = (AssetDetailBase)Utilities.getCurrentPageCode();
		    try {		
				if(pageCode.isInTopics()) {
				    Topic topic = pageCode.getTopic();
				    if(topic!=null){
				    	// Topic pages take the forum id from the topic; for example query "id=5"
				    	// in forum 7 becomes "id=5&fid=7".
				    	requestQuery+="&"+"fid"+"="+topic.getForumID();
				    }
				}else {
				    Forum forum = pageCode.getForum();
				    if(forum!=null){				    	
				    	requestQuery+="&"+"fid"+"="+forum.getID();
				    }
				}
		    }catch(RuntimeException e) {
		    	logger.warn("Error creating forum breadcrumb", e);
		    }
		}
		return super.createCrumb(requestQuery);
	}
	
}
