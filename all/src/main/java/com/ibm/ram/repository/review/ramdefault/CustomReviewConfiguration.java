/*
 * Extends the review configuration with process details, asset identity, review state and two
 * restriction maps, and round-trips them through an attribute map. The Map constructor reads each
 * key only when it is present, so absent keys leave the field defaults. contributeToSerializeMap
 * writes the values back after the superclass entries, and toString encodes the serialized form as
 * XML. Both directions must agree on value types: asset submission travels as a String, review
 * started as a Boolean, and the ids as Integers.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class CustomReviewConfiguration extends ReviewConfiguration {
	
	private Map processConfigurationDetails; 
	
	private String processClassName; 
	
	private Integer repoId;
	
	private Integer extensionID;
	
	private String cookie;
	
	private String state;
	
	private String assetId;

	private String assetVersion;

	/**
	 * Stays false unless set; it is serialized only when true, so an absent key restores this
	 * default on reading.
	 */
	private Boolean assetSubmission = Boolean.FALSE;
		
	private String backendURL;
	
	private Boolean reviewStarted = Boolean.FALSE;
		
	private Map userGroupStateRestricted;
	
	private Map policyStateRestricted;
	
	/**
	 * These keys are shared by the Map constructor and contributeToSerializeMap, so renaming one
	 * on only one side drops that value on a round trip. The current-state constant maps to
	 * "KEY_STATE", not to its own name.
	 */
	private final static String KEY_PROCESS_CONFIGURATION_DETAILS = "KEY_PROCESS_CONFIGURATION_DETAILS";

	private final static String KEY_PROCESS_EXTENSION_ID = "KEY_PROCESS_EXTENSION_ID";	
	
	private final static String KEY_PROCESS_CLASS_NAME = "KEY_PROCESS_CLASS_NAME";	
	
	private final static String KEY_COOKIE = "KEY_COOKIE";	
	
	private final static String KEY_CURRENT_STATE = "KEY_STATE";	
	
	private final static String KEY_ASSET_ID = "KEY_ASSET_ID";	
	
	private final static String KEY_ASSET_VERSION = "KEY_ASSET_VERSION";	
	
	private final static String KEY_ASSET_SUBMISSION = "KEY_ASSET_SUBMISSION";	

	private final static String KEY_BACKEND_URL = "KEY_BACKEND_URL";	
	
	private final static String KEY_REVIEW_STARTED = "KEY_REVIEW_STARTED";
	
	private final static String KEY_USER_GROUP_STATE_RESTRICTED = "KEY_USER_GROUP_STATE_RESTRICTED";
	
	private final static String KEY_POLICY_STATE_RESTRICTED = "KEY_POLICY_STATE_RESTRICTED";

	private final static String KEY_REPO_ID = "KEY_REPO_ID";
		
	public CustomReviewConfiguration() {
		super();
	}
	
	/**
	 * Each value is cast to the exact type that serialization writes, so a value of another type
	 * throws ClassCastException.
	 */
	public CustomReviewConfiguration(Map attributes) {
		super(attributes);
		if (attributes.containsKey(KEY_PROCESS_CONFIGURATION_DETAILS))
			processConfigurationDetails = (Map)attributes.get(KEY_PROCESS_CONFIGURATION_DETAILS);
		if (attributes.containsKey(KEY_PROCESS_EXTENSION_ID))
			extensionID = (Integer)attributes.get(KEY_PROCESS_EXTENSION_ID);
		if (attributes.containsKey(KEY_PROCESS_CLASS_NAME))
			processClassName = (String)attributes.get(KEY_PROCESS_CLASS_NAME);
		if (attributes.containsKey(KEY_COOKIE))
			cookie = (String)attributes.get(KEY_COOKIE);
		if (attributes.containsKey(KEY_CURRENT_STATE))
			state = (String)attributes.get(KEY_CURRENT_STATE);
		if (attributes.containsKey(KEY_ASSET_ID))
			assetId = (String)attributes.get(KEY_ASSET_ID);
		if (attributes.containsKey(KEY_ASSET_VERSION))
			assetVersion = (String)attributes.get(KEY_ASSET_VERSION);
		if (attributes.containsKey(KEY_ASSET_SUBMISSION))
			assetSubmission = Boolean.valueOf((String)attributes.get(KEY_ASSET_SUBMISSION));
		if (attributes.containsKey(KEY_BACKEND_URL))
			backendURL = (String)attributes.get(KEY_BACKEND_URL);
		if (attributes.containsKey(KEY_REVIEW_STARTED))
			reviewStarted = (Boolean)attributes.get(KEY_REVIEW_STARTED);
		if (attributes.containsKey(KEY_USER_GROUP_STATE_RESTRICTED))
			userGroupStateRestricted = (Map)attributes.get(KEY_USER_GROUP_STATE_RESTRICTED);
		if (attributes.containsKey(KEY_POLICY_STATE_RESTRICTED))
			policyStateRestricted = (Map)attributes.get(KEY_POLICY_STATE_RESTRICTED);
		if (attributes.containsKey(KEY_REPO_ID))
			repoId = (Integer)attributes.get(KEY_REPO_ID);
	}
	
	@Override
	protected void contributeToSerializeMap(HashMap map) {
		super.contributeToSerializeMap(map);
		
		map.put(KEY_PROCESS_CONFIGURATION_DETAILS, this.getProcessConfigurationDetails());
		map.put(KEY_PROCESS_EXTENSION_ID, this.getExtensionID());
		map.put(KEY_PROCESS_CLASS_NAME, this.getProcessClassName());
		map.put(KEY_REVIEW_STARTED, this.getReviewStarted());
		
		if (cookie != null) {
			map.put(KEY_COOKIE, this.getCookie());
		}
		if (state != null) {
			map.put(KEY_CURRENT_STATE, this.getState());
		}
		if (assetId != null) {
			map.put(KEY_ASSET_ID, this.getAssetId());
		}
		if (assetVersion != null) {
			map.put(KEY_ASSET_VERSION, this.getAssetVersion());
		}
		// Unboxing here cannot fail: the constructor's Boolean.valueOf and the primitive setter
		// both leave a non-null value. The flag is written as the string "true", which the
		// constructor parses back.
		if (assetSubmission) {
			map.put(KEY_ASSET_SUBMISSION, assetSubmission.toString());
		}
		if (backendURL != null) {
			map.put(KEY_BACKEND_URL, this.getBackendURL());
		}
		map.put(KEY_USER_GROUP_STATE_RESTRICTED, this.getUserGroupStateRestricted());
		map.put(KEY_POLICY_STATE_RESTRICTED, this.getPolicyStateRestricted());
		if (repoId != null) {
			map.put(KEY_REPO_ID, this.getRepoId());
		}
	}

	public Map getProcessConfigurationDetails() {
		// The empty map is stored in the field, so entries a caller adds to the returned map are
		// kept and serialized.
		if (processConfigurationDetails == null) processConfigurationDetails = new HashMap();
		return processConfigurationDetails;
	}
	
	public String getProcessClassName() {
		return processClassName;
	}

	public Integer getExtensionID() {
		// An unset id reads as -1 and is stored, so it is serialized as -1 rather than omitted.
		if (extensionID == null) {
			extensionID = new Integer(-1);
		}
		return extensionID;
	}
	
	public void setProcessConfigurationDetails(Map processConfigurationDetails) {
		this.processConfigurationDetails = processConfigurationDetails;
	}
	
	public void setProcessClassName(String processClassName) {
		this.processClassName = processClassName;
	}

	/**
	 * Only a primitive is accepted here, so this setter cannot reset the id to null.
	 */
	public void setExtensionID(int extensionID) {
		this.extensionID = new Integer(extensionID);
	}
	
	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String id) {
		this.assetId = id;
	}
	
	public String getAssetVersion() {
		return assetVersion;
	}

	public void setAssetVersion(String version) {
		this.assetVersion = version;
	}
	
	/**
	 * Unboxes the flag; it cannot be null here because every path that sets it supplies a non-null
	 * value.
	 */
	public boolean isSubmissionAsset() {
		return assetSubmission;
	}
	
	public void setSubmissionAsset(boolean submissionAsset) {
		this.assetSubmission = submissionAsset;
	}
	
	
	public String getBackendURL() {
		return backendURL;
	}

	public void setBackendURL(String url) {
		this.backendURL = url;
	}	
	
	public Boolean getReviewStarted() {
		return reviewStarted;
	}

	public void setReviewStarted(Boolean start) {
		this.reviewStarted = start;
	}
	
	public Map getUserGroupStateRestricted() {
		// Created lazily and kept, like the process details, so additions through the returned map
		// persist.
		if (userGroupStateRestricted == null) userGroupStateRestricted = new HashMap();
		return userGroupStateRestricted;
	}

	public Map getPolicyStateRestricted() {
		if (policyStateRestricted == null) policyStateRestricted = new HashMap();
		return policyStateRestricted;
	}

	public Integer getRepoId() {
		return repoId;
	}

	public void setRepoId(Integer repoId) {
		this.repoId = repoId;
	}

	@Override
	public String toString() {
		// The XML is built from serialize(), so it shows the lazily created defaults described
		// above.
		return Utilities.encodeToXML(this.serialize());
	}
}
