/*
 * Drives an asset's review states from the state that a ClearQuest record reports, on top of the
 * default review process. getNextState picks the next state: an open delete request sends the
 * asset back to Draft, and a board-enabled Draft asset goes to Plan review. From Draft or Plan
 * review it starts a ClearQuest review and moves to Pending; after that the record's state is
 * mapped to Draft, Approved, or a same-named state that getAssetState creates if needed.
 * notifyStateChange then clears or rebuilds reviewers and board members and sends emails, with
 * updateReviewers applying per-group state restrictions. isReviewAllowed checks the user's
 * individual and group assignments for an unfinished review in the asset's current state.
 */
package com.ibm.ram.repository.review.ramdefault;

import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetReviews;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ReviewConstants;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Review process whose asset states follow the state of a ClearQuest record.
 */
public class CQDrivenReviewProcess extends RAMDefaultReviewProcess implements ReviewConstants{

    /**
     * Failures while refreshing configuration or creating states are logged here rather than
     * thrown to callers.
     */
    private static Logger logger = Logger
            .getLogger(CQDrivenReviewProcess.class);

    /**
     * Sentinel group ID for a review made as an individual reviewer;
     * getUsersReviewForGroupAndState matches it against reviews whose user group ID is null.
     */
    private static final int INDIVIDUAL_GROUP_ID = -1;
    
    public CQDrivenReviewProcess(ClearQuestReviewConfiguration reviewConfiguration, long originalProcessID) {
        super(reviewConfiguration, originalProcessID);
    }
    
    /**
     * Reloads the stored review process by originalProcessID and copies its ClearQuest settings
     * into the given configuration only when the stored revision is higher. The given object is
     * updated in place and returned. For example, given revision 3 and stored revision 5, the
     * fields are copied and the revision becomes 5, while stored revision 5 leaves it unchanged.
     * Any exception, including an empty process list or a non-ClearQuest stored configuration
     * failing the cast, is logged and the passed configuration is returned.
     */
    public static ClearQuestReviewConfiguration getUpdatedReviewProcess(ClearQuestReviewConfiguration reviewConfiguration, long originalProcessID){
        long myRevision = reviewConfiguration.getRevision();
        ClearQuestReviewConfiguration config = reviewConfiguration;
        try{
            IRepositoryAccess ram = IRepositoryAccess.FACTORY.getInstance();
            RAMDataRoot root = ram.getReviewProcess((int)originalProcessID);
            ReviewProcess rp = root.getReviewProcesses().get(0);
            String reviewInfoXML = rp.getReviewInfoXML();
            Map map = Utilities.decodeXML(reviewInfoXML);
            if(ReviewConfiguration.isReviewConfigurationXML(map)){
                ClearQuestReviewConfiguration info = (ClearQuestReviewConfiguration) ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(Utilities.decodeXML(rp.getReviewInfoXML()));
                long mainRevision = info.getRevision();
                if(myRevision < mainRevision){
                    // Clearing before copying drops fields that no longer exist in the stored
                    // configuration, so they do not linger beside the new ones; the fields map is
                    // handled the same way below.
                    config.clearAdditionalFields();
                    config.setAdditionalFieldNames(info.getAdditionalFieldNames());
                    config.getAdditionalFields().putAll(info.getAdditionalFields());
                    config.setApprovedStateName(info.getApprovedStateName());
                    config.setEntityName(info.getEntityName());                     
                    config.getFieldsMap().clear();
                    config.getFieldsMap().putAll(info.getFieldsMap());
                    config.setRejectedStateName(info.getRejectedStateName());
                    config.setDefectRepoId(info.getDefectRepoId());
                    // Taking the stored revision means a later call against the same stored
                    // revision skips the copy.
                    config.setRevision(info.getRevision());
                }
            }
        }catch(Exception e){
            logger.error(e.getLocalizedMessage(),e);
        }
        return config;
    }
    

    /**
     * Decides in order: an open delete request gives Draft. Draft, Plan review or no state starts
     * the ClearQuest review, except that with the review board enabled a null or Draft state goes
     * to Plan review. Any other state follows the record's reported state.
     */
    @Override
    public State getNextState(State currentState, IAsset asset,
            AssetReviews reviews) throws IRepositoryAccess.AssetNotFoundException {
        State ret = null;     
        // A delete request counts only if it is open and its number data equals the current review
        // instance ID; all open entries are then closed and the asset returns to Draft.
        AssetReviews.OpenCloseReviewEntry[] deleteRequests = reviews.getDeleteReviewProcessMetrics();
        for(int i = 0; i < deleteRequests.length; i++){
            if(deleteRequests[i].isOpen() && 
                    deleteRequests[i].getNumberData() == reviews.getCurrentReviewInstanceID()){
                AssetReviews.closeOpenEntries(deleteRequests);
                ret = ReviewManager.getStateNamed("Draft");        
            }
        }
        if(ret == null){
            // Examples: board enabled and Draft gives Plan review; board disabled and Draft starts
            // the review and gives Pending; board enabled and Plan review also starts the review
            // and gives Pending.
            if((currentState != null && !currentState.getName().equals("Draft")) 
                    || getReviewConfiguration().isReviewBoardEnabled() == false){
                if(currentState == null || currentState.getName().equals("Draft") || currentState.getName().equals("Plan review")){
                    // The review is started on behalf of the asset's first owner, so the asset
                    // needs at least one owner.
                    IUserInformation userInfo = asset.getOwners()[0];
                    IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(userInfo.getUid());
                    CQNotificationManager.SOLE_INSTANCE.startReview((ClearQuestReviewConfiguration)getReviewConfiguration(),asset,user);
                    ret = getAssetState("Pending");
                } else{                
                   // The record state comes from the configuration stored with the current review
                   // instance, not from this process's own configuration.
                   ClearQuestReviewConfiguration cqReviewConfig = getCQReviewConfig(reviews);
                   String nextState = cqReviewConfig.getState(); 
                   // Asset is already in the state the ClearQuest record reports
                   if(currentState != null && currentState.getName().equals(nextState))
                   {
                       ret = currentState;
                   }
                   else if (nextState.equals(cqReviewConfig.getRejectedStateName())) {
                       ret = ReviewManager.getStateNamed("Draft");
                   }
                   else if (nextState.equals(cqReviewConfig.getApprovedStateName())) {
                       ret = ReviewManager.getStateNamed("Approved");
                   }
                   else
                   {
                       State newState = getAssetState(nextState); 
                       ret = newState;
                   }
                }
            }else{
                ret = getAssetState("Plan review");
            }
        }
        return ret;
    }

    /**
     * Rebuilds the ClearQuest configuration stored on the current review instance; returns null if
     * a UserNotFoundException occurs, which is logged only at debug level.
     */
    private  ClearQuestReviewConfiguration getCQReviewConfig(AssetReviews reviews){
        ClearQuestReviewConfiguration ret = null;
        try {
            ReviewConfiguration config = ReviewConfigurationFactory.INSTANCE.createReviewConfiguration(reviews.getCurrentReviewInstance().getReviewConfiguration());
            ret = (ClearQuestReviewConfiguration)config;
        } catch (IRepositoryAccess.UserNotFoundException e) {
            logger.debug("User not found: ",e);
        }
        return ret;
    }
    
    /**
     * Delegates unchanged to the default process, as end does.
     */
    @Override
    public void start(IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
        
        super.start(asset);

    }

    @Override
    public void end(IAsset asset) throws IRepositoryAccess.AssetNotFoundException {
        super.end(asset);
    }


    /**
     * Looks up the state by a workflow ID built from the legacy workflow prefix and the name. If
     * no such state exists, it creates a state with that name, persists it and records the
     * creation as an activity.
     */
    private State getAssetState(String stateName) {
        IRepositoryAccess repoAccess = IRepositoryAccess.FACTORY.getInstance();
        State ret = null;
        String statewfid = com.ibm.ram.defaultprofile.util.Utilities.formStateWorkflowId(com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID, stateName);
        try {
            RAMDataRoot stateRoot = repoAccess.getAssetState(statewfid);
            ret = (State) stateRoot.getStates().get(0);
        } catch (IRepositoryAccess.StateNotFoundException e) {
            // The new state is returned even if persisting it below fails, since that failure is
            // only logged at debug level.
            ret = SDOFactory.eINSTANCE.createState();
            ret.setName(stateName);
            ret.setWorkflowId(statewfid);
            try {
                RAMDataRoot root = repoAccess.createEmptyDataRoot();
                root.getStates().add(ret);
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder(
                            "Create new state: ").append(stateName).toString());
                }
                repoAccess.applyAssetStateChanges(root);
                ActivityManager.getInstance()
                        .recordActivity(
                                160,
                                null, null, null, ret.getId(), stateName, null);
            } catch (Exception e1) {
                logger.debug("Exception: ", e1);
            }
        }
        return ret;
    }

    /**
     * Dispatches on the new state's name, in order. Draft clears reviewers and board members, and
     * Pending or Error clears reviewers only. The ClearQuest approved or rejected name clears
     * both, and Plan review replaces the board and emails it. Any other state with a known old
     * state rebuilds reviewers and emails them.
     */
    @Override
    public void notifyStateChange(IAsset asset, AssetReviews reviews,
            State oldState, State newState, IUser user) throws IRepositoryAccess.AssetNotFoundException {
        String newStateName = newState.getName();
        if ("Draft".equals(newStateName)) {
            com.ibm.ram.repository.review.Utilities.removeAllReviewers(asset);
            com.ibm.ram.repository.review.Utilities.removeAllReviewBoardMembers(asset);
        } else if ("Pending".equals(newStateName) || "Error".equals(newStateName)) {
            com.ibm.ram.repository.review.Utilities.removeAllReviewers(asset);
        } else if (newStateName.equals(getCQReviewConfig(reviews).getApprovedStateName())
                || newStateName.equals(getCQReviewConfig(reviews).getRejectedStateName())) {
            
            com.ibm.ram.repository.review.Utilities.removeAllReviewers(asset);
            com.ibm.ram.repository.review.Utilities.removeAllReviewBoardMembers(asset);
            
        } else {
            IUserInformation[] reviewBoarders = getReviewConfiguration()
            .getReviewBoardUsers();
            if (reviewBoarders != null
                    && newState != null && "Plan review".equals(newStateName)) {
                // Removing before adding makes the board match the configured board users exactly
                // instead of accumulating members.
                com.ibm.ram.repository.review.Utilities.removeAllReviewBoardMembers(asset);
                com.ibm.ram.repository.review.Utilities.addReviewerBoardMembers(asset, reviewBoarders);
                StoredMessage subject = new StoredMessage(CoreMessages.class);
                // The subject carries the asset name and version; the body carries an asset
                // details link and the new state name, followed by a completion link to the
                // asset's review page.
                subject.addMessage("email_subject_plan_review", new Object[] {
                        asset.getName(), asset.getVersion()});
                StoredMessage body = new StoredMessage(CoreMessages.class);
                body.addMessage("task.body", new Object[] {})
                        .addValue(body.new Message(
                                "task.body.cq.plan.review", new Object[] {
                                        MailUtilities.createAssetDetailsLink(asset),
                                        newStateName
                                        }));
                body.addMessage("task.complete.link", new Object[] {}).addValue(
                        MailUtilities.createAssetReviewLink(asset, body.new Message(
                                "task.complete.link.plan.review",
                                new Object[] {})));
                sendReviewBoardMemberEmails(asset, subject, body, user);
            } else if (oldState != null) {
                // Reviewers are recomputed for the new state before the reviewer email is built
                // and sent.
                updateReviewers(asset, newState);
                StoredMessage subject = new StoredMessage(CoreMessages.class);
                subject.addMessage("email_subject_review", new Object[] {
                        asset.getName(), asset.getVersion() });
                StoredMessage body = new StoredMessage(CoreMessages.class);
                body.addMessage("task.body", new Object[] {}).addValue(
                        body.new Message(
                                "task.body.review", new Object[] {
                                MailUtilities.createAssetDetailsLink(asset) 
                                }));
                body
                        .addMessage("task.complete.link", new Object[] {})
                        .addValue(
                                MailUtilities
                                        .createAssetReviewLink(
                                                asset,
                                                body.new Message(
                                                        
                                                        "task.complete.link.review",
                                                        new Object[] {})));
                sendReviewerEmails(asset, subject, body, user);
            }
        }
    }

    /**
     * Clears all reviewers, then re-adds them from each reviewer group unless the new state is
     * restricted for that group. Individual users are restricted under the key usersGroup and user
     * groups under their ID as a string. A map entry that is not a List means no restriction. For
     * example, with usersGroup restricted to Review and group 12 restricted to Approve, entering
     * Review skips individual users but adds group 12. If there are no reviewer groups, reviewers
     * stay cleared.
     */
    protected void updateReviewers(IAsset asset, State newState) throws IRepositoryAccess.AssetNotFoundException{
        com.ibm.ram.repository.review.Utilities.removeAllReviewers(asset);
        Map restrictedMap =  ((ClearQuestReviewConfiguration)getReviewConfiguration()).getUserGroupStateRestricted();
        AbstractReviewGroup[] reviewerGroups = getReviewConfiguration()
                .getReviewerGroups();
        if (reviewerGroups != null) {
            List allUserGroups = new ArrayList();
            // Keyed by uid so a user listed in several user groups is looked up and added only
            // once.
            HashMap allReviewers = new HashMap();
            com.ibm.ram.repository.security.SecurityManager securityManager = com.ibm.ram.repository.security.SecurityManager.getManager();
            for (int rgc = 0; rgc < reviewerGroups.length; rgc++) {
                if (reviewerGroups[rgc] instanceof UsersReviewGroup) {
                    UsersReviewGroup urg = (UsersReviewGroup) reviewerGroups[rgc];
                    String[] uids = urg.getUids();
                    if (uids != null) {
                        Object restrictedListObject = restrictedMap.get("usersGroup"); //$NON-NLS-1$
                        List restrictedList = (restrictedListObject instanceof List ? (List)restrictedListObject : new ArrayList());
                        if(!restrictedList.contains(newState.getName())){
                            for (int uc = 0; uc < uids.length; uc++) {
                                if (!allReviewers.containsKey(uids[uc])) {
                                    allReviewers.put(uids[uc], securityManager
                                            .getUserInfo(uids[uc]));
                                }
                            }
                        }
                    }
                }

                if (reviewerGroups[rgc] instanceof UserGroupReviewGroup) {
                    UserGroupReviewGroup rrg = (UserGroupReviewGroup) reviewerGroups[rgc];
                    Object restrictedListObject = restrictedMap.get(Integer.toString(rrg.getUserGroupID()));
                    List restrictedList = (restrictedListObject instanceof List ? (List)restrictedListObject : new ArrayList());
                    if(!restrictedList.contains(newState.getName())){
                        allUserGroups.add(new Integer(rrg.getUserGroupID()));
                    }
                }
            }
            IUserInformation[] allReviewersUIs = (IUserInformation[]) allReviewers
                    .values().toArray(new IUserInformation[allReviewers.size()]);
            Integer[] allUserGroupIDs = (Integer[]) allUserGroups
                    .toArray(new Integer[allUserGroups.size()]);
            com.ibm.ram.repository.review.Utilities.addReviewers(asset, allReviewersUIs);
            com.ibm.ram.repository.review.Utilities.addReviewerUserGroups(asset, allUserGroupIDs);
        }
    }

    /**
     * Returns the first review by this reviewer whose group and state both match, or null if none
     * does or state is null. A null group ID matches only INDIVIDUAL_GROUP_ID, so a review made
     * for group 7 in Review is not found by an individual lookup for Review.
     */
    private static Review getUsersReviewForGroupAndState(List userReviews, IUser reviewer,
            int groupid, String state) {
            Review review = null;
            for (int rc = 0; rc < userReviews.size(); rc++) {
                AssetReviews.AssetReview assetReview = (AssetReviews.AssetReview) userReviews.get(rc);
                if (assetReview.getUser().getUid().equals(reviewer.getUid())) {
                    Review curReview = decodeReview(assetReview, reviewer);
                    Integer groupID = curReview.getUserGroupID();                    
                    if (((groupID == null) && (groupid == INDIVIDUAL_GROUP_ID))
                            || ((groupID != null) && (groupID.intValue() == groupid))) {                        
                        if(state != null && state.equals(curReview.getState())){
                            review = curReview;
                            return review;
                        }
                    }
                }
            }
        return review;
    }

    /**
     * Allows review if the user is an individual reviewer, or belongs to one of the asset's
     * reviewer user groups, and has no finished review in that role for the asset's current state
     * in the current review instance. Individual assignments are checked first, then groups.
     */
    @Override
    public boolean isReviewAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException 
    {
        boolean ret = false;
        IUserInformation[] users = com.ibm.ram.repository.review.Utilities.getReviewers(asset);
        for (int i = 0; i < users.length; i++) {
            if (user.getUid().equals(users[i].getUid())) {
                AssetReviews assetReviews = AssetManager.getInstance()
                    .getAssetReviews(user, asset);
                Review userReview = getUsersReviewForGroupAndState(
                        assetReviews.getReviews(assetReviews.getCurrentReviewInstanceID()), user, INDIVIDUAL_GROUP_ID, asset.getStateStr());
                // Because the lookup is keyed by state, a finished review blocks only the current
                // state; once the asset moves to another state the same user may review again.
                ret = (userReview == null || !userReview.isFinished()) ? true : false; 
                if(ret){
                    break;
                }
            }
        }
        if (!ret) {
            UserGroup[] reviewerUserGroups = com.ibm.ram.repository.review.Utilities
                    .getUserGroupReviewers(asset);
            AbstractReviewGroup[] userGroupsUserIsIn = com.ibm.ram.repository.review.Utilities
                    .getGroupsReviewerIsIn(user, asset);
            for (int i = 0; i < reviewerUserGroups.length; i++) {
                for (int j = 0; j < userGroupsUserIsIn.length; j++) {
                    if (!ret
                            && (userGroupsUserIsIn[j] instanceof UserGroupReviewGroup)) {
                        UserGroupReviewGroup rrg = (UserGroupReviewGroup) userGroupsUserIsIn[j];
                        if (reviewerUserGroups[i].getId() == rrg
                                .getUserGroupID()) {
                            AssetReviews assetReviews = AssetManager.getInstance().getAssetReviews(user, asset);
                            Review userReview = getUsersReviewForGroupAndState(
                                    assetReviews.getReviews(assetReviews.getCurrentReviewInstanceID()),
                                    user, rrg.getUserGroupID(), asset.getStateStr());
                            ret = (userReview == null || !userReview
                                    .isFinished()) ? true : false;
                            if (ret) {
                                // Setting both indices to their limits ends both loops at once
                                // after the first allowing group is found.
                                i = reviewerUserGroups.length;
                                j = userGroupsUserIsIn.length;
                            }
                        }
                    }
                }
            }
            return ret;
        }
        return ret;
    }

    /**
     * Returns true for every asset and user.
     */
    @Override
    public boolean isReviewStatusAllowed(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException {
        return true;
    }

    /**
     * Review claims are not used by this process.
     */
    @Override
    public boolean usesReviewClaims() {
        return false;
    }

    /**
     * Reapplies reviewer groups and state restrictions for the asset's current state so
     * configuration changes take effect without a state change; no email is sent.
     */
    @Override
    public void notifyReviewConfigWasUpdated(IAsset asset, IUser user) throws IRepositoryAccess.AssetNotFoundException{
        State assetsCurrentState = asset.getState();
        updateReviewers(asset, assetsCurrentState);
    }
    
    /**
     * For a ClearQuest configuration the outcome is accepted only when the record state equals the
     * approved state name; any other state gives rejected. Other configurations use the default
     * outcome.
     */
    @Override
    public String getOutcome(ReviewConfiguration rc, AssetReviews assetReviews, long reviewInstance)
    {
        if(rc instanceof ClearQuestReviewConfiguration){
            ClearQuestReviewConfiguration config = (ClearQuestReviewConfiguration) rc;
            String nextState = config.getState();
            String ret = "rejected";
            if(nextState.equals(config.getApprovedStateName())){
                ret = "accepted";
            }
            return ret;
        }else{
            return super.getOutcome(rc, assetReviews, reviewInstance);
        }
    }
      
    /**
     * With approved state name Closed, both Closed and Approved return true, while Rejected
     * returns false; a null approved name leaves only Approved.
     */
    @Override
    public boolean isApprovedState(String stateName)
    {
            if(getReviewConfiguration() instanceof ClearQuestReviewConfiguration){
                ClearQuestReviewConfiguration config = (ClearQuestReviewConfiguration) getReviewConfiguration();
                String approvalStateName = config.getApprovedStateName();
                return "Approved".equals(stateName) || 
                        (approvalStateName != null && approvalStateName.equals(stateName));
            }else{
                return super.isApprovedState(stateName);            
            }  
    }
}
