/*
 * Stores a topic's forum id, id and resource links as entries through the inherited get, put and
 * containsKey, alongside whatever DiscussionObjectMetadata keeps. Integer ids read back as -1 when
 * never set. Resource links are kept as a map from each link's URL to a map of its URL, label,
 * icon URL, user id and type strings, so at most one link per URL exists. getResourceLinks
 * rebuilds ResourceLink objects from those maps on each call.
 */
package com.ibm.ram.problems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopicMetadata extends DiscussionObjectMetadata {
    private static final long serialVersionUID = 3905013941188946790L;
    private static String FORUM_ID_KEY = "FORUM_ID"; //$NON-NLS-1$
    private static String ID_KEY = "ID"; //$NON-NLS-1$
    private static String RESOURCE_LINKS_KEY =  "RESOURCE_LINKS"; //$NON-NLS-1$
    private static String RESOURCE_URL_KEY =  "RESOURCE_URL";  //$NON-NLS-1$
    private static String RESOURCE_LABEL_KEY =  "RESOURCE_LABEL"; //$NON-NLS-1$
    private static String RESOURCE_ICON_KEY =  "RESOURCE_ICON"; //$NON-NLS-1$
    private static String RESOURCE_USER_ID_KEY =  "RESOURCE_USER_ID"; //$NON-NLS-1$
    private static String RESOURCE_TYPE_KEY = "RESOURCE_TYPE"; //$NON-NLS-1$
    
    /**
     * Adds a resource to the Topic
     * @param link the resource link
     */
    public void addResourceLink(ResourceLink link){
    	Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
    	if(links == null){
    		links = new HashMap();
    		put(RESOURCE_LINKS_KEY, links);
    	}
    	// A link whose URL is already stored is ignored, so adding a link with the same URL but a
    	// new label keeps the old label.
    	if(!links.containsKey(link.getUrl())){
    		Map<String,String> map = new HashMap();
    		map.put(RESOURCE_URL_KEY, link.getUrl());
    		map.put(RESOURCE_LABEL_KEY, link.getLabel());
    		map.put(RESOURCE_ICON_KEY, link.getIconUrl());
    		map.put(RESOURCE_USER_ID_KEY, link.getUserId());
    		map.put(RESOURCE_TYPE_KEY, link.getType());
    		links.put(link.getUrl(), map);
    	}
    }

    /**
     * returns the forum id
     * @return int the forum id
     */
    public int getForumID()
    {
        // Returns -1 when the key was never put, for example on a freshly constructed instance.
        int ret = -1;
        if (containsKey(FORUM_ID_KEY))
        {
            ret = ((Integer)get(FORUM_ID_KEY)).intValue();
        }
        return ret;
    }
    
    public void setForumID(int forumID)
    {
        put(FORUM_ID_KEY, new Integer(forumID));
    }
    
    public int getID()
    {
        int ret = -1;
        if (containsKey(ID_KEY))
        {
            ret = ((Integer)get(ID_KEY)).intValue();
        }
        return ret;
    }

    public List<ResourceLink> getResourceLinks(){
    	// A new list and new ResourceLink objects are built on each call, so changing them does
    	// not alter the stored maps. Iteration follows the HashMap, so the order is not the order
    	// in which links were added.
    	List<ResourceLink> result = new ArrayList();
    	Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
    	if(links != null){
    		for(Map<String, String> map:links.values()){
    			ResourceLink link = new ResourceLink(map.get(RESOURCE_URL_KEY));
    			link.setIconUrl(map.get(RESOURCE_ICON_KEY));
    			link.setLabel(map.get(RESOURCE_LABEL_KEY));
    			link.setUserId(map.get(RESOURCE_USER_ID_KEY));
    			link.setType(map.get(RESOURCE_TYPE_KEY));
    			result.add(link);
    		}
    		return result;
    	}
    	return result;
    }
    
    /**
     * Removes a resource from the Topic
     * @param link the resource link
     */
    public void removeResourceLink(ResourceLink link){
    	Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
    	if(links != null){
    		// Removal matches by URL only, and nothing happens when no links were ever stored.
    		links.remove(link.getUrl());
    	}
    }

    public void setID(int id)
    {
        put(ID_KEY, new Integer(id));
    }

    /**
     * Sets the resource links for this Topic
     * @param links list of links to set.
     */
    public void setResourceLinks(List<ResourceLink> links){
    	// The whole map is replaced rather than merged. When two links share a URL the later one
    	// wins, unlike addResourceLink; for example, [a labelled X, a labelled Y] keeps Y.
    	Map<String, Map<String, String>> linksMap = new HashMap();
    	for(ResourceLink link: links){
    		Map<String,String> map = new HashMap();
    		map.put(RESOURCE_URL_KEY, link.getUrl());
    		map.put(RESOURCE_LABEL_KEY, link.getLabel());
    		map.put(RESOURCE_ICON_KEY, link.getIconUrl());
    		map.put(RESOURCE_USER_ID_KEY, link.getUserId());
    		map.put(RESOURCE_TYPE_KEY, link.getType());
    		linksMap.put(link.getUrl(), map);
    	}
    	put(RESOURCE_LINKS_KEY, linksMap);
    }

}
