/*
 * Copies an asset's display fields into a flat snapshot when it is built, so later getters never
 * call back into the asset, and there are no setters. Each owner becomes a UserInfo that builds
 * its /oslc/users/ path once. The state icon URL is the one value worked out later: on first
 * request, then cached. The legacy review flag is fixed in the constructor from the workflow ID.
 */
package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

import java.util.Date;

public class AssetUIWrapper {
	private int dbId;
	private String id;
	private String name;
	private boolean submissionAsset;
	private String stateName;
	private String version;
	private String group;
	private long lastModified;
	private UserInfo[] owners;
	private int stateId;
	private String type;
	private int communityId;
	private String stateJazzId;
	private String workflowId;
	private String stateIconURL;
	private boolean legacyReview;
	private String resourceURI;

	/**
	 * Create an AssetUIWrapper for an IAssetInformation
	 * @param asset The asset to wrap
	 */
	public AssetUIWrapper(IAssetInformation asset) {
		// The cast requires the passed asset to also implement IInternalAssetInformation; any
		// other implementation throws ClassCastException here.
		dbId = ((IInternalAssetInformation)asset).getDbId();
		id = asset.getId();
		name = asset.getName();
		submissionAsset = asset.isSubmissionAsset();
		stateName = asset.getStateStr();
		version = asset.getVersion();
		group = asset.getGroupStr();
		lastModified = asset.getLastModified().getTime();
		SearchOwnerInformationSO sowners[] = asset.getSearchOwnerInformation();		
		// One UserInfo per owner, in the same order as the search owner information.
		owners = new UserInfo[sowners.length];
		int ownerIndex = 0;
		for(SearchOwnerInformationSO sowner : sowners) {
			owners[ownerIndex++] =  new UserInfo(sowner);
		}
		stateId = asset.getStateId();
		type = asset.getTypeStr();
		communityId = asset.getCommunityId();
		stateJazzId = asset.getJazzStateId();
		workflowId = asset.getWorkflowId();
		// A null workflow ID counts as legacy, just like the legacy constant; any other ID gives
		// false.
		if(workflowId == null || JAXBLinksUtil.LEGACY_WORKFLOW_ID.equals(workflowId)) {
			legacyReview = true;
		} else {
			legacyReview = false;
		}
		resourceURI = asset.getResourceURI(); 
	}
	
	public int getCommunityId() {
		return communityId;
	}

	public String getType() {
		return type;
	}

	public int getStateId() {
		return stateId;
	}

	public long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Rebuilt from the stored long and formatted again on each call; the string is not cached.
	 */
	public String getLastModifiedString() {
		return RAMDateFormat.getDateInstance().format(new Date(getLastModified()));
	}

	public UserInfo[] getOwners() {
		return owners;
	}

	public String getGroup() {
		return group;
	}

	public int getDbId() {
		return dbId;
	}

	public String getVersion() {
		return version;
	}

	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isSubmissionAsset() {
		return submissionAsset;
	}

	
	public String getStateName() {
		return stateName;
	}
	
	public String getStateJazzId() {
		return stateJazzId;
	}
	
	public String getWorkflowId() {
		return workflowId;
	}
	
	public String getStateIconURL() {
		// Null marks the URL as not yet computed, so a null result from JAXBLinksUtil is computed
		// again on the next call.
		if(stateIconURL == null) {
			String workflowId = getWorkflowId();
			String stateJazzId = getStateJazzId();
			stateIconURL = JAXBLinksUtil.getStateIconURL(workflowId, stateJazzId);
		}
		return stateIconURL;
	}
	
	public boolean isLegacyReview() {
		return legacyReview;
	}
	
	public String getResourceURI() {
		return resourceURI;
	}
	
	
	public static class UserInfo {

		private final SearchOwnerInformationSO uinfo;
		private final String resourceURI;
		
		public UserInfo(SearchOwnerInformationSO uinfo) {
			super();
			this.uinfo = uinfo;
			StringBuilder sb = new StringBuilder();
			// The owner ID is URL-encoded before joining, giving /oslc/users/ followed by the
			// encoded ID.
			sb.append("/oslc/").append("users/").append(RAMURLEncoder.encode(uinfo.getId())); //$NON-NLS-1$ //$NON-NLS-2$
			this.resourceURI = sb.toString();
		}
		
		public String getId() {
			return uinfo.getId();
		}

		public String getEmail() {
			return uinfo.getEmail();
		}

		public String getName() {
			return uinfo.getName();
		}
		
		public String getResourceURI() {
			return resourceURI;
		}
	}
	
}
