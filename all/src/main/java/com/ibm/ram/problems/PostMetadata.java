/*
 * Keeps a post's fields as entries in the inherited keyed map, each under a fixed string key, with
 * typed getters that cast stored values back and fall back to a default when the key is absent.
 * Resource links are not stored as ResourceLink objects. They are stored as a nested map from URL
 * to a map of five string fields, so each URL appears at most once, and getResourceLinks rebuilds
 * new objects on every call.
 */
package com.ibm.ram.problems;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A subclass of DiscussionObjectMetadata that holds the metadata of a Post 
 */
public class PostMetadata extends DiscussionObjectMetadata {

	private static final long serialVersionUID = 3717447985614351143L;
	/**
	 * Entry keys in the inherited map; renaming one leaves values already stored under the old
	 * name unreadable by these getters.
	 */
	private static String ID_KEY					= "ID";
	private static String RESPONSE_KEY			= "RESPONSE";
	private static String SUBMITTER_ID_KEY		= "SUBMITTER_ID";
	private static String SUBMISSION_DATE_KEY	= "SUBMISSION_DATE";
	private static String MESSAGE_TYPE_KEY		= "MESSAGE_TYPE";
	private static String MESSAGE_KEY	= "MESSAGE";
	private static String ATTACHMENT_KEY	= "ATTACHMENT";
	private static String RESOURCE_LINKS_KEY	= "RESOURCE_LINKS";
	/**
	 * Field keys inside each per-link map, written by addResourceLink and setResourceLinks and
	 * read back by getResourceLinks.
	 */
	private static String RESOURCE_URL_KEY	= "RESOURCE_URL";
	private static String RESOURCE_LABEL_KEY	= "RESOURCE_LABEL";
	private static String RESOURCE_ICON_KEY	= "RESOURCE_ICON";
	private static String RESOURCE_USER_ID_KEY	= "RESOURCE_USER_ID";
	private static String RESOURCE_TYPE_KEY	= "RESOURCE_TYPE";

	public void addResourceLink(ResourceLink link)
	{
		Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
		if(links == null)
		{
			links = new HashMap<String, Map<String, String>>();
			put(RESOURCE_LINKS_KEY, links);
		}
		// A URL that is already present is left as is, so adding a second link with the same URL
		// does not replace its label, icon, user or type.
		if(!links.containsKey(link.getUrl()))
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put(RESOURCE_URL_KEY, link.getUrl());
			map.put(RESOURCE_LABEL_KEY, link.getLabel());
			map.put(RESOURCE_ICON_KEY, link.getIconUrl());
			map.put(RESOURCE_USER_ID_KEY, link.getUserId());
			map.put(RESOURCE_TYPE_KEY, link.getType());
			links.put(link.getUrl(), map);
		}
	}
	
	public long getID() {
		// Defaults to -1 when no ID is stored; a stored value that is not a Long makes the cast
		// throw ClassCastException.
		long ret = -1;
		if(containsKey(ID_KEY))
			ret = ((Long)get(ID_KEY)).longValue();
		return ret;		
	}
	public void setID(long id) {
		put(ID_KEY, new Long(id));
	}	
	public String getResponse() {
		return (String)get(RESPONSE_KEY);		
	}	
	public List<ResourceLink> getResourceLinks()
	{
		// A fresh list is built on each call, so changing it does not change the stored links, and
		// with no links stored it is empty rather than null; its order follows the stored map's
		// value iteration, which for the HashMap built here is unspecified.
		List<ResourceLink> result = new ArrayList<ResourceLink>();
		Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
		if(links != null)
		{
			Map<String, String> map;
			for(Iterator<Map<String, String>> i = links.values().iterator(); i.hasNext();)
			{
				map = i.next();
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
	public void setResponse(String response) {
		put(RESPONSE_KEY, response);		
	}
		
	public void setResourceLinks(List<ResourceLink> links)
	{
		Map<String, Map<String, String>> linksMap = new HashMap<String, Map<String, String>>();
		// A null list leaves the stored links untouched; otherwise the whole link map is replaced,
		// and if two links share a URL the later one wins.
		if(links != null)
		{
			Map<String, String> map;
			for(Iterator<ResourceLink> i = links.iterator(); i.hasNext();)
			{
				ResourceLink link = i.next();
				map = new HashMap<String, String>();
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
	
	public Date getSubmissionDate() {
		Date ret = null;
		if(containsKey(SUBMISSION_DATE_KEY))
			ret = new Date(((Long)get(SUBMISSION_DATE_KEY)).longValue());
		return ret;
	}

	public void setSubmissionDate(Date submissionDate) {
		// The date is stored as milliseconds in a Long and read back by getSubmissionDate, which
		// returns null when none is stored; passing a null date throws NullPointerException from
		// getTime.
		put(SUBMISSION_DATE_KEY, new Long(submissionDate.getTime()));
	}

	public int getSubmitterId() {
		// Defaults to -1 when no submitter is stored, while getMessageType below defaults to 0.
		int ret = -1;
		if(containsKey(SUBMITTER_ID_KEY))
			ret = ((Integer)get(SUBMITTER_ID_KEY)).intValue();
		return ret;
	}

	public void removeResourceLink(ResourceLink link) {
		// Removal matches on URL alone, so the other fields of the passed link are ignored;
		// nothing happens when no links are stored.
		Map<String, Map<String, String>> links = (Map)get(RESOURCE_LINKS_KEY);
		if (links != null) {
			links.remove(link.getUrl());
		}
	}
	
	public void setSubmitterId(int submitterId) {
		put(SUBMITTER_ID_KEY, new Integer(submitterId));		
	}

	public String getMessage() {
		return (String)get(MESSAGE_KEY);
	}

	public void setMessage(String message) {
		put(MESSAGE_KEY, message);
	}

	public int getMessageType() {
		int ret = 0;
		if(containsKey(MESSAGE_TYPE_KEY))
			ret = ((Integer)get(MESSAGE_TYPE_KEY)).intValue();
		return ret;
	}

	public void setMessageType(int messageType) {
		put(MESSAGE_TYPE_KEY, new Integer(messageType));
	}


	public String getAttachment() {
		return (String)get(ATTACHMENT_KEY);
	}

	public void setAttachment(String attachment) {
		put(ATTACHMENT_KEY, attachment);
	}

}
