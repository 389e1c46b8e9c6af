package com.ibm.ram.repository.policy;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.jaxb.EventType;

import java.util.HashMap;

/**
 * Every field is kept as an entry in this map under the string keys below, so the whole request
 * can be encoded by toString and decoded back into a plain map. The getters cast stored values, so
 * an entry of another type put directly under one of these keys makes its getter throw
 * ClassCastException.
 */
public class PendingPolicyRequest extends HashMap<Object, Object> {
	
	private static final long serialVersionUID = 5603901289277507087L;
	
	private static String ASSET_ID_KEY = "ASSET_ID_KEY";
	private static String USER_ID_KEY = "USER_ID_KEY";
	private static String POLICY_KEY = "POLICY_KEY";
	private static String EVENT_KEY = "EVENT_KEY";
	private static String POLICY_CONFIGURATION_KEY = "POLICY_CONFIGURATION_KEY";
	private static String PENDING_EXECUTION_INTERVAL = "PENDING_EXECUTION_INTERVAL";
	private static String LAST_RUN = "LAST_RUN";
	private static String EVENT_TYPE = "EVENT_TYPE";

	/**
	 * Get the ID of the asset to execute the policy on.
	 * 
	 * @return The ID of the asset to execute the the policy on.
	 */
	public int getAssetID() {
		Integer assetID = (Integer) get(ASSET_ID_KEY);
		// -1 means the asset ID was never set.
		return (assetID != null) ? assetID.intValue() : -1;
	}

	/**
	 * Set the ID of the asset to execute the policy on.
	 * 
	 * @param assetID
	 *            The Id of the asset to execute the policy on.
	 */
	public void setAssetID(int assetID) {
		put(ASSET_ID_KEY, assetID);
	}

	/**
	 * Get the ID of the user the policy should execute as.
	 * 
	 * @return The ID of the user the policy should execute as.
	 */
	public String getUserID() {
		return (String) get(USER_ID_KEY);
	}
	


	/**
	 * Set the ID of the user the policy should execute as.
	 * 
	 * @param userID
	 *            The ID of the user the policy should execute as.
	 */
	public void setUserID(String userID) {
	
		put(USER_ID_KEY, userID);
	}

	/**
	 * Get the policy identifier for the action. This contains the key to
	 * identify the policy to execute.
	 * 
	 * @return The identifier for the policy to execute.
	 */
	public String getPolicyKey() {
		return (String) get(POLICY_KEY);
	}

	/**
     * Set the PolicyKey for the policy to execute.
     * 
     * @param policyKey
     *            The Policy Key for the policy to execute
     *            
     */
	public void setPolicyKey(String policyKey){
		put(POLICY_KEY, policyKey);	
	}

	/**
     * Get the policy identifier for the action. This contains the key to
     * identify the policy configuration to execute.
     * 
     * @return The identifier for the policy configuration to execute.
     */
	public String getPolicyConfigurationKey(){
		return (String) get(POLICY_CONFIGURATION_KEY);
	}
	
	/**
     * Set the policy configuration identifier for the action.
     * 
     * @param policyConfigurationKey
     *            The key to identify the policy configuration to execute
     */
	public void setPolicyConfigurationKey(String policyConfigurationKey){
		put(POLICY_CONFIGURATION_KEY, policyConfigurationKey);
	}

	/**
	 * Get the event that cause this action to be executed.
	 * 
	 * @return The event that caused this action to be executed.
	 */
	public int getEvent() {
		Integer event = (Integer) get(EVENT_KEY);
		// -1 means the event was never set.
		return (event != null) ? event.intValue() : -1;
	}

	/**
	 * Set the event that cause this action to be executed.
	 * 
	 * @param event
	 *            The event that caused this action to be executed.
	 */
	public void setEvent(int event) {
		put(EVENT_KEY, event);
	}

	@Override
	public String toString() {
		// PendingPolicyRequests stores requests in this XML form, and getRequests rebuilds each
		// request by decoding it back into a map.
		return Utilities.encodeToXML(this);
	}
	

	public String getPendingExecutionInterval() {
		return (String) get(PENDING_EXECUTION_INTERVAL);
	}

	public void setPendingExecutionInterval(String interval) {
		put(PENDING_EXECUTION_INTERVAL, interval);
	}
	
	public void setLastRun(long lastRun){
		// Autoboxed to a Long, which is the type getLastRun casts to. An unset value reads as -1.
		put(LAST_RUN, lastRun);
	}
	
	public long getLastRun(){
		Long lastRun = (Long) get(LAST_RUN);
		return (lastRun != null) ? lastRun.longValue() : -1;		
	}
	
	/**
	 * Set the event type that started the pending action.
	 * 
	 * @param eventType
	 *            The event type that started the pending action.
	 */
	public void setEventType(EventType eventType) {
		// Stored as a string so the map holds only plain values that survive the XML encoding. A
		// null eventType throws NullPointerException here.
		put(EVENT_TYPE, eventType.toString());
	}

	/**
	 * Get the event type that started the pending action.
	 * 
	 * @return The event type that started the pending action.
	 */
	public EventType getEventType() {
		String type = (String) get(EVENT_TYPE);
		if (type != null) {
			// Reverses setEventType by parsing the stored string.
			return EventType.fromValue(type);
		} else {
			return null;
		}
	}
	

}
