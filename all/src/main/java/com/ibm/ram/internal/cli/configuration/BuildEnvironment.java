/*
 * Collects build metadata from environment variables into one shared Properties set, built once by
 * the lazily created instance. The constructor picks a snapshot id from the build label variables,
 * or from the current time outside a build. It copies the optional variables that are present and
 * tags real builds with a build id and type. The getters read only those stored properties, and
 * getAssetAttributes turns the ones that exist into labelled attribute arrays.
 */
package com.ibm.ram.internal.cli.configuration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

public class BuildEnvironment {
	    
    public static final String BUILD_ID = "BUILD_ID";
	public static final String SNAPSHOT_ID = "SNAPSHOT";
	/**
	 * Second variable consulted for the snapshot id, only when BUILD_ID is not defined.
	 */
	public static final String RTC_BUILD_ID = "buildLabel";
    public static final String BUILD_RESULT_UUID = "buildResultUUID";
    public static final String BUILD_URL = "BUILD_URL";
    public static final String PERSONAL_BUILD = "personalBuild";
    public static final String BUILD_REQUESTER_USERID = "buildRequesterUserId";
    
    // hard coded by RAM CLI to tag personal builds
    public static final String BUILD_TYPE = "BuildType";
    public static final String BUILD_TYPE_PERSONAL = "Personal";
    public static final String BUILD_TYPE_INTEGRATION = "Integration";
      
	/**
	 * Filled on the first getAssetAttributes call and reused afterwards, so later property changes
	 * do not reach it.
	 */
	private HashMap<String, String []> assetAttributes = null;
	private Properties buildProperties;
		
	private static BuildEnvironment instance = null;
	
	
	protected BuildEnvironment()
	{
		buildProperties = new Properties();
		boolean fromBuild = true;
		
        // BUILD_ID wins over buildLabel. If neither is set, the run counts as a command-line run
        // and gets a yyyyMMdd_HHmmss timestamp, so SNAPSHOT is always stored.
        String value = get(BUILD_ID);
        
        if (null == value)
        	value = get(RTC_BUILD_ID);   
        if (null == value) {
        	// Running from command line 
        	fromBuild = false;
        	DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        	Date date = new Date();
        	value = dateFormat.format(date).toString();
        }
        buildProperties.setProperty(BuildEnvironment.SNAPSHOT_ID, value);
        
        value = get(BUILD_RESULT_UUID);
        if (null != value)
        	buildProperties.setProperty(BuildEnvironment.BUILD_RESULT_UUID,value);
        
        value = get(BUILD_URL);
        if (null != value)
        	buildProperties.setProperty(BuildEnvironment.BUILD_URL,value);
        
        value = get(BUILD_REQUESTER_USERID);
        if (null != value)
            buildProperties.setProperty(BuildEnvironment.BUILD_REQUESTER_USERID,value);
        	
        // Only the presence of personalBuild matters: whatever value it holds, the build type
        // becomes Personal and isPersonalBuild returns true.
        String personalBuild = get(PERSONAL_BUILD);
        if (null != personalBuild)        	
        	buildProperties.setProperty(BuildEnvironment.PERSONAL_BUILD,personalBuild);
        
        
        // Command-line runs get neither BUILD_ID nor BuildType, so getBuildId and getBuildType
        // return null and those asset attributes are left out. For builds, the id copied is the
        // snapshot id stored just above.
        if (fromBuild) {
        	buildProperties.setProperty(BuildEnvironment.BUILD_ID, getSnapshotID());
        	String buildType = (personalBuild == null ? BUILD_TYPE_INTEGRATION: BUILD_TYPE_PERSONAL);
        	buildProperties.setProperty(BuildEnvironment.BUILD_TYPE, buildType);
        }
	}
	
	
	/**
	 * Creates the instance on the first call; the environment is read only then, so variables
	 * changed afterwards are not seen.
	 */
	public static BuildEnvironment getInstance()
	{
		if (null == instance)
			instance = new BuildEnvironment();
		
		return instance;
	}
	
	/**
	 * Reads the named environment variable.
	 * @param name
	 * @return
	 */
	public String get(String name) {
		return System.getenv(name);
	}
	
    public String getBuildUrl()
    {
    	
    	return buildProperties.getProperty(BUILD_URL);
    	
    }
    
    public String getBuildId()
    {
    	return buildProperties.getProperty(BuildEnvironment.BUILD_ID);
    	
    }
 
    public String getSnapshotID()
    {
    	return buildProperties.getProperty(BuildEnvironment.SNAPSHOT_ID);
    	
    }
    
    /**
     * Changes only the snapshot id; BUILD_ID was copied at construction and keeps the earlier
     * value.
     */
    public void setSnapshotID(String id)
    {
    	buildProperties.setProperty(BuildEnvironment.SNAPSHOT_ID, id);
    	
    }
    
    public String getBuildResultId()
    {
    	return buildProperties.getProperty(BUILD_RESULT_UUID);
    	
    }
    
    public String getBuildRequester()
    {
    	return buildProperties.getProperty(BUILD_REQUESTER_USERID);
    	
    }
    

    public boolean isPersonalBuild()
    {
    	if (buildProperties.getProperty(PERSONAL_BUILD) != null)
    		return true;
    	else 
    		return false; 
    	
    }
    
    public String getBuildType() {
    	return buildProperties.getProperty(BuildEnvironment.BUILD_TYPE);
    }
    
	public HashMap<String, String[]> getAssetAttributes()
	{
		if (null == assetAttributes) {
			assetAttributes = new HashMap<String, String []>();
			if (null != getBuildId())
				assetAttributes.put("Build Label", new String[]{getBuildId()});
			
			if (null != getBuildResultId())
				assetAttributes.put("Build ID", new String[]{getBuildResultId()});
			
			if (null != getBuildType())
				assetAttributes.put("Build Type", new String[]{getBuildType()});

			// The URL is wrapped in an HTML link that opens a new window, so this attribute holds
			// markup rather than the bare URL.
			if (null != getBuildUrl())
				assetAttributes.put("Build URL", new String[]{("<a href=" + getBuildUrl() + " target='_blank'>" + "Build Project URL</a>")});
			
			if (null != getBuildRequester())
				assetAttributes.put("Build Requested By", new String[]{getBuildRequester()});
		}
		
		return assetAttributes;
	}
	
    public String toString()
    {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("Build Environment\n");
		sbuf.append("build id:         " + getBuildId() + "\n");
		sbuf.append("build result id:  " + getBuildResultId() + "\n");
		sbuf.append("build url:        " + getBuildUrl() + "\n");
		sbuf.append("build requester:  " + getBuildRequester() + "\n");
		sbuf.append("build type:       " + getBuildType() + "\n");
		return sbuf.toString();
    }
    
    public static void main(String [] args) 
    {
    	BuildEnvironment env = BuildEnvironment.getInstance();
    	System.out.println(env.toString());
    	
    }
	
}
