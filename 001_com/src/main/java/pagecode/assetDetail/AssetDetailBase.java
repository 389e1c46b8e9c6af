package pagecode.assetDetail;

import com.ibm.ram.common.emf.SubscriptionFrequency;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Instruction;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.problems.admin.ProblemTrackingAdminService;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.AssetMetrics;
import com.ibm.ram.repository.assets.AssetRatings;
import com.ibm.ram.repository.assets.AssetUIWrapper;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.StateNotFoundException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.LifecycleCollisionException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.faces.application.FacesMessage;
import javax.faces.model.SelectItem;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage {

    /**
     * wrapper class to represent results of a lifecycle review vote.
     *
     */
    public static class GroupVoteWrapper {

        private String groupName;
        private int groupId;
        private boolean approve = false;
        private boolean reject = false;
        private boolean withdraw = false;
        private boolean voted = false;

        public GroupVoteWrapper(String name, int groupId) {
            this.groupName = name;
            this.groupId = groupId;
        }

        public boolean isApprove() {
            return approve;
        }

        public void setApprove(boolean approve) {
            this.approve = approve;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getGroupId() {
            return groupId;
        }

        public void setReject(boolean reject) {
            this.reject = reject;
        }

        public boolean isReject() {
            return reject;
        }

        public boolean isWithdraw() {
            return withdraw;
        }

        public void setWithdraw(boolean withdraw) {
            this.withdraw = withdraw;
        }

        public boolean isVoted() {
            return voted;
        }

        public void setVoted(boolean voted) {
            this.voted = voted;
        }
    }

    private static final Logger logger = Logger.getLogger(AssetDetailBase.class);
    private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetDetailBase.class));

    protected IAsset asset;
    private boolean otherAssetRetrieved;
    protected IAsset otherAsset;
    protected String browserTitle;

    private EventUIWrapperForFeed[] events;
    private EventUIWrapper[] sideBarEvents;

    protected AssetMetrics assetMetrics;
    protected AssetRatings assetRatings;
    protected AssetUIWrapper[] assetVersions;

    // Constant for URLs
    private static final String ANON_FEED_URL = "/feed/";
    private static final String SECURE_FEED_URL = "/feed/secure/";
    private static final String ASSET_FEED_URL = "asset/";
    private static final String FORUM_FEED_URL = "forum/";
    private static final String TOPIC_FEED_URL = "topic/";
    private static final String FORUM_VIEW_ROOT = "/discussionForum";
    private static final String CREATE_TOPIC_VIEW_ROOT = "/createTopic";
    private static final String TOPIC_VIEW_ROOT = "/discussionTopic";
    private static final String POST_VIEW_ROOT = "/discussionPost";
    public static final String COOKIE_ENCODING = "UTF-8";

    private static final String FEEDBACK_TAG = "fbID";
    public static final String REVIEW_ACTION = "REVIEW_ACTION";
    public static final String ASSET_DB_ID_REQUEST_SCOPE_PARAM = "assetDbId";
    public static final String USER_VOTE_REQUEST_SCOPE_PARAM = "userVote";
    public static final String NULL_USER_VOTE_REQUEST_SCOPE_PARAM = "nullUserVote";
    public static final String LIFECYCLE_REQUEST_SCOPE_PARAM = "assetLifecycle";

    public static final int MAX_SUBSCRIBERS_TO_SHOW = 15;
    private String comment;
    private String rating;
    private boolean feedbackDialogVisible = false;
    private List<String> userStarImages;
    private boolean anonymous;
    private boolean update = false;

    private String emailFrom;
    private String emailTo;
    private String emailCc;
    private String emailBcc;
    private String emailSubject;
    private String emailMessage;
    private boolean emailDialogVisible = false;

    private Subscription subscriptionAsset;
    private boolean retrievedSubscriptionAsset;
    private Subscription subscriptionForum;
    private boolean retrievedSubscriptionForum;
    private Subscription subscriptionTopic;
    private boolean retrievedSubscriptionTopic;
    private String subscribersEmailSubject;
    private String subscribersEmailMessage;
    private String subscribersEmailTo;
    private String subscribersEmailCc;
    private String subscribersEmailBcc;
    private boolean subscribersEmailDialogVisible = false;
    private List<SelectItem> subscriptionFrequencies;
    private String subscriptionName;
    private SubscriptionFrequency subscriptionFrequency;
    private String subscriptionForumName;
    private SubscriptionFrequency subscriptionForumFrequency;
    private String subscriptionTopicName;
    private SubscriptionFrequency subscriptionTopicFrequency;

    private String feedBaseUrl;
    private String feedUrl;
    private String visualBrowseURL;
    private String forumFeedUrl;
    private String topicFeedUrl;

    // UI wrappers for tags
    private List<TagUIWrapper> tags;
    private String newTag;

    private boolean copySender = false; // the sender is cced email
    private boolean legacyReviewError = false;
    private boolean lifecycleReviewError = false;

    // Are publish actions allowed.
    // -1 means it hasn't been determined, 0 means they aren't and 1 means they are.
    private int publishAllowed = -1;

    private Topic topic; //Holds the new topic
    long metricID = -1;

    private ProblemTrackingAdminService fProblemTrackingAdminService;
    private List<SelectItem> fAvailableActions;

    private String fSelectedAction;
    private Boolean fHasLifecyle;

    private StateConfiguration stateConfiguration;
    private Lifecycle lifecycle;

    private List<Instruction> stateInstructions;
    private String stateInstructionsString;

    private List<GroupVoteWrapper> groupVoteWrapper = null;
    private Boolean changeVote = null;
    private Boolean hasReviewed = null;
    private Collator ignoreCase;

    //'FORUM' or 'TOPIC' depending which forum (asset or community) is to be displayed in the properties panel
    //on the asset details page.
    public static final String FORUM_KEY = "FORUM";
    public static final String TOPIC_KEY = "TOPIC";

    private boolean useAssetRatingScope = true;

    // Caching of the POJOs asset and user since they are used all over the place.
    private Asset pojoAsset = null;
    private User pojoUser = null;

    // Properties to support Review Board dialog
    private Boolean activeLifecycleReview;
    private StateHistory[] reviewHistory = null;
    private String lastDownloadMessage;
    private Boolean showStatusBar;
    private Boolean reviewBoardMember;
    private Boolean owner;
    private Boolean activeReviewer;
    private String collaboratorCountMessage;
    private String policyCountMessage;
    private Boolean showCollaborators;
    private String approveCountMessage;
    private String rejectCountMessage;
    private String policyMessage;
    private String lifecycleReviewComment;
    private String hiddenLifecycleReviewComment;
    private String collaboratorsInfopopHtml;
    private String approvingUsersInfopopHtml;
    private String rejectingUserInfopopHtml;
    private String subscribersInfopopHtml;
    private String policyInfopopHtml;
    private String policyIcon;

    private String currentStateName;

    // Property to track the state of last run policy!
    private Map<String, PolicyResult> lastRunPolicyMap;

    // Whether one of the thumbnail type Artifacts is modified.
    private boolean thumbnailArtifactsModified;

    // The database key for the user (not asset) who is voting.
    private Integer userDbId = null;
    // The database key for the asset
    private Integer assetDbId = null;
    // My review vote
    private String userVote = null;
    // Icon representing user vote
    private String myVoteImage;
    // Message describing user's vote and quorum met/not met.
    private String myVoteMessage;

    // Constants for identifying each legacy action
    private static final String LEGACY_ACTION_REVERT_DRAFT = "revert";
    private static final String LEGACY_ACTION_SUBMIT_APPROVAL = "approval";
    private static final String LEGACY_ACTION_SUBMIT_ASIS = "asis";
    private static final String LEGACY_ACTION_RETIRE = "retire";
    private static final String LEGACY_ACTION_ARCHIVE = "archive";

    private static final String ASSET_DETAILS_SUBMIT_EDITOR_BUSY = "asset_details_submit_editor_busy";

    // This is the lifecycle manager for the current asset associated with this page.
    private AssetLifecycleManager assetLifecycleManager;

    // Objects to support change owner in asset detail
    private SubscriberWrapper[] subscribers;
    private Boolean teamspaceAdmin = null;

    // Cached reviewer count.
    private int reviewerCount = -1;

    // A calculated Display to only run this once. this is the result!
    private List<FacesMessage> displayNoActionsAvailableMessage = null;

    // Private members for lock function in asset action menu
    private Boolean canChangeLock = null;
    private Boolean assetLockApplicable = null;
    private boolean lockDialogVisible;
    private String lockMessage;

    // Cache result 'alt' text for rating.
    private String ratingaltText1 = null;

    // Whether the user is the owner or the submitter
    private Boolean ownerOrSubmitter;

    // Permissions checking (cached)
    private Boolean downloadAllowed = null;
    private Boolean updateAllowed = null;
    private Boolean duplicateAllowed = null;
    private Boolean createNewVersionAllowed = null;
    private Boolean subscribeAllowed = null;
    private Boolean rateAllowed = null;
    private Boolean discussionReadAllowed = null;
    private Boolean discussionAllowed = null;
    private Boolean inForums = null;
    private Boolean subscribeForumAllowed = null;
    private Boolean inTopics = null;

    private boolean updateEditorBusyDialogVisible = false;

    private UpdateActionType updateActionType = null;

    private enum UpdateActionType {
        modify, createNewVersion, duplicate
    }

    /**
     * Key under which the pending update action type is stored between requests.
     */
    private static String UPDATE_ACTION_TYPE_KEY = "updateActionTypeKey";

    public ChangeOwnerSearchResultHandler getChangeOwnerDialogHandler() {
        return new ChangeOwnerSearchResultHandler();
    }

    /**
     * A submission asset is not shown on its own. Its counterpart is treated as the main asset,
     * and forums follow it as well.
     */
    public IAsset getMainAsset() {
        if (!getAsset().isSubmissionAsset()) {
            return getAsset();
        } else {
            return getOtherAsset();
        }
    }

    public IAsset getForumAsset() {
        return getMainAsset();
    }

    public IAsset getAsset() {
        if (asset == null) {
            // sourceToken is expected as "guid,version". Any other number of comma-separated parts
            // leaves the asset null.
            if (getRAMContext("sourceToken") != null) {
                String sourceToken = getRAMContext("sourceToken");
                String[] array = sourceToken.split(",");
                if (array != null && array.length == 2) {
                    try {
                        asset = AssetManager.getInstance().getAsset(getRAMUser(), array[0], array[1], false);
                        // Record the asset and its guid and version in request scope so later
                        // lookups in the same request reuse them.
                        RequestScopeData.setAsset(asset);
                        getRequestScope().put("guid", array[0]);
                        getRequestScope().put("v", array[1]);
                    } catch (AssetNotFoundException e) {
                        throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
                    }
                }
            } else {
                IAsset sessionAsset = RequestScopeData.getAsset();
                if (sessionAsset != null) {
                    // Already cached in request scope
                    asset = sessionAsset;
                } else if (getRequestScope().get("communityProfile") != null) {
                    asset = (IAsset) getRequestScope().get("communityProfile");
                } else if (getRAMContext("guid") == null) {
                    try {
                        ResourceGroup group = getRAMGroup();
                        if (group == null) {
                            // A missing group is reported the same way as a missing asset, so both
                            // reach the user as an INFO-level message.
                            throw new AssetNotFoundException(MessageFormat.format(CoreMessages
                                    .getString("exp_ramschemaAccess.asset_not_found_internal"), new Object[1]));
                        }
                        asset = CommunityAssetManager.getInstance().getCommunityAsset(getRAMUser(), group);
                        getRequestScope().put("communityProfile", asset);
                    } catch (AssetNotFoundException e) {
                        throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
                    }
                } else {
                    // Activity is recorded only on this path, when the asset is first loaded by
                    // guid. Hits from the request-scope cache are not recorded.
                    asset = getRAMAsset();
                    ActivityManager.getInstance().recordActivity(
                            608, null, asset, getUser(), Long.MIN_VALUE,
                            null, null);
                    RequestScopeData.setAsset(asset);
                }
            }
        }
        return asset;
    }

    public void save() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        String action = getSelectedAction();
        if (action != null) {
            // If this asset is in a lifecycle, then perform the action.
            if (isInLifecycle()) {
                try {
                    // Get the label from the selected action menu so we can show a human readable
                    // version in the warning message.
                    String actionName = action;
                    List<SelectItem> availableActions = getAvailableActions();
                    // There is no break, so the last matching label wins. If nothing matches, the
                    // raw identifier is shown in the warning.
                    for (SelectItem se : availableActions) {
                        if (action.equals(se.getValue())) {
                            actionName = se.getLabel();
                        }
                    }

                    // Perform Action!
                    EventResult eventResult = AssetManager.getInstance().assetAction(asset, getRAMUser(),action);

                    // If the state did not change then display a warning and do not change page
                    if (eventResult != null && !eventResult.isStateChanged()){
                        // Warning message if action did not work!
                        String message = MessageFormat.format(WebMessages.getString("lifecycle_transition_warn"),actionName);
                        // Refresh even on failure so the action menu matches the asset's current
                        // state. The error flag tells the page the transition did not happen.
                        refreshAsset(); // refresh lifecycle actions
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
                        facesContext.addMessage(null, msg);
                        lifecycleReviewError = true;
                        return;
                    } else {
                        refreshAsset(); // refresh lifecycle actions
                        return;
                    }
                } catch (LifecycleCollisionException e) {
                    String message = WebMessages.getString("errorMessage_lifecycle_collision");
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
                    facesContext.addMessage(null, msg);
                    refreshAsset(); // refresh lifecycle actions
                } catch (AssetNotFoundException e) {
                    throw new RAMmessageException(e.getLocalizedMessage());
                }
            } else {
                // Legacy actions Save Button:
                if (LEGACY_ACTION_REVERT_DRAFT.equals(action)) {
                    doRevertToDraft();
                }
                if (LEGACY_ACTION_SUBMIT_APPROVAL.equals(action)) {
                    doSubmitForApproval();
                }
                if (LEGACY_ACTION_SUBMIT_ASIS.equals(action)) {
                    doProvideASIS();
                }
                if (LEGACY_ACTION_RETIRE.equals(action)) {
                    doRetireAsset();
                }
                if (LEGACY_ACTION_ARCHIVE.equals(action)) {
                    doArchiveAsset();
                }
            }
        }
    }

    /**
     * The new lock state is always the opposite of the current one. The message is never null
     * because getLockMessage() turns null into an empty string.
     */
    public void doChangeLockState() throws DeadlockException, AssetNotFoundException, AssetLockedException {
        AssetManager.getInstance().changeAssetLock(getRAMUser(), getAsset(),
            new StoredMessage().addMessageString(getLockMessage()).getStoredMessage(),
            !isAssetLocked());
    }

    public String getLockDialogTitle() {
        return WebMessages.getString(isAssetLocked() ? "dialogTitle_unlock_asset" : "dialogTitle_lock_asset");
    }

    public void setLockDialogVisible(boolean lockDialogVisible) {
        this.lockDialogVisible = lockDialogVisible;
    }

    public boolean isLockDialogVisible() {
        return lockDialogVisible;
    }

    public String getLockMessage() {
        if (lockMessage == null) {
            lockMessage = "";
        }
        return lockMessage;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    public boolean isInLifecycle() {
        // Computed once per bean. An asset counts as in a lifecycle only if both the lifecycle and
        // a state configuration for its current state resolve.
        if (fHasLifecyle == null) {
            fHasLifecyle = getLifecycle() != null && getStateConfiguration() != null;
        }
        return fHasLifecyle;
    }

    public String getSelectedAction() {
        return fSelectedAction;
    }

    public void setSelectedAction(String selectedAction) {
        fSelectedAction = selectedAction;
    }

    public List<SelectItem> getAvailableActions() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        if (fAvailableActions == null) {
            // The list is stored in the field before it is filled. The call to
            // getDisplayNoActionsAvailableMessage() below calls back into this method, and it must
            // get this cached list rather than start building a new one.
            fAvailableActions = new ArrayList<SelectItem>();

            // Add dummy header value
            fAvailableActions.add(new SelectItem("TITLE", WebMessages
                    .getString("lifecycle_action_menu_title")));

            // Only need to do the lifecycle stuff if the asset is in a lifecycle
            if (isInLifecycle()) {
                AssetLifecycleManager alm = getAssetLifecycleManager();
                Action[] actions = alm.getAvailableActions(getPojoAsset(), getPojoUser());

                // Give actions with repeated names a unique display name.
                Map<String, String> repeatNames = uniquifyActionNames(actions);
                // Add the actions that were read from the asset
                for (int i = 0; i < actions.length; i++) {
                    String name = null;
                    // If this action is tagged as a repeating name, we will use the lookup value
                    // else grab the name from the Action
                    if ((name = repeatNames.get(actions[i].getIdentifier())) == null) {
                        name = actions[i].getName();
                    }
                    // SelectItem can be compared based on the identifier.
                    fAvailableActions.add(new SelectItem(actions[i].getIdentifier(), name));
                }

            } else {
                // Asset is not in a lifecycle, so we can add in the legacy actions
                if(isRevertToDraftAllowed()) {
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_REVERT_DRAFT, WebMessages
                            .getString("link_revert_draft")));
                }

                if (isSubmitForApprovalAllowed()){
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_SUBMIT_APPROVAL, WebMessages
                            .getString("link_submit_approval")));
                }
                try {
                    if(isProvideAsIsAllowed()){
                        fAvailableActions.add(new SelectItem(LEGACY_ACTION_SUBMIT_ASIS, WebMessages
                            .getString("link_provide_asis")));
                    }
                } catch (AssetNotFoundException e) {
                    // Proceed without this action.
                }
                if(isRetireAssetAllowed()) {
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_RETIRE, WebMessages
                        .getString("link_retire_it")));
                }
                if(isArchiveAssetAllowed()) {
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_ARCHIVE, WebMessages
                        .getString("link_archive_it")));
                }
            }
            // Calling this from inside the build is safe only because the menu list is already
            // cached above.
            if (isUpdateAllowed() && getDisplayNoActionsAvailableMessage().size() > 0) {
                String message = WebMessages.getString("message_no_actions_changed_workflow");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, message, message);
                facesContext.addMessage(null, msg);
            }

        }
        return fAvailableActions;
    }

    public List<FacesMessage> getDisplayNoActionsAvailableMessage() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        if (displayNoActionsAvailableMessage == null){
            // A size of 1 or less means only the heading entry is present. The message is raised
            // only when the asset is also outside its best-match lifecycle.
            if (getAvailableActions().size() <= 1
                    && !getAssetLifecycleManager().isAssetInBestMatchLifecycle(getPojoAsset(), getPojoUser())) {
                displayNoActionsAvailableMessage = new ArrayList<FacesMessage>();
                displayNoActionsAvailableMessage.add(new FacesMessage(FacesMessage.SEVERITY_INFO,
                        WebMessages.getString("message_asset_modify_successful_policy"), null ));
            } else {
                // An empty list means no message is needed. It also marks the result as computed,
                // so the check is not repeated.
                displayNoActionsAvailableMessage = Collections.EMPTY_LIST;
            }
        }
        return displayNoActionsAvailableMessage;
    }

    /**
     * Returns a map of action / state ids mapping unique name information for duplicated
     * entries.
     *
     */
    private Map<String, String> uniquifyActionNames(Action[] actions) {
        // Finds actions that share a display name and maps each one's identifier to "name ->
        // target state". For example, two actions both called "Approve" that lead to "Approved"
        // and "Rejected" become "Approve -> Approved" and "Approve -> Rejected". Actions with a
        // unique name get no entry, so callers fall back to the plain name.
        Map<String, Action> actionNames = new HashMap<String, Action>();
        Map<String, String> repeatNames = new HashMap<String, String>();

        // Search for Actions with identical names to other actions
        for (Action action : actions) {
            if (actionNames.containsKey(action.getName())) {
                // We have a similar action name, we need to update the name of the orignal & new Action
                // Get origional action, and update it's name
                Action origionalAction = actionNames.get(action.getName());
                if (origionalAction != null) {
                    repeatNames.put(origionalAction.getIdentifier(), getActionAndStateName(origionalAction));
                    // Hash Placeholder
                    actionNames.put(action.getName(), null);
                }
                // Set the name of this action to it's appropriate value
                repeatNames.put(action.getIdentifier(), getActionAndStateName(action));
            } else {
                // Place Name & Ref to action in to the HashMap
                actionNames.put(action.getName(), action);
            }
        }
        return repeatNames;
    }

    /**
     * Update the action name by adding the target state name
     * e.g. Action Name -> Target State Name
     */
    private String getActionAndStateName(Action action) {
        String stateName = "<none>";
        if (action.getTargetState() != null && action.getTargetState().isValueSet()) {
            stateName = ((State) action.getTargetState().getValue()).getName();
        }
        return MessageFormat.format("{0} -> {1}", action.getName(), stateName);
    }

    public StateConfiguration getStateConfiguration() {
        // If any prerequisite is missing, the field stays null and the lookup is tried again on
        // each call.
        if (stateConfiguration == null && getLifecycle() != null && getPojoAsset() != null
                && getPojoAsset().getState() != null) {
            stateConfiguration = LifecycleUtilities.getStateConfiguration(
                    getLifecycle(), getPojoAsset().getState());
        }
        return stateConfiguration;
    }

    public Lifecycle getLifecycle() {
        if (lifecycle == null) {
            // The lifecycle is shared through request scope so other beans in the same request
            // avoid resolving it again.
            if (getRequestScope().get(LIFECYCLE_REQUEST_SCOPE_PARAM) != null) {
                lifecycle = (Lifecycle) getRequestScope().get(LIFECYCLE_REQUEST_SCOPE_PARAM);
            } else if (getPojoAsset().getLifecycle() != null) {
                lifecycle = (Lifecycle) getPojoAsset().getLifecycle().getValue();
                getRequestScope().put(LIFECYCLE_REQUEST_SCOPE_PARAM, lifecycle);
            }
        }
        return lifecycle;
    }

    public String getLifecycleId() {
        return getLifecycle().getIdentifier();
    }

    public void setLifecycleId(String lifecycleId) {

    }

    public int getCommunityId() {
        return getAsset().getGroup().getId();
    }

    public void setCommunityId(int communityId) {

    }

    public String getCurrentStateName() {
        if (currentStateName == null) {
            // An empty string is cached when the asset has no state, so the lookup is not
            // repeated. The page then shows a blank name.
            currentStateName = "";
            com.ibm.ram.repository.sdo.State state = getAsset().getState();
            if (state != null) {
                currentStateName = SDOUtility.getStateDisplayName(state);
            }
        }
        return currentStateName;
    }

}
