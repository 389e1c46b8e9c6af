/*
 * Declares the identifying and descriptive fields of a repository asset, which IAsset extends; the
 * forum permission checks read the management style and submission flag to decide whether
 * discussion is allowed.
 */
package com.ibm.ram.repository.assets;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;

import java.util.Date;

public interface IAssetInformation {
	
	//Unique identifiers
	
	public AssetIdentification getAssetIdentification();
	public void loadAssetInformationFields();
	public int getDbId();
	public String getId();
	public String getName();
	public String getVersion();

	
	// Get information about the asset
	public int getStateId();
	public String getJazzStateId();
	public String getWorkflowId();
	public String getStateStr();
	public String getTypeStr();
	public Date getLastModified();
	public String getShortDescription();
	public String getDescription();
	public String getGroupStr();
	public double getAvgRating();
	/**
	 * AssetUtil.allowsForums takes this value, and when it rejects it the discuss, read, create
	 * and administer forum checks return false.
	 */
	public ManagementStyle getManagementStyle();
	public boolean isSubmissionPending();
	/**
	 * When true, canDiscuss, canReadDiscussion and canAdministerForums return false.
	 */
	public boolean isSubmissionAsset();
	public AssetIdentification getMainAssetIdentification();
	public AssetIdentification getSubmissionAssetIndentification();
	public int getCommunityId();
	public String 		getResourceURI();
	public int getRevisionCount();
	
	/**
	 * Gets the access information for the asset.
	 */
	public SearchOwnerInformationSO[] getSearchOwnerInformation();
}
