/*
 * Wraps one search index document and turns its stored string fields into numbers, dates, arrays,
 * flags and identification objects for an asset search result. Each getter reads its field on
 * first call and caches the converted value, with -1 for numbers, null for objects and a null
 * Boolean for flags meaning not yet loaded. When a field is absent, several getters keep that mark
 * and read the field again on the next call. Subclasses must set indexDoc before any getter runs,
 * and may set userRoles, locale and forumPosts for permission checks, localized text and matching
 * posts.
 */
package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.data.SearchOwnerInformationSO;
import com.ibm.ram.repository.fsearch.assets.AssetIndexErrorTrackingManager;
import com.ibm.ram.repository.fsearch.assets.IndexConfigImpl;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.query.CustomAttributeQueryUtilities;
import com.ibm.ram.repository.util.DataUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public abstract class AbstractSearchAssetInformation extends AbstractSearchAsset{
	private static final Logger logger = Logger.getLogger(AbstractSearchAssetInformation.class);
	/**
	 * Source of every field this class returns; a null value here makes any loading getter fail
	 * with NullPointerException.
	 */
	protected Doc indexDoc;
	
	/**
	 * The -1 initial values on the numeric fields mark them as not yet read; a stored value equal
	 * to -1 is indistinguishable and gets parsed again on each call.
	 */
	private int communityId = -1;
	private Integer[] forumIds;
	
	private Date lastApproveDate;
	private Date lastArchiveDate;
	private Date lastAsIsDate;
	private Date lastDraftDate;
	private Date lastEvaluateReviewDate;
	private Date lastPlanReviewDate;
	private Date lastRetireDate;
	private Date lastReviewDate;
	private Date lastSubmitDate;
	protected IPostInformation[] forumPosts;
	private SearchRelationshipInformation[] relatedAssets;
	private String[] relationshipTypes;
	private int relevance = -1;
	private String serverName;
	private String submitterName;
	/**
	 * Boxed flags give three states: null means not yet computed, so the role check runs only once
	 * after it succeeds.
	 */
	private Boolean download;
	/**
	 * Role names of the current user, compared with the space-separated role lists stored in the
	 * index; null makes every permission check return false.
	 */
	protected List<String> userRoles;
	private Boolean readDetails;
	private Boolean update;
	private double avgRating = -1;
	private String community;
	private String id;
	private Date lastModifiedDate;
	private ManagementStyle managementStyle;
	private String name;
	private String shortDescription;
	private String description;
	private int stateId = -1;
	private String jazzStateId;
	private String workflowId;
	private String state;
	private String type;
	private int typeId = -1;
	private String typeUri;
	private String packageType;	
	private String version;
	private int dbId = -1;
	private SearchOwnerInformationSO[] searchOwnerInformation;
	private Boolean isSubmissionPending;
	private Boolean isSubmissionAsset;
	private String indexingErrorType;
	private String indexingErrorId;
	private String resourceURI;
	/**
	 * When set, getName and getShortDescription try the field translated for this locale first.
	 */
	protected Locale locale;
	private int revisionCount = -1;
	private long stateEntranceTime = -1;
	private String[] approvedBy;
	private String[] rejectedBy;
	private String[] pendingIndividualReviewers;
	private String[] userGroupReviewers; 
	private long size = -1;
	private AssetIdentification assetIdentification;
	/**
	 * Holds the translation found for the submitter name; when present it replaces the raw name
	 * returned by getSubmitterName.
	 */
	private AbstractMessages.Translate submitterNameTranslate;
	private AssetIdentification mainAssetIdentification;
	private AssetIdentification submissionAssetIdentification;


	@Override
	public void loadAssetInformationFields() {
		getId();
		getName();
		getVersion();
		getStateId();
		getStateStr();
		getTypeStr();
		getLastModified();
		getShortDescription();
		getDescription();
		getGroupStr();
		getAvgRating();
		getManagementStyle();
		isSubmissionAsset();
		isSubmissionPending();
	}
	
	@Override
	public void loadSearchAssetInformationFields(){
		// Fills the basic asset fields first, then the search-specific ones, so one call loads
		// both sets.
		loadAssetInformationFields();
		getRelevance();
		getMatchingArtifacts();
		isReadDetails();
		isDownload();
		getSubmitterName();
		getLastSubmitDate();
		getLastApproveDate();
		getLastArchiveDate();
		getLastAsIsDate();
		getLastDraftDate();
		getLastEvaluateReviewDate();
		getLastPlanReviewDate();
		getLastRetireDate();
		getLastReviewDate();
		getChildShadowAssets();
		getServerName();
		getMatchingPosts();
		getCommunityId();
		getRelatedAssetsInformation();
		getRelationshipTypes();
		getSearchOwnerInformation();
        getForumIds();
        getTypeId();
        getTypeUri();
	}
	
	
	@Override
	public AssetIdentification getAssetIdentification(){
		if(assetIdentification == null){
			// The identification comes from id, version and the submission flag, with the fourth
			// argument left null.
			assetIdentification = new AssetIdentification(getId(), getVersion(), isSubmissionAsset(), null);
		}
		return assetIdentification;
	}

	@Override
	public int getCommunityId() {
		// Stays -1 when the index has no community field; a non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		if(communityId == -1 && indexDoc.getField("_communityId_") != null){
			communityId = Integer.parseInt(indexDoc.getField("_communityId_"));
		}
		return communityId;
	}
	
	@Override
	public String getResourceURI(){
		// Example: id "a1", version "2.0" and a submission asset give
		// "/oslc/assets/a1/2.0?submission=true", with id and version passed through RAMURLEncoder.
		if(resourceURI == null){
			StringBuilder sb = new StringBuilder();
			sb.append('/');
			sb.append("oslc");
			sb.append('/');
			sb.append("assets");
			
			sb.append('/');
			sb.append(RAMURLEncoder.encode(getId()));
			sb.append('/');
			sb.append(RAMURLEncoder.encode(getVersion()));
			
			if(isSubmissionAsset()){
				sb.append("?submission=true");
			}
			
			resourceURI = sb.toString(); 
		}
		return resourceURI;
	}

	@Override
	public int getGroupId() {
		// Groups and communities share one number here, so both getters return the same value.
		return getCommunityId();
	}
	
	@Override
	public Integer[] getForumIds() {
		if(forumIds == null){	
			List forumIdList = new ArrayList<Integer>();
            String forumField = this.indexDoc.getField("_forumId_");
            // The field holds ids separated by single spaces; when it is absent the result is an
            // empty array, which is cached.
            String[] forumIndexData = (forumField == null) ? null : forumField.split(" ");
			if(forumIndexData != null){
				for(int i = 0; i < forumIndexData.length; i++){
					try{
						forumIdList.add(new Integer(forumIndexData[i]));
					}catch (NumberFormatException nfe){
						logger.error("Forum id " + forumIndexData[i] + " is not a number");
					}
				}
			}
            this.forumIds = (Integer[])forumIdList.toArray(new Integer[forumIdList.size()]);
		}
		return forumIds;
	}
	
	
	@Override
	public Date getLastApproveDate() {
		if(lastApproveDate == null){
			String s = indexDoc.getField("_stateApproveDateTime_");
			// An absent date returns null without caching, so the field is read again on the next
			// call; a present value must be epoch milliseconds or Long.parseLong throws.
			if(s == null){
				return null;
			}
			lastApproveDate = new Date(Long.parseLong(s));
		}
		
		return lastApproveDate;
	}

	@Override
	public Date getLastArchiveDate() {
		if(lastArchiveDate == null){
			// Same pattern as getLastApproveDate: epoch milliseconds, and null is returned
			// uncached when missing.
			String s = indexDoc.getField("_stateArchiveDateTime_");
			if(s == null){
				return null;
			}
			lastArchiveDate = new Date(Long.parseLong(s));
		}
		
		return lastArchiveDate;
	}
	
	@Override
	public Date getLastAsIsDate() {
		if(lastAsIsDate == null){
			String s = indexDoc.getField("_stateAsIsDateTime_");
			if(s == null){
				return null;
			}
			lastAsIsDate = new Date(Long.parseLong(s));
		}
		
		return lastAsIsDate;
	}

	@Override
	public Date getLastDraftDate() {
		if(lastDraftDate == null){
			String s = indexDoc.getField("_stateDraftDateTime_");
			if(s == null){
				return null;
			}
			lastDraftDate = new Date(Long.parseLong(s));
		}
		
		return lastDraftDate;
	}
	
	@Override
	public Date getLastEvaluateReviewDate() {
		if(lastEvaluateReviewDate == null){
			String s = indexDoc.getField("_stateEvalReviewDateTime_");
			if(s == null){
				return null;
			}
			lastEvaluateReviewDate = new Date(Long.parseLong(s));
		}
		
		return lastEvaluateReviewDate;
	}

	@Override
	public Date getLastPlanReviewDate() {
		if(lastPlanReviewDate == null){
			String s = indexDoc.getField("_statePlanReviewDateTime_");
			if(s == null){
				return null;
			}
			lastPlanReviewDate = new Date(Long.parseLong(s));
		}
		
		return lastPlanReviewDate;
	}
	
	@Override
	public Date getLastRetireDate() {
		if(lastRetireDate == null){
			String s = indexDoc.getField("_stateRetireDateTime_");
			if(s == null){
				return null;
			}
			lastRetireDate = new Date(Long.parseLong(s));
		}
		
		return lastRetireDate;
	}
	
	@Override
	public Date getLastReviewDate() {
		if(lastReviewDate == null){
			String s = indexDoc.getField("_stateReviewDateTime_");
			if(s == null){
				return null;
			}
			lastReviewDate = new Date(Long.parseLong(s));
		}
		
		return lastReviewDate;
	}
	
	@Override
	public Date getLastSubmitDate() {
		if(lastSubmitDate == null){
			String s = indexDoc.getField("_submitDateTime_");
			if(s == null){
				return null;
			}
			lastSubmitDate = new Date(Long.parseLong(s));
		}
		return lastSubmitDate;
	}

	@Override
	public IPostInformation[] getMatchingPosts() {
		// Returns whatever a subclass stored in forumPosts; it stays null until one does.
		return this.forumPosts;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getRelatedAssetsInformation()
	 */
	@Override
	public SearchRelationshipInformation[] getRelatedAssetsInformation(){
		if(relatedAssets == null){
			String relationshipInfo = indexDoc.getField("_relationships_");
			if(relationshipInfo != null && relationshipInfo.length() != 0){
				// Records are split on the five-character separator, then each record's fields are
				// split on the two-character separator below.
				String[] relationships = relationshipInfo.split("\u0132\u0132\u0132\u0132\u0132");
				List<SearchRelationshipInformation> relatedAssetsList = new ArrayList<SearchRelationshipInformation>();
				for (int i = 0; i < relationships.length; i++) {
					String[] assetInfo = relationships[i].split("\u0926\u0926");
					// Only records with exactly seven parts are kept; since String.split drops
					// trailing empty strings, a record whose last part is empty ends up shorter
					// and is skipped.
					if(assetInfo.length == 7){
						relatedAssetsList.add(new SearchRelationshipInformation(
								assetInfo[0], assetInfo[1], assetInfo[2], assetInfo[3], assetInfo[4], assetInfo[5], assetInfo[6]));
					}
				}
				relatedAssets = relatedAssetsList.toArray(new SearchRelationshipInformation[relatedAssetsList.size()]);
			}else{
				// A missing or empty field gives an empty array, which is cached so the field is
				// not read again.
				relatedAssets = new SearchRelationshipInformation[0];
			}
		}
		return this.relatedAssets;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getRelationshipTypes()
	 */
	@Override
	public String[] getRelationshipTypes(){
		if(relationshipTypes == null){
			String types = indexDoc.getField("_relationshipTypes_");
			// Uses the same record separator as the relationships field; note that an empty stored
			// string still splits into one empty element.
			relationshipTypes = (types == null) ? new String[0] : types.split("\u0132\u0132\u0132\u0132\u0132");
		}
		return relationshipTypes;
	}
	
	public int getRelevance(){
		if(relevance == -1){
			// The index score is taken as is; if that score is -1 it is fetched again on every
			// call.
			relevance = indexDoc.getScore();
		}
		return this.relevance;
	}

	@Override
	public SearchOwnerInformationSO[] getSearchOwnerInformation() {
		// Unlike the relationship getters, this returns null rather than an empty array when the
		// owners field is absent.
		if(searchOwnerInformation == null && indexDoc.getField("_storedOwners_") != null){
			List<SearchOwnerInformationSO> ownerList = new ArrayList<SearchOwnerInformationSO>();
			String[] owners = indexDoc.getField("_storedOwners_").split("\u0132\u0132\u0132\u0132\u0132");
			for (int i = 0; i < owners.length; i++) {
				String[] ownerInfo = owners[i].split("\u0926\u0926");
				// Owner records need exactly three parts; any other count is skipped silently.
				if(ownerInfo.length == 3){
					ownerList.add(new SearchOwnerInformationSO(ownerInfo[0], ownerInfo[1], ownerInfo[2]));
				}
			}
			searchOwnerInformation = ownerList.toArray(new SearchOwnerInformationSO[ownerList.size()]);
		}
		return searchOwnerInformation;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getServerName()
	 */
	public String getServerName() {
		if(this.serverName == null){
			this.serverName = indexDoc.getField("_remoteservername_");
		}
		return serverName;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.assets.AbstractSearchAsset#getSubmitterName()
	 */
	public String getSubmitterName() {
		if(this.submitterName == null){
			this.submitterName = this.indexDoc.getField("_submitter_");
			// The translation lookup runs together with the name read, so both are refreshed only
			// while the stored name is still null.
			this.submitterNameTranslate = SDOUtility.getTranslateForName(this.submitterName);
		}
		return (this.submitterNameTranslate == null) ? this.submitterName : this.submitterNameTranslate.getString();
	}
	
    
	public boolean isDownload() {
		if (this.download == null){
			boolean matchFound = false;
			// Returns false without caching when either list is missing, so a later assignment of
			// userRoles still takes effect.
			if(indexDoc.getField("_downloadRoles_") == null || this.userRoles == null){
				return false;
			}
			String[] assetRoles= this.indexDoc.getField("_downloadRoles_").split(" ");
            // True when any role in the space-separated list is one of the user's roles: "admin
            // reader" with user roles [reader] gives true.
            for(int i=0; i < assetRoles.length && !matchFound; i++){
            	if(userRoles.contains(assetRoles[i])){
            		matchFound = true;
            	}
            }
			this.download = matchFound;
		}
		return this.download;
	}    

	@Override
	public boolean isReadDetails() {
		if (this.readDetails == null){
			boolean matchFound = false;
			// Same rule as isDownload, checked against the detail roles field.
			if(indexDoc.getField("_detailRoles_") == null || this.userRoles == null){
				return false;
			}
			String[] assetRoles= this.indexDoc.getField("_detailRoles_").split(" ");
            for(int i=0; i < assetRoles.length && !matchFound; i++){
            	if(userRoles.contains(assetRoles[i])){
            		matchFound = true;
            	}
            }
			this.readDetails = matchFound;
		}
		return this.readDetails;
	}    

	public boolean isUpdate() {
		if (this.update == null){
			boolean matchFound = false;
			if(indexDoc.getField("_updateRoles_") == null || this.userRoles == null){
				return false;
			}
			String[] assetRoles= this.indexDoc.getField("_updateRoles_").split(" ");
            // Same overlap test as isDownload, using break to stop at the first shared role.
            for(String role : assetRoles) {
				if(userRoles.contains(role)){
					matchFound = true;
					break;
            	}
            }
			this.update = matchFound;
		}
		return this.update;
	}
	

	public double getAvgRating() {
		if(avgRating == -1){
			// A missing rating is cached as 0, so later calls skip the index; a non-numeric value
			// throws NumberFormatException.
			if(indexDoc.getField("_rating_") != null){
				avgRating = Double.parseDouble(indexDoc.getField("_rating_"));
			}else{
				avgRating = 0;
			}
		}
		
		return avgRating;
	}
	

	public String getGroupStr() {
		if(community == null){
			community = indexDoc.getField("_group_");
		}
		return community;
	}

	public String getId() {
		if(id == null){
			id = indexDoc.getField("_guid_");
		}
		return id;
	}

	public Date getLastModified() {
		if(lastModifiedDate == null && indexDoc.getField("_lastModified_") != null){
			// Stored as epoch milliseconds; when absent the result is null and the field is
			// checked again on the next call.
			lastModifiedDate = new Date(Long.parseLong(indexDoc.getField("_lastModified_")));
		}
		return lastModifiedDate;
	}
	
	public ManagementStyle getManagementStyle(){
		if(managementStyle == null){
			if(indexDoc.getField("_shadowfromserver_") != null){
				// The stored number is mapped with ManagementStyle.get; when the field is absent
				// the style defaults to STANDARD_LITERAL and is cached.
				managementStyle = ManagementStyle.get(Integer.parseInt(indexDoc.getField("_shadowfromserver_")));
			}else{
				managementStyle = ManagementStyle.STANDARD_LITERAL;
			}
		}
		return managementStyle;
	}
	
	public String getName() {
		if(name == null){
			// Without a locale only the untranslated name is read; with one, the translated field
			// is used when present.
			if(locale != null){
				//see if we have the translated name
				name = this.indexDoc.getField(IndexConfigImpl.getTranslatedField("_name_", locale));
				if(name == null){
					//fallback to the untranslated name
					name = this.indexDoc.getField("_name_");
				}
			}else{
				name = indexDoc.getField("_name_");
			}
		}
		return name;
	}


	public String getShortDescription() {
		if(shortDescription == null){
			if(locale != null){
				//see if we have the translated short description
				shortDescription = this.indexDoc.getField(IndexConfigImpl.getTranslatedField("_shortDescription_", locale));
				if(shortDescription == null){
					//fallback to the untranslated description
					shortDescription = this.indexDoc.getField("_shortDescription_");	
				}
			}else{
				shortDescription = indexDoc.getField("_shortDescription_");	
			}
		}
		return shortDescription;
	}

	public String getDescription() {
		if(description == null){
			// Rich text is removed from the stored description before it is cached.
			description = DataUtilities.removeRichText(this.indexDoc.getField("_description_"));
		}
		return description;
	}

	public int getStateId() {
		if(stateId == -1 && indexDoc.getField("_stateId_") != null){
			stateId = Integer.parseInt(indexDoc.getField("_stateId_"));
		}
		return stateId;
	}
	
	public String getStateStr() {
		if(state == null){
			// The display name is built from both the workflow id and the Jazz state id fields,
			// not from the numeric state id.
			state = SDOUtility.getStateDisplayName(indexDoc.getField("_stateWorkflowId_"), indexDoc.getField("_stateJazzId_"));
		}
		return state;
	}

	public String getTypeStr() {
		if(type == null){
			type = indexDoc.getField("_type_");
		}
		return type;
	}

	public String getVersion() {
		if(version == null){
			version = indexDoc.getField("_version_");
		}
		return version;
	}

	public int getDbId() {
		if(dbId == -1){
			// The _id_ field must be present and numeric, since Integer.parseInt throws
			// NumberFormatException on null or bad text.
			dbId = Integer.parseInt(indexDoc.getField("_id_"));
		}
		return dbId;
	}
	
	public boolean isSubmissionAsset(){
		if(isSubmissionAsset == null){
			// Boolean.valueOf yields true only for the text "true" in any case, so a missing field
			// means false.
			isSubmissionAsset = Boolean.valueOf(indexDoc.getField("_submission_"));
		}		
		return isSubmissionAsset;
	}
	
	public boolean isSubmissionPending(){
		if(isSubmissionPending == null){
			isSubmissionPending = Boolean.valueOf(indexDoc.getField("_submissionPending_"));
		}		
		return isSubmissionPending;
	}	
    
	public AssetIdentification getMainAssetIdentification(){	
		if (mainAssetIdentification == null){
			if (!isSubmissionAsset()){
				mainAssetIdentification = getAssetIdentification();
			} else {
				// For a submission asset the main asset shares the id but takes its version from
				// _otherVersion_, flagged as not a submission.
				mainAssetIdentification = new AssetIdentification(getId(), indexDoc.getField("_otherVersion_"), false, null);
			}
		}
		return mainAssetIdentification;
	}
	
	public AssetIdentification getSubmissionAssetIndentification(){
		if (submissionAssetIdentification == null){
			// Result stays null, and is recomputed on each call, when the asset is neither a
			// submission nor has one pending.
			if (isSubmissionAsset()){
				submissionAssetIdentification = getAssetIdentification();
			} else if (isSubmissionPending()){
				// A pending submission is located through the same _otherVersion_ field, flagged
				// as a submission.
				submissionAssetIdentification = new AssetIdentification(getId(), indexDoc.getField("_otherVersion_"), true, null); 
			}
		}
		return submissionAssetIdentification;
	}
	
	public String getJazzStateId(){
		if(jazzStateId == null){
			jazzStateId = indexDoc.getField("_stateJazzId_");
			if(jazzStateId == null){
				// An empty string stands for a missing Jazz state id, so callers never get null
				// here; getWorkflowId below follows the same rule.
				jazzStateId = "";
			}
		}
		return jazzStateId;
	}
	
	public String getWorkflowId(){
		if(workflowId == null){
			workflowId = indexDoc.getField("_stateWorkflowId_");
			if(workflowId == null){
				workflowId = "";
			}
		}
		return workflowId;
	}
	
	public int getTypeId() {
		if(typeId == -1 && indexDoc.getField("_typeId_") != null){
			typeId = Integer.parseInt(indexDoc.getField("_typeId_"));
		}
		return typeId;
	}
	
	public String getTypeUri() {
		if(typeUri == null){
			typeUri = indexDoc.getField("_typeURI_");
		}
		return typeUri;
	}

	public String getPackageType() {
		if(packageType == null){
			packageType = indexDoc.getField("packageType");
		}
		return packageType;
	}

	
    public String getIndexingErrorId(){
    	if(this.indexingErrorId == null){
    		this.indexingErrorId = this.indexDoc.getField("_indexingErrorId_");
    	}
    	return this.indexingErrorId;
    }
    
     public String getIndexingErrorType(){
    	if(this.indexingErrorType == null){
    		this.indexingErrorType = this.indexDoc.getField("_indexingErrorType_");
    		// A numeric error code is replaced by its message from AssetIndexErrorTrackingManager;
    		// a non-numeric value is kept as stored.
    		if(this.indexingErrorType != null && this.indexingErrorType.length() > 0){
    			try{
    				this.indexingErrorType = AssetIndexErrorTrackingManager.getInstance().getErrorMessage(Integer.parseInt(indexingErrorType));
    			}catch(NumberFormatException nfe){
    			}
    		}
    	}
    	return this.indexingErrorType;
    }

 	public int getRevisionCount(){
 		if(revisionCount == -1){
 			String s = indexDoc.getField("_revisionCount_");
 			if(s != null){
 				try{
 					// A missing or non-numeric count leaves -1, and the field is read again on the
 					// next call.
 					revisionCount = Integer.parseInt(s);
 				}catch(NumberFormatException nfe){}
 			}
 		}
 		return revisionCount;
 	}
 	

	public long getStateEntranceTime() {
		if(this.stateEntranceTime == -1){
			String indexStateEntranceDateTime = this.indexDoc.getField("stateEntranceDateTime");
			// With no stored entrance time the last modified date is used; if that is missing too
			// the result stays -1.
			if(indexStateEntranceDateTime == null){
				if(getLastModified() != null){
					stateEntranceTime = getLastModified().getTime();
				}
			}
			else {
				try{
					// A bad number is logged and -1 is returned, so the parse is retried on later
					// calls.
					stateEntranceTime = Long.parseLong(indexStateEntranceDateTime);
				}catch (NumberFormatException nfe){
					logger.error("State Entrance Time " + indexStateEntranceDateTime + " is not a number");
				}
			}
		}
		return stateEntranceTime;
	}

	public String[] getApprovedBy() {
		if(approvedBy == null){
			String approvers = indexDoc.getField("_voteApprovedBy_");
			// Voter ids are space separated; a missing or empty field gives a cached empty array,
			// and the three reviewer getters below follow the same rule.
			if(approvers != null && (approvers.length() > 0)){
				approvedBy = approvers.split(" ");
			} else{
				approvedBy = new String[0];
			}
		}
		return approvedBy;
	}

	public String[] getRejectedBy() {
		if(rejectedBy == null){
			String rejectedByIds = indexDoc.getField("_voteRejectedBy_"); 
			if(rejectedByIds != null && (rejectedByIds.length() > 0)){
				rejectedBy = rejectedByIds.split(" ");
			} else{
				rejectedBy = new String[0];
			}
		}
		return rejectedBy;
	}
	
	public String[] getPendingIndividualReviewers() {
		if(pendingIndividualReviewers == null){
			String individualReviewerIds = indexDoc.getField("reviewer");
			if(individualReviewerIds != null && (individualReviewerIds.length() > 0)){
				pendingIndividualReviewers = individualReviewerIds.split(" ");
			} else{
				pendingIndividualReviewers = new String[0];
			}
		}
		return pendingIndividualReviewers;
	}

	public String[] getUserGroupReviewers() {
		if(userGroupReviewers == null){
			String userGroupReviewerIds = indexDoc.getField("reviewGroups");
			if(userGroupReviewerIds != null && (userGroupReviewerIds.length() > 0)){
				userGroupReviewers = userGroupReviewerIds.split(" ");
			} else{
				userGroupReviewers = new String[0];
			}
		}
		return userGroupReviewers;
	}

	@Override
	public long getPersistFolderSize() {
		if(size == -1){
			String s = indexDoc.getField("_persistFolderSize_");
			if(s != null){
				try{
					// The folder size stays -1 when the field is missing or not a valid long.
					size = Long.parseLong(s);
				}catch(NumberFormatException nfe){}
			}
		}
		return size;
	}
	
	public String[] getCustomAttributeValues(String attributeLocalizedUri){
		// Builds the index field name from the attribute URI and parses its values on every call,
		// with nothing cached; getCustomAttributeType below reads the same field for its type.
		return CustomAttributeQueryUtilities.getCustomAttributeFieldValues(indexDoc.getField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(attributeLocalizedUri)));
	}
	
	public String getCustomAttributeType(String attributeLocalizedUri){
		return CustomAttributeQueryUtilities.getCustomAttributeFieldType(indexDoc.getField(CustomAttributeQueryUtilities.buildCustomAttributeFieldName(attributeLocalizedUri)));
	}
	
}
