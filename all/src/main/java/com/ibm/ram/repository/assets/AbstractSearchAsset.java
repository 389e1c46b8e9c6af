/*
 * Declares what a search result reports beyond the asset interfaces it implements: relevance,
 * matching artifacts and posts, per-user permission flags, lifecycle dates, relationships, review
 * votes and custom attribute lookups. Every member is abstract, so subclasses such as
 * AbstractSearchAssetInformation supply the values and decide how they are read.
 */
package com.ibm.ram.repository.assets;

import java.util.Date;

public abstract class AbstractSearchAsset implements IAssetInformation, IInternalAssetInformation{
	
	/**
	 * AbstractSearchAssetInformation implements this by calling each search getter once, so their
	 * cached values are filled in a single pass.
	 */
	public abstract void loadSearchAssetInformationFields();
	
	public abstract int getRelevance();

	public abstract ISearchArtifact[] getMatchingArtifacts();

	public abstract boolean isReadDetails();

	public abstract boolean isDownload();
	
	public abstract boolean isUpdate();
	
	public abstract String getSubmitterName();

	public abstract Date getLastSubmitDate();

	public abstract Date getLastApproveDate();

	public abstract Date getLastArchiveDate();

	public abstract Date getLastAsIsDate();

	public abstract Date getLastDraftDate();

	public abstract Date getLastEvaluateReviewDate();

	public abstract Date getLastPlanReviewDate();

	public abstract Date getLastRetireDate();

	public abstract Date getLastReviewDate();
	
	/**
	 * Returns more results of this same abstract type, so one search result can hold nested
	 * results.
	 */
	public abstract AbstractSearchAsset[] getChildShadowAssets();
	
	public abstract String getServerName();

	public abstract IPostInformation[] getMatchingPosts();
	
	public abstract int getCommunityId();
	
	public abstract SearchRelationshipInformation[] getRelatedAssetsInformation();
	
	public abstract String[] getRelationshipTypes();

	public abstract Integer[] getForumIds();
	
	public abstract String getJazzStateId();
	
	public abstract String getWorkflowId();
	
	public abstract int getTypeId();
	
	public abstract String getTypeUri();
	
	public abstract String getIndexingErrorType();

	public abstract String getIndexingErrorId();
	
	/**
	 * Like getChildShadowAssets, returns results of this same type, here one for each grouped
	 * version.
	 */
	public abstract AbstractSearchAsset[] getGroupedVersions();
	
	public abstract long getStateEntranceTime();
	
	public abstract String[] getApprovedBy();
	
	public abstract String[] getRejectedBy();
	
	public abstract String[] getUserGroupReviewers();
	
	public abstract String[] getPendingIndividualReviewers();
	
	public abstract long getPersistFolderSize();
	
	/**
	 * The localized attribute URI picks which custom attribute's stored values, or its type below,
	 * are returned.
	 */
	public abstract String[] getCustomAttributeValues(String attributeLocalizedUri);
	
	public abstract String getCustomAttributeType(String attributeLocalizedUri);
	
	public abstract String getPackageType(); 

}
