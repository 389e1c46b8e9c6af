/*
 * Stores a forum's fields as entries in the inherited metadata through its containsKey, get, put
 * and remove operations, under the string keys declared here, and turns them back into typed
 * values on read. Scalars are stored boxed, asset DB ids as one semicolon-joined string, and the
 * Jazz configuration as a nested map of strings plus a properties map. Getters return -1, false,
 * an empty array or a default JazzConfig when their key is absent. setProblemsConfigId removes its
 * key for -1, so that absence and -1 mean the same.
 */
package com.ibm.ram.problems;

import java.util.HashMap;
import java.util.Map;

public class ForumMetadata extends DiscussionObjectMetadata {
	
	private static final long serialVersionUID = 3688372432226646659L;
	private static String ASSET_ID_KEY         = "ASSET_ID";       // this is not the asset ID, it is the asset DB ID
	private static String TRACKING_ENABLED_KEY = "TRACKING_ENABLED";
	private static String PROBLEMS_CONFIG_ID_KEY = "PROBLEMS_CONFIG_ID";
    private static String ID_KEY               = "ID";       // this is the forum's DB id
    
    /**
     * Entry under which the nested Jazz map is kept; the keys below name entries inside that
     * nested map, not in this one.
     */
    private static String JAZZ_CONFIG_KEY                   = "JAZZ_CONFIG"; 
    private static String JAZZ_CONFIG_COMMUNITY_ID_KEY      = "JAZZ_CONFIG_COMMUNITY_ID"; 
    private static String JAZZ_CONFIG_USER_ID_KEY           = "JAZZ_CONFIG_USER_ID"; 
    private static String JAZZ_CONFIG_CONNECTION_NAME_KEY   = "JAZZ_CONFIG_CONNECTION_NAME"; 
    private static String JAZZ_CONFIG_CONNECTION_URL_KEY    = "JAZZ_CONFIG_CONNECTION_URL"; 
    private static String JAZZ_CONFIG_PROJECT_AREA_ID_KEY   = "JAZZ_CONFIG_PROJECT_AREA_ID"; 
    private static String JAZZ_CONFIG_PROJECT_AREA_NAME_KEY = "JAZZ_CONFIG_PROJECT_AREA_NAME"; 
    private static String JAZZ_CONFIG_PROJECT_AREA_URL_KEY  = "JAZZ_CONFIG_PROJECT_AREA_URL"; 
    private static String JAZZ_CONFIG_FACTORY_URL_KEY       = "JAZZ_CONFIG_FACTORY_URL"; 
    private static String JAZZ_CONFIG_SERVICES_URL_KEY      = "JAZZ_CONFIG_SERVICES_URL"; 
    private static String JAZZ_CONFIG_TYPE_ID_KEY           = "JAZZ_CONFIG_TYPE_ID"; 
    private static String JAZZ_CONFIG_TYPE_NAME_KEY         = "JAZZ_CONFIG_TYPE_NAME"; 
    private static String JAZZ_CONFIG_TYPE_URL_KEY          = "JAZZ_CONFIG_TYPE_URL"; 
    private static String JAZZ_CONFIG_PROPERTIES_KEY        = "JAZZ_CONFIG_PROPERTIES"; 


    
    public int getID() {
		int ret = -1;
		
		// An absent id reads as -1.
		if (containsKey(ID_KEY)) {
			ret = ((Integer) get(ID_KEY)).intValue();
		}
		
		return ret;
	}

	public void setID(int id) {
		put(ID_KEY, new Integer(id));
	}
	
	public int[] getAssetIDs() {
		int[] ret;
		
		String value;
		if (containsKey(ASSET_ID_KEY)) {
			// The entry may be a single Integer instead of the string form; it is then read as one
			// id.
			if (get(ASSET_ID_KEY) instanceof Integer) {
				value = ((Integer) get(ASSET_ID_KEY)).toString();
			} else {
				value = (String) get(ASSET_ID_KEY);
			}
			
			// an empty list of assets is stored as an empty string
			String[] assetIDs = value.length() == 0 ? new String[0] : value.split(";"); //$NON-NLS-1$
			ret = new int[assetIDs.length];
			for (int i = 0; i < assetIDs.length; i++) {
				// String.split drops the trailing empty piece left by the last semicolon, so
				// "12;7;" yields 12 and 7; a non-numeric piece throws NumberFormatException.
				ret[i] = Integer.parseInt(assetIDs[i]);
			}			
		} else {
			ret = new int[0];
		}
		
		return ret;
	}

	public void setAssetIDs(int[] assetIDs) {
		StringBuilder assetIDValue = new StringBuilder();
		// Each id is followed by a semicolon, so {12, 7} becomes "12;7;", and an empty array
		// becomes the empty string that getAssetIDs treats as no assets.
		for (int i = 0; i < assetIDs.length; i++) {
			assetIDValue.append(assetIDs[i]);
			assetIDValue.append(";"); //$NON-NLS-1$
		}
		
		put(ASSET_ID_KEY, assetIDValue.toString());
	}
	
	public JazzConfig getJazzConfig() {
        Map map = (Map) get(JAZZ_CONFIG_KEY);
        // A new JazzConfig is returned on each call, left at its defaults when no map is stored.
        JazzConfig config = new JazzConfig();

        // The community id is stored as a string and parsed back, so a stored map must hold that
        // entry as digits or parseInt throws.
        if (map != null) {
            // Map had a JazzConfig in it; convert the map into an JazzConfig
            config.setCommunityId(Integer.parseInt((String) map
                    .get(JAZZ_CONFIG_COMMUNITY_ID_KEY)));
            config.setUserId((String)map.get(JAZZ_CONFIG_USER_ID_KEY));
            config.getConnection().setName((String)map.get(JAZZ_CONFIG_CONNECTION_NAME_KEY));
            config.getConnection().setUrl((String)map.get(JAZZ_CONFIG_CONNECTION_URL_KEY));
            config.getProjectArea().setId((String)map.get(JAZZ_CONFIG_PROJECT_AREA_ID_KEY));
            config.getProjectArea().setName((String)map.get(JAZZ_CONFIG_PROJECT_AREA_NAME_KEY));
            config.getProjectArea().setUrl((String)map.get(JAZZ_CONFIG_PROJECT_AREA_URL_KEY));
            config.getProjectArea().setFactoryUrl((String)map.get(JAZZ_CONFIG_FACTORY_URL_KEY));
            config.getProjectArea().setServicesUrl((String)map.get(JAZZ_CONFIG_SERVICES_URL_KEY));
            config.getType().setId((String)map.get(JAZZ_CONFIG_TYPE_ID_KEY));
            config.getType().setName((String)map.get(JAZZ_CONFIG_TYPE_NAME_KEY));
            config.getType().setUrl((String)map.get(JAZZ_CONFIG_TYPE_URL_KEY));
            config.setProperties(
            		(Map)map.get(JAZZ_CONFIG_PROPERTIES_KEY));
        }
        return config;
    }
	
	public void setJazzConfig(JazzConfig config) {
        Map map = new HashMap();

        // Each field is copied into a new map, so later changes to config's string fields do not
        // alter the stored entries; the properties map, however, is stored as the same object.
        map.put(JAZZ_CONFIG_COMMUNITY_ID_KEY, Integer.toString(config.getCommunityId()));
        map.put(JAZZ_CONFIG_USER_ID_KEY, config.getUserId());
        map.put(JAZZ_CONFIG_CONNECTION_NAME_KEY, config.getConnection().getName());
        map.put(JAZZ_CONFIG_CONNECTION_URL_KEY, config.getConnection().getUrl());
        map.put(JAZZ_CONFIG_PROJECT_AREA_ID_KEY, config.getProjectArea().getId());
        map.put(JAZZ_CONFIG_PROJECT_AREA_NAME_KEY, config.getProjectArea().getName());
        map.put(JAZZ_CONFIG_PROJECT_AREA_URL_KEY, config.getProjectArea().getUrl());
        map.put(JAZZ_CONFIG_FACTORY_URL_KEY, config.getProjectArea().getFactoryUrl());
        map.put(JAZZ_CONFIG_SERVICES_URL_KEY, config.getProjectArea().getServicesUrl());
        map.put(JAZZ_CONFIG_TYPE_ID_KEY, config.getType().getId());
        map.put(JAZZ_CONFIG_TYPE_NAME_KEY, config.getType().getName());
        map.put(JAZZ_CONFIG_TYPE_URL_KEY, config.getType().getUrl());
        map.put(JAZZ_CONFIG_PROPERTIES_KEY, config.getProperties());
        put(JAZZ_CONFIG_KEY, map);
    }

	
	public boolean getTrackingEnabled() {
		boolean ret = false;
		
		if (containsKey(TRACKING_ENABLED_KEY)){
			// Absent means disabled; setTrackingEnabled stores a boxed Boolean, which is what this
			// cast expects.
			ret = ((Boolean) get(TRACKING_ENABLED_KEY)).booleanValue();
		}
		
		return ret;
	}
	
	public void setTrackingEnabled(boolean trackingEnabled) {
		put(TRACKING_ENABLED_KEY, trackingEnabled);
	}
	
	/**
	 * @return ID for the problems config associated with this forum
	 */
	public int getProblemsConfigId() {
		int ret = -1;
		
		if (containsKey(PROBLEMS_CONFIG_ID_KEY)) {
			ret = ((Integer) get(PROBLEMS_CONFIG_ID_KEY)).intValue();
		}
		
		return ret;
	}
	
	/**
	 * @param problemsConfigId ID for the problems config associated with this forum
	 */
	public void setProblemsConfigId(int problemsConfigId) {
		// -1 is the no-configuration marker, so its key is removed rather than stored, and
		// getProblemsConfigId then falls back to its default of -1.
		if ( problemsConfigId == -1 ) {
			this.remove(PROBLEMS_CONFIG_ID_KEY);
		}
		else {
			put(PROBLEMS_CONFIG_ID_KEY, new Integer(problemsConfigId));
		}
	}
	

}
