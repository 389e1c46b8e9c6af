/*
 * Looks up activities tagged with a key derived from an asset and a state by issuing a GET to one
 * of two feed paths, then reads links from the returned feed. run must be called first: it stores
 * the response that getSelfUrl, getMemberUrl and getEditUrl parse through getResponseFeed. Each of
 * those accessors looks only at the first entry of the feed and returns null when there is no
 * feed, no entry or no matching link.
 */
package com.ibm.ram.repository.internal.lc.client.commands;

import com.ibm.ram.internal.lc.activities.jaxb.Entry;
import com.ibm.ram.internal.lc.activities.jaxb.Feed;
import com.ibm.ram.internal.lc.activities.jaxb.Link;
import com.ibm.ram.lc.activity.LCActivityManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.internal.lc.client.LCClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.JAXBException;

/**
 * Retrieves any activities that have a tag that matches the current asset. 
 */
public class SearchAllMyActivitiesCommand extends BaseCommand{

	protected final static String MY_ACTIVITIES_COMMAND_PATH = "/activities/service/atom2/activities";
	
	protected final static String COMPLETED_ACTIVITIES_COMMAND_PATH = "/activities/service/atom2/completed";
	
	private String state;
	
	/**
	 * Fixed at construction; true makes run query the completed path instead of the default one.
	 */
	private boolean searchCompleted;
	
	public SearchAllMyActivitiesCommand(IAsset asset, String state, LCClient lcClient, boolean searchCompleted) {
		// The base class gets no user, body or command path, because run picks its path from the
		// constants above and sends no body.
		super(asset, null, lcClient, null, null);
		this.state = state;
		this.searchCompleted = searchCompleted;
	}

	@Override
	public void run() {
		// construct the param values
		Map paramValuesMap = constructParamValuesMap();
		if (searchCompleted){
			setResponse(getLcClient().executeGet(COMPLETED_ACTIVITIES_COMMAND_PATH, paramValuesMap));
		}
		else{
			setResponse(getLcClient().executeGet(MY_ACTIVITIES_COMMAND_PATH, paramValuesMap));
		}
	}
	
	private Map constructParamValuesMap(){
		Map paramValuesMap = new HashMap();
		paramValuesMap.put("nodetype", "activity"); //$NON-NLS-1$ //$NON-NLS-2$
		paramValuesMap.put("sortfields", "lastmod"); //$NON-NLS-1$ //$NON-NLS-2$
		paramValuesMap.put("sortorder", "1"); //$NON-NLS-1$ //$NON-NLS-2$
		paramValuesMap.put("templates", "no"); //$NON-NLS-1$ //$NON-NLS-2$
		// The tag is the only parameter that varies per call: it comes from generateKey on the
		// asset and state, so the same asset with a different state matches different activities.
		paramValuesMap.put("tag", LCActivityManager.getInstance().generateKey(getAsset(), state)); //$NON-NLS-1$ //$NON-NLS-2$
		
		return paramValuesMap;
	}

	public String getSelfUrl() throws JAXBException{
		Feed feed = getResponseFeed();
		if (feed != null){
			List<Entry> entries = feed.getEntry();
			if (entries != null && !entries.isEmpty()){
				// Get the first one
				Entry entry = entries.iterator().next();
				// The entry's children form a mixed list; only Link elements are checked and other
				// objects are skipped.
				List linkEntries = entry.getLinkOrActivityOrCollection();
				for (Object linkObj : linkEntries){
					if (linkObj instanceof Link){
						Link link = (Link)linkObj;
						if ("self".equals(link.getRel())){ //$NON-NLS-1$
							String selfurl = link.getHref();
							// A self link whose href is null is passed over, and the scan
							// continues with later links.
							if (selfurl != null){
								// Only the part before the first '&' is returned, e.g. an href of
								// 'a?x=1&y=2' yields 'a?x=1'; an href with no '&' comes back
								// whole.
								String[] splits = selfurl.split("&");
								if (splits != null && splits.length > 0){
									return splits[0];
								}
								else{
									return selfurl;
								}
							}
						}
					}
				}
			}
		}
		return null;		
	}
	
	public String getMemberUrl() throws JAXBException{
		Feed feed = getResponseFeed();
		if (feed != null){
			List<Entry> entries = feed.getEntry();
			if (entries != null && !entries.isEmpty()){
				// Get the first one
				Entry entry = entries.iterator().next();
				List linkEntries = entry.getLinkOrActivityOrCollection();
				for (Object linkObj : linkEntries){
					if (linkObj instanceof Link){
						Link link = (Link)linkObj;
						// The member list is found by its rel value alone, and its href is
						// returned unmodified, unlike getSelfUrl.
						if ("http://www.ibm.com/xmlns/prod/sn/member-list".equals(link.getRel())){ //$NON-NLS-1$
							return link.getHref();
						}
					}
				}
			}
		}
		return null;		
	}
	
	public String getEditUrl() throws JAXBException{
		Feed feed = getResponseFeed();
		if (feed != null){
			List<Entry> entries = feed.getEntry();
			if (entries != null && !entries.isEmpty()){
				// Get the first one
				Entry entry = entries.iterator().next();
				List linkEntries = entry.getLinkOrActivityOrCollection();
				for (Object linkObj : linkEntries){
					if (linkObj instanceof Link){
						Link link = (Link)linkObj;
						// Returns the first edit link of the first entry only, with its href
						// unchanged.
						if ("edit".equals(link.getRel())){ //$NON-NLS-1$
							return link.getHref();
						}
					}
				}
			}
		}
		return null;		
	}
	
	
}
