package com.ibm.ram.repository.lifecycle;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.json.JsonUtil;

/**
 * Singleton class which deals with the creation, destruction and manipulation of VisualLifecycle objects
 *
 */
public class VisualLifecycleManager
{
	/**
	 * URI that can be used to retrieve a VisualLifecycle object in JSON form
	 */
	public static final String VISUAL_LIFECYCLE_URI = "/visual/lifecycle/";
	
	/**
	 * Content type for JSON objects
	 */
	public static final String JSON_CONTENT_TYPE = "application/json";
	
	private LifecycleManager fLifecycleManager;
	
	/**
	 * Holder class for the singleton instance    
	 */
	private static class VisualLifecycleManagerInstance 
	{
	     /**
	      * Built when the holder class is first initialized, which happens on the first
	      * getInstance call. JVM class initialization makes that creation happen once.
	      */
	     private static final VisualLifecycleManager _instance = new VisualLifecycleManager();
	}
	
	private VisualLifecycleManager()
	{
		// prevent instabtiation
	}
	
	/**
	 * Gets the singleton instance
	 * @return the singleton instance
	 */
	public static VisualLifecycleManager getInstance()
	{
		return VisualLifecycleManagerInstance._instance;
	}
	
	/**
	 * Created on first use and then reused by every later call on the singleton.
	 */
	private LifecycleManager getLifecycleManager() 
	{
		if (fLifecycleManager  == null) {
			fLifecycleManager = new LifecycleManager();
		}
		return fLifecycleManager;
	}
	
	
	public Lifecycle saveVisualLifecycle(String visualLifecycleJSON, User user)
	{
		// Gson returns null for a null or empty string, and the overload below then dereferences
		// that result.
		VisualLifecycle visualLifecycle = JsonUtil.getGson().fromJson(visualLifecycleJSON, VisualLifecycle.class);
		return saveVisualLifecycle(visualLifecycle, user);
	}
	
	public Lifecycle saveVisualLifecycle(VisualLifecycle visualLifecycle, User user) 
	{
		Lifecycle lifecycle = visualLifecycle.getLifecycle();
		
		// An existing lifecycle is updated in place and returned as given. A new one is replaced
		// by whatever createCommunityLifecycle returns.
		if (! getLifecycleManager().isNewLifecycle(lifecycle)) {
			getLifecycleManager().updateLifecycle(lifecycle, user);
		} else {
			lifecycle = getLifecycleManager().createCommunityLifecycle(lifecycle, user);
		}
		return lifecycle;
	}
	
	
	/**
	 * Gets a VisualLifecycle object for the given lifecycle using the user's credentials to ensure they may read it
	 * If null is passed in as the lifecycle, an empty lifecycle definition will be send back so as to create a new
	 * Lifecycle from scratch
	 * 
	 * @param lifecycle the lifecycle to retrieve
	 * @param user user wanting the lifecycle
	 * @return empty lifecycle definition or a filled one for the given lifecycle
	 */
	public VisualLifecycle getVisualLifecycle(Lifecycle lifecycle, User user)
	{
		VisualLifecycle visualLifecycle = new VisualLifecycle();
		if (lifecycle != null)
		{
			// Any failure is printed and swallowed, so the caller still gets a VisualLifecycle. It
			// may have no lifecycle set, or a lifecycle but no workflow.
			try
			{
				visualLifecycle.setLifecycle(getLifecycleManager().populateLifecycle(lifecycle, user, false));
				// Reads the workflow from the populated lifecycle, so it must run after
				// setLifecycle above.
				visualLifecycle.setWorkflow(visualLifecycle.getLifecycle().getWorkflow().getValue());
			}catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// should never be null.  if the lifecycle doesn't exist, an empty lifecycle object should
		// be sent back.
		return visualLifecycle;
	}
	
	/**
	 * Gets the JSON form of a VisualLifecycle which has had all tabs and line breaks replaced as well as
	 * URL encoded. 
	 * @param visualLifecycle
	 * @return the encoded JSON string
	 */
	public String getJSONEncodedVisualLifecycle(VisualLifecycle visualLifecycle)
	{
		// get lifecycle in JSON form
		String lifecycleJSON = JsonUtil.getGson().toJson(visualLifecycle);
		
		// replace all line breaks and tabs with nothing
		lifecycleJSON = lifecycleJSON.replaceAll("\\n","");
		// Gson escapes tabs and newlines inside string values, so this strip only removes
		// formatting whitespace. It runs before URL encoding so those characters never become
		// percent escapes.
		lifecycleJSON = lifecycleJSON.replaceAll("\\t","");
		// encode for URL transmission
		lifecycleJSON = RAMURLEncoder.encode(lifecycleJSON);
		
		return lifecycleJSON;
	}
	
	/**
	 * Gets the JSON form of a Lifecycle which has had all tabs and line breaks replaced.
	 * 
	 * @param lifecycle
	 * @return the JSON string
	 */
	public String getJSONEncodedLifecycle(Lifecycle lifecycle)
	{
		// get lifecycle in JSON form
		String lifecycleJSON = JsonUtil.getGson().toJson(lifecycle);
		
		// replace all line breaks and tabs with nothing
		lifecycleJSON = lifecycleJSON.replaceAll("\\n","");
		// Same stripping as above, but without URL encoding.
		lifecycleJSON = lifecycleJSON.replaceAll("\\t","");
		
		return lifecycleJSON;
	}
}
