/*
 * Stores a query configuration's properties as entries of a plain HashMap under fixed string keys,
 * with typed getters and setters over those keys. String properties come back as stored, or null
 * when absent. Integer properties are boxed as Integer and read back as -1 when their key is
 * absent, and the backend type falls back to a default. ProblemTrackingQueryConfigImpl delegates
 * its properties to one of these maps and copies or prints it by encoding the map to XML through
 * ProblemsUtil.
 */
package com.ibm.ram.problems.admin;

import java.util.HashMap;

/**
 * Metadata common to all ProblemTrackingQueryConfig properties
 * 
 * @see ProblemTrackingQueryConfig
 */
public class ProblemTrackingQueryConfigMetadata extends HashMap
{
	private static final long serialVersionUID = 6043282227545696406L;

	private static String NAME_KEY = "NAME";
	private static String PROBLEMS_CONFIG_ID_KEY = "PROBLEMS_CONFIG_ID";
	private static String ASSET_ID_KEY = "ASSET_ID";
	private static String ID_KEY = "ID";
	private static String URL_KEY = "URL";
	private static String DESCRIPTION_ID_KEY = "DESCRIPTION";
	private static String CREATOR_ID_KEY = "CREATOR_ID";
	/**
	 * Holds the teamspace id that getTeampaceId and setTeampaceId read and write.
	 */
	private static String COMMUNITY_ID_KEY = "COMMUNITY_ID";
	private static String TYPE_KEY = "TYPE";
	private static String BACKEND_TYPE_KEY="BACKEND_TYPE";
	/**
	 * Returned by getBackendType when no backend type has been put.
	 */
	private static String BACKEND_TYPE_DEFAULT=ProblemTrackingQueryConfig.TYPE_CLEAR_QUEST;
		
	public String getAssetId() {
		return (String)get(ASSET_ID_KEY);
	}

	public void setAssetId(String assetId) {
		this.put(ASSET_ID_KEY, assetId);		
	}	

	public String getBackendType() {
		String ret = BACKEND_TYPE_DEFAULT;
		// containsKey, not a null test, decides here, so a backend type put as null is returned as
		// null instead of the default.
		if(containsKey(BACKEND_TYPE_KEY))
		{
			ret=(String)get(BACKEND_TYPE_KEY);
		}
		return ret;
	}
	
	public void setBackendType(String backendType) {
		this.put(BACKEND_TYPE_KEY, backendType);		
	}	

	public int getCreatorId() {
		// -1 marks an unset creator id; a stored value must be an Integer, or the cast throws
		// ClassCastException.
		int ret = -1;
		if(containsKey(CREATOR_ID_KEY))
		{
			ret=((Integer)get(CREATOR_ID_KEY)).intValue();
		}
		return ret;
	}

	public void setCreatorId(int creatorId) {
		// Stored boxed so that getCreatorId can cast the entry back to Integer.
		this.put(CREATOR_ID_KEY, new Integer(creatorId));		
	}

	public String getDescription() {
		return (String)get(DESCRIPTION_ID_KEY);
	}

	public void setDescription(String description) {
		this.put(DESCRIPTION_ID_KEY, description);		
	}

	public int getID() {
		int ret = -1;
		if(containsKey(ID_KEY))
		{
			ret=((Integer)get(ID_KEY)).intValue();
		}
		return ret;
	}

	public void setID(int id) {
		this.put(ID_KEY, new Integer(id));		
	}

	public String getName() {
		return (String)get(NAME_KEY);
	}

	public void setName(String name) {
		this.put(NAME_KEY, name);		
	}

	public int getProblemsConfigId() {
		int ret = -1;
		if(containsKey(PROBLEMS_CONFIG_ID_KEY))
		{
			ret=((Integer)get(PROBLEMS_CONFIG_ID_KEY)).intValue();
		}
		return ret;
	}

	public void setProblemsConfigId(int problemsConfigId) {
		this.put(PROBLEMS_CONFIG_ID_KEY, new Integer(problemsConfigId));		
	}

	/**
	 * @return the teampaceId
	 */
	public int getTeampaceId() {
		// Follows the same -1 convention as the other id getters, but reads the COMMUNITY_ID
		// entry.
		int ret = -1;
		if(containsKey(COMMUNITY_ID_KEY))
		{
			ret=((Integer)get(COMMUNITY_ID_KEY)).intValue();
		}
		return ret;
	}


	/**
	 * @param teampaceId the teampaceId to set
	 */
	public void setTeampaceId(int teampaceId) {
		this.put(COMMUNITY_ID_KEY, new Integer(teampaceId));		
	}

	public String getType() {
		return (String)get(TYPE_KEY);
	}
	
	public void setType(String type) {
		this.put(TYPE_KEY, type);		
	}	

	public String getURL() {
		return (String)get(URL_KEY);
	}

	public void setURL(String url) {
		this.put(URL_KEY, url);		
	}	
}
