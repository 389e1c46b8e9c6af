/*
 * Backs an asset's review page: it decides which review actions, header message and status panels
 * the current user sees, builds display wrappers for reviewer groups, board member reviews and
 * policy compliance results, and submits reviews, claims, board decisions and review configuration
 * edits. Most getters compute a value once and cache it in a field, where null means "not computed
 * yet", so one bean instance reflects a single view of the review. The ReviewInstanceInfo being
 * edited and the reviewer group the user acts for are kept in the session scope, so edits survive
 * across requests. Configuration edits change the ReviewInstanceInfo and then call updateReview,
 * which writes the serialized configuration with a collision check. If that write collides, the
 * caller shows an error and catchUpWithLatestReviewInstance reloads the stored instance.
 * ClearQuest-driven and custom review processes have extra state handling in doRefreshState and
 * doCQTryAgain.
 */
package pagecode.assetDetail;

import com.ibm.faces.component.UIRequest;
import com.ibm.faces.component.html.HtmlFileupload;
import com.ibm.faces.fileupload.util.ContentElement;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.policy.ArtifactResultDetail;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.problems.ProblemException;
import com.ibm.ram.problems.ProblemSDOConstants;
import com.ibm.ram.problems.cq.CQAdminService;
import com.ibm.ram.problems.cq.CQAdminServiceFactory;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifyRequest;
import com.ibm.ram.problems.cq.CQNotifyRequests;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.IReviewProcess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.review.ramdefault.AbstractReviewGroup;
import com.ibm.ram.repository.review.ramdefault.CQDrivenReviewProcess;
import com.ibm.ram.repository.review.ramdefault.ClearQuestReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.CustomDrivenReviewProcess;
import com.ibm.ram.repository.review.ramdefault.CustomReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.PolicyDrivenReviewProcess;
import com.ibm.ram.repository.review.ramdefault.RAMDefaultReviewProcess;
import com.ibm.ram.repository.review.ramdefault.ReviewConfiguration;
import com.ibm.ram.repository.review.ramdefault.ReviewConfigurationFactory;
import com.ibm.ram.repository.review.ramdefault.UserGroupReviewGroup;
import com.ibm.ram.repository.review.ramdefault.UsersReviewGroup;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.web.DownloadUtilities;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.users.UserSearchUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.model.SelectItem;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import pagecode.admin.group.UserAndUserGroupReviewProcessInfo;
import pagecode.includes.UserSearchDialog;
import pagecode.review.PolicyUIWrapper;
import pagecode.review.ReviewConfigurationWrapper;
import pagecode.review.ReviewGroupWrapper;
import pagecode.review.ReviewInstanceInfo;
import pagecode.review.ReviewWrapper;

public class AssetReview extends AssetDetailBase {

	private static Logger logger = Logger.getLogger(AssetReview.class);
    /**
     * Session key for the ReviewGroupWrapper the reviewer is acting for. storeSelectedReviewGroup
     * writes it. clearSelectedReviewGroup removes it after every submitted review and every
     * configuration update, so the next request picks the group again.
     */
    private final static String KEY_SELECTEDGROUP = "KEY_SELECTEDGROUP";
    /**
     * Prefix for the session keys of stored ReviewInstanceInfo objects. The full key is this
     * prefix followed by the metric ID; for example, instance 42 is stored under "riInfo42". This
     * lets one session hold several review instances at once.
     */
    private final static String REVIEW_INSTANCE_KEY = "riInfo";
   
	/**
	 * doRefreshState compares the asset state's ID with this bound. A state with ID 10 is left
	 * unchanged, while a state with ID 11 or higher may be moved to the state reported by the
	 * backend or by the custom process.
	 */
	public final static int RAM_DEFINED_STATES = 10;
	
	/**
	 * Lazily filled by getReviewManager. Other methods call ReviewManager.getInstance() directly
	 * instead.
	 */
	private ReviewManager reviewManager;
	/**
	 * Cache for getRAMAssetReviews; once set, it is reused for the lifetime of this bean.
	 */
	private AssetReviews assetReviews = null;
	/**
	 * SelectItems for teamspace user groups not yet in the review. Built by
	 * getNewReviewUserGroupsList and reset to null by catchUpWithLatestReviewInstance, so the list
	 * is rebuilt from the reloaded configuration.
	 */
	private List allTeamspaceUserGroups = null;
    /**
     * Filled by getCustomReviewProcess, and only while the review instance is a custom review.
     */
    private CustomDrivenReviewProcess customReview = null;
    private CQAdminService fCQAdminService;
    /**
     * Prefix of the tree attribute key used by getCQCurrentStateLoaded; the ClearQuest backend ID
     * is appended to it.
     */
    private final String STATE_LOADED_KEY = "STATE LOADED FOR ID : ";

	/**
	 * The review instance shown on this page. getReviewInstanceId replaces it with the session
	 * copy when one exists, so unsaved edits from earlier requests are kept.
	 */
	private ReviewInstanceInfo riInfo = null;
	/**
	 * Long.MIN_VALUE means the ID has not been resolved yet. getReviewInstanceId fills it in on
	 * first use.
	 */
	private long reviewInstanceId = Long.MIN_VALUE;
	/**
	 * SelectItems whose values are ReviewGroupWrappers: the groups the current user can act in.
	 * Built once by getReviewerGroups.
	 */
	private List reviewerGroups = null;
	private String reviewBoardMemberComment;
	private HtmlFileupload feedbackUpload;
    /**
     * Review wrapper cached for currentReviewWrapperReviewerGroup. getReviewForSelectedGroup
     * reuses it only when the selected group is the same object.
     */
    private ReviewWrapper currentReviewWrapper = null;
    private ReviewGroupWrapper currentReviewWrapperReviewerGroup = null;
    /**
     * Set by setShowClaimDialog when a pending claim request needs the user to pick a group first.
     */
    private boolean showClaimDialog = false;
	private String[] fAllAvailableStateNames;
	private StateAccessTableEntry[] fStateAccessTableEntries;

	/**
	 * One row of the state access table for a user group. The row holds a state name, and checked
	 * means the group may review in that state. doSetStateAccess turns every unchecked row into an
	 * entry of the group's restricted-state list.
	 */
	public static class StateAccessTableEntry{
	    private String fStateName;
	    private boolean fChecked;
		
		public StateAccessTableEntry(String stateName, boolean checked){
		    fStateName = stateName;
		    fChecked = checked;
		}

		
		public boolean isChecked() {
			return fChecked;
		}


		
		public void setChecked(boolean checked) {
			this.fChecked = checked;
		}


		
		public String getStateName() {
			return fStateName;
		}

		
		public void setStateName(String stateName) {
			this.fStateName = stateName;
		}

	}
	
	private ReviewGroupWrapper[] reviewGroups=null;
	private ReviewWrapper[] reviewBoardMembers = null;
	/**
	 * Caches for the permission checks of the same names. Null means the value has not been asked
	 * for yet; after the first call the Boolean is reused.
	 */
	private Boolean fCurrentReview,fPlanReviewAllowed,fReviewAllowed,
	    fReviewStatusAllowed, fMostRecentReview;
	   
    private final String REVIEW_OWNER_MESSAGE = WebMessages.getString("message_review_progress");
    private final String PAST_REVIEW_MESSAGE = WebMessages.getString("message_past_review");
    private final String PLAN_REVIEW_RB_MESSAGE = WebMessages.getString("message_plan_review");
    private final String REVIEW_RB_MESSAGE = WebMessages.getString("message_review_progress"); 
    private final String REVIEW_REVIEWER_CLAIM_MESSAGE = WebMessages.getString("message_claim_review");
    private final String REVIEW_REVIEWER_CLAIMED_MESSAGE = WebMessages.getString("message_complete_review");
    private final String EVALUATE_REVIEW_RB_MESSAGE = WebMessages.getString("message_evaluate_review");

	/**
	 * After the base class checks, AssetManager asserts that the user may browse this asset's
	 * reviews. Returning null tells JSF not to navigate.
	 */
	public String checkRender(){
	    super.checkRender();
	    
	    AssetManager.getInstance().assertBrowseReviews(getAsset(),getUser());
	        
	    return null;
	}

    /**
     * The checks run in order and the first match picks the message. For example, a user who may
     * both plan the review and claim it sees the plan message. A past instance always gets the
     * past-review text. If no check matches, the result is null.
     */
    public String getHeaderMessage() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
		String headerMessage = null;
		if(!isCurrentReview()){
			headerMessage = PAST_REVIEW_MESSAGE;
		}
		else if(isPlanReviewAllowed()){
			headerMessage = PLAN_REVIEW_RB_MESSAGE;
		}
		else if(isClaimReviewAllowed() || isClaimReviewWithGroupAllowed()){
			headerMessage = REVIEW_REVIEWER_CLAIM_MESSAGE;
		}
		else if(isReleaseClaimAllowed() || isReviewAllowed()){
			headerMessage = REVIEW_REVIEWER_CLAIMED_MESSAGE;
		}
		else if(isEvaluateReviewsAllowed()){
			headerMessage = EVALUATE_REVIEW_RB_MESSAGE;
		}
		else if(Utilities.isReviewBoardMember(getAsset(),getUser())){
			headerMessage = REVIEW_RB_MESSAGE;
		}
		else if(Utilities.isAnOwner(getAsset(),getUser(),true)){
			headerMessage = REVIEW_OWNER_MESSAGE;
		}
		return headerMessage;
	}
	
	/**
	 * True when the instance shown (requested by parameter or resolved by default) is the asset's
	 * current review instance. The comparison runs once and is cached.
	 */
	public boolean isCurrentReview() throws IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.AssetNotFoundException {
		if(fCurrentReview == null)
		    fCurrentReview = getRAMAssetReviews().getCurrentReviewInstanceID() == getReviewInstanceId();
		return fCurrentReview.booleanValue();
	}
	
	/**
	 * Treats element 0 of getReviewInstances as the most recent instance and compares its metric
	 * ID with the one shown. With no decodable instances the array is empty, and indexing it
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isMostRecentReviewInstance() throws IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.AssetNotFoundException {
	    if(fMostRecentReview == null)
	        fMostRecentReview = getReviewInstances()[0].getReviewInstance().getMetricID() == getReviewInstanceId();
		return fMostRecentReview.booleanValue();
	}

	/**
	 * @return whether the current user may plan the review of this review instance.
	 * @throws IRepositoryAccess.AssetNotFoundException
	 * @throws IRepositoryAccess.UserNotFoundException 
	 */
    public boolean isPlanReviewAllowed() throws IRepositoryAccess.AssetNotFoundException,
            IRepositoryAccess.UserNotFoundException {
        // Computed once per bean from the asset, user, asset reviews and resolved instance ID.
        if (fPlanReviewAllowed == null) {
            fPlanReviewAllowed = Utilities.isPlanReviewAllowed(getAsset(),
                    getUser(), getRAMAssetReviews(), getReviewInstanceId());
        }
		return fPlanReviewAllowed.booleanValue();
	}

	/**
	 * @return whether the review process allows the current user to see the review status;
	 * false if there is no review process.
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 */
    public boolean isReviewStatusAllowed() throws IRepositoryAccess.AssetNotFoundException  {
        // Looks up the review process for this asset and user and asks it. With no process the
        // cached answer is false.
        if (fReviewStatusAllowed == null) {
            IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
            if (rp != null)
                fReviewStatusAllowed = rp.isReviewStatusAllowed(getAsset(), getUser());
            else
                fReviewStatusAllowed = false;
        }
        return fReviewStatusAllowed;
    }

	/**
	 * Returns whether the review process allows the current user to submit a review;
	 * false if there is no review process.
	 * @return Returns the reviewAllowed.
	 */
    public boolean isReviewAllowed() throws IRepositoryAccess.AssetNotFoundException  {
        // Same lookup as isReviewStatusAllowed, but asks whether the user may submit a review.
        if (fReviewAllowed == null) {
            IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
            if (rp != null)
                fReviewAllowed = rp.isReviewAllowed(getAsset(), getUser());
            else
                fReviewAllowed = false;
        }
        return fReviewAllowed;
    }

    public boolean isReviewPrivate() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
        return getReviewInstanceInfo().isPrivate();
    }
	
    /**
     * Private reviews are shown to an owner or submitter, a teamspace admin, or anyone the process
     * lets see review status; every other user gets false.
     */
    public boolean isShowPrivateReview() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException  {
        if (!isOwnerOrSubmitter() && !isTeamspaceAdmin() && !isReviewStatusAllowed())
             return false;
        return true;
    }

	/**
	 * @return whether the current user may take reviewer actions on the asset.
	 */
	public boolean isReviewerActionsAllowed() {
		return Utilities.isReviewerActionsAllowed(getAsset(), getUser());
	}
	
    /**
     * @return Returns true if the review process is using claims. Otherwise, false.
     */
    public boolean isUsingReviewClaims() throws IRepositoryAccess.AssetNotFoundException {
        // Not cached. Each call looks up the review process again, and this method is called by
        // most claim-related checks.
        boolean ret = false;
        IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
        if (rp != null)
            ret = rp.usesReviewClaims();
        return ret;
    }
    /**
     * @return Returns the claimReviewAllowed for a reviewer who is in more than one reviewer group.
     */
    public boolean isClaimReviewAllowed() throws IRepositoryAccess.AssetNotFoundException {
        // Applies only when the user belongs to two or more reviewer groups. It checks whether the
        // user may claim in the selected group, which is the session choice, a claimed group, or
        // else the first group.
        if (!isUsingReviewClaims())
            return false;
        if (getReviewerGroups() != null) {
            if (getReviewerGroups().size() > 1) {
                return Utilities.isReviewerClaimReviewAllowed(getAsset(), getUser(), getAbstractReviewGroup(getSelectedReviewerGroup()));
            }
        }
        return false;
	}
    /**
     * @return Returns the claimReviewWithGroupAllowed for a reviewer who is in exactly one reviewer group.
     */
    public boolean isClaimReviewWithGroupAllowed() throws IRepositoryAccess.AssetNotFoundException {
        // The single-group counterpart of isClaimReviewAllowed. setShowClaimDialog uses it to
        // claim directly, without asking the user to pick a group.
        if (!isUsingReviewClaims())
            return false;
        if (getReviewerGroups() != null) {
            if (getReviewerGroups().size() == 1) {
                return Utilities.isReviewerClaimReviewAllowed(getAsset(), getUser(), getAbstractReviewGroup(getSelectedReviewerGroup()));
            }
        }
        return false;
    }
    /**
     * @return Returns the releaseClaimAllowed.
     */
    public boolean isReleaseClaimAllowed() throws IRepositoryAccess.AssetNotFoundException {
        // With no selected group (no reviewer groups at all), nothing can be released.
        if (!isUsingReviewClaims())
            return false;
        ReviewGroupWrapper wrapper = getSelectedReviewerGroup();
        return wrapper == null ? false : Utilities.isReviewerReleaseClaimAllowed(getAsset(), getUser(), getAbstractReviewGroup(wrapper));
    }
    /**
     * @return Returns true if review claims are used and the user is in at least one reviewer group.
     */
    public boolean isClaimOrReleaseAllowed() throws IRepositoryAccess.AssetNotFoundException {
        // Unlike the two claim checks, this does not ask the process: any non-empty reviewer group
        // list is enough once claims are in use.
        if (!isUsingReviewClaims())
            return false;
        if (getReviewerGroups() != null) {
            if (!getReviewerGroups().isEmpty())
                return true;
        }
        return false;
    }
    
    /**
     * Consumes the "REVIEW_ACTION" session attribute, removing it so the request is handled once.
     * With exactly one group the claim is submitted right away; otherwise the dialog flag is
     * raised so the user can choose a group. refreshReviewInstanceInfo calls this only when it
     * found a review instance.
     */
    private void setShowClaimDialog() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
        // a pending claim request is taken from the session and handled here
        String claim = (String)getSessionScope().remove("REVIEW_ACTION");
        if (claim != null && claim.equals("true")) {
            if (isClaimReviewWithGroupAllowed()) {
                doClaimReview();
                showClaimDialog = false;
            }
            else
                showClaimDialog = true;
        }
        else
            showClaimDialog = false;
    }
    
    public boolean isShowClaimDialog() {
        return showClaimDialog;
    }
    
	/**
	 * @return Returns the evaluateReviewsAllowed.
	 */
	public boolean isEvaluateReviewsAllowed() {
		return Utilities.isEvaluateReviewsAllowed(getAsset(), getUser());
	}
	
	/**
	 * The plain state panel is for the current instance under the default process when the user
	 * has none of the actions: cancel, plan, claim or release, or evaluate.
	 */
	public boolean isShowDefaultState() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
	    if (isCurrentReview() && !isClearQuestReview() && !isCustomReview() && !isCancelReviewAllowed()
	            && !isPlanReviewAllowed() && !isClaimOrReleaseAllowed() && !isEvaluateReviewsAllowed())
	    	return true;
	    else
	        return false;
	}
	
	/**
	 * The state panel with actions needs the current instance, at least one of those actions, and
	 * neither the ClearQuest nor the custom state panel being shown.
	 */
	public boolean isShowDefaultStateWithAction() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
	    if (isCurrentReview() 
	            && (isCancelReviewAllowed() || isClaimOrReleaseAllowed() 
	    		|| isPlanReviewAllowed() || isEvaluateReviewsAllowed())
	        && !isShowCQState() && !isShowCustomState())
	    	return true;
    	return false;
	}
	
	/**
	 * ClearQuest state panel: current instance, ClearQuest review, asset not in the plan or
	 * evaluate review state, and no claim or release available to the user.
	 */
	public boolean isShowCQState() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
	    if (isCurrentReview() 
	            && (isClearQuestReview() && !Utilities.isPlanReviewSate(getAsset())
	                    && !isClaimOrReleaseAllowed() && !Utilities.isEvaluateReviewSate(getAsset())))
	    	return true;
    	return false;
	}
	

	/**
	 * Same rule as isShowCQState, for custom-process reviews.
	 */
	public boolean isShowCustomState() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
	    if (isCurrentReview() 
	            && (isCustomReview() && !Utilities.isPlanReviewSate(getAsset())
	                    && !isClaimOrReleaseAllowed() && !Utilities.isEvaluateReviewSate(getAsset())))
	    	return true;
    	return false;
	}

	/**
	 * Overrides the base getter to cache its result. getAssetValidationMessages is called once,
	 * before the first fetch.
	 */
	public AssetReviews getRAMAssetReviews(){
		if(assetReviews == null){
		    getAssetValidationMessages();
			assetReviews = super.getRAMAssetReviews();
		}
		return assetReviews;
	}
    /**
	 * @return the reviewer groups of the review, loaded once
	 */
	public ReviewGroupWrapper[] getReviews()
	{
	    // retrieveReviews may return null, for example when the user is neither owner nor
	    // submitter and lacks both review entitlements. A null result is not cached, so the next
	    // call tries again. AssetNotFoundException is rethrown as RAMmessageException for the
	    // page.
	    try {
	        if(reviewGroups == null)
	            reviewGroups=retrieveReviews();
	    } catch (IRepositoryAccess.AssetNotFoundException e) {
	        throw new RAMmessageException(e.getLocalizedMessage());
	    }
		return reviewGroups;
	}
	
	private ReviewWrapper[] fNonWaitingReviews; 
	/**
	 * Flattens the reviews of every group, drops those whose status is STATUS_AWAITING_ACTION, and
	 * sorts the rest by timestamp, oldest first. The array is cached after the first call.
	 */
	public ReviewWrapper[] getNonWaitingReviews()
    {
	    if(fNonWaitingReviews == null){
    	    ReviewGroupWrapper[] groups = getReviews();
    	    List reviewList = new ArrayList();
    	    for(int i=0;i<groups.length;i++){
    	        ReviewWrapper[] reviews = groups[i].getReviews();
    	        for(int j=0;j<reviews.length;j++){
    	            if(!ReviewWrapper.STATUS_AWAITING_ACTION.equals(reviews[j].getStatus()))
    	                reviewList.add(reviews[j]);
    	        }
    	    }
    	    
    	    fNonWaitingReviews = (ReviewWrapper[])reviewList.toArray(new ReviewWrapper[reviewList.size()]);
    	    
    	    // Null entries and null timestamps sort after everything else. For example, timestamps
    	    // [t2, null, t1] come out as [t1, t2, null].
    	    Arrays.sort(fNonWaitingReviews, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if(o1 == null)
                        return 1;
                    if(o2 == null)
                        return -1;
                    ReviewWrapper rw1 = (ReviewWrapper)o1;
                    ReviewWrapper rw2 = (ReviewWrapper)o2;
                    if(rw1.getTimestamp() == null)
                        return 1;
                    if(rw2.getTimestamp() == null)
                        return -1;
                    return rw1.getTimestamp().compareTo(rw2.getTimestamp());
                }
            });
	    }
	    return fNonWaitingReviews;
	}
	

	/**
	 * Inner (non-static) class, so it can reach the enclosing bean's getAsset and getLocale. It
	 * wraps one AssetPolicyComplianceResult. Return code 3 maps to pending, 2 to failure, 1 to
	 * warnings, and any other value to compliant.
	 */
	public class AssetPolicyResultUI{
	    /**
	     * Wraps one ResultDetail of a policy result. A null detail is shown with the failure icon
	     * and the error text.
	     */
	    public class AssetPolicyDetailUI{
            private ResultDetail fResultDetail;
            private String fArtifactURL;
            private String fArtifactLabel;
            private Boolean fIsArtifactDetail;
            
            public AssetPolicyDetailUI(ResultDetail detail){
                fResultDetail = detail;
            }
            
            /**
             * Codes 3 and 2 share the failure icon, 1 gets the warning icon, and any other code
             * gets pass_obj.gif. The result-level icon uses policy_pass_obj.gif instead.
             */
            public String getIconPath(){
                String path = null;
                if(fResultDetail == null)
                    path = "/theme/images/icons/obj16/policy_fail_obj.gif";
                else
                    if(fResultDetail.getReturnCode() == 3)
                        path = "/theme/images/icons/obj16/policy_fail_obj.gif";
                    else
                        if(fResultDetail.getReturnCode() == 2)
                            path = "/theme/images/icons/obj16/policy_fail_obj.gif";
                        else
                            if(fResultDetail.getReturnCode() == 1)
                                path = "/theme/images/icons/obj16/policy_warn_obj.gif";
                            else
                                path = "/theme/images/icons/obj16/pass_obj.gif";
                return path;
            }
            
            /**
             * Unlike getIconPath, code 3 maps to the pending text here, while code 2 and a null
             * detail share the error text.
             */
            public String getStatusName(){
                String path = null;
                if(fResultDetail == null)
                    path = WebMessages.getString("policy_result_detail_error");
                else
                    if(fResultDetail.getReturnCode() == 3)
                        path = WebMessages.getString("policy_result_detail_pending");
                    else
                        if(fResultDetail.getReturnCode() == 2)
                            path = WebMessages.getString("policy_result_detail_error");
                        else
                            if(fResultDetail.getReturnCode() == 1)
                                path = WebMessages.getString("policy_result_detail_warning");
                            else
                                path = WebMessages.getString("policy_result_detail_info");
                return path;
            }
            
            /**
             * Cached; true only for a non-null detail that is an ArtifactResultDetail.
             */
            public boolean isArtifactDetail(){
                if(fIsArtifactDetail == null){
                    if(fResultDetail == null)
                        fIsArtifactDetail = Boolean.FALSE;
                    else
                        fIsArtifactDetail = fResultDetail instanceof ArtifactResultDetail;
                }
                return fIsArtifactDetail.booleanValue();
            }
            
            public String getArtifactURL(){
                if(fArtifactURL == null && fResultDetail != null && isArtifactDetail()){
                    String name = ((ArtifactResultDetail)fResultDetail).getName();
                    String path = ((ArtifactResultDetail)fResultDetail).getPath();
                    if(path != null && path.startsWith("/")){
                        fArtifactURL = DownloadUtilities.getArtifactURL(getAsset().getId(), getAsset().getVersion(),
                                path,name,
                                getAsset().isSubmissionAsset(),true);
                    }
                    else{
                        boolean error = false;
                        try{
                            new URL(path);
                        }
                        catch(MalformedURLException e){
                            error = true;
                        }
                        if(error){
                            fArtifactURL = DownloadUtilities.getArtifactURL(getAsset().getId(), getAsset().getVersion(),
                                    path,name,
                                    getAsset().isSubmissionAsset(),true);
                        }
                        else{
                            fArtifactURL = path;
                        }
                    }
                }
                return fArtifactURL;
            }
            
            /**
             * Adds " :" so the label reads before the link. A nameless artifact uses the localized
             * invalid-artifact text instead of its name.
             */
            public String getArtifactLabel(){
                if(fArtifactLabel == null && fResultDetail != null && isArtifactDetail()){
                    String name = ((ArtifactResultDetail)fResultDetail).getName();
                    if(name == null){
                        name = WebMessages.getString("policy_result_detail_invalid_artifact");
                    }
                    fArtifactLabel = name + " :";
                }
                return fArtifactLabel;
            }
            
            public String getMessage(){
                return fResultDetail.getMessage();
            }
        }
	    

	    private List fMessages;
	    private List fComplianceStatusMessage;
	    private AssetReviews.AssetPolicyComplianceResult fResult;
	    private AssetPolicyDetailUI[] fDetails;
	    
	    public AssetPolicyResultUI(AssetReviews.AssetPolicyComplianceResult resultMetric){
	        fResult = resultMetric;
	    }
	    
	    /**
	     * Formats the result's timestamp as a medium date with a short time, using RAMDateFormat,
	     * and puts it into the localized "verified at" message.
	     */
	    public String getTimestampMessage(){
	        Timestamp lastRunTime = fResult.getTimestamp();
	        String formattedTime = RAMDateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT).format(lastRunTime);
	        return MessageFormat.format(WebMessages.getString("policy_ui_verified_at_message"),
	                formattedTime);
	    }
	    
	    /**
	     * Builds a new PolicyUIWrapper on every call. getPolicyComplianceResults calls it several
	     * times per result.
	     */
	    public PolicyUIWrapper getPolicy(){
	        return new PolicyUIWrapper(fResult.getResult().getPolicy(), getLocale());
	    }
	    
	    public String getMessage(){
	        return fResult.getResult().getMessage();
	    }
	    
	    public Result getResult(){
	        return fResult.getResult();
	    }
	    
	    /**
	     * Same mapping as AssetPolicyDetailUI.getIconPath, except that the pass case uses
	     * policy_pass_obj.gif.
	     */
	    public String getStatusIconPath(){
	        String path = null;
	        if(fResult.getResult().getReturnCode() == 3)
	            path = "/theme/images/icons/obj16/policy_fail_obj.gif";
	        else
	            if(fResult.getResult().getReturnCode() == 2)
	                path = "/theme/images/icons/obj16/policy_fail_obj.gif";
	            else
	                if(fResult.getResult().getReturnCode() == 1)
	                    path = "/theme/images/icons/obj16/policy_warn_obj.gif";
	                else
	                    path = "/theme/images/icons/obj16/policy_pass_obj.gif";
	        return path;
	    }
	    
	    public String getStatusName(){
	        String path = null;
	        if(fResult.getResult().getReturnCode() == 3)
	            path = WebMessages.getString("policy_result_pending");
	        else
	            if(fResult.getResult().getReturnCode() == 2)
	                path = WebMessages.getString("policy_result_failure");
	            else
	                if(fResult.getResult().getReturnCode() == 1)
	                    path = WebMessages.getString("policy_result_warnings");
	                else
	                    path = WebMessages.getString("policy_result_compilant");
	        return path;
	    }
	    
	    /**
	     * A one-element list of FacesMessage, cached, for showing the status as a message
	     * component. Pending and failure are errors, warnings are warnings, and anything else is
	     * info.
	     */
	    public List getComplianceStatusMessage(){
            if(fComplianceStatusMessage == null){
                fComplianceStatusMessage = new ArrayList();
                FacesMessage message = new FacesMessage();
                fComplianceStatusMessage.add(message);
                if(fResult.getResult().getReturnCode() == 3){
                    message.setSummary(WebMessages.getString("policy_result_pending"));
                    message.setSeverity(FacesMessage.SEVERITY_ERROR);
                }
                else
                    if(fResult.getResult().getReturnCode() == 2){
                        message.setSummary(WebMessages.getString("policy_result_failure"));
                        message.setSeverity(FacesMessage.SEVERITY_ERROR);
                    }
                    else
                        if(fResult.getResult().getReturnCode() == 1){
                            message.setSummary(WebMessages.getString("policy_result_warnings"));
                            message.setSeverity(FacesMessage.SEVERITY_WARN);
                        }
                        else{
                            message.setSummary(WebMessages.getString("policy_result_compilant"));
                            message.setSeverity(FacesMessage.SEVERITY_INFO);
                        }
            }
	        return fComplianceStatusMessage;
	    }
	    
	    /**
	     * One FacesMessage per result detail, in detail order. Code 0 is info, 1 is a warning, and
	     * any other code, including 3, is an error.
	     */
	    public List getMessages(){
	        if(fMessages == null){
	            fMessages = new ArrayList();
	            ResultDetail[] details = fResult.getResult().getDetails();
	            for(int i=0;i<details.length;i++){
	                FacesMessage message = new FacesMessage(details[i].getMessage());
	                if(details[i].getReturnCode() == 0)
	                    message.setSeverity(FacesMessage.SEVERITY_INFO);
	                else
    	                if(details[i].getReturnCode() == 1)
    	                    message.setSeverity(FacesMessage.SEVERITY_WARN);
    	                else	                    
	                        if(details[i].getReturnCode() == 3)
	                            message.setSeverity(FacesMessage.SEVERITY_ERROR);
                            else 
                                message.setSeverity(FacesMessage.SEVERITY_ERROR);
	                fMessages.add(message);
	            }
	        }
	        return fMessages;
	    }
	    
	    /**
	     * Parallel to the result's details array: index i wraps details[i]. Built once.
	     */
	    public AssetPolicyDetailUI[] getDetails(){
	        if(fDetails == null){
	            ResultDetail[] details = fResult.getResult().getDetails();
	            fDetails = new AssetPolicyDetailUI[details.length];
	            for(int i=0;i<fDetails.length;i++){
	                fDetails[i] = new AssetPolicyDetailUI(details[i]);
	            }
	        }
	        return fDetails;
	    }
	    
	}
	
	/**
	 * Caches for the policy panel: the visible results and the overall icon, title and message
	 * derived from them.
	 */
	private AssetPolicyResultUI[] fAssetPolicyComplianceResults;
	private String fPolicyComplianceOverallIconPath;
	private String fPolicyComplianceOverallIconTitle;
	private String fPolicyComplianceOverallStatusMessage;

    /**
     * Returns the policy compliance results that are not restricted in the asset's current state,
     * each policy once.
     */
    public AssetPolicyResultUI[] getPolicyComplianceResults() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
        // Collects the policy results to show, once per bean. The restriction map comes from the
        // ClearQuest or custom configuration; otherwise it is empty. Results are read for the
        // resolved instance when one exists, or else from the general metrics. Only the first
        // result per policy ID is kept, and a policy is hidden when the asset's current state name
        // is in its restricted list.
        if(fAssetPolicyComplianceResults == null) {
            
            List<AssetPolicyResultUI> visiblePolicies = new ArrayList<AssetPolicyResultUI>();
            
            Map policyRestrictions = null;
            if (this.isClearQuestReview())
                policyRestrictions = getCQReviewConfig().getPolicyStateRestricted();
            else if (this.isCustomReview())
                policyRestrictions = getCustomReviewConfig().getPolicyStateRestricted();
            
            if (policyRestrictions == null)
                policyRestrictions = Collections.EMPTY_MAP;
            
            // Long.MIN_VALUE here means neither a requested nor a current review instance exists.
            long selectedReviewInstanceId = getSelectedReviewInstanceId();
            AssetReviews.AssetPolicyComplianceResult[] results = null;
            if (selectedReviewInstanceId != Long.MIN_VALUE) {
                results = getRAMAssetReviews().getAssetPolicyComplianceResultMetrics(getReviewInstanceId());
            } 
            else
            	results = getRAMAssetReviews().getAssetPolicyComplianceResultMetrics();
            
            List<String> policiesId= new ArrayList<String>();
            if(results != null) {
                for(int i=0; i<results.length; i++) {
                	if (results[i] != null){
		                try{
		                    AssetPolicyResultUI curResult = new AssetPolicyResultUI(results[i]);
	            		
		                    // Results without a result, policy or policy ID are logged and left
		                    // out instead of failing the whole panel.
		                    if (curResult == null || curResult.getResult() == null || curResult.getPolicy() == null || curResult.getPolicy().getPolicy() == null || curResult.getPolicy().getPolicy().getID() == null){
		            			logger.warn("Result can not be displayed because no policy was found.");
		            		}
		            		else {
		            			// Keeps the first result per policy ID; later results for the same
		            			// policy are skipped.
		            			if (policiesId.contains(curResult.getPolicy().getPolicy().getID()))
		            				continue;
		            			policiesId.add(curResult.getPolicy().getPolicy().getID());
		            			Object restrictedListObject = policyRestrictions.get(curResult.getPolicy().getPolicy().getID());
		            			// A missing or non-List map entry counts as "no restrictions".
		            			List restrictedList = restrictedListObject instanceof List ? (List)restrictedListObject : new ArrayList();
		            			// Example: the restricted list is ["Review", "Approved"] and the
		            			// asset is in "Review", so the policy is hidden. An empty list or
		            			// an asset in "Draft" leaves it visible.
		            			if(!(restrictedList!=null && !restrictedList.isEmpty() && restrictedList.contains(getAsset().getState().getName())))
		            				visiblePolicies.add(curResult);
		            		}
		            	}catch(Exception e)	{
		            		// Failures are caught per result, so one bad result does not drop the
		            		// others.
		            		logger.error("Error adding policy result:", e);
		            	}
                	}
                }
            }
            fAssetPolicyComplianceResults = visiblePolicies.toArray(new AssetPolicyResultUI[visiblePolicies.size()]);
        }
        return fAssetPolicyComplianceResults;
    }
    /**
     * Returns the icon for the highest return code of the policy compliance results.
     */
    public String getPolicyComplianceResultsOverallIcon() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
        // The overall status is the highest return code among the visible results, starting from
        // 0, so an empty list or codes of -1 give the pass icon. Example: codes [1, 3, 0] give
        // status 3 and the failure icon.
        if(fPolicyComplianceOverallIconPath == null){
            AssetPolicyResultUI[] results = getPolicyComplianceResults();
            int status = 0;
            for(int i=0;i<results.length;i++){
                if(results[i].getResult().getReturnCode() > status)
                    status = results[i].getResult().getReturnCode();
            }
            if(status == 3)
                fPolicyComplianceOverallIconPath = "/theme/images/icons/obj16/policy_fail_obj.gif";
            else
                if(status == 2)
                    fPolicyComplianceOverallIconPath = "/theme/images/icons/obj16/policy_fail_obj.gif";
                else
                    if(status == 1)
                        fPolicyComplianceOverallIconPath = "/theme/images/icons/obj16/policy_warn_obj.gif";
                    else
                        fPolicyComplianceOverallIconPath = "/theme/images/icons/obj16/policy_pass_obj.gif";
        }
        return fPolicyComplianceOverallIconPath;
    }
    
    /**
     * Returns the title for the highest return code of the policy compliance results.
     */
    public String getPolicyComplianceOverallIconTitle() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
        // Uses the same highest-code rule as the icon, so the icon and its title always agree.
        if(fPolicyComplianceOverallIconTitle == null){
            AssetPolicyResultUI[] results = getPolicyComplianceResults();
            int status = 0;
            for(int i=0;i<results.length;i++){
                if(results[i].getResult().getReturnCode() > status)
                    status = results[i].getResult().getReturnCode();
            }
            if(status == 3)
                fPolicyComplianceOverallIconTitle = WebMessages.getString("policy_result_pending");
            else
                if(status == 2)
                    fPolicyComplianceOverallIconTitle = WebMessages.getString("policy_result_failure");
                else
                    if(status == 1)
                        fPolicyComplianceOverallIconTitle = WebMessages.getString("policy_result_warnings");
                    else
                        fPolicyComplianceOverallIconTitle = WebMessages.getString("policy_result_compilant");
        }
        return fPolicyComplianceOverallIconTitle;
    }
    /**
     * Returns a message counting the policy compliance results with the highest return code.
     */
    public String getPolicyComplianceOverallStatusMessage() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
        // Finds the highest code and counts results per code; codes 0 and -1 are counted as
        // neither. Example: codes [1, 2, 2, 0] give status 2 and 2 errors out of 4, so the errors
        // message is formatted with "2" and "4". The counts are passed as strings, so
        // MessageFormat does not add number grouping.
        if(fPolicyComplianceOverallStatusMessage == null){
            AssetPolicyResultUI[] results = getPolicyComplianceResults();
            int status = 0;
            int pending = 0;
            int errors = 0;
            int warnings = 0;
            int total = results.length;
            for(int i=0;i<total;i++){
                int returnCode = results[i].getResult().getReturnCode();
                if(returnCode > status)
                    status = results[i].getResult().getReturnCode();
                if(returnCode != 0 && returnCode != -1)
                    if(returnCode == 1)
                        warnings++;
                    else
                        if(returnCode == 2)
                            errors++;
                        else
                            if(returnCode == 3)
                                pending++;
            }
            if(status == 3)
                fPolicyComplianceOverallStatusMessage = MessageFormat.format(
                        WebMessages.getString("policy_ui_policies_pending"),
                        pending + "",total + "");
            else
                if(status == 2)
                    fPolicyComplianceOverallStatusMessage = MessageFormat.format(
                            WebMessages.getString("policy_ui_policies_errors"),
                            errors + "",total + "");
                else
                    if(status == 1)
                        fPolicyComplianceOverallStatusMessage = MessageFormat.format(
                                WebMessages.getString("policy_ui_policies_warnings"),
                                warnings + "",total + "");
                    else
                        fPolicyComplianceOverallStatusMessage = MessageFormat.format(
                                WebMessages.getString("policy_ui_policies_count"),
                                total + "");
        }
        return fPolicyComplianceOverallStatusMessage;
    }
	/**
	 * @return the review board members' reviews of the requested or latest review instance
	 */
    public ReviewWrapper[] getBoardMembersReviews()
	{
        // Resolves which instance to read: the requested one, or, when no review process exists,
        // the instance with the latest timestamp. When a process exists and nothing is requested,
        // the ID stays null and an empty array is cached.
        Long reviewInstanceID = null;
        if(reviewBoardMembers == null){
        	try {
				// Fetched from AssetManager for this user and asset, not through the cached
				// getRAMAssetReviews. This local variable shadows the field of the same name.
				AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getUser(), getAsset());
				reviewInstanceID = getRequestedReviewInstanceID();
		        if(reviewInstanceID == null){
		            IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
		            if(rp == null){
		            	List reviewInstances = getRAMAssetReviews().getReviewInstances();
		            	if(reviewInstances != null){
		            		AssetReviews.AssetReviewInstance latest = null;
		            		Iterator riItr = reviewInstances.iterator();
		            		while(riItr.hasNext()){
		            			AssetReviews.AssetReviewInstance ari = (AssetReviews.AssetReviewInstance)riItr.next();
		            			if(latest == null)
		            				latest = ari;
		            			// The first instance starts as latest, and a later one replaces it
		            			// only when its timestamp is strictly after. With equal timestamps
		            			// the earlier element in the list is kept.
		            			if(ari.getTimestamp().after(latest.getTimestamp()))
		            				latest = ari;
		            		}
		            		if(latest != null)
		            			reviewInstanceID = new Long(latest.getMetricID());
		            	}
		            }
            	}
        		if (assetReviews != null && reviewInstanceID != null)  
		        {
		    		RAMDefaultReviewProcess.Review[] reviews = RAMDefaultReviewProcess.getBoardMemberReviews(assetReviews, reviewInstanceID);	
		    		if(reviews != null){
		
		    			// The asset's storage URI is passed to each ReviewWrapper, presumably so
		    			// review material links resolve against it.
		    			URI storageURI = URI.create(((IInternalAsset)getAsset()).getAssetSDO().getStorageURI());
		    			reviewBoardMembers = new ReviewWrapper[reviews.length];
		    			for(int x=0; x < reviews.length; x++)
		    				reviewBoardMembers[x] = new ReviewWrapper(reviews[x],storageURI);
		    		}
		        }
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage());
			}
        	// Returns an empty array instead of null, so the page can iterate without a null
        	// check.
        	if(reviewBoardMembers == null)
        		reviewBoardMembers = new ReviewWrapper[0];
        }
		return reviewBoardMembers;
	}

	private ReviewGroupWrapper fIndividualReviewGroupWrapper;
    /**
     * Returns the first review group that is not a user group.
     */
	public ReviewGroupWrapper getIndividualReviewGroupWrapper(){
	    // Returns the first group that is not a user group, which is the individual-users group
	    // when present. When none exists, the null result is not cached and the scan repeats on
	    // each call.
	    if(fIndividualReviewGroupWrapper == null){
	    	ReviewGroupWrapper[] reviews = getReviews();
	        for(int i=0;i<reviews.length;i++){
	            if(!reviews[i].isUserGroupGroup()){
	                fIndividualReviewGroupWrapper = reviews[i];
	                break;
	            }
	        }
	    }  
	    return fIndividualReviewGroupWrapper;
	}
	
	private Boolean fShowIndividualReviewGroup;
	public boolean isShowIndividualReviewGroup(){
	    // Shown when the user may plan the review. Otherwise it is shown when an individual group
	    // exists, the asset is not "Pending", and the group either has finished reviews or is not
	    // restricted in the current state under the "usersGroup" key. Lookup errors are logged and
	    // leave false cached.
	    if(fShowIndividualReviewGroup == null){
	        boolean show = false;
	        try {
	            if(isPlanReviewAllowed()){
	                show = true;
	            }
	            else
	                if(getIndividualReviewGroupWrapper() != null 
	                        && !"Pending".equals(getAsset().getStateStr())){
	                    if(getIndividualReviewGroupWrapper().getFinishedReviewsCount() > 0){
	                        show = true;
	                    }
	                    else
	                        if(!Utilities.isGroupRestrictedInState(
		                    getReviewInstanceInfo().getReviewConfiguration(), 
		                    "usersGroup", 
		                    getAsset().getStateStr()))
	                            show = true;
	                }
	        } catch (IRepositoryAccess.UserNotFoundException e) {
	            logger.log(Level.ERROR, e.getLocalizedMessage(), e);
	        } catch (IRepositoryAccess.AssetNotFoundException e) {
	            logger.log(Level.ERROR, e.getLocalizedMessage(), e);
	        }
	        fShowIndividualReviewGroup = show ? Boolean.TRUE : Boolean.FALSE;
	    }
	    return fShowIndividualReviewGroup.booleanValue();
	}
	
	private List fUserGroupReviewGroupWrapper;
	/**
	 * Returns the user group review groups to show for the asset.
	 */
	public List getUserGroupReviewGroupWrapper(){
	    // Returns an empty list when there are no groups or the asset is "Pending". A user group
	    // is listed when it has reviews, when the user may plan the review, or when it is not
	    // restricted in the current state. Restrictions are keyed by the user group ID as text,
	    // for example "7".
	    if(fUserGroupReviewGroupWrapper == null){
	        ReviewGroupWrapper[] reviews = getReviews();
	        fUserGroupReviewGroupWrapper = new ArrayList();
	        if(reviews == null || reviews.length == 0 
	                || "Pending".equals(getAsset().getStateStr()))
	            return fUserGroupReviewGroupWrapper;
	        for(int i=0;i<reviews.length;i++){
	            boolean add = false;
	            try {
	                if(reviews[i].isUserGroupGroup()){
	                    if(reviews[i].getReviewsCount() > 0 || isPlanReviewAllowed())
	                        add = true;
	                    else	                        
	                        if(!Utilities.isGroupRestrictedInState(
	                                getReviewInstanceInfo().getReviewConfiguration(), 
	                                Integer.toString(reviews[i].getUserGroupReviewGroup().getUserGroupID()), 
	                                getAsset().getStateStr()))
	                            add = true;
	                }
	            } catch (IRepositoryAccess.UserNotFoundException e) {
	                logger.log(Level.ERROR, e.getLocalizedMessage(), e);
	            } catch (IRepositoryAccess.AssetNotFoundException e) {
	                logger.log(Level.ERROR, e.getLocalizedMessage(), e);
	            }
	            if(add){
	                fUserGroupReviewGroupWrapper.add(reviews[i]);
	            }
	        }
	    }
	    return fUserGroupReviewGroupWrapper;
	}
	
	/**
	 * Handles the user search dialog's results. Each found user is registered and added as a
	 * reviewer to the session's ReviewInstanceInfo, and then the configuration is written. On a
	 * collision the additions are lost when the instance is reloaded. Returning "" keeps the user
	 * on the page.
	 */
	public class SearchResultHandler implements UserSearchDialog.UserSearchDialogHandler{
	    public String handleSearchResults(SearchUserResultEntry[] results,
	            boolean replace) throws Exception {
	        IUser[] users = UserSearchUtilities.getTargetUsers(results);
	        for(int i=0;i<users.length;i++){
	            users[i] = UserSearchUtilities.registerUser(users[i]);
	            getReviewInstanceInfo().addReviewer(users[i]);
	        }
	        
	     
            try {
                updateReview();
            } catch (IRepositoryAccess.CollisionDetectedException e) {
                String message = WebMessages.getString("errorMessage_review_collision");

                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
                facesContext.addMessage(null, msg);
                catchUpWithLatestReviewInstance();
            }
	        
	        
	        return "";
	    }

	}
	
	/**
	 * Returns a handler that adds the users found by the search as reviewers.
	 */
    public SearchResultHandler getUserSearchDialogHandler(){
        return new SearchResultHandler();
    }
	
	/**
	 * @return the user group review groups of the review instance, never null
	 */
	public UserAndUserGroupReviewProcessInfo.UserGroupReviewGroupEntry[] getUserGroupReviewGroup() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException
	{
	    // Returns an empty array instead of null so the page can iterate directly.
	    UserAndUserGroupReviewProcessInfo.UserGroupReviewGroupEntry[] userGroupEntries = getReviewInstanceInfo().getUserGroupReviewGroups();

	    if(userGroupEntries == null)
	        return new UserAndUserGroupReviewProcessInfo.UserGroupReviewGroupEntry[0];
	    
	    return userGroupEntries;
	}

	/**
	 * @return Returns the reviewerGroups.
     * @throws AssetNotFoundException 
	 */
	public List getReviewerGroups() throws IRepositoryAccess.AssetNotFoundException {
		// Builds, once, the SelectItems for the groups the user can act in. With claims in use, a
		// group is listed only when the user may claim or release in it. Without claims, a group
		// is skipped when the user already finished a review there in the current state, or when
		// the group is restricted in that state.
		if (reviewerGroups == null) {
			AbstractReviewGroup[] groupsReviewerIsIn = Utilities.getGroupsReviewerIsIn(getUser(),getAsset());
			// Reads the inherited asset field directly, where the rest of the method uses
			// getAsset().
			AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(getUser(), asset);
    		RAMDefaultReviewProcess.Review[] currentUserReviews = RAMDefaultReviewProcess.getReview(assetReviews, getUser());
			reviewerGroups = new ArrayList(groupsReviewerIsIn.length);
	        for(int rc=0;rc<groupsReviewerIsIn.length;rc++){
	        	if (isUsingReviewClaims()) {
		        	if ( (Utilities.isReviewerReleaseClaimAllowed(getAsset(),getUser(),groupsReviewerIsIn[rc]))
		                 || (Utilities.isReviewerClaimReviewAllowed(getAsset(),getUser(),groupsReviewerIsIn[rc])))
		                {
		        		ReviewGroupWrapper wrapper = null;
		        		if(groupsReviewerIsIn[rc] instanceof UsersReviewGroup){
		        			UsersReviewGroup urg = (UsersReviewGroup)groupsReviewerIsIn[rc];
		        			wrapper = new ReviewGroupWrapper(urg);
		        		}
		        		else if (groupsReviewerIsIn[rc] instanceof UserGroupReviewGroup) { 
		        			UserGroupReviewGroup rrg = (UserGroupReviewGroup)groupsReviewerIsIn[rc];
		        			wrapper = new ReviewGroupWrapper(rrg);
		        		}
			            reviewerGroups.add(new SelectItem(wrapper, wrapper.getNameAndUserCount()));
		                }
	        	} else {
	            		// check to see if the user has already reviewed that step
	            		boolean skip = false;
	                    try {
							RAMDefaultReviewProcess.Review existingReview = Utilities.getReviewInGroup(currentUserReviews, groupsReviewerIsIn[rc],getAsset().getStateStr());
	        			if (existingReview != null &&
	        					existingReview.isFinished()) {
	        				skip = true;
	        			} else if (Utilities.isGroupRestrictedInState(getReviewInstanceInfo().getReviewConfiguration(), 
	                                groupsReviewerIsIn[rc] instanceof UserGroupReviewGroup? Integer.toString(((UserGroupReviewGroup)groupsReviewerIsIn[rc]).getUserGroupID()): "usersGroup", 
	                                getAsset().getStateStr())) {
	            			// User is restricted in reviewing the state
	            			skip = true;
		                }
						} catch (IRepositoryAccess.UserNotFoundException e) {
							logger.error(e.getLocalizedMessage(),e);
						}
	        		if (!skip) {
		        		ReviewGroupWrapper wrapper = null;
		        		if(groupsReviewerIsIn[rc] instanceof UsersReviewGroup){
		        			UsersReviewGroup urg = (UsersReviewGroup)groupsReviewerIsIn[rc];
		        			wrapper = new ReviewGroupWrapper(urg);
		        		}
		        		else if (groupsReviewerIsIn[rc] instanceof UserGroupReviewGroup) { 
		        			UserGroupReviewGroup rrg = (UserGroupReviewGroup)groupsReviewerIsIn[rc];
		        			wrapper = new ReviewGroupWrapper(rrg);
		        		}
			            reviewerGroups.add(new SelectItem(wrapper, wrapper.getNameAndUserCount()));
	        		}
	        	}
	        }
		}
		return reviewerGroups;
	}
	
	/**
	 * @return the reviewer group selected in the session, or else the first one
	 * or the one the user has claimed
     * @throws AssetNotFoundException 
	 */
	public ReviewGroupWrapper getSelectedReviewerGroup() throws IRepositoryAccess.AssetNotFoundException	{
		// Resolution order: the group stored in the session, else the first listed group. When the
		// user is in two or more groups, a group the user has already claimed (one they could
		// release) replaces the first. The chosen group is stored back in the session.
		ReviewGroupWrapper selectedReviewerGroup = null;
        if(getSessionScope().containsKey(KEY_SELECTEDGROUP)){
            selectedReviewerGroup = (ReviewGroupWrapper)getSessionScope().get(KEY_SELECTEDGROUP);
        }
		if (selectedReviewerGroup == null){
		    List groups = getReviewerGroups();
		    if(groups != null){
		        if(groups.size()>0){
		            SelectItem selectedItem = (SelectItem)groups.get(0);
		            selectedReviewerGroup = (ReviewGroupWrapper)selectedItem.getValue();
		            storeSelectedReviewGroup(selectedReviewerGroup);
		        }
		        if(groups.size() > 1){
		            // prefer the group the user has already claimed
		            for(int i=0;i<groups.size();i++)
	                {
		                SelectItem selectedItem = (SelectItem)groups.get(i);
		                boolean claimed = Utilities.isReviewerReleaseClaimAllowed(getAsset(),getUser(),getAbstractReviewGroup((ReviewGroupWrapper)selectedItem.getValue()));
	                    if(claimed)
	                    {
	                        selectedReviewerGroup = (ReviewGroupWrapper)selectedItem.getValue();
	                        storeSelectedReviewGroup(selectedReviewerGroup);
	                        break;
	                    }
	                }
		        }
		    }
		}
		
		return selectedReviewerGroup;
	}
	
	public void setSelectedReviewerGroup(ReviewGroupWrapper selectedReviewerGroup){
		storeSelectedReviewGroup(selectedReviewerGroup);
	}
	
	private void storeSelectedReviewGroup(ReviewGroupWrapper wrapper)
	{
        getSessionScope().put(KEY_SELECTEDGROUP,wrapper);
	}
	
    /**
     * Keyed by metric ID, so storing a refreshed info for the same instance replaces the session
     * copy and any unsaved edits in it.
     */
    private void storeReviewInstanceInfo(ReviewInstanceInfo reviewInstanceInfo){
        getSessionScope().put(REVIEW_INSTANCE_KEY + reviewInstanceInfo.getReviewInstance().getMetricID(), reviewInstanceInfo);
	}
    
    private ReviewInstanceInfo getStoredReviewInstanceInfo(long id){
        return (ReviewInstanceInfo)getSessionScope().get(REVIEW_INSTANCE_KEY + id);
	}
	
    /**
     * Sends the review material given by the uri request parameter.
     */
	public String doDownloadMaterial() {
        // Falls back to the current FacesContext when the bean's own context is missing or has no
        // external context.
        FacesContext context = getFacesContext();
        if (context == null || context.getExternalContext() == null) {
            context = FacesContext.getCurrentInstance();
        }
        
        try {
            // The "uri" request parameter is tried first as a storage-access URI. When
            // StorageAccess cannot handle it, the raw value is treated as an attachment of this
            // asset.
            final String uriVal = (String) getRequestParam().get("uri");
            final URI uri = DownloadUtilities.getStorageAccessURI(uriVal);
            StorageAccess storageAccess = new StorageAccess();
            InputStreamInformation isIfno = null;
            try {
                if (storageAccess.canHandleURI(uri)) {
                    isIfno = storageAccess.download(uri, RequestStatus.ALWAYS_RETURN_STATUS);
                } else {
                    IAsset asset = getAsset();
                    if (asset == null) {
                        throw new IOException("Asset not found.");
                    }
                    isIfno = AssetManager.getInstance().downloadAttachment(getRAMUser(), asset, uriVal, RequestStatus.ALWAYS_RETURN_STATUS);
                }
                String result = DownloadUtilities.downloadFile(context, isIfno, isIfno.getFilename(), null);
                // Cleared after the stream has been handed to DownloadUtilities.downloadFile, so
                // the finally block does not close it. On any failure before that point, the
                // finally block closes it.
                isIfno = null;
                return result;
            } catch (final IRepositoryAccess.AssetNotFoundException e) {
                // Both failure paths add the same download-failed error message and return "", so
                // the user stays on the page.
                logger.warn("Shouldn't occur.:" + e.getMessage());
                context
                        .addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
                                .getString("errorMessage_download_attachment_failed"), null));
            } finally {
                if (isIfno != null) {
                    isIfno.closeIs();
                }
            }
        } catch (final IOException e) {
            logger.warn("Error retrieving attachment from repository", e);
            context.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages
                    .getString("errorMessage_download_attachment_failed"), null));
        }

        return "";
    }

	/**
	 * Claims the selected group's review by resubmitting the user's existing finished flag,
	 * accepted flag, comment and material URI. It differs from doReleaseReviewClaim only by
	 * passing true as the fourth argument. Nothing happens unless reviewer actions and claiming
	 * are both allowed.
	 */
	public void doClaimReview() throws IRepositoryAccess.AssetNotFoundException {
        IUser user = getUser();
        IAsset asset = getAsset();
        AbstractReviewGroup selectedAbstractReviewGroup = getAbstractReviewGroup(getSelectedReviewerGroup());
        
        if (Utilities.isReviewerActionsAllowed(asset, user)
                && Utilities.isReviewerClaimReviewAllowed(asset, user, selectedAbstractReviewGroup)) {
    		ReviewWrapper currentReviewWrapper = getReviewForSelectedGroup();
        	RAMDefaultReviewProcess.submitReview(asset, user, selectedAbstractReviewGroup,true, currentReviewWrapper.isFinished(), currentReviewWrapper.isAccepted(), currentReviewWrapper.getComment(), currentReviewWrapper.getUri());
        }
	}
	
    /**
     * Mirror of doClaimReview that passes false as the fourth argument and requires that a release
     * is allowed.
     */
    public void doReleaseReviewClaim() throws IRepositoryAccess.AssetNotFoundException {
        IUser user = getUser();
        IAsset asset = getAsset();
        AbstractReviewGroup selectedAbstractReviewGroup = getAbstractReviewGroup(getSelectedReviewerGroup());
        
        if (Utilities.isReviewerActionsAllowed(asset, user)
                && Utilities.isReviewerReleaseClaimAllowed(asset, user, selectedAbstractReviewGroup)) {
    		ReviewWrapper currentReviewWrapper = getReviewForSelectedGroup();
        	RAMDefaultReviewProcess.submitReview(asset, user, selectedAbstractReviewGroup,false, currentReviewWrapper.isFinished(), currentReviewWrapper.isAccepted(), currentReviewWrapper.getComment(), currentReviewWrapper.getUri());
        }
    }
    
    /**
     * Rewrites the restricted-state list of the group being edited from the table: every unchecked
     * state becomes restricted. The existing list object in the configuration map is reused when
     * there is one. Example: states A, B and C with only B unchecked give the restricted list [B].
     * The change is then written through updateReview.
     */
    public String doSetStateAccess() throws ProblemException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        String id = getSelectedUserGroupForStateAccessId();
        if (getStateAccessTableEntries() == null)
            return "";
        Map restrictedMap = null;
        if (this.isClearQuestReview())
            restrictedMap = getCQReviewConfig().getUserGroupStateRestricted();
        else if (this.isCustomReview())
            restrictedMap = getCustomReviewConfig().getUserGroupStateRestricted();
        else
            restrictedMap = Collections.EMPTY_MAP;
        
        Object restrictedListObject = restrictedMap.get(id);
		List restrictedList = restrictedListObject instanceof List ? (List)restrictedListObject : new ArrayList();
		// Clearing first means a state the user re-checked is no longer restricted.
		restrictedList.clear();
		for(int i=0;i<getStateAccessTableEntries().length;i++){
            if(!getStateAccessTableEntries()[i].isChecked()){
                restrictedList.add(getStateAccessTableEntries()[i].getStateName());
            }
		}
		
	    restrictedMap.put(id, restrictedList);
        
        try {
            updateReview();
        } catch (IRepositoryAccess.CollisionDetectedException e) {
            String message = WebMessages.getString("errorMessage_review_collision");

            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
            facesContext.addMessage(null, msg);
            catchUpWithLatestReviewInstance();
        }

        return "";
    }
	
	/**
	 * Saves the review without finishing it: the finished and accepted flags are both false.
	 */
	public String doSaveDraft(){
        try {
            reviewAction(false, false);
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            throw new RAMmessageException(e.getLocalizedMessage());
        }

        return "";
	}
	

	
	/**
	 * @return whether this is the current review and the user may cancel it
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public boolean isCancelReviewAllowed() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{	    
		// Only the current review instance can be cancelled, and only when Utilities allows it for
		// this user.
		if (isCurrentReview()) {
	    	if (Utilities.isCancelReviewAllowed(getAsset(), getUser()))
	    		return true;
	    }
    	return false;
	}

	/**
	 * Records activity 285 with the instance ID, reverts the asset to draft, and then navigates.
	 * The user goes to "myAssets" when they can no longer read the draft's details, and to
	 * "assetDetails" otherwise. Every repository failure is logged and rethrown as
	 * RAMmessageException.
	 */
	public String doCancelReview() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException
	{
		if (isCancelReviewAllowed()) {
			try
			{
                ActivityManager.getInstance().recordActivity(285, null, asset, getRAMUser(), getReviewInstanceId(), null, null);
				IAsset draftAsset = AssetManager.getInstance().revertToDraft(getAsset(),getUser());
				if (!getUser().isEntitled(draftAsset,Entitlement.READ_ASSET_DETAIL_LITERAL))
					return "myAssets";
				return "assetDetails";
			} catch (IRepositoryAccess.DeadlockException e) {
				logger.error("Error cancelling review:",e);
				throw new RAMmessageException(e.getLocalizedMessage(),e);
			} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
				logger.error("Error cancelling review:",e);
				throw new RAMmessageException(e.getLocalizedMessage(),e);
			} catch (IRepositoryAccess.CollisionDetectedException e) {
				logger.error("Error cancelling review:",e);
				throw new RAMmessageException(e.getLocalizedMessage(),e);
			} catch (IRepositoryAccess.AssetLockedException e) {
				logger.error("Error cancelling review:",e);
				throw new RAMmessageException(e.getLocalizedMessage(),e);
			}
		} else {
			return "";
		}
	}
	
	/**
	 * @return the navigation outcome
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 * @throws IRepositoryAccess.UserNotFoundException 
	 */
	public String doAccept() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
        // Does nothing beyond showing the error when the comment is over the length limit. With
        // claims, the review is submitted as finished and accepted, and then the state change is
        // processed. Without claims, the review is submitted, and for ClearQuest reviews the
        // comment is also sent to ClearQuest.
        boolean valid = validateReviewComments();
        if (valid) {
            if (isUsingReviewClaims()) {
        		IAsset asset = getAsset();
        		try {
                    reviewAction(true,true);
                    asset = getReviewManager().processStateChange(getAsset(), getUser());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                    throw new RAMmessageException(e.getLocalizedMessage());
                } catch (IRepositoryAccess.AssetLockedException e) {
                    throw new RAMmessageException(e.getLocalizedMessage(), e);
                }
        		try {
        			// Stays on the page while the asset is still in "Review". Otherwise, or when
        			// its state cannot be read for lack of entitlement, the user goes to
        			// "myAssets".
        			if ("Review".equals(asset.getStateStr())) 
        				return "";
        			else
        				return "myAssets";
        		} catch (RAMEntitlementException e) {
        			return "myAssets";
        		}
            } else {
                // The comment is read before reviewAction, because reviewAction clears the
                // selected group from the session.
                ReviewWrapper currentReview = getReviewForSelectedGroup();
                String comment = currentReview.getComment();
                reviewAction(true,true);
                if (this.isClearQuestReview()) {
                    // after an error, queue the request and try again
                    if (this.getCQReviewConfig().getMessageType() == getMESSAGE_TYPE_ERROR()) {
                        // add request to queue.
                        this.getCQReviewConfig().getCQNotifyRequests().addRequest(CQNotificationManager.SOLE_INSTANCE.createAddReviewCommentRequest(getCQReviewConfig(),getAsset(),getUser(),true,comment));
                        return this.doCQTryAgain();
                    }
                    else {
                        // add review comment
                            CQNotificationManager.SOLE_INSTANCE.addReviewComment(this.getCQReviewConfig(),getAsset(),getUser(),true,comment);
                    }
                }
            }
        }
        
        return ""; 
	}
	
	/**
	 * @return the navigation outcome
	 * @throws IRepositoryAccess.AssetNotFoundException 
	 * @throws IRepositoryAccess.UserNotFoundException 
	 */
	public String doReject() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
        // Same flow as doAccept, with the accepted flag false. On the claims path the processed
        // asset is stored in the inherited asset field.
        boolean valid = validateReviewComments();
        if (valid) {
            if (isUsingReviewClaims()) {
                try {
                    reviewAction(true,false);
                    asset = getReviewManager().processStateChange(getAsset(), getUser());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                    throw new RAMmessageException(e.getLocalizedMessage());
                } catch (IRepositoryAccess.AssetLockedException e) {
                    throw new RAMmessageException(e.getLocalizedMessage(), e);
                }
                try {
                    if ("Review".equals(asset.getStateStr())) 
                        return "";
                    else
                        return "myAssets";
                } catch (RAMEntitlementException e) {
                    return "myAssets";
                }
            } else {
                ReviewWrapper currentReview = getReviewForSelectedGroup();
                String comment = currentReview.getComment();
                reviewAction(true,false);
                if (this.isClearQuestReview()) {
                    // after an error, queue the request and try again
                    if (this.getCQReviewConfig().getMessageType() == getMESSAGE_TYPE_ERROR()) {
                        // add request to queue.
                        this.getCQReviewConfig().getCQNotifyRequests().addRequest(CQNotificationManager.SOLE_INSTANCE.createAddReviewCommentRequest(getCQReviewConfig(),getAsset(),getUser(),false,comment));
                        return this.doCQTryAgain();
                    }
                    else {
                        CQNotificationManager.SOLE_INSTANCE.addReviewComment(this.getCQReviewConfig(),getAsset(),getUser(),false,comment);
                    }
                 }
                  
            }
        }
        
        return "";
	}
	
    /**
     * Requires the review entitlement and then collects any uploaded feedback file. When the
     * upload's string value names an existing file, that file is streamed; otherwise the upload's
     * in-memory bytes are used. The review is submitted through the asset's review process for the
     * selected group, and the group is then cleared from the session.
     */
    private void reviewAction(boolean finished, boolean accepted) throws IRepositoryAccess.AssetNotFoundException {
        // should have at least entitlement to Reviews.
        getUser().assertEntitled(getAsset(), Entitlement.REVIEW_ASSET_LITERAL);
        InputStream uploadedContent = null;
        String fileName = null;
        Object localValue = getFeedbackUpload().getLocalValue();
        if (localValue instanceof ContentElement) {
            ContentElement ce = (ContentElement) localValue;
            String value = ce.getContentValueAsString();
            File uploadedFile = new File(value);
            if (uploadedFile.exists()) {
                try {
                    uploadedContent = new FileInputStream(uploadedFile);
                } catch (FileNotFoundException e) {
                    throw new RAMmessageException(e.getLocalizedMessage());
                }
            } else {
                uploadedContent = new ByteArrayInputStream(ce.getContentValue());
            }
            fileName = com.ibm.ram.defaultprofile.util.Utilities.normalizeFilename(getFeedbackUpload().getFilename());
        }

        ReviewWrapper currentReview = getReviewForSelectedGroup();
        AbstractReviewGroup selectedAbstractReviewGroup = getAbstractReviewGroup(getSelectedReviewerGroup());
        String oldVal = currentReview.getUri();
        try {
            IAsset asset = getAsset();
            IUser user = getUser();
            IReviewProcess rp = getReviewManager().getReviewProcess(asset, user);
            // With no new upload, the previous material URI is passed as the file name with a null
            // stream. For example, an old URI "x" and no upload give fileName "x".
            if (uploadedContent == null && oldVal != null) {
                fileName = oldVal;
            }
            rp.submitReview(asset,user,selectedAbstractReviewGroup, true, finished, accepted, currentReview.getComment(), uploadedContent, fileName);
            asset = null;
            if (oldVal != null) {
                if (logger.isDebugEnabled())
                    logger.debug("Removing previous review material URI :" + oldVal);          
            }
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            throw new RAMmessageException(e.getLocalizedMessage());
        } catch (IOException e) {
            throw new RAMmessageException(e.getLocalizedMessage());
        }
        
        clearSelectedReviewGroup();
    }
	
	public HtmlFileupload getFeedbackUpload() {
		return feedbackUpload;
	}

	/**
	 * @param file The feedbackUpload to set.
	 */
	public void setFeedbackUpload(HtmlFileupload file) {
		feedbackUpload = file;
	}

	private boolean validateReviewComments() throws IRepositoryAccess.AssetNotFoundException {
		ReviewWrapper currentReview = getReviewForSelectedGroup();
		return valdatedReviewComments(currentReview.getComment());
	}
	
	/**
	 * The limit counts text with HTML stripped, so markup does not count. For example, "<b>hi</b>"
	 * counts as 2 characters. Text over 4000 characters adds an error showing the limit and the
	 * actual length, and returns false.
	 */
	private boolean valdatedReviewComments(String comments){
		boolean ret = true;
		String commentsIgnoreHTML = com.ibm.ram.internal.common.util.Utilities.stripHTML(comments);
		if(commentsIgnoreHTML != null && commentsIgnoreHTML.length() > 4000){
		    FacesMessage msg = new FacesMessage();
		    msg.setSeverity(FacesMessage.SEVERITY_ERROR);
		    msg.setSummary(MessageFormat.format(WebMessages.getString("errorMessage_review_too_long"), 
		            Integer.toString(4000),
		            Integer.toString(commentsIgnoreHTML.length())));
            facesContext.addMessage(null, msg);
			ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Returns null when the asset or user is missing, or when the user is not owner or submitter
	 * and has neither review entitlement. Otherwise it resolves the instance ID and its review
	 * configuration, and builds the group wrappers from them. A null configuration also gives
	 * null.
	 */
	private ReviewGroupWrapper[] retrieveReviews() throws IRepositoryAccess.AssetNotFoundException
	{
		ReviewGroupWrapper[] reviewGroups = null;

		IAsset asset = getAsset();
		IUser user = getUser();
		
		if (asset != null && (user != null))
		{
		    if(!isOwnerOrSubmitter() && 
		            !user.isEntitled(asset,Entitlement.REVIEW_BOARD_LITERAL) &&
		            !user.isEntitled(asset,Entitlement.REVIEW_ASSET_LITERAL))
		        return reviewGroups;
			Long reviewInstanceID = null;
			ReviewConfiguration reviewConfiguration = null;

	        reviewInstanceID = getRequestedReviewInstanceID();

			// Without a requested instance: when no process exists, the latest instance's stored
			// configuration and ID are used. When a process exists, only the default and
			// policy-driven processes supply a configuration, and the ID stays null, meaning the
			// current instance.
			if(reviewInstanceID == null){
				IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(asset, user);
				
				if(rp == null){
					List reviewInstances = getRAMAssetReviews().getReviewInstances();
	            	if(reviewInstances != null){
	            		AssetReviews.AssetReviewInstance latest = null;
	            		Iterator riItr = reviewInstances.iterator();
	            		while(riItr.hasNext()){
	            			AssetReviews.AssetReviewInstance ari = (AssetReviews.AssetReviewInstance)riItr.next();
	            			if(latest == null)
	            				latest = ari;
	            			if(ari.getTimestamp().after(latest.getTimestamp()))
	            				latest = ari;
	            		}
	            		if(latest != null)
	    				try {
	    					reviewConfiguration = new ReviewInstanceInfo(latest).getReviewConfiguration();
	    					reviewInstanceID = new Long(latest.getMetricID());
	    				} catch (IRepositoryAccess.UserNotFoundException e) {
	    					logger.error("Unable to create review instance information",e);
	    				}
	            	}
				}
				else{
				    if(rp instanceof RAMDefaultReviewProcess)
				        reviewConfiguration = ((RAMDefaultReviewProcess)rp).getReviewConfiguration();
                    else
                        if(rp instanceof PolicyDrivenReviewProcess)
                            reviewConfiguration = ((PolicyDrivenReviewProcess)rp).getReviewConfiguration();
				}
			}
			else{
				// With a requested ID, the configuration is decoded from the matching stored
				// instance. If no instance matches, the configuration stays null.
				List reviewInstances = getRAMAssetReviews().getReviewInstances();
            	if(reviewInstances != null){
            		Iterator riItr = reviewInstances.iterator();
            		while(riItr.hasNext()){
            			AssetReviews.AssetReviewInstance ari = (AssetReviews.AssetReviewInstance)riItr.next();
            			if(ari.getMetricID() == reviewInstanceID.longValue())
            				try {
            					reviewConfiguration = new ReviewInstanceInfo(ari).getReviewConfiguration();
            				} catch (IRepositoryAccess.UserNotFoundException e) {
            					logger.error("Unable to create review configuration information",e);
            				}
            		}
            	}
			}
			
			if(reviewConfiguration != null){
				List reviewGroupsList = retrieveReviewerGroups(reviewConfiguration, reviewInstanceID);
				reviewGroups = (ReviewGroupWrapper[])reviewGroupsList.toArray(new ReviewGroupWrapper[reviewGroupsList.size()]);
			}
		}		
		return reviewGroups;
	}

	/**
	 * Reads the reviews of the given instance, or of the current instance when the ID is null, and
	 * groups them by reviewer group. The individual-users group gets one wrapper per matching
	 * review and a placeholder for each listed user with none. Each user group gets wrappers for
	 * its existing reviews only, in configuration order.
	 */
	private List retrieveReviewerGroups(ReviewConfiguration reviewConfiguration, Long reviewInstanceID) {
	    List reviewGroupsList = new ArrayList();
	    
		// get all the reviews for the given or current review instance
		RAMDefaultReviewProcess.Review[] dbReviewsArray = RAMDefaultReviewProcess.getReviews(getRAMAssetReviews(), reviewInstanceID == null ? getRAMAssetReviews().getCurrentReviewInstanceID() : reviewInstanceID.longValue());
		HashMap groupsToReviewsMap = Utilities.getGroupsToReviewsMap(dbReviewsArray);

		// create review group wrappers from groups in ReviewConfiguration
		UsersReviewGroup urg = reviewConfiguration.getUsersReviewerGroup();
		com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
		
		// The individual-users group is added only when it lists at least one user ID.
		if(urg!=null && urg.getUids() != null && urg.getUids().length > 0){
			List userReviews = (List) groupsToReviewsMap.get(Utilities.getGroupsToReviewsMapKey(urg));
			ReviewGroupWrapper usersReviewGroupWrapper = new ReviewGroupWrapper(urg);
			String[] uids = urg.getUids();
			for (int uidc=0; uidc < uids.length; uidc++) {
				RAMDefaultReviewProcess.Review userReview = null;
				boolean userReviewed = false;
				String state = null;
				if (userReviews != null) {
				    Iterator iter = userReviews.iterator();
				    while (iter.hasNext()) {
				        RAMDefaultReviewProcess.Review r = (RAMDefaultReviewProcess.Review)iter.next();
						if (uids[uidc].equals(r.getReviewer().getUid())) {
						    userReview = r;
						    state = r.getState();
							userReviewed = true;
							usersReviewGroupWrapper.addReview(new ReviewWrapper(userReview,usersReviewGroupWrapper,getAssetStorageURI()));
						}
					}
				}
				// The placeholder review has no user group ID, and its state stays null, because
				// state is assigned only when a match is found.
				if (!userReviewed) {
					userReview = new RAMDefaultReviewProcess.Review(securityManager.getUserInfo(uids[uidc]),null,state);
					usersReviewGroupWrapper.addReview(new ReviewWrapper(userReview,usersReviewGroupWrapper,getAssetStorageURI()));
				}
			}
			reviewGroupsList.add(usersReviewGroupWrapper);
		}
		// handle grouped users
		UserGroupReviewGroup[] userGroups = reviewConfiguration.getUserGroupReviewerGroups();
		if (userGroups != null && userGroups.length > 0) {
		    for(int rgc=0;rgc<userGroups.length;rgc++){
				ReviewGroupWrapper userGroupWrapper = new ReviewGroupWrapper(userGroups[rgc]);
				List reviewList = (List)groupsToReviewsMap.get(Utilities.getGroupsToReviewsMapKey(userGroups[rgc]));
				if(reviewList!=null){
				    Iterator rlItr = reviewList.iterator();
				    while(rlItr.hasNext()){
						RAMDefaultReviewProcess.Review r = (RAMDefaultReviewProcess.Review)rlItr.next();
						userGroupWrapper.addReview(new ReviewWrapper(r,userGroupWrapper,getAssetStorageURI()));
				    }
				}
				
				reviewGroupsList.add(userGroupWrapper);
			}
		}
		else {
			return reviewGroupsList;
		}
		return reviewGroupsList;
	}

	/**
	 * Reads "reviewInstance" from the RAM context. Empty or non-numeric values, such as "abc",
	 * give null, which callers treat as "no instance requested".
	 */
	private Long getRequestedReviewInstanceID() {
		Long reviewInstanceID = null;
		String reviewInstanceString = getRAMContext("reviewInstance");
		if (reviewInstanceString != null && reviewInstanceString.length() > 0) {
            try {
                reviewInstanceID = new Long(reviewInstanceString);
            } catch (NumberFormatException e) {
                // user passed in illegal argument
            }
		}
		return reviewInstanceID;
	}
	
	private ReviewManager getReviewManager() {
		if (reviewManager == null) {
			reviewManager = ReviewManager.getInstance();
		}
		return reviewManager;
	}
	
	private void clearSelectedReviewGroup() {
        getSessionScope().remove(KEY_SELECTEDGROUP);
	}
	
	/**
	 * Unwraps to the user-group or individual-users group. The wrapper must not be null.
	 */
	private static AbstractReviewGroup getAbstractReviewGroup(ReviewGroupWrapper wrapper){
		if (wrapper.isUserGroupGroup()) {
			return wrapper.getUserGroupReviewGroup();
		}
		return wrapper.getUsersReviewGroup();
	}
	
	/**
	 * Returns the user's review in the selected group for the asset's current state. If the user
	 * has none, a new unsaved Review is created. The cache is checked by object identity, so a
	 * different wrapper object for the same group rebuilds it. With no selected group, the
	 * previously cached wrapper, possibly null, is returned.
	 */
	public ReviewWrapper getReviewForSelectedGroup() throws IRepositoryAccess.AssetNotFoundException {
		ReviewGroupWrapper selectedReviewerGroup = getSelectedReviewerGroup();
		if (selectedReviewerGroup != null) {
            if(currentReviewWrapperReviewerGroup == selectedReviewerGroup)
                return currentReviewWrapper;
    		RAMDefaultReviewProcess.Review[] userReviews = RAMDefaultReviewProcess.getReview(getRAMAssetReviews(), getUser());
    		AbstractReviewGroup reviewGroup = null;
    		Integer userGroupID = null;
    		if(selectedReviewerGroup.isUserGroupGroup()){
    			reviewGroup = selectedReviewerGroup.getUserGroupReviewGroup();
    			userGroupID = new Integer(selectedReviewerGroup.getUserGroupReviewGroup().getUserGroupID());
    		}
    		else
    			reviewGroup = selectedReviewerGroup.getUsersReviewGroup();
    		RAMDefaultReviewProcess.Review userReview = Utilities.getReviewInGroup(userReviews, reviewGroup,getAsset().getStateStr());
    		if(userReview == null)
    			userReview = new RAMDefaultReviewProcess.Review(getUser(),userGroupID,getAsset().getStateStr());
    		currentReviewWrapper = new ReviewWrapper(userReview, selectedReviewerGroup,getAssetStorageURI());
    		currentReviewWrapperReviewerGroup = selectedReviewerGroup;
		}
		return currentReviewWrapper;
	}
	/**
	 * @return Returns the reviewInstanceId.
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public long getReviewInstanceId() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		// Resolves the ID once from refreshReviewInstanceInfo. A session copy for that ID then
		// wins over the fresh one, so edits made in earlier requests are kept; otherwise the fresh
		// info is stored for later requests.
		if (reviewInstanceId == Long.MIN_VALUE) {
            ReviewInstanceInfo riInfo = refreshReviewInstanceInfo();
            reviewInstanceId = riInfo.getReviewInstance().getMetricID();
            if(getStoredReviewInstanceInfo(reviewInstanceId) != null)
                this.riInfo  = getStoredReviewInstanceInfo(reviewInstanceId);
            else
                storeReviewInstanceInfo(riInfo);
		}
		return reviewInstanceId;
	}
	/**
	 * Returns the id of the requested review instance, or else of the current one
	 * @return
	 */
	public long getSelectedReviewInstanceId() {
		Long id = getRequestedReviewInstanceID();
		AssetReviews.AssetReviewInstance reviewInstance = null;
		if(id != null)
			reviewInstance = getRAMAssetReviews().getReviewInstance(id);
		if(reviewInstance == null)
			reviewInstance = getRAMAssetReviews().getCurrentReviewInstance();
		if(reviewInstance != null)
			return reviewInstance.getMetricID();
		else
			return Long.MIN_VALUE;
	}
	
	/**
	 * @param reviewInstanceId The reviewInstanceId to set.
	 * @throws UserNotFoundException 
	 * @throws AssetNotFoundException 
	 */
	public void setReviewInstanceId(long reviewInstanceId) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
		// When the session has no info for this ID, a fresh info is built from the request
		// parameter or the current instance, not from the argument, and stored. The ID field is
		// then left for getReviewInstanceId to resolve. When a session copy exists, both the field
		// and the info are taken from it.
		if(getStoredReviewInstanceInfo(reviewInstanceId) == null)
            storeReviewInstanceInfo(refreshReviewInstanceInfo());
		else{
		    this.reviewInstanceId = reviewInstanceId;
		    riInfo = getStoredReviewInstanceInfo(reviewInstanceId);
		}
	}

	/**
	 * @return Returns the reviewInstanceInfo.
	 * @throws UserNotFoundException 
	 * @throws AssetNotFoundException 
	 */
	public ReviewInstanceInfo getReviewInstanceInfo() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		// The session lookup here works only because getReviewInstanceId stores the info under
		// that ID, if none was stored before.
		if (riInfo == null) {
		    riInfo = getStoredReviewInstanceInfo(getReviewInstanceId());
		}
		return riInfo;
	}	
	
    /**
     * Picks the requested instance, else the current one, else the first decodable instance from
     * getReviewInstances. It stamps the asset's group on the info and assigns the result to the
     * riInfo field as a side effect. A pending claim request is handled only when a requested or
     * current instance was found.
     */
    private ReviewInstanceInfo refreshReviewInstanceInfo() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.UserNotFoundException {
        AssetReviews.AssetReviewInstance reviewInstance = null;

        Long id = getRequestedReviewInstanceID();
        if (id != null) {
            reviewInstance = getRAMAssetReviews().getReviewInstance(id);
        }
        if (reviewInstance == null) {
            reviewInstance = getRAMAssetReviews().getCurrentReviewInstance();
        }
        if (reviewInstance != null) {       
            riInfo = new ReviewInstanceInfo(reviewInstance);
            riInfo.setGroup(getAsset().getGroup());
            setShowClaimDialog();
        } else {
            riInfo = new ReviewInstanceInfo(getReviewInstances()[0].getReviewInstance());
            riInfo.setGroup(getAsset().getGroup());
        }

        
        return riInfo;
    }
	
	
	/**
	 * @return Returns the reviewInstanceTitle.
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public String getReviewInstanceTitle() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		return getReviewInstanceInfo().getReviewConfiguration().getName();
	}
	
	/**
	 * @return Returns the reviewInstanceTimestamp.
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public Timestamp getReviewInstanceTimestamp() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		return getReviewInstanceInfo().getReviewInstance().getTimestamp();
	}
	
	private URI assetStorageURI; 
	/**
	 * Built once from the asset's stored storage URI string.
	 */
	private URI getAssetStorageURI(){
	    if(assetStorageURI == null)
	        assetStorageURI = URI.create(((IInternalAsset)getRAMAsset()).getAssetSDO().getStorageURI());
	    return assetStorageURI;
	}
	
	/**
	 * Decodes each stored instance's configuration XML and keeps only maps that
	 * ReviewConfiguration recognizes as review configurations. For each kept instance it attaches
	 * the reviews and board evaluations as the outcome. Order follows the asset reviews' list, and
	 * a null list gives an empty array.
	 */
	public ReviewConfigurationWrapper[] getReviewInstances() {
		List reviewInstancesList = getRAMAssetReviews().getReviewInstances();
		List reviewInstances = null;
		if(reviewInstancesList != null){

			reviewInstances = new ArrayList();
			for(int ric=0; ric < reviewInstancesList.size(); ric++){
				AssetReviews.AssetReviewInstance assetReviewInstance = (AssetReviews.AssetReviewInstance)reviewInstancesList.get(ric);
				try {
					HashMap map = (HashMap)com.ibm.ram.internal.common.util.Utilities.decodeXML(assetReviewInstance.getReviewConfiguration());
					if(ReviewConfiguration.isReviewConfigurationXML(map)){
						ReviewConfigurationWrapper rc = new ReviewConfigurationWrapper(ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(map), assetReviewInstance);
						rc.setOutcome(
						        RAMDefaultReviewProcess.getReviews(getRAMAssetReviews(), assetReviewInstance.getMetricID()),
						        getRAMAssetReviews().getReviewBoardEvaluations(assetReviewInstance.getMetricID()),getAssetStorageURI());
						reviewInstances.add(rc);
					}
				} catch (IRepositoryAccess.UserNotFoundException e) {
					logger.error("Unable to create review instance information",e);
				}
			}
		}
		if(reviewInstances == null)
			return new ReviewConfigurationWrapper[0];
		return (ReviewConfigurationWrapper[])reviewInstances.toArray(new ReviewConfigurationWrapper[reviewInstances.size()]);
	}
	
	/**
	 * @return the teamspace user groups not yet in the review, as select items
	 * @throws ResourceGroupNotFoundException 
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public List getNewReviewUserGroupsList() throws IRepositoryAccess.ResourceGroupNotFoundException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException
	{
		// Built once. It lists the teamspace's user groups, with translated names, leaving out
		// groups already in the review's configuration. catchUpWithLatestReviewInstance resets the
		// cache so the exclusions follow the reloaded configuration.
		if (allTeamspaceUserGroups == null) {
			IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
			RAMDataRoot rdr = ram.getResourceGroup(getAsset().getGroup().getId(), true);
			List userGroups = rdr.getUsergroups();
			allTeamspaceUserGroups = new ArrayList();
			if (userGroups != null) {
				for (int userGroupCount=0; userGroupCount < userGroups.size(); userGroupCount++) {
					UserGroup ug = (UserGroup)userGroups.get(userGroupCount);
					// make sure the user group is not already added to the selected groups.
					if (!getReviewInstanceInfo().existingUserGroup(ug)) { 
						allTeamspaceUserGroups.add(new SelectItem(ug,SDOUtility.getTranslatedUserGroupName(ug,getLocale())));
					}
				}
			}
		}
		return allTeamspaceUserGroups;
	}	
	
    /**
     * For ClearQuest reviews, every backend state except the configured approved and rejected
     * states. For custom reviews, the process's non-final states. For other reviews the result
     * stays null and is recomputed on every call.
     */
    public String[] getAllAvailableStateNames() throws Exception {
        if(fAllAvailableStateNames == null){ 
	    	if(isClearQuestReview()){
    	    	String[] allStateName = getCQAdminService().getStateList(getCQReviewConfig());
    	    	List availableStateNames = new ArrayList();
    	    	for(int i=0;i<allStateName.length;i++){
    	    	    if(!allStateName[i].equals(getCQReviewConfig().getApprovedStateName())
    	    	        && !allStateName[i].equals(getCQReviewConfig().getRejectedStateName()))
    	    	        availableStateNames.add(allStateName[i]);
    	    	}
    	    	fAllAvailableStateNames = (String[])availableStateNames.toArray(new String[availableStateNames.size()]);
	    	}
	    	else if(isCustomReview()){
	    		fAllAvailableStateNames = getCustomReviewProcess().getReviewProcess().getNonFinalStateNames();	    		
	    	}
        }
        return fAllAvailableStateNames;
    }
    
	public void doRemoveReviewer() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException
	{
        // The "reviewerID" request parameter selects the reviewer. Null or the literal text "null"
        // skips the removal, but updateReview still runs.
        String uid = getFacesContext().getExternalContext().getRequestParameterMap().get("reviewerID");
        if (uid != null && !uid.equals("null"))
        	getReviewInstanceInfo().removeReviewer(uid);
        
        try {
            updateReview();
        } catch (IRepositoryAccess.CollisionDetectedException e) {
            String message = WebMessages.getString("errorMessage_review_collision");

            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
            facesContext.addMessage(null, msg);
            catchUpWithLatestReviewInstance();
        }

	}
	
	public void doRemoveReviewerGroup() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException
	{
        // The "groupID" request parameter selects the group, with the same handling of null and
        // "null" as doRemoveReviewer.
        String groupID = getFacesContext().getExternalContext().getRequestParameterMap().get("groupID");
        if (groupID != null && !groupID.equals("null"))
        	getReviewInstanceInfo().removeReviewerGroup(groupID);
        
        try {
            updateReview();
        } catch (IRepositoryAccess.CollisionDetectedException e) {
            String message = WebMessages.getString("errorMessage_review_collision");

            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
            facesContext.addMessage(null, msg);
            catchUpWithLatestReviewInstance();
        }

	}

	
	/**
	 * Adds the selected user group as reviewer group.
	 * @return
	 * @throws ResourceGroupNotFoundException 
	 * @throws AssetNotFoundException 
	 * @throws UserNotFoundException 
	 */
	public String doAddUserGroup() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.ResourceGroupNotFoundException	{
		// Adds the user group chosen on the ReviewInstanceInfo. Returns "success" only when the
		// write did not collide; otherwise it returns "" after reloading.
		getReviewInstanceInfo().addReviewerUserGroup(getReviewInstanceInfo().getSelectedReviewUserGroup());

		try {
            updateReview();
            return "success";
        } catch (IRepositoryAccess.CollisionDetectedException e) {
            String message = WebMessages.getString("errorMessage_review_collision");

            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
            facesContext.addMessage(null, msg);
            catchUpWithLatestReviewInstance();
        }

        return "";
	}

	/**
	 * Replaces the session copy with the stored instance, so unsaved edits are dropped and the
	 * next edit starts from the latest collision count.
	 */
	private void catchUpWithLatestReviewInstance() throws IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.UserNotFoundException {
		storeReviewInstanceInfo(refreshReviewInstanceInfo());
		allTeamspaceUserGroups = null;
	}
	

    
	/**
	 * Records the board's start of review and processes the resulting state change. The new asset
	 * is kept in the field for later getters.
	 */
	public String doStartReview() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException
	{
	    IAsset asset = getAsset();
        RAMDefaultReviewProcess.submitReviewBoardStartReview(asset, getUser());
        this.asset = ReviewManager.getInstance().processStateChange(asset, getUser());
       
        return "success";
	}
	
    /**
     * Submits the review board member's approval with the comments
     * and processes the state change.
     */
	public String doAcceptReview() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException
	{
	    // The name is captured before the state change, because the user may lose read access
	    // afterwards. The name is then used in the message shown by doCheckIfUserStillHasAccess.
	    String comments = getReviewBoardMemberComment();
	    boolean valid = valdatedReviewComments(comments);
	    if(valid){
	        String assetName = getAsset().getName();
    		RAMDefaultReviewProcess.submitReviewBoardReview(getAsset(), getUser(), comments, true);
    		asset = ReviewManager.getInstance().processStateChange(getAsset(), getUser());
    		refreshAsset();
    		return doCheckIfUserStillHasAccess("assetDetails",
    		        MessageFormat.format(WebMessages.getString(
                    "message_review_approve_successful"), assetName));
	    }
	    
        return "";
	}
	
    /**
     * Submits the review board member's rejection with the comments
     * and processes the state change.
     */
	public String doRejectReview() throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetLockedException
	{

        // Same flow as doAcceptReview, with the approval flag false and the rejection message.
        String comments = getReviewBoardMemberComment();
        boolean valid = valdatedReviewComments(comments);
        if(valid){
            String assetName = getAsset().getName();
    		RAMDefaultReviewProcess.submitReviewBoardReview(getAsset(), getUser(), comments, false);
    		asset = ReviewManager.getInstance().processStateChange(getAsset(), getUser());
    		refreshAsset();
    		return doCheckIfUserStillHasAccess("assetDetails",
    		        MessageFormat.format(WebMessages.getString(
                    "message_review_rejected_successful"), assetName));
        }
        
        return "";

	}

    /**
     * Returns defaultRetVal while the user can still read the asset's details. Any failure of the
     * check instead adds messageIfError as an info message and returns "INFO".
     */
    public String doCheckIfUserStillHasAccess(String defaultRetVal, String messageIfError) {
        String ret = defaultRetVal;
		try {
            getRAMUser().assertEntitled(getAsset(),Entitlement.READ_ASSET_DETAIL_LITERAL);
            return ret;
		} catch (Exception e) {
			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_INFO);
			msg.setSummary(messageIfError);
			facesContext.addMessage(null, msg);
			return "INFO";
		}
    }
	
	/**
	 * Expects "groupId=threshold", for example "7=3". A value without '=', or starting with '=',
	 * is ignored, and so is a non-integer threshold. Only the first group whose display ID matches
	 * is updated and written.
	 */
	public void setGroupThresholds(String value) throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
		if (value.indexOf('=') > 0) {
			String groupId = value.substring(0,value.indexOf('='));
			Integer threshold;
			try {
				threshold = Integer.valueOf(value.substring(value.indexOf('=')+1));
			} catch (NumberFormatException e) {
				return;
			}
			UserAndUserGroupReviewProcessInfo.AbstractReviewerGroupEntry[] groups = getReviewInstanceInfo().getReviewerGroups();
			for(int i=0; i < groups.length; i++) 
				if (groups[i].getDisplayID().equals(groupId)) {
					groups[i].setSelectedThreshold(threshold);
		            try {
			            updateReview();
			        } catch (IRepositoryAccess.CollisionDetectedException e) {
			            String message = WebMessages.getString("errorMessage_review_collision");
			
			            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message);
			            facesContext.addMessage(null, msg);
			            catchUpWithLatestReviewInstance();
			        }
			        return;
				}
		}
	}
	
	/**
	 * Always returns "", so the bound field renders empty; setGroupThresholds is its write side.
	 */
	public String getGroupThresholds() {
		return "";
	}
	
	/**
	 * Serializes the edited configuration and writes it with the instance's collision count. A
	 * concurrent change makes the write throw CollisionDetectedException. On success the new count
	 * is kept on the in-memory instance, so the next edit in this session does not collide with
	 * its own write. The process is then notified, the selected group cleared, and the changed
	 * flag reset.
	 */
	public void updateReview() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.CollisionDetectedException {
		// update the DB version of the review instance with the user typed values
		ReviewInstanceInfo ri = getReviewInstanceInfo();
		AssetReviews.AssetReviewInstance oriRI = ri.getReviewInstance();

	
		ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(oriRI.getMetricID(), oriRI.getCollision());
		umf.setLongStringData(new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Update review",ri.getReviewConfiguration().serialize()));
		 IRepositoryAccess.FACTORY.getInstance().updateMetricWithCollision(umf);
		
		oriRI.setCollision(umf.getCollisionCount());
		
	    IReviewProcess rp = ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
	    if(rp != null)
	        rp.notifyReviewConfigWasUpdated(getAsset(),getUser());
	    
		// clear user selected group
		clearSelectedReviewGroup();
		// reset the changed flag
		getReviewInstanceInfo().setChanged(false);
	}
	
    /**
     * @return Returns the state access entries of the selected user group.
     */
    public StateAccessTableEntry[] getStateAccessTableEntries()
    {
        // The group comes from the "groupID" request parameter, which is also remembered in the
        // tree attribute, or else from the remembered value. A state's row is checked when the
        // state is not in the group's restricted list. Without a group or a ClearQuest or custom
        // review, the table is empty. After an error the field stays null, so the next call
        // retries.
        if(fStateAccessTableEntries == null){
            Object groupID = UIRequest.getParameter("groupID");
            if(groupID != null){
                setSelectedUserGroupForStateAccessId(groupID.toString());
            }
            else
                if(getSelectedUserGroupForStateAccessId() != null)
                {
                    groupID = getSelectedUserGroupForStateAccessId();
                }
            try{
            	if(groupID != null && isClearQuestReview()){
		            String[] stateNames = getAllAvailableStateNames();
    		        Map restrictedMap = getCQReviewConfig().getUserGroupStateRestricted();
    		        List restrictedList = null;
    		        if(restrictedMap != null && restrictedMap.get(groupID) instanceof List){
    		            restrictedList = (List)restrictedMap.get(groupID);
    		        }
    		        else{
    		            restrictedList = new ArrayList();
    		        }
		            fStateAccessTableEntries = new StateAccessTableEntry[stateNames.length];
		            for(int i=0;i<fStateAccessTableEntries.length;i++){
		                fStateAccessTableEntries[i] = new StateAccessTableEntry(stateNames[i],!restrictedList.contains(stateNames[i]));
		            }
            	}
            	else
            		if(groupID != null && isCustomReview()){
                        String[] stateNames = getAllAvailableStateNames();
                        Map restrictedMap = getCustomReviewConfig().getUserGroupStateRestricted();
                        List restrictedList = null;
                        if(restrictedMap != null && restrictedMap.get(groupID) instanceof List){
                            restrictedList = (List)restrictedMap.get(groupID);
                        }
                        else{
                            restrictedList = new ArrayList();
                        }
                        fStateAccessTableEntries = new StateAccessTableEntry[stateNames.length];
                        for(int i=0;i<fStateAccessTableEntries.length;i++){
                            fStateAccessTableEntries[i] = new StateAccessTableEntry(stateNames[i],!restrictedList.contains(stateNames[i]));
                        }
                	}
            	else{
    	            fStateAccessTableEntries = new StateAccessTableEntry[0];
            	}
            }
            catch(Exception e){
                logger.error("Error building state access table:", e);
                String error = e.getLocalizedMessage();
                facesContext.addMessage(null, new FacesMessage(FacesMessage.SEVERITY_ERROR, error, error));
            }
        }
        
        return fStateAccessTableEntries;
    }
    
    /**
     * The value lives in a tree attribute, not a field, so it outlasts this bean between the table
     * request and doSetStateAccess.
     */
    public String getSelectedUserGroupForStateAccessId(){
        return getTreeAttribute("fSelectedUserGroupForStateAccessId") != null ?
                getTreeAttribute("fSelectedUserGroupForStateAccessId").toString()
                :null;
    }
    
    public void setSelectedUserGroupForStateAccessId(String selectedUserGroupForStateAccessId){
        putTreeAttribute("fSelectedUserGroupForStateAccessId", selectedUserGroupForStateAccessId);
    }
	/**
	 * @return Returns the reviewBoardMemberComment.
	 */
	public String getReviewBoardMemberComment() {
		return reviewBoardMemberComment;
	}
	/**
	 * @param reviewBoardMemberComment The reviewBoardMemberComment to set.
	 */
	public void setReviewBoardMemberComment(String reviewBoardMemberComment) {
		this.reviewBoardMemberComment = reviewBoardMemberComment;
	}    
	
    private CQAdminService getCQAdminService(){
        if(fCQAdminService == null)
            fCQAdminService =  CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
        return fCQAdminService;
    }
    
    /**
     * Message type constants exposed as getters for page expressions. doCQTryAgain resets the type
     * to 0, and doRefreshState sets 4 when the backend call fails.
     */
    public int getMESSAGE_TYPE_NONE(){
        return 0;
    }

 
    public int getMESSAGE_TYPE_ERROR(){
        return 4;
    }
 
    public boolean isClearQuestReview() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        return getReviewInstanceInfo().isClearQuestReview();
    }
    
    public boolean isCustomReview() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        return getReviewInstanceInfo().isCustomReview();
    }

    /**
     * A plain cast, so it throws ClassCastException for non-ClearQuest configurations. Callers
     * check isClearQuestReview first.
     */
    public ClearQuestReviewConfiguration getCQReviewConfig() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        return (ClearQuestReviewConfiguration)getReviewInstanceInfo().getReviewConfiguration();
    }
    
    public CustomReviewConfiguration getCustomReviewConfig() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException {
        return (CustomReviewConfiguration) getReviewInstanceInfo().getReviewConfiguration();
    }
    
    /**
     * Returns null for reviews that are not custom; otherwise the asset's review process, cast and
     * cached.
     */
    public CustomDrivenReviewProcess getCustomReviewProcess() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        if(isCustomReview() && customReview == null) {
        	customReview = (CustomDrivenReviewProcess) ReviewManager.getInstance().getReviewProcess(getAsset(), getUser());
        }
        return customReview;
    }

    
    /**
     * Null when there is no ClearQuest configuration. A "loadCurrentState" request parameter marks
     * the state of this backend as loaded, and the stored mark, or null, is returned.
     */
    public Object getCQCurrentStateLoaded() throws ProblemException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
    	if(getCQReviewConfig() == null)
    		return null;
        String key = STATE_LOADED_KEY + getCQReviewConfig().getBackendId();
        if(UIRequest.getParameter("loadCurrentState") != null){
            putTreeAttribute(key,true);
        }
        return getTreeAttribute(key);
    }
    
    /**
     * Falls back to the asset's own state name when the ClearQuest configuration has no state
     * recorded.
     */
    public String getCQCurrentState() throws ProblemException, IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
    	String ret = getCQReviewConfig().getState();
    	if(ret == null)
    		ret = getAsset().getStateStr();
    	return ret;
    }
    
    /**
     * Takes the queued requests before replacing the queue. It then clears the error, rebuilds the
     * configuration from the instance's original process, and writes it without a collision check.
     * Finally it re-queues the requests to the notification manager and refreshes the state.
     */
    public String doCQTryAgain() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        CQNotifyRequest[] requests = getCQReviewConfig().getCQNotifyRequests().getRequests();
        getCQReviewConfig().setMessage(null);
        getCQReviewConfig().setMessageType(0);
        getCQReviewConfig().setCQNotifyRequests(new CQNotifyRequests());
        AssetReviews.AssetReviewInstance oriRI = getReviewInstanceInfo().getReviewInstance();
        // After this call getCQReviewConfig returns the rebuilt configuration, so the serialize
        // below writes that configuration.
        getReviewInstanceInfo().setReviewConfiguration(CQDrivenReviewProcess.getUpdatedReviewProcess(getCQReviewConfig(),oriRI.getOriginalProcessID()));
        
        ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(oriRI.getMetricID(), oriRI.getCollision());
        umf.setLongStringData(new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Write CQ review",getCQReviewConfig().serialize()));
        final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
        REPOSITORY.updateMetric(umf);
                	        
        for(int i=0;i<requests.length;i++)
            CQNotificationManager.SOLE_INSTANCE.addToQueue(requests[i]);
        
        return doRefreshState();
    }
    
    /**
     * For ClearQuest-backed reviews, it first reloads the stored instance and swaps it into the
     * session when its state or message type changed. It then reads the backend's current state
     * and, when needed, moves the asset to it. Custom reviews ask their process for the next
     * state. Returns null, keeping the page, while the user still has read access.
     */
    public String doRefreshState() throws IRepositoryAccess.UserNotFoundException, IRepositoryAccess.AssetNotFoundException{
        State state = getAsset().getState();
        String assetName = getAsset().getName();
        if(isClearQuestReview() 
                && ProblemSDOConstants.ConnectionType.ClearQuest.toString().equals(getCQReviewConfig().getBackendType())){
	        CQAdminService service = CQAdminServiceFactory.SOLE_INSTANCE.createCQAdminService();
	        String curState;
	        try {
	    		ReviewInstanceInfo info = null;
	    		AssetReviews.AssetReviewInstance reviewInstance = null;
	    		long id = getReviewInstanceId();
	            AssetReviews reviews = AssetManager.getInstance().getAssetReviews(getRAMUser(),
	                    getRAMAsset());
	            reviewInstance = reviews.getReviewInstance(id);
	            if (reviewInstance != null) {
	                info = new ReviewInstanceInfo(reviewInstance);
	                info.setGroup(getAsset().getGroup());
	                ClearQuestReviewConfiguration config = (ClearQuestReviewConfiguration)info.getReviewConfiguration();
	                if (!config.getState().equals(getCQReviewConfig().getState()) || config.getMessageType() != getCQReviewConfig().getMessageType()) {
	                    this.riInfo  = info;
	                    storeReviewInstanceInfo(riInfo);
	                }
	            }
	            // Example: the asset is in a state with ID 12 named "S1" and the backend reports
	            // "S2", so next state "S2" is written and the state change is processed. A state
	            // with ID 10, or a backend value of "Pending", leaves the asset as it is.
	            curState = service.getCurrentEntityState(getCQReviewConfig(),getCQReviewConfig());
	            if(state != null && !curState.equals("Pending") && state.getId() > RAM_DEFINED_STATES && !curState.equals(state.getName())){
	                // states up to RAM_DEFINED_STATES are RAM's own and are left alone
	                getCQReviewConfig().setNextState(curState);
	                AssetReviews.AssetReviewInstance oriRI = getReviewInstanceInfo().getReviewInstance();
	                ActivityManager.UpdateMetricFields umf = new ActivityManager.UpdateMetricFields(oriRI.getMetricID(), oriRI.getCollision());
	                umf.setLongStringData(new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Write CQ ",getCQReviewConfig().serialize()));
	                final IRepositoryAccess REPOSITORY = IRepositoryAccess.FACTORY.getInstance();
	                REPOSITORY.updateMetric(umf);
	                try {
	                    asset = ReviewManager.getInstance().processStateChange(getAsset(), getUser());
	                } catch (IRepositoryAccess.AssetNotFoundException e) {
	                    throw new ProblemException(e);
	                }
	            }
	        } catch (Exception e) {
	            // Any failure is recorded on the configuration as message type 4, which doAccept
	            // and doReject treat as a reason to queue and retry.
	            getCQReviewConfig().setMessage(e.getLocalizedMessage());
	            getCQReviewConfig().setMessageType(4);
	        }
        }
        else if(isCustomReview()){
        	String curState = getCustomReviewProcess().getNextState(state,getAsset(),getRAMAssetReviews()).getName();
            if(state != null && !curState.equals("Pending") && state.getId() > RAM_DEFINED_STATES && !curState.equals(state.getName())){
                // states up to RAM_DEFINED_STATES are RAM's own and are left alone
                try {
                    asset = ReviewManager.getInstance().processStateChange(getAsset(), getUser());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                    throw new ProblemException(e);
                } catch (IRepositoryAccess.AssetLockedException e) {
                    throw new ProblemException(e);
                }
            }
        }
        return doCheckIfUserStillHasAccess(null,
                MessageFormat.format(WebMessages.getString(
                "message_review_chage_state"),assetName));
    }
    
	/**
	 * Null when no expiration record exists. The first call loads the value through
	 * initExpiration.
	 */
	public Date getExpirationDate(){
		if(fHasExpirationDate == null)
			initExpiration();
		return fExpirationDate;
	}
	
	private Boolean fShowUpdateExpirationDate;
	
	/**
	 * The editor appears only for a teamspace admin whose request carries "updateExpirationDate".
	 * The answer is cached, and updateExpireDate turns it off.
	 */
	public boolean getEditExpirationDate(){
		if(fShowUpdateExpirationDate == null){
			Object param = getRequestParam().get("updateExpirationDate");
			fShowUpdateExpirationDate = isTeamspaceAdmin() && param != null;
		}
		return fShowUpdateExpirationDate.booleanValue();
	}
	/**
	 * Looks for the main asset's metric of type 150. When found, it updates that metric's
	 * timestamp to the expiration date, its user, and its number data, set to the current time in
	 * milliseconds. When none exists, it records a new type-150 activity with the same values. The
	 * iterator is closed in a finally block either way.
	 */
	public String updateExpireDate(){
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null,null,((IInternalAsset)getMainAsset()).getAssetSDO().getId(),
				false,new int[]{150});
		long now = new Date().getTime();
		boolean update = true;
		long id = -1;
		try{
			if(itr.hasNext()){
				IRepositoryAccess.MetricsQueryResult mqr = itr.next();
				id = mqr.getMetricId();
			} else {
				update = false;
			}
		} finally {
			itr.close();
		}
				
		if(update){
			ActivityManager.UpdateMetricFields upm = new ActivityManager.UpdateMetricFields(id);
			upm.setTimestamp(new Timestamp(getExpirationDate().getTime()));
			upm.setUser(getUser());
        	upm.setNumberData(now);
			ActivityManager.getInstance().updateActivity(upm);
		} else {
			ActivityManager.getInstance().recordActivitySDO(150, new Timestamp(getExpirationDate().getTime()), 
					((IInternalAsset)getMainAsset()).getAssetSDO(), ((IInternalUser)getUser()).getDBUser(), now, null, null);
		}
		
		fShowUpdateExpirationDate = false;
		
		return "";
	}
	
	/**
	 * Null is ignored, and so is a date equal to the stored one to the millisecond. Any other date
	 * is stored and written at once.
	 */
	public void setExpirationDate(Date time){
		if(time != null)
			if(getExpirationDate() == null ||
					getExpirationDate().getTime()!=time.getTime()){
				fExpirationDate = time;
				updateExpireDate();
			}
	}
	
	public Boolean getHasExpirationDate(){
		if(fHasExpirationDate == null)
			initExpiration();
		return fHasExpirationDate;
	}
	
	/**
	 * Reads the first type-150 metric's timestamp as the expiration date. fHasExpirationDate is
	 * never null afterwards, so the query runs once per bean.
	 */
	private void initExpiration(){
		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = repAccess.getMetricsQueryIterator(null,null,((IInternalAsset)getMainAsset()).getAssetSDO().getId(),
				false,new int[]{150});
		try{
			if(itr.hasNext()){
				IRepositoryAccess.MetricsQueryResult mqr = itr.next();
				fExpirationDate = mqr.getTimestamp();
			}
		}finally{
			itr.close();
		}
		fHasExpirationDate = Boolean.valueOf(fExpirationDate != null);
	}
	
	private Date fExpirationDate;	
	private Boolean fHasExpirationDate;
}
