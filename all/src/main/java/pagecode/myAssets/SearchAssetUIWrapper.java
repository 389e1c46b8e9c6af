package pagecode.myAssets;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.IPostInformation;
import com.ibm.ram.repository.assets.ISearchArtifact;
import com.ibm.ram.repository.assets.SearchArtifact;
import com.ibm.ram.repository.assets.SearchPostInformation;
import com.ibm.ram.repository.assets.SearchRelationshipInformation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Wrapper for a <code>AbstractSearchAsset</code> object that
 * indicates whether it should be displayed or hidden.
 */
public class SearchAssetUIWrapper extends AbstractSearchAsset {

	/**
	 * Most getters read straight from this asset. Only the display flag, the state icon URL and
	 * the wrapper arrays are held here.
	 */
	private AbstractSearchAsset innerAsset;
	private ArtifactUIWrapper[] artifactWrappers;
	private SearchAssetUIWrapper[] shadowAssetWrappers;
	private PostUIWrapper[] postWrappers;
	
	private String stateIconURL;
	
	/**
	 * Starts true for every wrapper, including the child shadow wrappers built below.
	 */
	private boolean display = true;
	
	public SearchAssetUIWrapper(AbstractSearchAsset asset) {
		innerAsset = asset;
	}

	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#loadAssetInformationFields()
	 */
	public void loadAssetInformationFields() {
		innerAsset.loadAssetInformationFields();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#loadSearchAssetInformationFields()
	 */
	public void loadSearchAssetInformationFields() {
		// The outer load runs first so the asset information fields are loaded before the search
		// fields; keep this order.
		loadAssetInformationFields();
		innerAsset.loadSearchAssetInformationFields();
	}


	/**
	 * @return Returns the wrapped asset.
	 */
	public IAssetInformation getInnerAsset() {
		return innerAsset;
	}
	
	public String getStateIconURL(){
		// Computed on first use and cached; if the URL util returns null, it is asked again on
		// every call.
		if (stateIconURL == null){
			stateIconURL = JAXBLinksUtil.getStateIconURL(innerAsset.getWorkflowId(), innerAsset.getJazzStateId());
		}
		return stateIconURL;
	}
	
	/**
	 * Returns the given string unchanged.
	 */
	public static String getStateDisplayName(String stateStr) {
		return stateStr;
	}

	
	
	//---------------------------------
	// Wrapped methods
	//---------------------------------
	
	/**
	 * @return Returns the avgRating.
	 */
	public double getAvgRating() {
		return innerAsset.getAvgRating();
	}
	/**
	 * @return Returns the groupStr.
	 */
	public String getGroupStr() {
		return innerAsset.getGroupStr();
	}
	/**
	 * @return Returns the id.
	 */
	public String getId() {
		return innerAsset.getId();
	}
	/**
	 * @return Returns the lastModified.
	 */
	public Date getLastModified() {
		return innerAsset.getLastModified();
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return innerAsset.getName();
	}
	/**
	 * @return Returns the shortDescription.
	 */
	public String getShortDescription() {
		return innerAsset.getShortDescription();
	}
	/**
	 * @return Returns the stateId.
	 */
	public int getStateId() {
		return innerAsset.getStateId();
	}
	
	/**
	 * @return Returns the stateStr.
	 */
	public String getStateStr() {
		return innerAsset.getStateStr();
	}

	/**
	 * @return Returns the stateDisplayName.
	 */
	public String getStateDisplayName() {
		// Same value as getStateStr; no separate display name is looked up.
		return getStateStr();
	}
	/**
	 * @return Returns the description.
	 */
	public String getDescription() {
		return innerAsset.getDescription();
	}
	/**
	 * @return Returns the type.
	 */
	public String getTypeStr() {
		return innerAsset.getTypeStr();
	}
	/**
	 * @return Returns the version.
	 */
	public String getVersion() {
		return innerAsset.getVersion();
	}
	/**
	 * @return Returns the relevance.
	 */
	public int getRelevance() {
		return innerAsset.getRelevance();
	}
	/**
	 * @return Returns the matchingArtifacts.
	 */
	public ISearchArtifact[] getMatchingArtifacts() {
		// Wrappers are built once, and later changes to the inner asset's matches are not picked
		// up. Each match is cast to SearchArtifact, so any other ISearchArtifact type throws
		// ClassCastException. Each wrapper is given this asset's id and version.
		if (artifactWrappers == null){
			ISearchArtifact[] matchingArtifacts = innerAsset.getMatchingArtifacts();
			artifactWrappers = new ArtifactUIWrapper[innerAsset.getMatchingArtifacts().length];
			for (int i=0;i<matchingArtifacts.length;i++){
				artifactWrappers[i] = new ArtifactUIWrapper((SearchArtifact)matchingArtifacts[i], getId(), getVersion());
			}
		}
		return artifactWrappers;
	}
	
	/**
	 * The list always starts with this asset's own version, then the grouped versions in their
	 * given order. Own version "2.0" with grouped "1.1" and "1.0" gives ["2.0", "1.1", "1.0"].
	 * With no grouped versions (null) the list holds only the own version.
	 */
	public List<String> getVersionList() {
		ArrayList<String> versions = new ArrayList<String>();
		AbstractSearchAsset[] assets = innerAsset.getGroupedVersions();
		versions.add(getVersion());
		if (assets != null) {
			for (AbstractSearchAsset asset : assets) {
				versions.add(asset.getVersion());
			}
		} 
		return versions;
	}
	
	/**
	 * @return Returns the childShadowAssets.
	 */
	public AbstractSearchAsset[] getChildShadowAssets() {
		// Each child is wrapped in a new SearchAssetUIWrapper, built once and cached, so each
		// child's display flag lasts as long as this wrapper.
		if (shadowAssetWrappers == null){
			AbstractSearchAsset[] shadowAssets = innerAsset.getChildShadowAssets();
			shadowAssetWrappers = new SearchAssetUIWrapper[shadowAssets.length];
			for (int i=0;i<shadowAssets.length;i++){
				shadowAssetWrappers[i] = new SearchAssetUIWrapper(shadowAssets[i]);
			}
		}
		return shadowAssetWrappers;
	}
	/**
	 * @return Returns the matchingPosts.
	 */
	public IPostInformation[] getMatchingPosts() {
		// Built once and cached. Each post is cast to SearchPostInformation, so other
		// IPostInformation types throw ClassCastException.
		if (postWrappers == null){
			IPostInformation[] matchingPosts = innerAsset.getMatchingPosts();
			postWrappers = new PostUIWrapper[innerAsset.getMatchingPosts().length];
			for (int i=0;i<matchingPosts.length;i++){
				postWrappers[i] = new PostUIWrapper((SearchPostInformation)matchingPosts[i]);
			}
		}
		return postWrappers;
	}
	/**
	 * @return Returns the readDetails.
	 */
	public boolean isReadDetails() {
		return innerAsset.isReadDetails();
	}
	/**
	 * @return Returns the download.
	 */
	public boolean isDownload() {
		return innerAsset.isDownload();
	}
	/**
	 * @return Returns the update.
	 */
	public boolean isUpdate() {
		return innerAsset.isUpdate();
	}
	/**
	 * @return Returns the submitterName.
	 */
	public String getSubmitterName() {
		return innerAsset.getSubmitterName();
	}
	/**
	 * @return Returns the lastSubmitDate.
	 */
	public Date getLastSubmitDate() {
		return innerAsset.getLastSubmitDate();
	}
	/**
	 * @return Returns the lastApproveDate.
	 */
	public Date getLastApproveDate() {
		return innerAsset.getLastApproveDate();
	}
	/**
	 * @return Returns the lastArchiveDate.
	 */
	public Date getLastArchiveDate() {
		return innerAsset.getLastArchiveDate();
	}
	/**
	 * @return Returns the lastAsIsDate.
	 */
	public Date getLastAsIsDate() {
		return innerAsset.getLastAsIsDate();
	}
	/**
	 * @return Returns the lastDraftDate.
	 */
	public Date getLastDraftDate() {
		return innerAsset.getLastDraftDate();
	}
	/**
	 * @return Returns the lastEvaluateReviewDate.
	 */
	public Date getLastEvaluateReviewDate() {
		return innerAsset.getLastEvaluateReviewDate();
	}
	/**
	 * @return Returns the lastPlanReviewDate.
	 */
	public Date getLastPlanReviewDate() {
		return innerAsset.getLastPlanReviewDate();
	}
	/**
	 * @return Returns the lastRetireDate.
	 */
	public Date getLastRetireDate() {
		return innerAsset.getLastRetireDate();
	}
	/**
	 * @return Returns the lastReviewDate.
	 */
	public Date getLastReviewDate() {
		return innerAsset.getLastReviewDate();
	}
	/**
	 * @return Returns the serverName.
	 */
	public String getServerName() {
		return innerAsset.getServerName();
	}
	/**
	 * @return Returns the managementStyle.
	 */
	public ManagementStyle getManagementStyle() {
		return innerAsset.getManagementStyle();
	}
	/**
	 * @return Returns the communityId.
	 */
	public int getCommunityId() {
		return innerAsset.getCommunityId();
	}
	/**
	 * @return Returns the relatedAssetsInformation.
	 */
	public SearchRelationshipInformation[] getRelatedAssetsInformation() {
		return innerAsset.getRelatedAssetsInformation();
	}
	/**
	 * @return Returns the relationshipTypes.
	 */
	public String[] getRelationshipTypes() {
		return innerAsset.getRelationshipTypes();
	}
	/**
	 * @return Returns the searchOwnerInformation.
	 */
	public SearchOwnerInformationSO[] getSearchOwnerInformation() {
		return innerAsset.getSearchOwnerInformation();
	}
	/**
	 * @return Returns the forumIds.
	 */
	public Integer[] getForumIds() {
		return innerAsset.getForumIds();
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.IAsset#isDownloadable()
	 */
	public boolean isDownloadable() {
		// The inner asset must also implement IAsset, or this cast throws ClassCastException.
		return ((IAsset)innerAsset).isDownloadable();
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.IAsset#getArtifact(java.lang.String, java.lang.String)
	 */
	public IArtifact getArtifact(String path, String name) {
		// Same IAsset cast as isDownloadable.
		return ((IAsset)innerAsset).getArtifact(path, name);
	}


	/**
	 * Reset all asset fields to force a reload.
	 */
	public void resetAsset() {
		((IAsset)innerAsset).resetAsset();	
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#isSubmissionPending()
	 */
	public boolean isSubmissionPending() {
		return innerAsset.isSubmissionPending();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getMainAssetIdentification()
	 */
	public AssetIdentification getMainAssetIdentification() {
		// Always throws; this wrapper never exposes a main asset identification.
		throw new UnsupportedOperationException();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getSubmissionAssetIndentification()
	 */
	public AssetIdentification getSubmissionAssetIndentification() {
		// Always throws; this wrapper never exposes a submission asset identification.
		throw new UnsupportedOperationException();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getAssetIdentification()
	 */
	public AssetIdentification getAssetIdentification() {
		return innerAsset.getAssetIdentification();
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#isSubmissionAsset()
	 */
	public boolean isSubmissionAsset() {
		return innerAsset.isSubmissionAsset();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getDbId()
	 */
	public int getDbId() {
		return innerAsset.getDbId();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getGroupId()
	 */
	public int getGroupId() {
		return innerAsset.getGroupId();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getJazzStateId()
	 */
	public String getJazzStateId() {
		return innerAsset.getJazzStateId();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getWorkflowId()
	 */
	public String getWorkflowId() {
		return innerAsset.getWorkflowId();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getTypeId()
	 */
	public int getTypeId() {
		return innerAsset.getTypeId();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getTypeUri()
	 */
	public String getTypeUri() {
		return innerAsset.getTypeUri();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getResourceURI()
	 */
	public String getResourceURI() {
		return innerAsset.getResourceURI();
	}


	public String getIndexingErrorId() {
		return innerAsset.getIndexingErrorId();
	}


	public String getIndexingErrorType() {
		return innerAsset.getIndexingErrorType();
	}


	/**
	 * Getter for the revisionCount.
	 * <br><br>
	 * 
	 * Functional description:
	 * <br><br>
	 * {@inheritDoc}
	 * 
	 * @return the revisionCount.
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getRevisionCount()
	 */
	public int getRevisionCount() {
		return innerAsset.getRevisionCount();
	}


	/**
	 * Getter for the groupedVersions.
	 * <br><br>
	 * 
	 * Functional description:
	 * <br><br>
	 * {@inheritDoc}
	 * 
	 * @return the groupedVersions.
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getGroupedVersions()
	 */
	public AbstractSearchAsset[] getGroupedVersions() {
		return innerAsset.getGroupedVersions();
	}


	/**
	 * @return the display.
	 */
	public boolean isDisplay() {
		// Display is a UI flag held only here; it does not change what the wrapped getters return.
		return display;
	}


	/**
	 * @param display the display to set.
	 */
	public void setDisplay(boolean display) {
		this.display = display;
	}


	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getStateEntranceTime()
	 */
	public long getStateEntranceTime() {
		return innerAsset.getStateEntranceTime();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getApprovedBy()
	 */
	public String[] getApprovedBy() {
		return innerAsset.getApprovedBy();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getRejectedBy()
	 */
	public String[] getRejectedBy() {
		return innerAsset.getRejectedBy();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getUserGroupReviewers()
	 */
	public String[] getUserGroupReviewers() {
		return innerAsset.getUserGroupReviewers();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getPendingIndividualReviewers()
	 */
	public String[] getPendingIndividualReviewers() {
		return innerAsset.getPendingIndividualReviewers();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getPersistFolderSize()
	 */
	public long getPersistFolderSize() {
		return innerAsset.getPersistFolderSize();
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getCustomAttributeValues(java.lang.String)
	 */
	public String[] getCustomAttributeValues(String attributeLocalizedUri) {
		return innerAsset.getCustomAttributeValues(attributeLocalizedUri);
	}


	/**
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getCustomAttributeType(java.lang.String)
	 */
	public String getCustomAttributeType(String attributeLocalizedUri) {
		return innerAsset.getCustomAttributeType(attributeLocalizedUri);
	}


	/**
	 * Returns true if the asset is a deliverable type
	 */
	public boolean isDeliverableType() {
		// Decided only from the type string.
		return DevOpsManager.isDeliverableType(innerAsset.getTypeStr());
	}
	
	/**
	 * Returns true if the asset has a package type specified
	 */
	public boolean isPackageType() {
		// True only when a package type is set and its name differs from the NONE literal's name;
		// null or NONE gives false.
		if (getPackageType() != null 
				&& !PackageType.NONE_LITERAL.getName().equals(getPackageType())) {
			return true;
		} else {
			return false;
		}
	}
	
	public boolean isEnvironmentType() {
		return DevOpsManager.isEnvironmentType(innerAsset.getTypeStr());
	}

	/**
	 * @see com.ibm.ram.repository.assets.AbstractAsset#getPackageType()
	 */
	public String getPackageType() {
		return innerAsset.getPackageType();
	}
}
