/*
 * Backs the asset detail pages with one JSF page bean. It first resolves the asset being viewed,
 * either from a "sourceToken", the request-wide cache, a community profile or the request's asset
 * parameters. From that asset it derives everything the page shows: permissions, versions,
 * ratings, subscriptions, tags, feeds, events, legacy review actions and lifecycle review state.
 * Nearly every getter keeps its result in a field that starts as null or -1, and many also share
 * values with other beans of the same request through RequestScopeData or request-scope keys.
 * Actions that change the asset call refreshAsset, which drops the asset-derived caches so the
 * next getter reloads them. Lifecycle data flows from getPojoAsset and getPojoUser into
 * getLifecycle, getStateConfiguration and getCurrentReviewHistory, which feed the vote,
 * collaborator and policy getters.
 */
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
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.assets.AbstractSearchAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.IInternalAssetInformation;
import com.ibm.ram.repository.assets.InvalidRatingException;
import com.ibm.ram.repository.assets.InvalidTextLengthException;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.PermissionRequestManager;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.PreferenceManager;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.tasks.PermissionRequest;
import com.ibm.ram.repository.tasks.TODOManager;
import com.ibm.ram.repository.tasks.TODOObject;
import com.ibm.ram.repository.util.EncodingUtilities;
import java.util.Arrays;
import java.util.Comparator;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.lang.StringEscapeUtils;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.SubscriptionNotFoundException;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;
import java.util.Iterator;
import javax.faces.context.FacesContext;
import com.ibm.ram.internal.common.bidi.util.BidiCEUtils;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.mail.Letter;
import com.ibm.ram.repository.mail.MailMessages;
import com.ibm.ram.repository.mail.MailUtilities;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.mail.RAMMailException;
import com.ibm.ram.repository.security.RAMLicenseNotFoundException;
import java.io.IOException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import com.ibm.faces.component.UIRequest;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.admin.ProblemTrackingAdminServiceFactory;
import com.ibm.ram.repository.assets.AssetTag;
import com.ibm.ram.repository.audit.IActivity;
import com.ibm.ram.repository.audit.IAssetActivity;
import com.ibm.ram.repository.web.publish.PublishAssetHandler;
import com.ibm.ram.repository.web.publish.PublishUtility;
import java.sql.Timestamp;
import javax.faces.component.UIComponent;
import javax.faces.validator.ValidatorException;
import javax.servlet.ServletContext;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import java.util.HashSet;
import java.util.Set;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.repository.audit.AssetCollaborationCommentActivity;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.json.JsonUtil;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.export.ThumbnailManager;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.security.IInternalUser;
import java.net.URISyntaxException;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.repository.security.IUserInformation;
import org.apache.commons.lang.StringUtils;
import pagecode.includes.ModifyArtifacts;
import com.ibm.ram.repository.security.SearchUserResultEntry;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserSearchUtilities;
import pagecode.includes.UserSearchDialog;


/**
 * The view evaluates these getters many times per render, so each expensive lookup is stored in a
 * nullable field and computed at most once per bean instance unless refreshAsset or a clear method
 * resets it. Boolean wrapper fields use null for "not computed yet" because false is a real
 * answer.
 */
public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage {

    /**
     * wrapper class to represent results of a lifecycle review vote.
     *
     */
    public static class GroupVoteWrapper {

        /**
         * One row of the vote panel: either a user group the current user belongs to that may
         * vote, or the user's own reviewer entry, which getGroupVoteWrapper builds with group id
         * -1 and the "individual_user" label. approve, reject and voted describe a vote already
         * cast; withdraw is read by doWithdrawVote to pick the rows to withdraw.
         */
        private String groupName;
        private int groupId;
        private boolean approve = false;
        private boolean reject = false;
        private boolean withdraw = false;
        private boolean voted = false;

        /**
         * groupId is the group's database id taken from UserGroup.getDbid, or -1 for the user's
         * individual vote; vote and doWithdrawVote look the group up again through the security
         * manager by this number.
         */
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

    /**
     * General logger for lookup and redirect failures; the second logger below only receives
     * timing entries that PerformanceLoggingUtil writes around the activity audit loads.
     */
    private static final Logger logger = Logger.getLogger(AssetDetailBase.class);
    private static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(AssetDetailBase.class));

    /**
     * Filled by getAsset. A few methods, such as doDeleteAction, doEmailAction and
     * setCallOutArtifactChanges, read this field directly after getAsset has run at least once, so
     * they depend on that earlier call. refreshAsset sets it back to null to force a reload.
     */
    protected IAsset asset;
    /**
     * A separate flag is needed because otherAsset may legitimately stay null after the lookup;
     * without it getOtherAsset would repeat the repository calls on every access.
     */
    private boolean otherAssetRetrieved;
    protected IAsset otherAsset;
    protected String browserTitle;

    /**
     * Activity wrappers for the feed view and the sidebar, built once by getEvents and
     * getSideBarEvents; refreshAsset leaves them alone, so they keep the activities loaded before
     * any action in the same bean.
     */
    private EventUIWrapperForFeed[] events;
    private EventUIWrapper[] sideBarEvents;

    /**
     * Metrics and ratings belong to the main asset; assetRatings may also come from the
     * "assetRatings" request-scope entry that other beans of the request share.
     */
    protected AssetMetrics assetMetrics;
    protected AssetRatings assetRatings;
    /**
     * Written by getVersions, but readers go through RequestScopeData.getAssetVersions, which
     * holds the sorted array for the rest of the request.
     */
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
    /**
     * Charset name exposed for callers that encode cookie values.
     */
    public static final String COOKIE_ENCODING = "UTF-8";

    /**
     * Same text as the "fbID" suffix that initializeDialog and doRateAction append to the encoded
     * asset key when they name the anonymous rating cookie.
     */
    private static final String FEEDBACK_TAG = "fbID";
    public static final String REVIEW_ACTION = "REVIEW_ACTION";
    /**
     * Request-scope keys shared with other beans; refreshAsset removes the asset id, user vote and
     * lifecycle entries under the same literal names so a reloaded asset does not reuse them.
     */
    public static final String ASSET_DB_ID_REQUEST_SCOPE_PARAM = "assetDbId";
    public static final String USER_VOTE_REQUEST_SCOPE_PARAM = "userVote";
    public static final String NULL_USER_VOTE_REQUEST_SCOPE_PARAM = "nullUserVote";
    public static final String LIFECYCLE_REQUEST_SCOPE_PARAM = "assetLifecycle";

    /**
     * Exposed to the view through getMaxSubscribersToShow; getSubscribers itself always returns
     * every subscriber it finds.
     */
    public static final int MAX_SUBSCRIBERS_TO_SHOW = 15;
    /**
     * null means not loaded yet; getComment and getRating then call initializeDialog, which fills
     * both from the user's stored feedback or with empty defaults.
     */
    private String comment;
    private String rating;
    private boolean feedbackDialogVisible = false;
    private List<String> userStarImages;
    /**
     * Whether the feedback is posted anonymously; initializeDialog copies it from any stored
     * feedback and resets it to false when there is none.
     */
    private boolean anonymous;
    /**
     * Set to true once initializeDialog finds existing feedback; getUserStarImages only lights
     * stars while it is true.
     */
    private boolean update = false;

    /**
     * Email dialog fields; emailFrom has no setter and is always taken from the current user's
     * address by getEmailFrom.
     */
    private String emailFrom;
    private String emailTo;
    private String emailCc;
    private String emailBcc;
    private String emailSubject;
    private String emailMessage;
    /**
     * Dialog visibility flags are set to true again by the action methods when validation or
     * sending fails, so the dialog reopens together with its error message.
     */
    private boolean emailDialogVisible = false;

    /**
     * Each subscription has a retrieved flag because null is a valid "not subscribed" result; the
     * clear methods reset both after an edit or delete.
     */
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
    /**
     * Built once by getSubscriptionFrequencies for the frequency drop-down.
     */
    private List<SelectItem> subscriptionFrequencies;
    private String subscriptionName;
    private SubscriptionFrequency subscriptionFrequency;
    private String subscriptionForumName;
    private SubscriptionFrequency subscriptionForumFrequency;
    private String subscriptionTopicName;
    private SubscriptionFrequency subscriptionTopicFrequency;

    /**
     * Base and per-target feed URLs; every URL except the base is also shared in request scope
     * under its own key.
     */
    private String feedBaseUrl;
    private String feedUrl;
    private String visualBrowseURL;
    private String forumFeedUrl;
    private String topicFeedUrl;

    // UI wrappers for tags
    private List<TagUIWrapper> tags;
    /**
     * Bound to the tag input; validateNewTag checks the value against existing tags before addTag
     * sends it.
     */
    private String newTag;

    private boolean copySender = false; // the sender is cced email
    /**
     * Set by addReviewFacesMessages and save so the view can show the legacy or the lifecycle
     * error area; refreshAsset clears both.
     */
    private boolean legacyReviewError = false;
    private boolean lifecycleReviewError = false;

    // Are publish actions allowed.
    // -1 means it hasn't been determined, 0 means they aren't and 1 means they are.
    private int publishAllowed = -1;

    /**
     * Current discussion topic, loaded by getTopic from the "tid" parameter or from the "TOPIC"
     * request-scope entry.
     */
    private Topic topic; //Holds the new topic
    /**
     * Database id of an anonymous user's feedback entry; -1 means none is known, so doRateAction
     * creates new feedback instead of updating existing feedback.
     */
    long metricID = -1;

    /**
     * Created lazily by getProblemTrackingAdminService and used only for the publish check.
     */
    private ProblemTrackingAdminService fProblemTrackingAdminService;
    /**
     * Action menu items. The first entry is always the "TITLE" header, so a list of size one holds
     * no real action.
     */
    private List<SelectItem> fAvailableActions;

    /**
     * Menu value chosen by the user: either a lifecycle action identifier or one of the
     * LEGACY_ACTION_* strings; save reads it to decide what to run.
     */
    private String fSelectedAction;
    /**
     * null until isInLifecycle computes it; true only when both a lifecycle and a state
     * configuration exist for the asset.
     */
    private Boolean fHasLifecyle;

    private StateConfiguration stateConfiguration;
    private Lifecycle lifecycle;

    /**
     * Instruction list of the current state, cached by getStateInstructions; the string form is
     * rebuilt on every call to getStateInstructionsString.
     */
    private List<Instruction> stateInstructions;
    private String stateInstructionsString;

    /**
     * Rows built by getGroupVoteWrapper; null means they have not been built.
     */
    private List<GroupVoteWrapper> groupVoteWrapper = null;
    /**
     * Tri-state caches for getChangeVote and getHasReviewed; null means not computed yet.
     */
    private Boolean changeVote = null;
    private Boolean hasReviewed = null;
    /**
     * Collator assigned inside several comparators just before use; it is always the repository
     * session's case-insensitive collator.
     */
    private Collator ignoreCase;

    //'FORUM' or 'TOPIC' depending which forum (asset or community) is to be displayed in the properties panel
    //on the asset details page.
    public static final String FORUM_KEY = "FORUM";
    /**
     * Request-scope keys under which getForum and getTopic share the loaded forum and topic.
     */
    public static final String TOPIC_KEY = "TOPIC";

    /**
     * doRateAction turns this off so getAssetRatings reloads ratings from the repository instead
     * of reusing the request-scope copy that was loaded before the rating changed.
     */
    private boolean useAssetRatingScope = true;

    // Caching of the POJOs asset and user since they are used all over the place.
    private Asset pojoAsset = null;
    /**
     * REST-style asset and user objects loaded by getPojoAsset and getPojoUser and passed to the
     * lifecycle manager; refreshAsset clears only pojoAsset.
     */
    private User pojoUser = null;

    // Properties to support Review Board dialog
    private Boolean activeLifecycleReview;
    /**
     * The review board fields below each cache one computed value or HTML fragment; null means not
     * computed yet.
     */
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

    /**
     * Display name of the asset's state, or "" when the asset has no state.
     */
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
    /**
     * Values put in the action menu when the asset is outside a lifecycle; save compares the
     * selected value with each of them to dispatch.
     */
    private static final String LEGACY_ACTION_SUBMIT_APPROVAL = "approval";
    private static final String LEGACY_ACTION_SUBMIT_ASIS = "asis";
    private static final String LEGACY_ACTION_RETIRE = "retire";
    private static final String LEGACY_ACTION_ARCHIVE = "archive";

    /**
     * Same session key that the update actions set by its literal text to show the editor-busy
     * dialog.
     */
    private static final String ASSET_DETAILS_SUBMIT_EDITOR_BUSY = "asset_details_submit_editor_busy";

    // This is the lifecycle manager for the current asset associated with this page.
    private AssetLifecycleManager assetLifecycleManager;

    // Objects to support change owner in asset detail
    private SubscriberWrapper[] subscribers;
    /**
     * Cached result of isTeamspaceAdmin.
     */
    private Boolean teamspaceAdmin = null;

    // Cached reviewer count.
    private int reviewerCount = -1;

    // A calculated Display to only run this once. this is the result!
    private List<FacesMessage> displayNoActionsAvailableMessage = null;

    // Private members for lock function in asset action menu
    private Boolean canChangeLock = null;
    private Boolean assetLockApplicable = null;
    /**
     * Lock dialog state; getLockMessage returns "" when the message is unset, and the text is
     * stored with the lock change.
     */
    private boolean lockDialogVisible;
    private String lockMessage;

    // Cache result 'alt' text for rating.
    private String ratingaltText1 = null;

    // Whether the user is the owner or the submitter
    private Boolean ownerOrSubmitter;

    // Permissions checking (cached)
    private Boolean downloadAllowed = null;
    /**
     * Permission caches. Each is filled once from AssetManager or ForumManager and is not reset by
     * refreshAsset, so they keep the answer computed before any action in the same bean.
     */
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

    /**
     * Mirrors the session busy flag in isUpdateEditorBusyDialogVisible; once set to true it stays
     * true in this bean even after the session entry is removed.
     */
    private boolean updateEditorBusyDialogVisible = false;

    /**
     * Kind of edit the user asked for; doUpdateActionForce reads the session copy rather than this
     * field when it picks the target page.
     */
    private UpdateActionType updateActionType = null;

	/**
	 * modify goes to the simple submit page, while createNewVersion and duplicate go to the full
	 * submit page, as dispatched in doUpdateActionForce.
	 */
	private static enum UpdateActionType {
		modify, createNewVersion, duplicate;}

    /**
     * Session key holding the chosen UpdateActionType. The session is used because
     * doUpdateActionForce may run on a later request, after the user confirms the editor-busy
     * dialog.
     */
    private static String UPDATE_ACTION_TYPE_KEY = "updateActionTypeKey";

    /**
     * Each call returns a fresh handler; as an inner class it changes the owners of this page's
     * asset.
     */
    public ChangeOwnerSearchResultHandler getChangeOwnerDialogHandler() {
        return new ChangeOwnerSearchResultHandler();
    }

    /**
     * For a submission asset the main asset is the one getOtherAsset finds, which can be null when
     * that asset is missing, or the submission asset itself when the user is not entitled to read
     * the main asset.
     */
    public IAsset getMainAsset() {
        if (!getAsset().isSubmissionAsset()) {
            return getAsset();
        } else {
            return getOtherAsset();
        }
    }

    /**
     * Discussion, moderation and forum subscription checks all go through this method, so forums
     * always belong to the main asset.
     */
    public IAsset getForumAsset() {
        return getMainAsset();
    }

    /**
     * Resolution order: a "sourceToken" of the form "guid,version"; then the request-wide asset
     * already in RequestScopeData; then a community profile asset in request scope; then, with no
     * "guid" parameter, the community asset of the current group; and last the asset named by the
     * request parameters.
     */
    public IAsset getAsset() {
        if (asset == null) {
            // A token that does not split into exactly two parts leaves asset null, and callers
            // receive null.
            if (getRAMContext("sourceToken") != null) {
                String sourceToken = getRAMContext("sourceToken");
                // Example: "abc123,1.0" splits into guid "abc123" and version "1.0", which are
                // also published as "guid" and "v" in request scope for other beans of the
                // request.
                String[] array = sourceToken.split(",");
                if (array != null && array.length == 2) {
                    try {
                        // A missing asset is rethrown as a RAMmessageException logged at INFO
                        // level so the page shows its message.
                        asset = AssetManager.getInstance().getAsset(getRAMUser(), array[0], array[1], false);
                        RequestScopeData.setAsset(asset);
                        getRequestScope().put("guid", array[0]);
                        getRequestScope().put("v", array[1]);
                    } catch (AssetNotFoundException e) {
                        throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
                    }
                }
            } else {
                // Reusing the asset that another bean already resolved keeps one asset object per
                // request.
                IAsset sessionAsset = RequestScopeData.getAsset();
                if (sessionAsset != null) {
                    // Already cached in request scope
                    asset = sessionAsset;
                } else if (getRequestScope().get("communityProfile") != null) {
                    // Community profile pages keep their asset under "communityProfile".
                    asset = (IAsset) getRequestScope().get("communityProfile");
                } else if (getRAMContext("guid") == null) {
                    // No "guid" parameter means a community page: the asset is the community asset
                    // of the current group, and a missing group is reported as an asset-not-found
                    // error formatted with an empty argument.
                    try {
                        ResourceGroup group = getRAMGroup();
                        if (group == null) {
                            throw new AssetNotFoundException(MessageFormat.format(CoreMessages
                                    .getString("exp_ramschemaAccess.asset_not_found_internal"), new Object[1]));
                        }
                        asset = CommunityAssetManager.getInstance().getCommunityAsset(getRAMUser(), group);
                        getRequestScope().put("communityProfile", asset);
                    } catch (AssetNotFoundException e) {
                        throw new RAMmessageException(e.getLocalizedMessage(), e, true, Level.INFO);
                    }
                } else {
                    asset = getRAMAsset();
                    // Records an activity of type 608 when the asset is resolved from the request
                    // parameters, then shares the asset for the rest of the request.
                    ActivityManager.getInstance().recordActivity(
                            608, null, asset, getUser(), Long.MIN_VALUE,
                            null, null);
                    RequestScopeData.setAsset(asset);
                }
            }
        }
        return asset;
    }

    /**
     * Runs the action selected in the menu; a null selection does nothing. For an asset in a
     * lifecycle it posts any pending review comment, asks AssetManager to perform the lifecycle
     * action and reloads the asset. Outside a lifecycle it calls the matching legacy action
     * method.
     */
    public void save() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        String action = getSelectedAction();
        if (action != null) {
            // If this asset is in a lifecycle, then perform the action.
            if (isInLifecycle()) {
                try {
                    // Get the label from the selected action menu so we can show a human readable
                    // version in the warning message.
                    String actionName = action;
                    // Finds the menu label for the chosen identifier so the warning names a
                    // readable action; with several matching items the last label wins, and with
                    // no match the identifier itself is shown.
                    List<SelectItem> availableActions = getAvailableActions();
                    for (SelectItem se : availableActions) {
                        if (action.equals(se.getValue())) {
                            actionName = se.getLabel();
                        }
                    }

                    // The comment given with the action stays in the history of the state it leaves.
                    doPostLifecycleReviewComment();
                    // Perform Action!
                    EventResult eventResult = AssetManager.getInstance().assetAction(asset, getRAMUser(),action);

                    // If the state did not change then display a warning and do not change page
                    if (eventResult != null && !eventResult.isStateChanged()){
                        // Warning message if action did not work!
                        String message = MessageFormat.format(WebMessages.getString("lifecycle_transition_warn"),actionName);
                        // The asset is reloaded even when the state did not change, so the menu
                        // lists the actions the server now allows.
                        refreshAsset(); // refresh lifecycle actions
                        FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
                        facesContext.addMessage(null, msg);
                        lifecycleReviewError = true;
                        return;
                    } else {
                        // A successful transition also reloads so the page shows the new state and
                        // its actions.
                        refreshAsset(); // refresh lifecycle actions
                        return;
                    }
                } catch (LifecycleCollisionException e) {
                    // Another change to the lifecycle happened at the same time; the user gets a
                    // warning and the page reloads the current actions instead of failing.
                    String message = WebMessages.getString("errorMessage_lifecycle_collision");
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
                    facesContext.addMessage(null, msg);
                    refreshAsset(); // refresh lifecycle actions
                } catch (AssetNotFoundException e) {
                    // A missing asset here is rethrown so the error page shows its message.
                    throw new RAMmessageException(e.getLocalizedMessage());
                }
            } else {
                // Legacy actions Save Button:
                if (LEGACY_ACTION_REVERT_DRAFT.equals(action)) {
                    // The legacy values are distinct strings, so at most one of these branches
                    // runs.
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
     * Toggles the lock: when isAssetLocked is false it passes true to lock, otherwise false to
     * unlock. The dialog text goes with the change as a stored message.
     */
    public void doChangeLockState() throws DeadlockException, AssetNotFoundException, AssetLockedException {
        AssetManager.getInstance().changeAssetLock(getRAMUser(), getAsset(),
            new StoredMessage().addMessageString(getLockMessage()).getStoredMessage(),
            !isAssetLocked());
    }

    /**
     * The title names the action that doChangeLockState will perform next.
     */
    public String getLockDialogTitle() {
        return WebMessages.getString(isAssetLocked() ? "dialogTitle_unlock_asset" : "dialogTitle_lock_asset");
    }

    public void setLockDialogVisible(boolean lockDialogVisible) {
        this.lockDialogVisible = lockDialogVisible;
    }

    public boolean isLockDialogVisible() {
        return lockDialogVisible;
    }

    /**
     * Returns "" instead of null so both StoredMessage and the dialog always receive a string.
     */
    public String getLockMessage() {
        if (lockMessage == null) {
            lockMessage = "";
        }
        return lockMessage;
    }

    public void setLockMessage(String lockMessage) {
        this.lockMessage = lockMessage;
    }

    /**
     * Both parts are required: an asset with a lifecycle but no state, or for whose state no
     * configuration is found, counts as outside a lifecycle, and that enables the legacy actions.
     */
    public boolean isInLifecycle() {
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

    /**
     * Builds the action menu once per bean. Lifecycle assets get the actions the lifecycle manager
     * allows this user, with repeated names made distinct; other assets get the legacy actions the
     * user may perform. The list is cached and refreshAsset does not clear it.
     */
    public List<SelectItem> getAvailableActions() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        if (fAvailableActions == null) {
            fAvailableActions = new ArrayList<SelectItem>();

            // Add dummy header value
            fAvailableActions.add(new SelectItem("TITLE", WebMessages
                    .getString("lifecycle_action_menu_title")));

            // Only need to do the lifecycle stuff if the asset is in a lifecycle
            if (isInLifecycle()) {
                AssetLifecycleManager alm = getAssetLifecycleManager();
                // Actions are read from the REST asset and user, so getPojoAsset and getPojoUser
                // load here if nothing has loaded them yet.
                Action[] actions = alm.getAvailableActions(getPojoAsset(), getPojoUser());

                // Give actions with repeated names a unique display name.
                Map<String, String> repeatNames = uniquifyActionNames(actions);
                // Add the actions that were read from the asset
                for (int i = 0; i < actions.length; i++) {
                    String name = null;
                    // If this action is tagged as a repeating name, we will use the lookup value
                    // else grab the name from the Action
                    if ((name = repeatNames.get(actions[i].getIdentifier())) == null) {
                        // Actions whose name is not repeated keep their plain name.
                        name = actions[i].getName();
                    }
                    // SelectItem can be compared based on the identifier.
                    fAvailableActions.add(new SelectItem(actions[i].getIdentifier(), name));
                }

            } else {
                // Asset is not in a lifecycle, so we can add in the legacy actions
                if(isRevertToDraftAllowed()) {
                    // Each legacy entry is added only when its own permission check passes.
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_REVERT_DRAFT, WebMessages
                            .getString("link_revert_draft")));
                }

                if (isSubmitForApprovalAllowed()){
                    fAvailableActions.add(new SelectItem(LEGACY_ACTION_SUBMIT_APPROVAL, WebMessages
                            .getString("link_submit_approval")));
                }
                // A missing asset only hides the provide-as-is entry; the other legacy entries
                // remain.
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
            // fAvailableActions is already assigned, so getDisplayNoActionsAvailableMessage, which
            // calls getAvailableActions again, receives this list instead of recursing. The info
            // message is added once, when the list is first built, and only for users who may
            // update the asset.
            if (isUpdateAllowed() && getDisplayNoActionsAvailableMessage().size() > 0) {
                String message = WebMessages.getString("message_no_actions_changed_workflow");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO, message, message);
                facesContext.addMessage(null, msg);
            }

        }
        return fAvailableActions;
    }

    /**
     * Non-empty only when the menu holds nothing but its header (size at most one) and the asset
     * is not in its best-match lifecycle. The result is cached; the empty case is the shared
     * Collections.EMPTY_LIST.
     */
    public List<FacesMessage> getDisplayNoActionsAvailableMessage() throws JazzClientException, NotFoundException, StateNotFoundException, RAMRestException {
        if (displayNoActionsAvailableMessage == null){
            if (getAvailableActions().size() <= 1
                    && !getAssetLifecycleManager().isAssetInBestMatchLifecycle(getPojoAsset(), getPojoUser())) {
                displayNoActionsAvailableMessage = new ArrayList<FacesMessage>();
                displayNoActionsAvailableMessage.add(new FacesMessage(FacesMessage.SEVERITY_INFO,
                        WebMessages.getString("message_asset_modify_successful_policy"), null ));
            } else {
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
        // Example: a1 and a2 are both named "Approve" with targets S1 and S2, and a3 is also
        // "Approve" to S3. a1 is stored; a2 finds the name, so a1 maps to "Approve -> S1", the
        // name slot becomes null and a2 maps to "Approve -> S2"; a3 finds the null slot, does not
        // relabel a1 again and maps to "Approve -> S3". Names that occur once never enter the
        // result.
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
            stateName = action.getTargetState().getValue().getName();
        }
        return MessageFormat.format("{0} -> {1}", action.getName(), stateName);
    }

    /**
     * Derived from the lifecycle and the REST asset's state; it stays null, and the lookup is
     * tried again on the next call, while either is missing.
     */
    public StateConfiguration getStateConfiguration() {
        if (stateConfiguration == null && getLifecycle() != null && getPojoAsset() != null
                && getPojoAsset().getState() != null) {
            stateConfiguration = LifecycleUtilities.getStateConfiguration(
                    getLifecycle(), getPojoAsset().getState());
        }
        return stateConfiguration;
    }

    /**
     * The request-scope entry lets other beans of the request reuse the lifecycle; when the asset
     * has no lifecycle link the field stays null and the lookup is tried again on later calls.
     */
    public Lifecycle getLifecycle() {
        if (lifecycle == null) {
            if (getRequestScope().get(LIFECYCLE_REQUEST_SCOPE_PARAM) != null) {
                lifecycle = (Lifecycle) getRequestScope().get(LIFECYCLE_REQUEST_SCOPE_PARAM);
            } else if (getPojoAsset().getLifecycle() != null) {
                lifecycle = getPojoAsset().getLifecycle().getValue();
                getRequestScope().put(LIFECYCLE_REQUEST_SCOPE_PARAM, lifecycle);
            }
        }
        return lifecycle;
    }

    /**
     * Requires a lifecycle; callers need isInLifecycle to be true first.
     */
    public String getLifecycleId() {
        return getLifecycle().getIdentifier();
    }

    /**
     * Accepts and discards the value; the identifier always comes from getLifecycle.
     */
    public void setLifecycleId(String lifecycleId) {

    }

    /**
     * The community id always comes from the asset's group; the setter below discards its
     * argument.
     */
    public int getCommunityId() {
        return getAsset().getGroup().getId();
    }

    public void setCommunityId(int communityId) {

    }

    /**
     * The display name is cached after the first call, including the empty result for an asset
     * without a state.
     */
    public String getCurrentStateName() {
        if (currentStateName == null) {
            currentStateName = "";
            com.ibm.ram.repository.sdo.State state = getAsset().getState();
            if (state != null) {
                currentStateName = SDOUtility.getStateDisplayName(state);
            }
        }
        return currentStateName;
    }
    
    /**
     * Orders AssetUIWrapper rows by version string with the shared compareVersions rule;
     * descending swaps the two arguments instead of negating the result.
     */
    public static class AssetVersionComparator implements Comparator<AssetUIWrapper> {
        private boolean descending;
        
        public AssetVersionComparator(boolean desc) {
            descending = desc;
        }
        
        @Override
        public int compare(AssetUIWrapper assetA, AssetUIWrapper assetB) {
            return descending ? com.ibm.ram.internal.common.util.Utilities.compareVersions(assetB.getVersion(), assetA.getVersion()) : com.ibm.ram.internal.common.util.Utilities.compareVersions(assetA.getVersion(), assetB.getVersion());
        }
        
    }
    
    /**
     * If this asset is a submission asset, then return the asset it is a submission asset for,
     * Else, if this asset is a pending submission asset then return the submission asset it is relates to
     * Otherwise returns null
     *  
     * @return IAsset
     */
    @SuppressWarnings("restriction")
    public IAsset getOtherAsset() {
        // The lookup runs once per bean, and whatever it yields, including null, is kept.
        if (!otherAssetRetrieved) {
            IAsset thisAsset = getAsset();
            if (thisAsset.isSubmissionPending()) { // if pending submission asset let's get the submission asset which has the attribute
                try {
                    // A missing submission asset or a lack of entitlement leaves otherAsset null.
                    otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getSubmissionAssetIndentification());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                } catch (RAMEntitlementException e) {
                }
                
            } else if (thisAsset.isSubmissionAsset()) { // if submission asset let's get the pending asset which has the attribute
                try {
                    // Only a missing main asset leaves null here; a lack of entitlement falls back
                    // to this asset, which getVersions recognizes by identity and does not list
                    // twice.
                    otherAsset = AssetManager.getInstance().getAsset(getRAMUser(), thisAsset.getMainAssetIdentification());
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                } catch (RAMEntitlementException e) {
                    // not entitled to the main asset, so set the otherAsset to this one
                    otherAsset = thisAsset;                	
                }
            }
            otherAssetRetrieved = true;
        }
        return otherAsset;
    } 
    
    public String getBrowserTitle() {
        if (browserTitle == null) {
            // The asset name is HTML-escaped before it is formatted into the "assetTitle" message.
            browserTitle = MessageFormat.format(WebMessages.getString("assetTitle"), StringEscapeUtils.escapeHtml(getAsset().getName()));           
        }
        return browserTitle;        
    }
    
  
    /**
     * Loads the indexed versions, drops the entry for this asset by database id, adds this asset
     * and its related submission or main asset, and sorts highest version first. The array is kept
     * in RequestScopeData so every bean in the request shares it.
     */
    public AssetUIWrapper[] getVersions() {
        if (RequestScopeData.getAssetVersions() == null) {
            AbstractSearchAsset[] versions;
            try {
                versions = AssetManager.getInstance().getAssetVersions(this.getAsset(), this.getUser());
            } catch (AssetManager.IndexerBusy e) {
                // When the index is busy the list holds only this asset and its related asset.
                versions = new AbstractSearchAsset[0];
                logger.error("IOException reading versions from Index.");
            }

            IAsset thisAsset = getAsset();
            IAsset otherAsset = getOtherAsset();
            // Ids are compared by absolute value, so an index entry with id -42 and this asset
            // with id 42 count as the same asset and appear once.
            int thisDBID = Math.abs((((IInternalAsset)thisAsset).getDbId()));
            // Capacity leaves room for the two assets added after the loop.
            List<AssetUIWrapper> versionsList = new ArrayList<AssetUIWrapper>(versions.length + 2);
            for (int i = 0; i < versions.length; i++) {
                int vdbid = ((IInternalAssetInformation)versions[i]).getDbId();
                if (thisDBID != Math.abs(vdbid)) {
                    versionsList.add(new AssetUIWrapper(versions[i]));
                }
            }

            // This asset is always listed, whether or not the index returned it.
            versionsList.add(new AssetUIWrapper(thisAsset));

            // When otherAsset is this asset itself (the unentitled fallback), adding it would
            // repeat the row, so it is skipped.
            if (otherAsset != null && otherAsset != thisAsset) { // otherAsset equals thisAsset when the main asset is not accessible
                versionsList.add(new AssetUIWrapper(otherAsset));
            }

            assetVersions = versionsList.toArray(new AssetUIWrapper[versionsList.size()]);
            // Descending order puts the highest version first; getLastDownloadActivityMessage
            // relies on that order.
            Arrays.sort(assetVersions, new AssetVersionComparator(true));
            RequestScopeData.setAssetVersions(assetVersions);
        }
          
        return RequestScopeData.getAssetVersions();
    }
    
    /**
     * On a topic page the forum is the topic's forum. Otherwise it is loaded by the "fid"
     * parameter and shared under "FORUM"; any failure, including a non-numeric id, becomes a
     * RAMmessageException, and so does a forum that is not found.
     */
    public Forum getForum() {
        Forum forum = null;
        if ( isInTopics() ) {
            forum = getTopic().getForum();
        } else {
            if ( !getRequestScope().containsKey("FORUM") ) {
                String forumParam = getRAMContext("fid");
                try {
                    forum = ProblemServiceFactory.soleInstance.createProblemService().fetchForumById(
                                 Integer.parseInt(forumParam));
                    getRequestScope().put("FORUM", forum);
                } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                }    
                if (forum == null) {
                    throw new RAMmessageException("Cannot find discussion forum with id"+"= "+forumParam);
                }
            } else {             
                try {
                    // Anything other than a Forum stored under "FORUM" is reported as a missing
                    // forum.
                    forum = (Forum)getRequestScope().get("FORUM");
                } catch (ClassCastException cce) {
                    //something has gone very wrong
                    String forumParam = getRAMContext("fid");
                    throw new RAMmessageException("Cannot find discussion forum with id"+"= "+forumParam);
                }
          }          
        }
        return forum;
     }
   
    
     /**
      * Loads the topic for the "tid" parameter on first use and shares it under "TOPIC"; a blank
      * parameter leaves the topic null without error. When the field is null but "TOPIC" is
      * already in request scope, for example after setTopic, that entry is used instead.
      */
     public Topic getTopic() {
         if ( topic == null && !getRequestScope().containsKey("TOPIC") ) {
             String topicParam= getRAMContext("tid");
             // Test to see if anything was encoded in the topic ID
             // If nothing was encoded, the topic will retreive as null from the request scope.
             if (!com.ibm.ram.common.util.UtilitiesCommon.isEmptyString(topicParam)) {
                 try {
                     topic = ProblemServiceFactory.soleInstance.createProblemService().fetchTopicById(Integer.parseInt(topicParam));
                     getRequestScope().put("TOPIC", topic);
                 } catch (Exception anfe) {
                    throw new RAMmessageException(anfe.getLocalizedMessage());
                 }    
                 if (topic == null) {
                    throw new RAMmessageException("Cannot find discussion topic with "+"id"+"= "+topicParam);
                 }
             }
         } else if (topic == null){
             //topic has been set or its in the request scope but the topic hasn't been retrieved yet
             try {
                 topic = (Topic)getRequestScope().get("TOPIC");
             } catch (ClassCastException e) {   
                 String topicParam= getRAMContext("tid");
                 throw new RAMmessageException("Cannot find discussion topic with "+"id"+"= "+topicParam);
             }

         }         
         return topic;
    }
     
     /**
      * Setting null removes the shared entry so getTopic reads the parameter again; the topic
      * field of this bean is not changed either way.
      */
     public void setTopic(Topic topic) {
         if (topic == null) {
             getRequestScope().remove("TOPIC");
         } else {
             getRequestScope().put("TOPIC", topic); 
         }
     }
   
    
    /**
     * Any value that is not a number comes back as "": "12" stays "12" while "12a" or a missing
     * parameter becomes "".
     */
    public String getFidParam() {
        String forumParam = getRAMContext("fid");
        if (!EncodingUtilities.isNumber(forumParam)) {
            forumParam = ""; //$NON-NLS-1$
        }
        return forumParam;
    }
    
    /**
     * Same rule as getFidParam, applied to the "tid" parameter.
     */
    public String getTidParam() {
        String topicParam = getRAMContext("tid");
        if (!EncodingUtilities.isNumber(topicParam)) {
            topicParam = ""; //$NON-NLS-1$
        }
        return topicParam;
    }
    
    /**
     * Same rule as getFidParam, applied to the "post" parameter.
     */
    public String getPostParam() {
        String postParam = getRAMContext("post");
        if (!EncodingUtilities.isNumber(postParam)) {
            postParam = ""; //$NON-NLS-1$
        }
        return postParam;
    }
    
    
    public AssetMetrics getAssetMetrics() {
        if (assetMetrics == null) {
            // Metrics are always read for the main asset, never for a submission asset.
            assetMetrics = AssetManager.getInstance().getAssetMetrics(getRAMUser(), getMainAsset());
        }
        return assetMetrics;
    }
    
    /**
     * Ratings come from request scope only while useAssetRatingScope is true; after doRateAction
     * turns it off they are reloaded and the new object replaces the shared entry.
     */
    public AssetRatings getAssetRatings() {
        if (assetRatings == null) {
            if (getRequestScope().get("assetRatings") != null && this.useAssetRatingScope) {
                assetRatings = (AssetRatings)getRequestScope().get("assetRatings");
            } else {
                assetRatings = AssetManager.getInstance().getAssetRatings(getRAMUser(), getMainAsset());
                getRequestScope().put("assetRatings", assetRatings);
            }
        }
        
        return assetRatings;
    }
    
    /**
     * Protected so subclasses can supply another user; here it is always getRAMUser().
     */
    protected IUser getUser() {
        return getRAMUser();
    }
    
    /**
     * Loading the rating through initializeDialog also loads comment, anonymous and update in the
     * same pass.
     */
    public String getRating() {
        if (rating == null) {
            initializeDialog();
        }
        return rating;
    }
    
    public void setRating(String rating) {
        this.rating = rating;
    }
    
    public String getComment() {
        if (comment == null) {
            initializeDialog();
        }
        return comment; 
    }
    
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    public String getUserComment() {
        // Example: "good\nfast" becomes "good<br>fast"; initializeDialog does the reverse when it
        // loads stored text.
        return getComment().replaceAll("\n", "<br>");
    }
    
    public boolean isAnonymous() {
        return anonymous;
    }
    
    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
    
    public boolean getUpdate() {
        return update;
    }
 
    public void setUpdate(boolean update) {
        this.update = update;
    }
    
    /**
     * Example: rating "3" yields the "rated" text with 3 followed by the action text for star 1;
     * rating "0" uses the "not rated" text instead. The result is cached, so a later rating change
     * in the same bean does not update it.
     */
    public String getRatingAltText1() {
        if (ratingaltText1 == null) {
            String rating = getRating();
            if ("0".equals(rating)) {
                ratingaltText1 = WebMessages.getString("alt_user_rating_not_rated");
            } else {
                ratingaltText1 = MessageFormat.format(WebMessages.getString("alt_user_rating_rated"), rating);
            }
            ratingaltText1 += " " + MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 1);  
        }
        return ratingaltText1;
    }
    
    /**
     * The alt texts for stars 2 to 5 carry only the action text for that star.
     */
    public String getRatingAltText2() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 2); 
    }
    
    public String getRatingAltText3() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 3); 
    }
    
    public String getRatingAltText4() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 4); 
    }
    
    public String getRatingAltText5() {
        return MessageFormat.format(WebMessages.getString("alt_user_rating_action"), 5); 
    }
    
    public long getMetricID() {
        return metricID;
    }
    
    public void setMetricID(long metricID) {
        this.metricID = metricID;
    }
    
    /**
     * Loads the current user's stored feedback into the dialog fields. Signed-in users are looked
     * up directly; anonymous users are found through a cookie that holds their feedback id.
     * Without feedback the fields become not anonymous, empty comment, rating "0" and update
     * false.
     */
    private void initializeDialog() {
        AssetRatings.AssetFeedback feedback = null;
        
        if (getUser().isAnonymous()) {
            // Anonymous users have to be treated differently because we can't rely on the HttpSession.
            
            String decodedFbID = null;
            // The cookie name is the URL-encoded "id&version" of the main asset followed by
            // "fbID", so each asset version has its own cookie; for id "A1" and version "2.0" it
            // is the encoded form of "A1&2.0" plus "fbID".
            Map cookies = facesContext.getExternalContext().getRequestCookieMap();

            try {
                String encodedAsset = RAMURLEncoder.encode(getMainAsset().getId() + '&' +
                                                          getMainAsset().getVersion());
                
                Cookie feedbackCookie;
                if (cookies != null && 
                   (feedbackCookie = (Cookie)cookies.get(encodedAsset + "fbID")) != null) {
                    decodedFbID = RAMURLDecoder.decode(feedbackCookie.getValue());
                }
                
                if (decodedFbID != null) {
                    // Any failure in this block, such as a cookie value that is not a number, is
                    // only logged at debug level and leaves feedback null, so the dialog opens
                    // empty.
                    this.metricID = Long.parseLong(decodedFbID);
                    feedback = getAssetRatings().getFeedback(this.metricID);
                }
            } catch (Exception e) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Reading of rating cookie failed.");
                }
            }
        } else {
            // Signed-in users are matched to their feedback by user, with no cookie involved.
            feedback = getAssetRatings().getUserFeedback(getUser());
        }   
        
        // Stored text uses <br> for line breaks; converting them back to \n shows real lines in
        // the text area.
        if (feedback != null) {            
            this.anonymous = feedback.isAnonymous();
            comment = feedback.getTextData() != null ? feedback.getTextData() : "";
            comment = comment.replaceAll("<br>", "\n");
            rating = String.valueOf(feedback.getRating());
            update = true;
        } else {
            anonymous = false;
            comment = "";
            rating = "0";  //$NON-NLS-1$
            update = false;
        }
       
    }
    
    /**
     * Saves the user's rating and comment. A "rating" request parameter, sent when a star is
     * clicked, first reloads the dialog and then overrides only the rating. Anonymous users with a
     * known feedback id update that entry; everyone else creates feedback. Anonymous users are
     * then redirected with a cookie holding the feedback id.
     */
    public String doRateAction() {
        try {
            // Makes the next getAssetRatings bypass the request-scope copy loaded before this
            // rating.
            useAssetRatingScope = false;
            if (getRequestParam().get("rating") != null) {
                initializeDialog();
                rating = (String)getRequestParam().get("rating");
            }
         
            if (logger.isDebugEnabled()) {
                logger.debug( "    adding review - " + getRating() + " - " + getComment() );
            }
         
            if (getUser().isAnonymous() && getMetricID() > -1) {
                // The feedback id read from the cookie picks which anonymous entry is updated.
                AssetManager.getInstance().updateAnonymousRating(getMetricID(), getMainAsset(), getUser(),
                                                 Integer.parseInt(getRating()), getComment());             
            } else {
                // The returned id is kept so the cookie below can point at the new feedback.
                metricID = AssetManager.getInstance().rateAsset(isAnonymous(), getUser(), getMainAsset(), 
                                                                Integer.parseInt(getRating()), getComment(), 
                                                                null);
            }
            
            // Anonymous users need to be treated differently because we can't rely on the HttpSession.
            if (getUser().isAnonymous()) {
                try {
                    String encodedAsset = RAMURLEncoder.encode(getMainAsset().getId() + '&' +
                                                          getMainAsset().getVersion());
                    String encodedFbID = RAMURLEncoder.encode(String.valueOf(getMetricID()));
                    
                    // Uses the same name scheme as initializeDialog so the next visit finds the
                    // feedback.
                    Cookie feedbackIDCookie = new Cookie(encodedAsset + "fbID", encodedFbID);
                    feedbackIDCookie.setMaxAge(31536000); // 1 year
                    
                    HttpServletResponse response = 
                        (HttpServletResponse) facesContext.getExternalContext().getResponse();
                    
                    StringBuilder redirect = new StringBuilder();
                    redirect.append(getFacesContext().getExternalContext().getRequestContextPath());
                    redirect.append(facesContext.getViewRoot().getViewId());
                    // Redirects back to the current view with the main asset's query parameters.
                    CoreUtilities.appendAssetQueryParms(getMainAsset(), true, redirect);
                    // The cookie is only sent when a real feedback id exists.
                    if (getMetricID() > -1) {
                        response.addCookie(feedbackIDCookie);
                    }
                   
                    response.sendRedirect(redirect.toString());                    
                    // responseComplete stops JSF from rendering a page after the redirect has been
                    // sent.
                    facesContext.responseComplete();
                    
                } catch (Exception e) {
                    // A failed cookie or redirect is only logged at debug level; the rating itself
                    // is already saved.
                    if (logger.isDebugEnabled()) {
                        logger.debug("Setting of rating cookie failed.");
                    }
                }
            }

            // Drops the cached rating, comment and ratings so the page shows the saved values.
            refreshAsset();
        } catch (IRepositoryAccess.AssetNotFoundException e) {
            throw new RAMmessageException(e.getLocalizedMessage()); 
        } catch (InvalidRatingException e) {
            // Rating and text-length errors reopen the feedback dialog with the message attached
            // to the dialog's component id.
            setFeedbackDialogVisible(true);
            
            String invalidRating = WebMessages.getString("errorMessage_invalid_rating");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidRating, invalidRating);
            facesContext.addMessage("viewFragment1:feedbackDialogForm:feedbackDialog", msg);
        } catch(InvalidTextLengthException e){
            setFeedbackDialogVisible(true);
            
            String invalidComment = e.getMessage();
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, invalidComment, invalidComment);
            facesContext.addMessage("viewFragment1:feedbackDialogForm:feedbackDialog", msg);
         }
        return null;
    }
    
    public String doReviewAction() {
        getSessionScope().put("REVIEW_ACTION", "true");
        return "assetReview";
    }
    
    public String doStartLifecycleReviewAction() {
        return "lifecycleReview";
    }    
    
    public String doRemoveRating() {
        try { 
           // Removes the user's rating from the main asset; returning null keeps the current view.
           AssetManager.getInstance().deleteRating(getUser(), getMainAsset());
           return null;
        } catch (IRepositoryAccess.AssetNotFoundException e) {
           throw new RAMmessageException(e.getLocalizedMessage());
        } 
    }
    
    /**
     * Unregistered users always see the pending text, because isDownloadRequestPending returns
     * true for them.
     */
    public String getDownloadButtonText(){
        if(isDownloadRequestPending()){
            return WebMessages.getString("button_request_pending");
        }           
        return WebMessages.getString("button_request_download");
    }
    
    public boolean isRegistered(){
        return getRAMUser().isRegistered();
    }
    
    /**
     * True for unregistered users, and for others when one of the open to-dos they started is a
     * permission request for this exact asset id and version.
     */
    public boolean isDownloadRequestPending(){
        if (!getRAMUser().isRegistered()){
            return true;
        }
        IAsset aset = getAsset();
        TODOManager manager = TODOManager.getInstance();
        // Only to-dos originated by the current user are scanned, and completed ones are ignored.
        TODOObject[] todos = manager.getMyOriginatedToDos(getRAMUser());
        for (TODOObject todo:todos){
            if (!todo.isCompleted() && ((Object) todo instanceof PermissionRequest)){
                PermissionRequest req = (PermissionRequest)(Object)todo;
                // Both id and version must match; a request for another version of the asset does
                // not count.
                if (aset.getId().equals(req.getAssetId()) &&
                    aset.getVersion().equals(req.getAssetVersion())){
                    return true;
                }
            }
        }
        
        return false;
    }
    
    public String getAssetTitle() {
    	return MessageFormat.format(WebMessages.getString("common_asset_version"), getAsset().getName(), getAsset().getVersion());
    }
    
    /**
     * Request user access to download assets
     */
    public void doRequestDownloadPermission(){
    	// Files a download entitlement request for the viewed asset, not for the main asset.
    	PermissionRequestManager.requestAssetAccess(getRAMUser(), getAsset(), 
    				null, Entitlement.DOWNLOAD_ASSET_LITERAL.getName());
    }

    public void setFeedbackDialogVisible(boolean feedbackDialogVisible) {
        this.feedbackDialogVisible = feedbackDialogVisible;
    }
    
    public boolean isFeedbackDialogVisible() {
        return feedbackDialogVisible;
    }
    
    /**
     * Deletes the asset and navigates with the "deleteAsset" outcome. Subscribers are read before
     * the delete so the list is still available afterwards. If the delete returns review messages,
     * they are shown, the selected action becomes "Delete" and the page stays.
     */
    public String doDeleteAction() {
    	
    	String successfullMsg = MessageFormat.format(WebMessages.getString("message_asset_delete_successful"),
						getAsset().getName(), getAsset().getVersion());
    	
        if (logger.isDebugEnabled()) {
            logger.debug("    deleting asset \"" + getAsset().getName() + " \"");
        }
        IAsset iasset = getAsset();
        SubscriberWrapper[] iSubscribers = null;

		try {
			iSubscribers = getSubscribers();
			Message[] messages = AssetManager.getInstance().deleteAsset(
					getUser(), asset);
			// Any returned message stops here: the success message and the subscriber loop are
			// both skipped.
			if (null != messages && messages.length > 0) {
				addReviewFacesMessages(messages);
				setSelectedAction("Delete");
				return null;
			}
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (IRepositoryAccess.AssetBusyException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}

		// The success message is queued for the next view.
		getFacesContext().addMessage(null, new FacesMessage(successfullMsg));

		// look up subscription info for subscribers with the matching email notification preference
		for (SubscriberWrapper subscription : iSubscribers) {
			// For each subscriber the user is looked up and the email notification preference is
			// tested for "10" through ActivityManager.searchPref; only matching users reach
			// SubscriptionManager.getSubscriptionInfo.
			IUser iuser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
					subscription.getUid());

			String emailNotificationsPrefs = PreferenceManager
					.getEmailNotificationsPreferencesForSubscriber(iuser);
			boolean searchPrefflag = ActivityManager.getInstance().searchPref(
					emailNotificationsPrefs, "10");
			if (searchPrefflag) {
				SubscriptionManager.getInstance();
				SubscriptionManager.getSubscriptionInfo(iuser, iasset);
			}
		}

		return "deleteAsset";
    }

  public boolean isOwner(){
	  if(owner==null){
		  // false excludes submitters; isOwnerOrSubmitter passes true to include them.
		  owner = Utilities.isAnOwner(getAsset(),getUser(),false);
	  }
	  return owner;
  }
  
  
  public boolean isOwnerOrSubmitter() {
      if (ownerOrSubmitter == null) {
          ownerOrSubmitter = Utilities.isAnOwner(getAsset(), getUser(), true);
      }
      return ownerOrSubmitter;
  }
    
    
    public boolean isDownloadAllowed() {
        if (downloadAllowed == null) {
            // The debug entry is written only for signed-in, registered users who are not
            // repository users and who look at a regular, non-submission asset.
            downloadAllowed = AssetManager.getInstance().canDownload(getUser(), getAsset());
            
            if (!downloadAllowed) {
                if (com.ibm.ram.repository.security.SecurityManager.CACHE_LOGGER.isDebugEnabled() && !isAnonymous() && isRegistered() && !getRAMUser().isRepositoryUser() && !getRAMAsset().isSubmissionAsset() && !getRAMAsset().isSubmissionPending()) {
                    com.ibm.ram.repository.security.SecurityManager.CACHE_LOGGER.debug("User " + ((IInternalUserInformation)getRAMUser()).getDBUserId() + " (" +  getRAMUser().getUid() + ") does not have download access to asset " + getRAMAsset().getId() + "/" + getRAMAsset().getVersion() + " in state " + getRAMAsset().getStateStr());
                }
            }
        }
        return downloadAllowed;
    }
	
	public boolean isUpdateAllowed() {
		if (updateAllowed == null) {
			updateAllowed = AssetManager.getInstance().canUpdate(getUser(), getAsset());
		}
		return updateAllowed;
	}

	public boolean isDuplicateAllowed() {
		if (duplicateAllowed == null) {
			duplicateAllowed = AssetManager.getInstance().canDuplicate(getUser(), getAsset());
		}
		return duplicateAllowed;
	}

	public boolean isCreateNewVersionAllowed() {
		if (createNewVersionAllowed == null) {
			createNewVersionAllowed = AssetManager.getInstance().canCreateNewVersion(getUser(), getAsset());
		}
		return createNewVersionAllowed;
	}

	public boolean isSubscribeAllowed() {
		if (subscribeAllowed == null) {
			subscribeAllowed = AssetManager.getInstance().canSubscribe(getUser(), getMainAsset());
		}
		return subscribeAllowed;
	}

	public boolean isAlreadySubscribed() {

		// A lookup that throws SubscriptionNotFoundException counts as not subscribed.
		if (getSubscription() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Saves the edited name and frequency, then clears the cached subscription so the next getter
	 * reloads it; with no subscription nothing is saved but the cache is still cleared.
	 */
	public String doEditSubscription() {
		Subscription sub = getSubscription();
		if (sub != null) {
			sub.setName(getSubscriptionName());
			sub.setFrequency(getSubscriptionFrequency());
			SubscriptionManager.getInstance().updateSubscription(getRAMUser(), sub);
		}
		clearSubscription();
		return null;
	}

	public String doDeleteSubscription() {
		// Removes the subscription when one exists and clears the cache in either case.
		Subscription sub = getSubscription();
		if (sub != null) {
			SubscriptionManager.getInstance().removeSubscription(getRAMUser(), sub);
		}
		clearSubscription();

		return null;
	}

	/**
	 * The flag is set before the lookup, so if it fails with an exception other than
	 * SubscriptionNotFoundException the null result still counts as loaded for this bean.
	 */
	public Subscription getSubscription() {
		if (!retrievedSubscriptionAsset) {
			retrievedSubscriptionAsset = true;
			try {
				subscriptionAsset = SubscriptionManager.getInstance().getSubscription(getRAMUser(), getRAMUser(), getAsset());
			} catch (SubscriptionNotFoundException e) {
				subscriptionAsset = null;
			}
		}
		return subscriptionAsset;
	}

	/**
	 * Resetting both fields makes the next getSubscription query the repository again.
	 */
	private void clearSubscription() {
		retrievedSubscriptionAsset = false;
		subscriptionAsset = null;
	}

	/**
	 * Forum pages are recognized by view id and also need a non-empty "fid" parameter; for example
	 * view "/discussionForum.faces" with fid "12" gives true, with fid "" false.
	 */
	public boolean isInForums() {

		if (inForums == null) {
			String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
			if (viewId.contains("/discussionForum") || viewId.contains("/createTopic")) {

				String forumParam = getRAMContext("fid");

				inForums = forumParam != null && forumParam.length() > 0;

			} else {
				inForums = false;
			}
		}

		return inForums;
	}

	public boolean isSubscribeForumAllowed() {
		if (subscribeForumAllowed == null) {
			// Users who are not on a forum page never get forum subscriptions, whatever their
			// rights.
			subscribeForumAllowed = isInForums() && AssetManager.getInstance().canSubscribe(getUser(), getForumAsset());
		}

		return subscribeForumAllowed;
	}

	public boolean isAlreadySubscribedToForum() {

		if (getSubscriptionToForum() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Same flow as doEditSubscription for the forum subscription.
	 */
	public String doEditSubscriptionForum() {
		Subscription sub = getSubscriptionToForum();
		if (sub != null) {
			sub.setName(getSubscriptionForumName());
			sub.setFrequency(getSubscriptionForumFrequency());
			SubscriptionManager.getInstance().updateSubscription(getRAMUser(), sub);
		}
		clearSubscriptionForum();
		return null;
	}

	public String doDeleteSubscriptionToForum() {
		Subscription sub = getSubscriptionToForum();
		if (sub != null) {
			SubscriptionManager.getInstance().removeSubscription(getRAMUser(), sub);
		}
		clearSubscriptionForum();

		return null;
	}

	/**
	 * Subscription to the forum from getForum, which throws if the forum cannot be loaded.
	 */
	public Subscription getSubscriptionToForum() {
		if (!retrievedSubscriptionForum) {
			retrievedSubscriptionForum = true;
			try {

				subscriptionForum = SubscriptionManager.getInstance().getSubscription(getRAMUser(), getRAMUser(), getForum());

			} catch (SubscriptionNotFoundException e) {
				subscriptionForum = null;
			}
		}
		return subscriptionForum;
	}

	private void clearSubscriptionForum() {
		retrievedSubscriptionForum = false;
		subscriptionForum = null;
	}

	/**
	 * Topic pages are recognized by view id. A forum page takes precedence, and a topic that fails
	 * to load counts as not being on a topic page instead of failing the page.
	 */
	public boolean isInTopics() {

		if (inTopics == null) {
			String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
			if (viewId.contains("/discussionTopic") || viewId.contains("/discussionPost")) {
				Topic topic = null;

				if (!isInForums()) {
					String topicParam = getRAMContext("tid");

					if (topicParam != null && topicParam.length() > 0) {
						try {
							topic = getTopic();
						} catch (RAMmessageException e) {
							inTopics = false;
							return inTopics;
						}
					}
				}

				// With an empty "tid", topic stays null and inTopics becomes false.
				inTopics = (topic != null);
			} else {
				inTopics = false;
			}
		}
		return inTopics;
	}

	/**
	 * Topic subscription reuses the asset-level subscribe permission.
	 */
	public boolean isSubscribeTopicAllowed() {
		if (isInTopics() && isSubscribeAllowed()) {
			return true;
		}
		return false;
	}

	public boolean isAlreadySubscribedToTopic() {
		if (getSubscriptionToTopic() != null) {
			return true;
		}
		return false;
	}

	/**
	 * Same flow as doEditSubscription for the topic subscription.
	 */
	public String doEditSubscriptionTopic() {
		Subscription sub = getSubscriptionToTopic();
		if (sub != null) {
			sub.setName(getSubscriptionTopicName());
			sub.setFrequency(getSubscriptionTopicFrequency());
			SubscriptionManager.getInstance().updateSubscription(getRAMUser(), sub);
		}
		clearSubscriptionTopic();
		return null;
	}

	public String doDeleteSubscriptionToTopic() {
		Subscription sub = getSubscriptionToTopic();
		if (sub != null) {
			SubscriptionManager.getInstance().removeSubscription(getRAMUser(), sub);
		}
		clearSubscriptionTopic();

		return null;
	}

	/**
	 * Subscription to the topic from getTopic; the same retrieved-flag rule as getSubscription
	 * applies.
	 */
	public Subscription getSubscriptionToTopic() {
		if (!retrievedSubscriptionTopic) {
			retrievedSubscriptionTopic = true;
			try {

				subscriptionTopic = SubscriptionManager.getInstance().getSubscription(getRAMUser(), getRAMUser(), getTopic());

			} catch (SubscriptionNotFoundException e) {
				subscriptionTopic = null;
			}
		}
		return subscriptionTopic;
	}

	private void clearSubscriptionTopic() {
		retrievedSubscriptionTopic = false;
		subscriptionTopic = null;
	}
	
	public boolean isRateAssetAllowed() {
		if (rateAllowed == null) {
			// Rating permission is checked against the main asset, where ratings are stored.
			rateAllowed = AssetManager.getInstance().canRateAsset(getUser(), getMainAsset());
		}
		return rateAllowed;
	}
	
	public boolean isDiscussionReadAllowed() {
		if (discussionReadAllowed == null) {
			// Both discussion permissions are checked on the forum asset, which is the main asset.
			discussionReadAllowed = ForumManager.getInstance().canReadDiscussion(getUser(), getForumAsset());
		}
		return discussionReadAllowed;
	}
	
	public boolean isDiscussionAllowed() {
		if (discussionAllowed == null) {
			discussionAllowed = ForumManager.getInstance().canDiscuss(getUser(), getForumAsset());
		}
		return discussionAllowed;
	}
	
	public boolean isEmailAssetAllowed() {
		// Only signed-in users may email the asset.
		return !getUser().isAnonymous();
	}

	public boolean isReviewSectionAllowed() throws AssetNotFoundException {
		// The review section is shown when any one of these checks passes; several of them may
		// throw AssetNotFoundException.
		if (!isSubmitForApprovalAllowed()
				&& !isRetireAssetAllowed()
				&& !isReviewStatusAllowed()
				&& !isSubmitReviewAllowed()
				&& !isReviewBoardAllowed()
				&& !isProvideAsIsAllowed()
				&& !isDisabledProvideAsIsAllowed()
				&& !isRevertToDraftAllowed()) {
			return false;
		}

		return true;
	}

	public boolean isRevertToDraftAllowed() {
		// Legacy review actions are offered only outside a lifecycle; lifecycle assets get their
		// actions from getAvailableActions instead.
		if (!isInLifecycle()
				&& Utilities.isRevertToDraftAllowed(getAsset(), getUser())) {
			return true;
		}
		return false;
	}

	public boolean isProvideAsIsAllowed() throws AssetNotFoundException {
		if (!isInLifecycle()
				&& Utilities.isProvideAsIsAllowed(getAsset(), getUser())) {
			return true;
		}

		return false;
	}

	public boolean isDisabledProvideAsIsAllowed() throws AssetNotFoundException {
		// Unlike isProvideAsIsAllowed, this check does not look at the lifecycle.
		return Utilities.isDisabledProvideAsIsAllowed(getAsset(),
				getUser());
	}

	public boolean isReviewBoardAllowed() {

		boolean allowed = false;
		com.ibm.ram.repository.sdo.State state = getAsset().getState();
		// Board review applies only to states with id 2 or 4, and then only to users holding the
		// review board entitlement on the asset.
		if (state != null
				&& (2 == state.getId() || 4 == state
						.getId())) {
			allowed = getUser().isEntitled(getAsset(), Entitlement.REVIEW_BOARD_LITERAL);
		}

		return allowed;
	}

	public boolean isToolsSignInDisplyed() {
		return getUser().isAnonymous() ? true : false;
	}

	public boolean isSubmitForApprovalAllowed() {
		if (!isInLifecycle()
				&& Utilities.isSubmitForApprovalAllowed(getAsset(), getUser())) {
			return true;
		}

		return false;
	}

	public boolean isConfigProblemsAllowed() throws AssetNotFoundException {

		boolean allowed = false;

		// moderators of the asset's forum and owners may configure problems
		if (isModerator() || Utilities.isAnOwner(getForumAsset(), getUser(), false)) {
			// Either forum administration or ownership of the forum asset grants problem
			// configuration.
			allowed = true;
		}

		return allowed;

	}

	public boolean isTeamspaceAdmin() {

		if (teamspaceAdmin == null) {
			// Checks the admin entitlement on the asset's group; cached for the bean.
			teamspaceAdmin = getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.ADMIN_LITERAL);
		}

		return teamspaceAdmin;
	}

	protected boolean isCommunityForumAdmin() {
		// Either the forum-admin or the admin entitlement on the group is enough.
		if (!getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.FORUM_ADMIN_LITERAL) && !getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.ADMIN_LITERAL)) {
			return false;
		}

		return true;
	}

	public boolean isSubmitReviewAllowed() throws AssetNotFoundException {
		// Outside a lifecycle the user must be allowed reviewer actions and a legacy review
		// process must exist for the asset.
		if (!isInLifecycle()
				&& Utilities.isReviewerActionsAllowed(getAsset(), getUser())
				&& ReviewManager.getInstance().getReviewProcess(getAsset(),
						getUser()) != null) {
			return true;
		}

		return false;
	}

	public boolean isStartLifecycleReviewAllowed() {
		// A lifecycle review can start only when the state defines a review, none is active yet,
		// and the user holds the review or the review board entitlement.
		if (isInLifecycle()
				&& getStateConfiguration() != null
				&& getStateConfiguration().getReviewConfiguration() != null
				&& !isActiveLifecycleReview()
				&& (getUser().isEntitled(getAsset(),
						Entitlement.REVIEW_ASSET_LITERAL) || getUser()
						.isEntitled(getAsset(),
								Entitlement.REVIEW_BOARD_LITERAL))) {
			return true;
		}

		return false;
	}

	public boolean isLifecycleReviewAllowed() {
		// in lifecycle
		// has a state configuration
		// has a review configuration
		// an active review
		if (isInLifecycle()
				&& getStateConfiguration() != null
				&& getStateConfiguration().getReviewConfiguration() != null
				&& isActiveLifecycleReview()) {
			return true;
		}
		return false;
	}

	private boolean isActiveLifecycleReview() {

		// A review is active when getCurrentReviewHistory finds a history; the answer is cached
		// for the bean.
		if (activeLifecycleReview == null) {
			activeLifecycleReview = getCurrentReviewHistory() != null;
		}
		return activeLifecycleReview;

	}

	/**
	 * Finds the active state history of the asset. The first linked history is used when it is
	 * loaded and active; otherwise the lifecycle manager looks it up. The result is shared through
	 * RequestScopeData, but a null result is not remembered, so each call repeats the lookup while
	 * there is no active history. Errors are logged and treated as no history.
	 */
	public StateHistory getCurrentReviewHistory() {
		if (RequestScopeData.getActiveStateHistory() == null) {
			StateHistory currentStateHistory = null;
			try {
				List<Link<StateHistory>> history = getPojoAsset()
						.getStateHistories();

				if (history != null && history.size() > 0
						&& history.get(0).isValueSet()
						&& history.get(0).getValue().isActive()) {
					currentStateHistory = history.get(0).getValue();
				} else {
					AssetLifecycleManager alm = getAssetLifecycleManager();
					currentStateHistory = alm.getActiveStateHistory(
							getPojoAsset(), getPojoUser(), true, true);
				}
			} catch (Exception e) {
				logger.error("Failed to load the current state histor", e);
			}
			RequestScopeData.setActiveStateHistory(currentStateHistory);
		}
		return RequestScopeData.getActiveStateHistory();
	}

	public StateHistory[] getReviewHistory() {
		if (reviewHistory == null) {
			// Full state history of the asset, loaded once per bean and cleared by refreshAsset.
			AssetLifecycleManager alm = getAssetLifecycleManager();
			reviewHistory = alm.getStateHistory(getPojoAsset(),
					getPojoUser());
		}

		return reviewHistory;

	}

	protected Asset getPojoAsset() {
		if (pojoAsset == null) {
			// Average detail plus workflow data is requested because getLifecycle,
			// getStateConfiguration and getCurrentReviewHistory read the lifecycle, state and
			// state history from this object.
			AssetPropOptions loadOptions = AssetPropOptions.AVERAGE
					.setWorkflow(true);
			pojoAsset = RestUtils.getAsset(getAsset(),
					getPojoUser(), loadOptions,
					RestUtils.getServerBaseURL());
		}

		return pojoAsset;
	}

	/**
	 * The REST user for the current user comes through the per-request user cache in
	 * getUser(String).
	 */
	@Override
	protected User getPojoUser() {
		if (pojoUser == null) {
			pojoUser = getUser(getRAMUser().getUid());
		}

		return pojoUser;
	}

	public boolean isRetireAssetAllowed() {
		// Legacy retire is offered only outside a lifecycle.
		if (!isInLifecycle()
				&& AssetManager.getInstance().canRetire(getUser(), getAsset())) {
			return true;
		}

		return false;
	}

	public boolean isArchiveAssetAllowed() {
		// Legacy archive is offered only outside a lifecycle.
		if (!isInLifecycle()
				&& AssetManager.getInstance()
						.canArchive(getUser(), getAsset())) {
			return true;
		}

		return false;
	}

	public boolean isReviewStatusAllowed() throws AssetNotFoundException {
		return Utilities.isReviewStatusAllowed(getAsset(), getUser());
	}

	/**
	 * Asks the review manager for validation messages and, unless an "unable to approve" message
	 * is already queued, adds one error whose summary lists them as an HTML list. Returns the
	 * messages, or null when there is no asset.
	 */
	protected Message[] getAssetValidationMessages() {
		Message[] messages = null;
		if (getAsset() == null) {
			return messages;
		}
		boolean printResults = true;

		// Scanning the queued global messages keeps a second call in the same request from adding
		// the same summary twice.
		Iterator iter = facesContext.getMessages(null);
		while (iter.hasNext()) {
			FacesMessage msg = (FacesMessage) iter.next();
			if (msg.getSummary().indexOf(
					WebMessages.getString("errorMessage_unable_approve")) != -1) {
				printResults = false;
				break;
			}
		}

		// Reads the asset field, which the getAsset check above has just filled.
		messages = ReviewManager.getInstance().getValidationMessages(asset);

		if (printResults && messages != null && messages.length > 0) {
			StringBuilder sb = new StringBuilder(
					WebMessages.getString("errorMessage_unable_approve"));
			sb.append("<ul>");
			for (int i = 0; i < messages.length; i++) {
				sb.append("<li>");
				sb.append(messages[i].getMessage());
				sb.append("</li>");
			}
			sb.append("</ul>");

			FacesMessage msg = new FacesMessage();
			msg.setSeverity(FacesMessage.SEVERITY_ERROR);
			msg.setSummary(sb.toString());
			facesContext.addMessage(null, msg);
		}
		return messages;
	}

	/**
	 * Provides the asset as-is through the legacy review. A false result from the review manager
	 * becomes an error; on success the initial state is processed, caches are dropped and
	 * validation messages are shown.
	 */
	public void doProvideASIS() {
		try {

			if (!ReviewManager.reviewProvideASIS(getUser(), getAsset())) {
				throw new RAMmessageException(
						WebMessages.getString("errorMessage_unable_asis"));
			}

			ReviewManager.getInstance().processInitialState(getAsset(),
					getUser());
			// The reload comes before validation so the messages reflect the new state.
			refreshAsset();

			getAssetValidationMessages();
		} catch (AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		} catch (AssetLockedException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Reverting may produce a different asset; when its identification differs the page redirects
	 * to it, otherwise it just reloads the current asset.
	 */
	public void doRevertToDraft() {
		try {
			IAsset asset = AssetManager.getInstance().revertToDraft(getAsset(),
					getUser());
			if (asset.getAssetIdentification().equals(
					getAsset().getAssetIdentification())) {
				refreshAsset();
			} else {
				// The redirect target is this view with the reverted asset's query parameters.
				StringBuilder redirect = new StringBuilder();
				redirect.append(facesContext.getViewRoot().getViewId());
				CoreUtilities.appendAssetQueryParms(asset, true, redirect);
				redirectToPage(redirect);
			}
		} catch (AssetNotFoundException e) {

			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (AssetLockedException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		} catch (DeadlockException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		} catch (AssetAlreadyExistsException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		} catch (CollisionDetectedException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Same flow as doProvideASIS, but submits the asset for approval.
	 */
	public void doSubmitForApproval() {
		try {

			if (!ReviewManager.reviewSubmitForApproval(getUser(), getAsset())) {
				throw new RAMmessageException(
						WebMessages.getString("errorMessage_uanble_submit"));
			}

			ReviewManager.getInstance().processInitialState(getAsset(),
					getUser());
			refreshAsset();

			getAssetValidationMessages();
		} catch (AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		} catch (AssetLockedException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		}
	}

	public boolean isDeleteAllowed() {

		return AssetManager.getInstance().canDelete(getUser(), getAsset());
	}

	public boolean isModerator() {
		// Moderation is decided by forum administration rights on the forum asset.
		return ForumManager.getInstance().canAdministerForums(getUser(),
				getForumAsset());
	}

	/**
	 * Records the modify request in the session and opens the editor at once when the submit
	 * handler is free. When the handler is busy it sets the busy flag and returns to the referring
	 * page, where doUpdateActionForce or doCancelUpdateEditorBusyAction finishes the request.
	 * Nothing happens when the handler bean is missing.
	 */
	public void doUpdateAction() {
		updateActionType = UpdateActionType.modify;
		getSessionScope().put(UPDATE_ACTION_TYPE_KEY, updateActionType);
		SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
		if (handler != null) {
			if (handler.isAvailable()) {
				doUpdateActionForce();
			} else {
				getSessionScope()
						.put("asset_details_submit_editor_busy", true);

				redirectToPage(getReferrerPath());
			}
		}
	}

	/**
	 * Same flow as doUpdateAction for duplicating the asset.
	 */
	public void doDuplicateAction() {
		updateActionType = UpdateActionType.duplicate;
		getSessionScope().put(UPDATE_ACTION_TYPE_KEY, updateActionType);
		SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
		if (handler != null) {
			if (handler.isAvailable()) {
				doUpdateActionForce();
			} else {
				getSessionScope()
						.put("asset_details_submit_editor_busy", true);

				redirectToPage(getReferrerPath());
			}
		}
	}
	
	/**
	 * Same flow as doUpdateAction for creating a new version.
	 */
	public void doCreateNewVersionAction() {
		updateActionType = UpdateActionType.createNewVersion;
		getSessionScope().put(UPDATE_ACTION_TYPE_KEY, updateActionType);
		SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
		if (handler != null) {
			if (handler.isAvailable()) {
				doUpdateActionForce();
			} else {
				getSessionScope()
						.put("asset_details_submit_editor_busy", true);

				redirectToPage(getReferrerPath());
			}
		}
	}

    /**
     * @return this page of the asset
     */
    @Override
    protected String getPagePath() {
        // Appends the asset's query parameters so links back to this page keep the asset.
        StringBuilder page = new StringBuilder(super.getPagePath());
        CoreUtilities.appendAssetQueryParms(getAsset(), true, page);
        return page.toString();
    }

    /**
     * Update Asset, Force this action
     * 
     */
    public void doUpdateActionForce()
    {
        try
        {
            // The action type is read from the session, not the field, because this method may run
            // as the confirm action of the busy dialog on a new request.
            String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
            SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
            updateActionType = (UpdateActionType) getSessionScope().get(UPDATE_ACTION_TYPE_KEY);
            // turnoff busy flag
            if (getSessionScope().get("asset_details_submit_editor_busy") != null)
            {
                // The busy flag is dropped first so the dialog does not reopen after the redirect.
                getSessionScope().remove("asset_details_submit_editor_busy");
            }

            // Without a handler or a stored action type nothing is redirected.
            if (handler != null && updateActionType != null)
            {

                StringBuilder url = new StringBuilder(contextPath);

                //
                // Create a new version of the asset
                //
                if (updateActionType == UpdateActionType.createNewVersion)
                {
                    // A new version starts from this asset on the full submit page.
                    handler.initializeForCreateNewVersionAsset(getAsset());
                    url.append("/submit/index.faces");
                    CoreUtilities.appendAssetQueryParms(getAsset(), true, url);

                }
                //
                // Duplicate Asset
                //
                else if (updateActionType == UpdateActionType.duplicate)
                {
                    // A duplicate goes to the full submit page with only the guid and v parameters
                    // appended.
                    handler.initializeForSubmitLikeAnotherAsset(getAsset());
                    url.append("/submit/index.faces");
                    com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                    com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                }
                //
                // Modify Asset
                //
                else if (updateActionType == UpdateActionType.modify)
                {
                    // Modify goes to the simple submit page with the usual asset query parameters.
                    handler.initializeForUpdate(getAsset());
                    url.append("/submit/simple.faces");
                    CoreUtilities.appendAssetQueryParms(getAsset(), true, url);
                }
                //
                // cleanup
                //
                if (updateActionType != null)
                {
                    // Removing the type here means a repeated submit finds nothing and does no
                    // redirect.
                    getSessionScope().remove(UPDATE_ACTION_TYPE_KEY);
                }

                //
                // Remember the referrer and redirect to the submit page
                //
                handler.setReferrer(getReferrerPath());
                // The referrer set just before lets the submit pages return to where the user came
                // from.
                getFacesContext().getExternalContext().redirect(url.toString());
            }
        }
        catch (IRepositoryAccess.CollisionDetectedException collisionDectected)
        {

            // Set the collision flag to redirect the user to the General
            // Details page
            try
            {
                // A collision sets "busyFlag" in the session and sends the user to the general
                // details page of the asset instead.
                getFacesContext().getExternalContext().getSessionMap().put("busyFlag", "busy_generalDtail");
                String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
                StringBuilder url = new StringBuilder(contextPath);
                url.append('/');
                url.append("assetDetail/generalDetails.faces");
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                getFacesContext().getExternalContext().redirect(url.toString());
            }
            catch (IOException e1)
            {
                // A failed redirect here is only logged.
                logger.error("Redirection failed getting to generalDetails.faces");

            }
        }
        catch (RAMLicenseNotFoundException licExp)
        {

            // Set the no-license flag and redirect the user to the General
            // Details page
            try
            {
                // A missing license sets "noLicense" in the session and also sends the user to the
                // general details page.
                getFacesContext().getExternalContext().getSessionMap().put("noLicense", "noPulic");
                String contextPath = getFacesContext().getExternalContext().getRequestContextPath();
                StringBuilder url = new StringBuilder(contextPath);
                url.append('/');
                url.append("assetDetail/generalDetails.faces");
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("guid", getAsset().getId(), true, url);
                com.ibm.ram.defaultprofile.util.Utilities.appendQueryParm("v", getAsset().getVersion(), false, url);
                getFacesContext().getExternalContext().redirect(url.toString());
            }
            catch (IOException e1)
            {

                logger.error("Redirection failed getting to generalDetails.faces");
            }
        }
        catch (IOException ioe)
        {
            // A failed redirect to the submit page is only logged; the current view then renders
            // normally.
            logger.error("Redirection failed getting to update/index.faces");
        }

    }

    /**
     * Cancel the Update Action Editor Busy Action
     * 
     */
    public void doCancelUpdateEditorBusyAction()
    {
        // turnoff dialog flag
        if (getSessionScope().get("asset_details_submit_editor_busy") != null)
        {
            // Clearing both session entries keeps any later request from resuming the cancelled
            // edit; the user then returns to the referrer.
            getSessionScope().remove("asset_details_submit_editor_busy");
        }
        // remove action flag
        if (getSessionScope().get(UPDATE_ACTION_TYPE_KEY) != null)
        {
            getSessionScope().remove(UPDATE_ACTION_TYPE_KEY);
        }
        this.redirectToPage(getReferrerPath());
    }

    /**
     * Check on the state of the flag that turns the visibility of the panel
     * alerting the user that the asset is being edited
     * 
     * @return status of the edit Asset busy flag
     */
    public boolean isUpdateEditorBusyDialogVisible()
    {
        // The session flag wins when present; otherwise the last value seen by this bean is
        // returned.
        if (getSessionScope().get("asset_details_submit_editor_busy") != null)
        {
            updateEditorBusyDialogVisible = (Boolean) getSessionScope().get("asset_details_submit_editor_busy");
        }
        return updateEditorBusyDialogVisible;
    }

    /**
     * Return the language specified update action name
     * 
     * @return Localized action Name
     */
    public String getUpdateActionTypeName()
    {
        // Returns "" when no edit is pending in the session.
        if (getSessionScope().get(UPDATE_ACTION_TYPE_KEY) != null)
        {
            // get Update Action Type
            updateActionType = (UpdateActionType) getSessionScope().get(UPDATE_ACTION_TYPE_KEY);
            // get localized message
            if (updateActionType == UpdateActionType.createNewVersion)
            {
                return WebMessages.getString("link_create_new_version");
            }
            else if (updateActionType == UpdateActionType.duplicate)
            {
                return WebMessages.getString("link_duplicate");
            }
            else if (updateActionType == UpdateActionType.modify)
            {
                return WebMessages.getString("link_update");
            }

        }
        return "";
    }

    /**
     * Returns the link to the asset's permissions page.
     */
    public String getChangePermissionsLink()
    {
        // Link to the asset's permissions page, carrying the asset's query parameters.
        StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath());

        url.append("/assetDetail/permissions.faces"); //$NON-NLS-1$
        CoreUtilities.appendAssetQueryParms(getAsset(), true, url);
        return url.toString();
    }

    /**
     * Adds a list of the review messages
     */
    private void addReviewFacesMessages(Message[] reviewMessages)
    {
        // Maps each review message type to a severity: 2 is a warning, 4 an error, and 8 or any
        // other type info. The error flag is then set for the legacy or the lifecycle area
        // depending on whether the asset is in a lifecycle. A null or empty array adds nothing and
        // sets no flag.
        if (reviewMessages != null && reviewMessages.length > 0)
        {
            for (int messageIndex = 0; messageIndex < reviewMessages.length; messageIndex++)
            {
                FacesMessage.Severity severity = FacesMessage.SEVERITY_INFO;
                switch (reviewMessages[messageIndex].getType())
                {
                    case 2:
                        severity = FacesMessage.SEVERITY_WARN;
                        break;
                    case 4:
                        severity = FacesMessage.SEVERITY_ERROR;
                        break;
                    case 8:
                        severity = FacesMessage.SEVERITY_INFO;
                        break;
                    default:
                        break;
                }
                // Messages are global, not bound to a component.
                getFacesContext().addMessage(null,
                        new FacesMessage(severity, reviewMessages[messageIndex].getMessage(), null));
            }

            //
            // Flag a legacy or a lifecycle review error depending on
            // whether the asset is in a lifecycle
            //
            if (!isInLifecycle())
            {
                this.legacyReviewError = true;
            }
            else
            {
                this.lifecycleReviewError = true;
            }
        }
    }

    /**
     * Returns true if there was a review error related to legacy.
     */
    public boolean isLegacyReviewError()
    {
        return legacyReviewError;
    }

    public void setLegacyReviewError(boolean legacyReviewError)
    {
        this.legacyReviewError = legacyReviewError;
    }

    /**
     * Returns true if there was a review error related to a lifecycle.
     */
    public boolean isLifecycleReviewError()
    {
        return lifecycleReviewError;
    }

    public void setLifecycleReviewError(boolean lifecycleReviewError)
    {
        this.lifecycleReviewError = lifecycleReviewError;
    }

    /**
     * "Retire" the current asset. Throws RAMmessageException if the asset is not found or is locked.
     */
    public void doRetireAsset()
    {
        try
        {
            // When Utilities.isAssetRetireable is false, the retire "dependency" error is shown
            // and the asset is left unchanged.
            if (Utilities.isAssetRetireable(getAsset()))
            {
                Message[] messages = AssetManager.getInstance().retireAsset(getUser(), getAsset());
                // The reload runs before the messages are added; refreshAsset does not touch
                // queued faces messages.
                refreshAsset();
                addReviewFacesMessages(messages);
            }
            else
            {
                String message = CoreMessages.getString("errorMessage_unable_retire_asset_dependency");
                getFacesContext().addMessage(null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
            }
        }
        catch (IRepositoryAccess.AssetNotFoundException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage());
        }
        catch (IRepositoryAccess.AssetLockedException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Archives the current asset. Throws RAMmessageException if the asset is not found or is locked.
     */
    public void doArchiveAsset()
    {
        try
        {
            // Same flow as doRetireAsset, using the archive check and archive message.
            if (Utilities.isAssetArchiveable(getAsset()))
            {
                Message[] messages = AssetManager.getInstance().archiveAsset(getUser(), getAsset());
                refreshAsset();
                addReviewFacesMessages(messages);
            }
            else
            {
                String message = CoreMessages.getString("errorMessage_unable_archive_asset_dependency");
                getFacesContext().addMessage(null,
                        new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
            }
        }
        catch (IRepositoryAccess.AssetNotFoundException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage());
        }
        catch (IRepositoryAccess.AssetLockedException e)
        {
            throw new RAMmessageException(e.getLocalizedMessage(), e);
        }
    }

    /**
     * Clears out all the cached data of the current asset so that it is reloaded.
     */
    protected void refreshAsset()
    {
        // Clears asset-derived values, dialog fields, subscription caches, lifecycle data and the
        // request-wide entries so the next getters reload from the repository. Permission caches,
        // fAvailableActions, fHasLifecyle, otherAsset, events, vote and collaborator caches are
        // not cleared and keep the values computed before the action.
        asset = null;
        pojoAsset = null;
        assetRatings = null;
        // Removing the shared ratings entry keeps other beans of the request from reusing ratings
        // loaded before the change.
        getRequestScope().remove("assetRatings");
        rating = null;
        comment = null;
        feedbackDialogVisible = false;
        lockDialogVisible = false;
        lockMessage = null;
        emailMessage = null;
        emailTo = null;
        emailCc = null;
        emailBcc = null;
        emailSubject = null;
        emailDialogVisible = false;
        subscribersEmailMessage = null;
        subscribersEmailSubject = null;
        subscribersEmailTo = null;
        subscribersEmailCc = null;
        subscribersEmailBcc = null;
        subscribersEmailDialogVisible = false;
        subscribers = null;
        subscribersInfopopHtml = null;
        // The three clear methods reset their retrieved flags, so subscriptions are queried again.
        clearSubscription();
        clearSubscriptionForum();
        clearSubscriptionTopic();
        tags = null;
        copySender = false;
        legacyReviewError = false;
        lifecycleReviewError = false;

        // Lifecycle caches are dropped together, including the manager that holds the cached
        // asset.
        stateConfiguration = null;
        assetLifecycleManager = null;
        lifecycle = null;
        reviewHistory = null;
        lifecycleReviewComment = null;

        // Same keys as ASSET_DB_ID_REQUEST_SCOPE_PARAM, USER_VOTE_REQUEST_SCOPE_PARAM and
        // LIFECYCLE_REQUEST_SCOPE_PARAM.
        getRequestScope().remove("assetDbId");
        getRequestScope().remove("userVote");
        getRequestScope().remove("assetLifecycle");

        // Resets the request-wide caches shared with other beans, including the asset that
        // getAsset would otherwise reuse.
        RequestScopeData.setActiveStateHistory(null);
        RequestScopeData.setAsset(null);
        RequestScopeData.setAssetInLifecycle(null);
        RequestScopeData.setAssetInReview(null);
        RequestScopeData.setLifecycleVoteResult(null);
    }

    public boolean isCopySender()
    {
        return copySender;
    }

    public void setCopySender(boolean copySender)
    {
        this.copySender = copySender;
    }

    /**
     * Empty by default; doEmailAction picks its template by comparing the message with "".
     */
    public String getEmailMessage()
    {
        if (emailMessage == null)
        {
            emailMessage = "";
        }
        return emailMessage;
    }

    public void setEmailMessage(String emailMessage)
    {
        this.emailMessage = emailMessage;
    }

    /**
     * The subject template is chosen per community group and formatted with the asset name;
     * parameters inside it are then resolved against the asset and user.
     */
    public String getEmailSubject()
    {
        if (emailSubject == null)
        {
            StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages
                    .getString("email_asset_subject", getAsset().getGroup().getId()), //$NON-NLS-1$
                    getAsset().getName()));
            MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), sb);
            emailSubject = sb.toString();
        }
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject)
    {
        this.emailSubject = emailSubject;
    }

    public String getEmailFrom()
    {
        if (emailFrom == null)
        {
            // The sender is always the current user's email; no setter exists.
            emailFrom = getUser().getEmail();
        }
        return emailFrom;
    }

    public String getEmailTo()
    {
        if (emailTo == null)
        {
            emailTo = "";
        }
        return emailTo;
    }

    public void setEmailTo(String emailTo)
    {
        // The To, Cc and Bcc setters all filter their input through
        // BidiCEUtils.stripSpecialCharacters before storing it, so later parsing sees the filtered
        // text.
        this.emailTo = BidiCEUtils.stripSpecialCharacters(emailTo);
    }

    public String getEmailCc()
    {
        return emailCc;
    }

    public void setEmailCc(String emailCc)
    {
        this.emailCc = BidiCEUtils.stripSpecialCharacters(emailCc);
    }

    public String getEmailBcc()
    {
        return emailBcc;
    }

    public void setEmailBcc(String emailBcc)
    {
        this.emailBcc = BidiCEUtils.stripSpecialCharacters(emailBcc);
    }

    /**
     * Emails a link to the asset
     * 
     */
    public String doEmailAction()
    {
        // Mails a link to the asset. The sender must parse, at least one of To, Cc and Bcc must be
        // filled, and every address must parse and validate; any failure reopens the dialog with a
        // message and sends nothing. The mail carries a plain-text and an HTML body built from the
        // same template.
        Letter.Recipients toRecipients = new Letter.Recipients();
        toRecipients.setRecipientType(javax.mail.Message.RecipientType.TO);

        Letter.Recipients ccRecipients = new Letter.Recipients();
        ccRecipients.setRecipientType(javax.mail.Message.RecipientType.CC);

        Letter.Recipients bccRecipients = new Letter.Recipients();
        bccRecipients.setRecipientType(javax.mail.Message.RecipientType.BCC);

        if (UtilitiesCommon.isEmptyStringTrimmed(getEmailFrom()) == false)
        {
            try
            {
                for (InternetAddress address : InternetAddress.parse(getEmailFrom()))
                {
                    address.validate();

                    // With copySender on, the sender is also a To recipient.
                    if (isCopySender())
                    {
                        toRecipients.getCustomAddresses().add(address.getAddress());
                    }
                }
            }
            catch (AddressException e)
            {
                // An invalid sender stops before any recipient is checked.
                setEmailDialogVisible(true);
                String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_error");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorFrom, e.getMessage());
                facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                return null;
            }

            // All three recipient fields empty is an error; this branch adds the message and then
            // falls through to the final return.
            if (UtilitiesCommon.isEmptyStringTrimmed(getEmailTo())
                    && UtilitiesCommon.isEmptyStringTrimmed(getEmailCc())
                    && UtilitiesCommon.isEmptyStringTrimmed(getEmailBcc()))
            {
                setEmailDialogVisible(true);
                String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to");
                FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorTo, emailErrorTo);
                facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
            }
            else
            {
                try
                {
                    // One invalid address in any field aborts the whole send.
                    for (InternetAddress address : InternetAddress.parse(getEmailTo()))
                    {
                        address.validate();

                        toRecipients.getCustomAddresses().add(address.getAddress());
                    }
                    for (InternetAddress address : InternetAddress.parse(getEmailCc()))
                    {
                        address.validate();

                        ccRecipients.getCustomAddresses().add(address.getAddress());
                    }
                    for (InternetAddress address : InternetAddress.parse(getEmailBcc()))
                    {
                        address.validate();

                        bccRecipients.getCustomAddresses().add(address.getAddress());
                    }
                }
                catch (AddressException e)
                {
                    setEmailDialogVisible(true);
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e
                            .getMessage());
                    facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                    return null;
                }
                // startAssetLink and endAssetLink bracket the bare URL inside the anchor. "<a
                // href=\"" is 9 characters, so the URL starts at 9 and ends where the link builder
                // stops; the substring later gives just the URL for the text body.
                StringBuilder htmlLink = new StringBuilder("<a href=\""); //$NON-NLS-1$
                int startAssetLink = htmlLink.length();
                htmlLink.append(getServerContextPath());
                CoreUtilities.createAssetDetailsLink(getAsset(), htmlLink);
                int endAssetLink = htmlLink.length();
                htmlLink.append("\">"); //$NON-NLS-1$
                // The version-qualified name is both the link text and the label in the plain-text
                // body.
                String assetName = MessageFormat.format(WebMessages.getString("common_asset_version"), asset.getName(), asset.getVersion());
                htmlLink.append(assetName);
                htmlLink.append("</a>"); //$NON-NLS-1$

                StringBuilder bodyText = new StringBuilder();
                StringBuilder bodyHTML = new StringBuilder();

                // An empty message selects the template without a personal note; otherwise the
                // note is included, HTML-encoded only in the HTML body.
                if ("".equals(getEmailMessage()))
                {
                    bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_no_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), assetName));
                    bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_no_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), htmlLink));
                }
                else
                {
                    bodyText.append(MessageFormat.format(MailMessages.getString("email_asset_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), assetName, getEmailMessage()));
                    bodyHTML.append(MessageFormat.format(MailMessages.getString("email_asset_message",
                            getAsset().getGroup().getId()), // $NON-NLS-1$
                            getRAMUser().getName(), htmlLink, EncodingUtilities
                                    .htmlEncodeString(getEmailMessage())));
                }

                // The text body ends with the raw URL after a blank line.
                bodyText.append("\n\n"); //$NON-NLS-1$
                bodyText.append(htmlLink.substring(startAssetLink, endAssetLink));

                try
                {
                    // Parameters are resolved separately in each body before the letter is built.
                    MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), bodyText);
                    MailUtilities.resolveParameterizedMessage(getAsset(), getRAMUser(), bodyHTML);

                    // The letter is sent on behalf of the current user's uid, with the subject
                    // from getEmailSubject.
                    Letter message = new Letter(toRecipients, getEmailSubject(), bodyText.toString(),
                            bodyHTML.toString(), getRAMUser().getUid());
                    message.setCcRecipients(ccRecipients);
                    message.setBccRecipients(bccRecipients);
                    PostOffice.send(message);
                }
                catch (RAMMailException e)
                {
                    // A mail failure reopens the dialog with the error text; after a successful
                    // send the form fields are kept.
                    setEmailDialogVisible(true);
                    FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, e.getMessage(), e
                            .getMessage());
                    facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
                }
            }
        }
        else
        {
            // An empty sender address gets its own message.
            setEmailDialogVisible(true);
            String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_empty");
            FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, emailErrorFrom, emailErrorFrom);
            facesContext.addMessage("viewFragment1:emailDialogForm:emailDialog", msg);
        }
        return null;
    }

    public void setEmailDialogVisible(boolean emailDialogVisible)
    {
        this.emailDialogVisible = emailDialogVisible;
    }

    public boolean isEmailDialogVisible()
    {
        return emailDialogVisible;
    }

    public String getDeleteConfirmationMessage()
    {
        return MessageFormat.format(WebMessages.getString("message_confirm_delete_asset"), getAsset().getName(), //$NON-NLS-1$
                getAsset().getVersion());
    }

    /**
     * Picks the anonymous feed path when a user looked up with a null id can read the asset
     * details, and the secure path otherwise. The base starts with the configured web service path
     * property and is cached for the bean.
     */
    private String getFeedBaseUrl()
    {
        if (feedBaseUrl == null)
        {
            StringBuilder urlBuffer = new StringBuilder();
            urlBuffer.append(ConfigurationManager.getInstance().getProperty("com.ibm.ram.ws.path"));
            if (AssetManager.getInstance().canReadDetails(
                    com.ibm.ram.repository.security.SecurityManager.getManager().getUser(null), getAsset()))
            {
                urlBuffer.append("/feed/"); //$NON-NLS-1$
            }
            else
            {
                urlBuffer.append("/feed/secure/"); //$NON-NLS-1$
            }
            feedBaseUrl = urlBuffer.toString();
        }
        return feedBaseUrl;
    }

	
	/**
	 * @return the URL of the asset's feed
	 */
	public String getFeedUrl() {
		// Shape: base + "asset/" + encoded id + "/" + encoded version. With the anonymous base, id
		// "A1" and version "1.0" give "<ws path>/feed/asset/A1/1.0". The URL is shared in request
		// scope as "assetDetailFeed".
		if (feedUrl == null) {
			if (getRequestScope().get("assetDetailFeed") != null) { //$NON-NLS-1$
				feedUrl = (String) getRequestScope().get("assetDetailFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("asset/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				feedUrl = urlBuffer.toString();
				getRequestScope().put("assetDetailFeed", feedUrl);
			}
		}	
		return feedUrl;
	}

	
	
	/**
	 * Builds "/secure/visualBrowse.faces?window=true&guid=...&version=...&submission=true|false"
	 * on the request base, encoding id and version, and shares it under "visualBrowseURL".
	 */
	public String getVisualBrowseUrl() {
		if (visualBrowseURL == null) {
			if (getRequestScope().get("visualBrowseURL") != null) { //$NON-NLS-1$
				visualBrowseURL = (String) getRequestScope().get("visualBrowseURL"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(RestUtils.getRequestBase(false));
				urlBuffer.append("/secure/visualBrowse.faces"); //$NON-NLS-1$
				urlBuffer.append("?window=true"); //$NON-NLS-1$
				urlBuffer.append("&guid=");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("&version=");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("&submission=");
				urlBuffer.append(getAsset().isSubmissionAsset());
				visualBrowseURL = urlBuffer.toString();
				getRequestScope().put("visualBrowseURL", visualBrowseURL);
			}
		}	
		return visualBrowseURL;
	}
	
	
	/**
	 * @return forum feed URL
	 */
	public String getForumFeedUrl() {
		// Same shape as getFeedUrl with "forum/" and the encoded "fid" parameter appended after
		// the version.
		if (forumFeedUrl == null) {
			
			if (getRequestScope().get("forumFeed") != null) { //$NON-NLS-1$
				forumFeedUrl = (String) getRequestScope().get("forumFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("forum/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getRAMContext("fid")));
				forumFeedUrl = urlBuffer.toString();
				getRequestScope().put("forumFeed", forumFeedUrl);
			}
		}
		return forumFeedUrl;
	}
	
	
	
	/** @return topic feed URL */
	public String getTopicFeedUrl() {
		// Same shape as getFeedUrl with "topic/" and the encoded "tid" parameter appended after
		// the version.
		if (topicFeedUrl == null) {
			
			if (getRequestScope().get("topicFeed") != null) { //$NON-NLS-1$
				topicFeedUrl = (String) getRequestScope().get("topicFeed"); //$NON-NLS-1$
			}
			else {
				StringBuilder urlBuffer = new StringBuilder(getFeedBaseUrl());
				urlBuffer.append("topic/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getId()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getAsset().getVersion()));
				urlBuffer.append("/");
				urlBuffer.append(RAMURLEncoder.encode(getRAMContext("tid")));
				topicFeedUrl = urlBuffer.toString();
				getRequestScope().put("topicFeed", topicFeedUrl);
			}
		}
		
		return topicFeedUrl;
	}
	

	
	/**
	 * @return the user star images
	 */
	public List<String> getUserStarImages() {
		// Five image paths, one per star: lit for positions below the rating, but only when the
		// user has existing feedback. Rating "3" with update true gives three rate_1 images then
		// two rate_none; with update false all five are rate_none. A rating that does not parse
		// counts as 0.
		if (userStarImages != null) {
			return userStarImages;
		}
		userStarImages = new ArrayList<String>(5);
		int userRating = 0;
		try {
			userRating = Integer.parseInt(getRating());
		}
		catch (Exception e) {
			userRating = 0;
		}
		for (int i = 0; i < 5; i++) {
			if (userRating > i && update) {
				userStarImages.add(i, "../theme/custom/images/icons/obj16/rate_1.gif"); //$NON-NLS-1$
			}
			else {
				userStarImages.add(i, "../theme/custom/images/icons/obj16/rate_none.gif"); //$NON-NLS-1$
			}
		}
		return userStarImages;
	}
	

	/**
	 * checks for error or warning conditions: no lifecycle
	 * 
	 * @return a message if there is a warning or error 
	 */
	@Override
	public String checkRender() {
		// Resolves the asset first, so a missing asset throws here. Then, when an updater views an
		// asset in a lifecycle that has no master and is outside the retired and phased-out
		// states, an info message is queued. Always returns null.
		getAsset(); 	
		String stateId = null;
		// The state id is parsed from the configuration's state link; it stays null outside a
		// lifecycle.
		if (getStateConfiguration() != null &&getStateConfiguration().getState() != null){
			stateId = JAXBLinksUtil.getStateIdentifier(getStateConfiguration().getState().getHref());
	}
	
	/**
	* If there is no lifecyle, not in retired or phased out state and the user has 
	* updated permissions then generate a message
	*/
	if (isUpdateAllowed()
		&& isInLifecycle()
		&& getLifecycle().getMaster() == null
		&& !"com.ibm.ram.internal.retire.state.phasedOut".equals(stateId) //$NON-NLS-1$
		&& !"com.ibm.ram.internal.retire.state.retired".equals(stateId)) { //$NON-NLS-1$
			String message = WebMessages.getString("message_no_lifecycle"); //$NON-NLS-1$
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_INFO,
					message, message);
			facesContext.addMessage(null, msg);	
	}
	
	return null;
	}
	

	/** 
	 * @return the subscription frequencies that the user can select
	 */
	public List<SelectItem> getSubscriptionFrequencies() {
		// Frequencies come from the shared JSF utility with both flags set to true.
		if (subscriptionFrequencies == null ) {
			subscriptionFrequencies = com.ibm.ram.repository.web.jsf.Utilities.getSubscriptionFrequencies(getUser(), true, true);
		}
		return subscriptionFrequencies;
	}
	
	/**
	 * Defaults to the stored subscription's name, or to the asset name when there is none or it
	 * has no name.
	 */
	public String getSubscriptionName() {
		if (subscriptionName == null) {
			Subscription sub = getSubscription();
			if (sub != null) {
				subscriptionName = sub.getName();
			}
			if (subscriptionName == null) {
				subscriptionName = getAsset().getName();
			}
		}
		return subscriptionName;
	}
	
	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
	
	/**
	 * Defaults to DEFAULT_LITERAL until the form sets a value; the topic and asset frequency
	 * getters follow the same rule.
	 */
	public SubscriptionFrequency getSubscriptionForumFrequency() {
		if (subscriptionForumFrequency == null) {
			subscriptionForumFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionForumFrequency;
	}
	
	public String getSubscriptionForumFrequencyName() {
		return getFrequencyName(getSubscriptionToForum());
	}

	public void setSubscriptionForumFrequency(SubscriptionFrequency subscriptionForumFrequency) {
		this.subscriptionForumFrequency = subscriptionForumFrequency;
	}

	
	/**
	 * Default name is "<forum asset name> - <forum title>", for example "Parser - General".
	 */
	public String getSubscriptionForumName() {
		if (subscriptionForumName == null) {
			Subscription sub = getSubscriptionToForum();
			if (sub != null) {
				subscriptionForumName = sub.getName();
			}
			if (subscriptionForumName == null) {
				// create a default name
				StringBuilder subscriptName = new StringBuilder();
				subscriptName.append(getForumAsset().getName());
				subscriptName.append(" - ");
				subscriptName.append(getForum().getTitle());
				subscriptionForumName = subscriptName.toString();
			}		
		}
		return subscriptionForumName;
	}
	
	public void setSubscriptionForumName(String subscriptionForumName) {
		this.subscriptionForumName = subscriptionForumName;
	}
	
	
	public void setSubscriptionTopicName(String subscriptionTopicName) {
		this.subscriptionTopicName = subscriptionTopicName;
	}
	
	public SubscriptionFrequency getSubscriptionTopicFrequency() {
		if (subscriptionTopicFrequency == null) {
			subscriptionTopicFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionTopicFrequency;
	}
	
	public String getSubscriptionTopicFrequencyName() {
		return getFrequencyName(getSubscriptionToTopic());
	}

	
	public void setSubscriptionTopicFrequency(SubscriptionFrequency subscriptionTopicFrequency) {
		this.subscriptionTopicFrequency = subscriptionTopicFrequency;
	}

	
	/**
	 * Default name is "<asset name> - <topic title>"; it uses getAsset, while the forum name uses
	 * getForumAsset.
	 */
	public String getSubscriptionTopicName() {

		if (subscriptionTopicName == null) {
			Subscription sub = getSubscriptionToTopic();
			if (sub != null) {
				subscriptionTopicName = sub.getName();
			}
			if (subscriptionTopicName == null) {
				// create a default name
				StringBuilder subscriptName = new StringBuilder();
				subscriptName.append(getAsset().getName());
				subscriptName.append(" - ");
				subscriptName.append(getTopic().getTitle());
				subscriptionTopicName = subscriptName.toString();
			}		
		}
		return subscriptionTopicName;
	}
	
	public SubscriptionFrequency getSubscriptionFrequency() {
		if (subscriptionFrequency == null) {
			subscriptionFrequency = SubscriptionFrequency.DEFAULT_LITERAL;
		}
		return subscriptionFrequency;		
	}
	
	public String getSubscriptionFrequencyName() {
		return getFrequencyName(getSubscription());
	}
	
	/**
	 * Label for a subscription's frequency. A default frequency is shown with the frequency it
	 * resolves to through the default message; other names are looked up as message keys. Without
	 * a subscription the raw default name is returned, not a localized text.
	 */
	private String getFrequencyName(Subscription sub) {
		if(sub != null) {			
			String frequencyName = sub.getFrequency().getName();			
			if(frequencyName.equals(SubscriptionFrequency.DEFAULT_LITERAL.getName())){
				// The default frequency is shown together with the actual frequency it resolves to
				return MessageFormat.format(WebMessages.getString(SubscriptionFrequency.DEFAULT_LITERAL.getName()),
								WebMessages.getString(sub.getActualFrequency().getName()));
			}
			else{
				return WebMessages.getString(frequencyName);
			}	
		}else{
			return (SubscriptionFrequency.DEFAULT_LITERAL.getName());
		}
		
	}
	
	public void setSubscriptionFrequency(SubscriptionFrequency subscriptionFrequency) {
		this.subscriptionFrequency = subscriptionFrequency;
	}
	
	/**
	 * Subscribes to the main asset with the form's name and frequency; the cached subscription is
	 * not cleared here.
	 */
	public String doSubscribeAction() {
		SubscriptionManager.getInstance().addAssetSubscription(getRAMUser(),
				getMainAsset(), getSubscriptionName(), getSubscriptionFrequency());
		return null;
	}
	
	
	public String doSubscribeForumAction() {
		// Forum subscriptions attach to the forum asset and the forum from getForum.
		SubscriptionManager.getInstance().addForumSubscription(getRAMUser(),  getForumAsset(), getForum(), getSubscriptionForumName(), getSubscriptionForumFrequency());
		return null;
	}
	
	public String doSubscribeTopicAction() {
		SubscriptionManager.getInstance().addTopicSubscription(getRAMUser(), getForumAsset(), getTopic(), getSubscriptionTopicName(), getSubscriptionTopicFrequency());
		return null;
	}

	/**
	 * @return the Tags associated with the asset
	 */
	public List<TagUIWrapper> getTags() {
		// Tags of the main asset, wrapped with their search node and delete permission; loaded
		// once and reset only by refreshAsset.
		if (tags == null) {
			tags = new ArrayList<TagUIWrapper>();
			try {
				List<AssetTag> assetTagsList = Arrays.asList(AssetManager.getInstance().getAssetTags(getUser(), getMainAsset()));
				for (AssetTag assetTag : assetTagsList) {
					tags.add(new TagUIWrapper(assetTag.getTag(), assetTag.getSearchNode(), assetTag.canDelete()));
				}
			} catch (IRepositoryAccess.AssetNotFoundException e) {
				throw new RAMmessageException(e.getLocalizedMessage());
			}
		}
		return tags;
	}

	public String getNewTag() {
		return newTag;
	}

	public void setNewTag(String newTag) {
		this.newTag = newTag;
	}
	
	public boolean isCanAddTags() {
		return AssetManager.getInstance().canTagAsset(getUser(), getMainAsset());
	}
	
	/**
	 * The tag text goes to the repository as entered; the tags list cached in this bean is not
	 * cleared.
	 */
	public String addTag() {
		try {
			AssetManager.getInstance().tagAsset(getUser(), getMainAsset(), getNewTag());
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
		return null;
	}
	
	public String deleteTag() {
		try {
			// The tag to delete comes from the "tag" request parameter, not from newTag.
			AssetManager.getInstance().deleteTag(getUser(), getMainAsset(), (String)UIRequest.getParameter("tag")); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage());
		}
		return null;
	}
	

	
	/**
	 * Splits the input into tags with AssetTag.createTagsFromLabel and rejects it when any tag
	 * equals an existing one ignoring case; for example existing "Java" and input "java" fail with
	 * the tag-exists message naming "Java". Values that are not strings pass.
	 */
	public void validateNewTag(FacesContext facesContext,
			UIComponent component,
			Object value)
			throws ValidatorException {
		if (value instanceof String) {
			AssetTag[] tag = AssetTag.createTagsFromLabel((String) value);

			List<TagUIWrapper> existingTags = getTags();

			for (AssetTag newTag : tag) {
				for (TagUIWrapper existingTag : existingTags) {
					if (existingTag.getTag().equalsIgnoreCase(newTag.getTag())) {
						String message = MessageFormat.format(WebMessages.getString("errorMessage_asset_tag_exists"), existingTag.getTag());  //$NON-NLS-1$
						FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
								message, message);
						throw new ValidatorException(facesMsg);
					}
				}
			}
		}
	}
	
	/**
	 * @return the html markup for hr
	 */
	public String getHr() {
		return "<div class=\"hr\"><!-- Comment required to make IE render div 1 px --></div>"; //$NON-NLS-1$
	}

	/**
	 * @return the problem tracking admin service
	 */
	private ProblemTrackingAdminService getProblemTrackingAdminService() {
		// One service instance per bean, created on first use.
		if (fProblemTrackingAdminService == null) {
			fProblemTrackingAdminService = ProblemTrackingAdminServiceFactory.soleInstance.createDefectTackingAdminService();
		}
		return fProblemTrackingAdminService;
	}

	/**
	 * @return true if the asset can be published
	 */
	public boolean isPublishAllowed() {
		// Submission and pending assets are never publishable, and users without publishing
		// administration are refused; both checks run on every call. The costlier PublishUtility
		// check runs once per bean: a true result stores 0, a false result stores 1, and only 0
		// returns true.
		if (getAsset().isSubmissionAsset() || getAsset().isSubmissionPending()){
			return false;
		}
		
		if(!AssetManager.getInstance().canAdministerPublishing(getRAMUser(), getAsset())){
			return false;
		}
		if (publishAllowed == -1) { // one time check
			ServletContext servletContext = (ServletContext) getFacesContext().getExternalContext().getContext();

			boolean allowed = PublishUtility.getPublishAllowed(getAsset(), getProblemTrackingAdminService(), getUser(),
					servletContext);
			
			if (allowed) {
				publishAllowed = 0;
			} else {
				publishAllowed = 1;
			}
		}
		
		if (publishAllowed == 0) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Called from JSF to publish the asset
	 */
	public void doPublishAsset(){
		// Delegates to PublishUtility with the "publishAssetHandler" managed bean.
		PublishUtility.doPublishAsset(getAsset(), getFacesContext(), (PublishAssetHandler) getManagedBean("#{publishAssetHandler}")); //$NON-NLS-1$
	}
	

	/**
	 * @return outcome to transfer to the related asset download page
	 */
	public String doDownloadRelated() {	
		return "downloadRelated";		 //$NON-NLS-1$
	}


	public boolean getCanModifyOwner() {
		// Changing owners requires the change-permissions right on the asset.
		return AssetManager.getInstance().canChangePermissions(getUser(), getAsset());
	}
	
	/**
	 * @return true for can request download and false for an existing download request
	 */
	public boolean isCanRequestDownload() {
		// Users who can already download get false. Otherwise a request is possible unless the
		// asset's state id is 6 or 8; a missing asset gives false.
		if (isDownloadAllowed()) { // has existing download privs
			return false;
		}
		else { // no download
			IAsset asset = getAsset();
			if (asset != null) {
				com.ibm.ram.repository.sdo.State state = asset.getState();
				if (state != null && 
						(state.getId() ==  6
						|| state.getId() ==  8)) {
					return false;
				}
				return true;
			}
			else { // no asset
				return false;
			}			
		}
	}
	
	
	public boolean isReviewAssetBasedOnApprovedAsset() {
		return getAsset().isSubmissionAsset();
	}
	
	public boolean isVersionLocked() {
		return getAsset().isSubmissionPending();
	}
	
	/**
	 * @return true if locking applies to the asset and it is locked, false otherwise
	 */
	public boolean isAssetLocked() {
		// An asset whose lock cannot change is never reported as locked, whatever its management
		// style.
		return (isAssetLockApplicable() && getAsset().getManagementStyle() == ManagementStyle.LOCKED_LITERAL) ? true : false;
	}
	
	private boolean isAssetLockApplicable() {
		if(assetLockApplicable == null) {
			// Cached once per bean.
			assetLockApplicable = AssetManager.getInstance().isAssetLockChangable(getAsset());
		}
		return assetLockApplicable;
	}
	
	public boolean isCanChangeLock() {
		if(canChangeLock == null) {
			canChangeLock = AssetManager.getInstance().canLock(getUser(), getAsset());						
		}
		return canChangeLock;
	}

	/**
	 * Admin means the admin entitlement on the console group; no user means false.
	 */
	protected boolean isAdmin() {
		IUser user = getRAMUser();
		if (user == null) {
			return false;
		}
		return user.isEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}
	
	/** @return the last 10 events for an asset */
	public EventUIWrapper[] getSideBarEvents() {
		// At most 10 default asset activities, sorted in memory and wrapped for the sidebar; the
		// load time goes to the performance logger.
		if (sideBarEvents == null) {
			long startTime = System.currentTimeMillis();
			IAssetActivity[] memorySortedActivityAudit;
			memorySortedActivityAudit = ActivityManager.getInstance().getMemorySortedActivityAudit(getRAMUser(), getAsset(), null, null, 10, ActivityManager.DEFAULT_ASSET_ACTIVITIES);
			sideBarEvents = new EventUIWrapper[memorySortedActivityAudit.length];
			for (int i = 0; i < memorySortedActivityAudit.length; i++) {
				sideBarEvents[i] = new EventUIWrapper((IActivity) memorySortedActivityAudit[i]);
			}
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		}
		return sideBarEvents;
	}
	
	/**
	 * @return the events for the asset
	 */
	public EventUIWrapperForFeed[] getEvents() {
		// All default activities of the asset, each wrapped with the current user for the feed
		// view.
		if (events == null) {
			long startTime = System.currentTimeMillis();
			IAssetActivity[] activityAudit = ActivityManager.getInstance().getActivityAudit(getUser(), getAsset(), null, null, ActivityManager.DEFAULT_ASSET_ACTIVITIES);
			events = new EventUIWrapperForFeed[activityAudit.length];
			for (int i = 0; i < activityAudit.length; i++) {
				events[i] = new EventUIWrapperForFeed((IActivity) activityAudit[i], getUser());
			}
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
		}
		return events;
	}
	
	/**
	 * @return the number of events for the RAM asset    
	 */
	public int getNumberOfEvents() {
		// Loads the events if they are not loaded yet.
		return getEvents().length;
	}

	/** @return the state image URL for the page */
	public String getStateImageSrc(){
		// Icon for the asset's workflow and state; "" when the asset has no state.
		if (getAsset() != null && getAsset().getState() != null){
			return JAXBLinksUtil.getStateIconURL(getAsset().getWorkflowId(), getAsset().getJazzStateId());
		}
		else {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Finds the latest download by the current user of any version. Versions arrive highest first
	 * from getVersions; for each, only the first metrics row of activity type 610 is taken, and
	 * the loop stops at the first version that has one. With versions 3.0, 2.0 and 1.0 and
	 * downloads only of 2.0, the message names 2.0 and that row's timestamp. No download yields
	 * "".
	 */
	public String getLastDownloadActivityMessage() {
		if (lastDownloadMessage == null) {
			String lastDownloadedVersion = null;
			Timestamp lastDownloadedTime = null;
			AssetUIWrapper[] versions = getVersions();
			for (AssetUIWrapper assetUIWrapper : versions) {
				ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
				try {
					// 610 is the download activity type
					iter = IRepositoryAccess.FACTORY.getInstance().getMetricsQueryIterator(getUserDbId(), null, null, assetUIWrapper.getDbId(),
							610, null);				

					for (IRepositoryAccess.MetricsQueryResult result : iter) {
						lastDownloadedTime = result.getTimestamp();
						lastDownloadedVersion = assetUIWrapper.getVersion();
						break;
					}
					
				}
				finally {
					// Each iterator is closed even when the query loop throws.
					if (iter != null) {
						iter.close();
					}
				}
				
				if (lastDownloadedVersion != null) {
					break;
				}		
			}
			if (lastDownloadedVersion == null || lastDownloadedTime == null) {
				lastDownloadMessage = ""; //$NON-NLS-1$
			}
			else {
				lastDownloadMessage = MessageFormat.format(WebMessages.getString("callout_message_asset_updated"), lastDownloadedVersion, lastDownloadedTime); //$NON-NLS-1$
			}
		}
		return lastDownloadMessage;
	}
	
	/**
	 * @return whether or not to show the status bar.
	 */
	public boolean isShowStatusBar() {
		/*
		 * Show the bar if it's in lifecycle and the user is in one or all of the following roles:
		 *    - collaborator
		 *    - review board member
		 *    - teamspace admin
		 */
		if (showStatusBar == null) {
			// The status bar needs lifecycle membership plus one of the listed roles; the roles
			// are checked in order and the first true answer ends the check.
			showStatusBar = isInLifecycle()
					&& (isCollaborator() || isReviewBoardMember() || isTeamspaceAdmin());
		}
		return showStatusBar;
	}

	/**
	 * @return whether or not the user is a review board member
	 */
	public boolean isReviewBoardMember() {
		if (reviewBoardMember == null) {
			// Review board entitlement on the asset, cached for the bean.
			reviewBoardMember = getRAMUser().isEntitled(getAsset(),
					Entitlement.REVIEW_BOARD_LITERAL);
		}
		return reviewBoardMember;
	}

	/**
	 * @return whether or not the user is an active reviewer (not withdrawn)
	 */
	public boolean isActiveReviewer() throws IRepositoryAccess.AssetNotFoundException {
		if (activeReviewer == null) {
			// Cached answer from the lifecycle manager for the REST user and asset.
			activeReviewer = getAssetLifecycleManager().isReviewer(
					getPojoUser(), getPojoAsset(), true);
		}

		return activeReviewer;
	}

	/**
	 * @return the formatted collaborator count message
	 */
	public String getCollaboratorCountMessage() {
		if (collaboratorCountMessage == null) {
			// "" when there are no collaborators, so the view can leave the text out.
			if (getCollaboratorCount() > 0) {
				collaboratorCountMessage = MessageFormat.format(
						WebMessages.getString("lifecycle_collaborator_count"),
						getCollaboratorCount());
			} else {
				collaboratorCountMessage = "";
			}
		}
		return collaboratorCountMessage;
	}

	/**
	 * @return the number of collaborators on the current state configuration
	 */
	public int getCollaboratorCount() {
		// Returns the reviewer count of the current state, or 0 without a configuration. The first
		// call sets reviewerCount from the reviewer set and, when it is positive, builds the
		// collaborator infopop, which overwrites reviewerCount with the number of entries it could
		// list. Three reviewers, one of them a group that cannot be found, therefore return 2.
		if (getStateConfiguration() != null) {
			
			if(reviewerCount == -1)
			{
				/* 
				 * set reviewercount and load tooltip if we have reviewers
				 */
				reviewerCount = getStateConfiguration().getReviewers().size();
				if (reviewerCount > 0) {
					// make call so that tooltip data is preloaded
					getCollaboratorsInfopopHtml();
				}
			}
			
			return reviewerCount;
		} else {
			return 0;
		}
	}

	/**
	 * @return the number of policy configurations on the current state
	 *         configuration
	 */
	public int getPolicyCount() {
		// Number of policies configured for the current state, 0 without a configuration.
		if (getStateConfiguration() != null) {
			return getStateConfiguration().getPolicyConfigurations().size();
		} else {
			return 0;
		}
	}

	/**
	 * Helper method that assigns an int value for a given PolicyReturnCode.
	 * 
	 * @param returnCode
	 * @return the rank of the return code, or -1 if there is none
	 */
	private int getReturnCodeValue(PolicyReturnCode returnCode) {
		if (returnCode != null) {
			// Ranks return codes by severity, and getPolicyIcon keeps the highest rank. For
			// example, PASS, WARNING and FAILED rank 0, 1 and 3, so the result is 3. Codes not
			// listed here, PENDING among them, rank -1 just like a policy that has never run.
			switch (returnCode) {
			case PASS:
			case PASSED:
				return 0;
			case WARNING:
				return 1;
			case FAILED:
			case ERROR:
				return 3;
			default:
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Returns the highest ranking policy icon for use in the status bar, based
	 * on the last run result of each policy configuration.
	 * 
	 * @return the icon path to show
	 */
	@SuppressWarnings("unchecked")
	public String getPolicyIcon() {
		// Keeps the highest rank from getReturnCodeValue over the last run of each configured
		// policy and maps it to an icon. A state with no policies, or whose policies never ran,
		// keeps -1 and shows the not-yet-run icon. Requires a state configuration.
		if (policyIcon == null) {
			int status = -1;
			List<PolicyConfiguration> policyConfigurations = getStateConfiguration()
					.getPolicyConfigurations();
			for (Iterator i = policyConfigurations.iterator(); i.hasNext();) {
				PolicyConfiguration pc = (PolicyConfiguration) i.next();
				String policyId = pc.getIdentifier();
				PolicyReturnCode returnCode = null;
				// A policy missing from the map has not run in the active review and ranks -1.
				if (getLastRunPolicyMap().containsKey(policyId)) {
					returnCode = (getLastRunPolicyMap().get(policyId))
							.getReturnCode();
				}
				int currentStatus = getReturnCodeValue(returnCode);
				if (currentStatus > status) {
					status = currentStatus;
				}
			}

			/*
			 * Figure out which icon to report.
			 */
			switch (status) {
			case 0:
				policyIcon = "/theme/images/icons/obj16/policy-passed.gif";
				break;
			case 1:
				policyIcon = "/theme/images/icons/obj16/policy_warn_obj.gif";
				break;
			case 2:
				policyIcon = "/theme/images/icons/obj16/pending.gif";
				break;
			case 3:
				policyIcon = "/theme/images/icons/obj16/policy-failed.gif";
				break;
			default:
				policyIcon = "/theme/images/icons/obj16/not-yet-run.gif";
				break;
			}
			if (policyIcon == null) {
				policyIcon = "/theme/images/icons/obj16/not-yet-run.gif";
			}
		}
		return policyIcon;
	}

	/**
	 * @return the formatted policy count message
	 */
	public String getPolicyCountMessage() {
		if (policyCountMessage == null) {
			// "" when the state has no policies.
			if (getPolicyCount() > 0) {
				policyCountMessage = MessageFormat.format(WebMessages
						.getString("lifecycle_policy_count"), getPolicyCount());
			} else {
				policyCountMessage = "";
			}
		}
		return policyCountMessage;
	}

	/**
	 * @return whether or not the asset has collaborators
	 */
	public Boolean isShowCollaborators() {
		if (showCollaborators == null) {
			// Shown only when the current state lists at least one reviewer.
			showCollaborators = getStateConfiguration() != null && getStateConfiguration().getReviewers().size() > 0;
		}
		return showCollaborators;
	}

	/**
	 * @return the approval status message
	 */
	public String getApproveCountMessage() {
		if (approveCountMessage == null) {
			// Counts come from getVoteResult; both count messages are cached on first use.
			approveCountMessage = MessageFormat.format(WebMessages.getString("lifecycle_collaborator_approved"), getApprovedCount());
		}
		return approveCountMessage;
	}

	/**
	 * @return the rejection status message
	 */
	public String getRejectCountMessage() {
		if (rejectCountMessage == null) {
			rejectCountMessage = MessageFormat.format(WebMessages.getString("lifecycle_collaborator_rejection"), getRejectedCount());
		}
		return rejectCountMessage;
	}

	/**
	 * @return the number of approved collaborators
	 */
	public int getApprovedCount() {
		// These tally getters all read the request-wide VoteResult, so they are computed together
		// on first use; the matching setters accept and discard their values.
		return getVoteResult().getApprovedCount();
	}

	/**
	 * @return the number of rejected collaborators
	 */
	public int getRejectedCount() {
		return getVoteResult().getRejectedCount();
	}

	/**
	 * @return the number of collaborators awaiting vote
	 */
	public int getAwaitingCount() {
		// Counts users and groups still awaiting a vote.
		return getVoteResult().getAwaitingUsers().size();
	}
	
	/**
	 * @return the number of counted collaborators
	 */
	public int getCountedVotes() {
		return getVoteResult().getCountedVotes();
	}

	/**
	 * @param approvedCount
	 */
	public void setApprovedCount(int approvedCount) {
		// Not Used.
	}

	/**
	 * @param rejectedCount
	 */
	public void setRejectedCount(int rejectedCount) {
		// Not Used.
	}
	
	/**
	 * @param countedVotes
	 */
	public void setCountedVotes(int countedVotes) {
		// Not Used.
	}	

	/**
	 * @param awaitingCount
	 */
	public void setAwaitingCount(int awaitingCount) {
		// Not Used.
	}
	
	/**
	 * @return the list of approving votes
	 */
	public List<Vote> getApprovingVotes() {
		return getVoteResult().getApprovingVotes();
	}

	/**
	 * @param approvingVotes
	 */
	public void setApprovingVotes(List<Vote> approvingVotes) {
		// Not Used.
	}

	/**
	 * @return the list of rejecting votes
	 */
	public List<Vote> getRejectingVotes() {
		return getVoteResult().getRejectingVotes();
	}

	/**
	 * @param rejectingVotes
	 */
	public void setRejectingVotes(List<Vote> rejectingVotes) {
		// Not Used.
	}	
	
	/**
	 * @return the list of approving users
	 */
	public List<User> getApprovingUsers() {
		return getVoteResult().getApprovingUsers();
	}

	/**
	 * @param approvingUsers
	 */
	public void setApprovingUsers(List<User> approvingUsers) {
		// Not Used.
	}

	/**
	 * @return the list of rejecting users
	 */
	public List<User> getRejectingUsers() {
		return getVoteResult().getRejectingUsers();
	}

	/**
	 * @param rejectingUsers
	 */
	public void setRejectingUsers(List<User> rejectingUsers) {
		// Not Used.
	}

	/**
	 * @return the list of awaiting approval users
	 */
	public List<UserAndUserGroupWrapper> getAwaitingUsers() {
		return getVoteResult().getAwaitingUsers();
	}

	/**
	 * @param awaitingUsers
	 */
	public void setAwaitingUsers(List<User> awaitingUsers) {
		// Not Used.
	}

	/**
	 * Get a summary of votes (both approved and rejected) from the given state
	 * history. If the history is the current active one, the list of collaborators
	 * will be looked up from the current state configuration.
	 * 
	 * @return List[5]: 0 - approved users, 1 - rejected users, 2 - unvoted
	 *         reviewers, 3 - approving votes, 4 - rejecting votes
	 */
	@SuppressWarnings("unchecked")
	public List<User>[] getVotingSummary(StateHistory hist) {
		// Builds five lists for any state history, active or past: lists 0 and 1 hold users who
		// approved or rejected, 3 and 4 the matching votes, and 2 the voting reviewers who have
		// not voted, as user or group wrappers sorted by name. Withdrawn votes count as no vote.
		List[] lists = new ArrayList[5];
		lists[0] = new ArrayList<User>();
		lists[1] = new ArrayList<User>();
		lists[2] = new ArrayList<User>();
		lists[3] = new ArrayList<User>();
		lists[4] = new ArrayList<User>();

		Set<String> votedIds = new HashSet<String>();
		/*
		 * Populate approved and rejected
		 */
		for (Vote vote : hist.getVotes()) {
			// The user id parsed from the vote's user link feeds the voted set and loads missing
			// users.
			String userid = JAXBLinksUtil.getUserIdentifier(vote.getUser()
					.getHref());
			 if(vote.isWithdrawn()) {
					//Its been withdrawn so the user hasn't voted
			} else {
				if(vote.getUserGroup() == null)
				{
					/*
					 * Only add to the list of collaborators who have voted if
					 * the vote was done by a user themselves and not by a group.
					 * If the vote was cast by a group, the group is "awaiting" and not the user.
					 */
					votedIds.add(userid);
				}
				// Group votes still land in the approve and reject lists under the voting user;
				// only the voted set leaves them out.
				if (VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
					if (vote.getUser().getValue() == null)
						vote.getUser().setValue(getUser(userid));
					lists[0].add(vote.getUser().getValue());
					lists[3].add(vote);
				} else if (VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
					if (vote.getUser().getValue() == null)
						vote.getUser().setValue(getUser(userid));
					lists[1].add(vote.getUser().getValue());
					lists[4].add(vote);
				}
			}
		}
		
		/*
		 * Populate awaiting approval
		 */
		Set<Reviewer> reviewers = null;
		// The active history uses the current state's reviewers; past histories use the
		// configuration stored with them.
		if (hist.isActive()) {
			reviewers = getStateConfiguration().getReviewers();
		} else {
			// use state configuration from historical snapshot instead of
			// current
			reviewers = hist.getStateConfiguration().getReviewers();
		}

		for (Reviewer reviewer : reviewers) {
			// Reviewers who may not vote are left out of the awaiting list.
			if (reviewer.isVoteAllowed()) {
				if (reviewer.getUser() != null) {
					if (reviewer.getUser().getValue() == null) {
						String userId = JAXBLinksUtil
								.getUserIdentifier(reviewer.getUser().getHref());
						reviewer.getUser().setValue(getUser(userId));
					}
					User user = reviewer.getUser().getValue();
					// Reviewers in the voted set are skipped. An image URL starting with "/" loses
					// it, so "/images/u.png" becomes "images/u.png" on the shared User object.
					if (!votedIds.contains(user.getIdentifier())) {
						if (user.getImageURL() != null && user.getImageURL().startsWith("/"))  //$NON-NLS-1$
							user.setImageURL(user.getImageURL().substring(1));
						lists[2].add(new UserAndUserGroupWrapper(user));
					}
				} else if (reviewer.getUserGroup() != null) {
					
					/* 
					 * Add a representative wrapper object for the user group
					 * and only add it if it's not already added
					 */
					UserAndUserGroupWrapper wrapper = new UserAndUserGroupWrapper(reviewer.getUserGroup().getHref());
					// Group wrappers are keyed by the group link, so a group named twice is added
					// once through equals.
					wrapper.setUserGroup(true);
					wrapper.setBasePath(getServerRequestPath());
					if(!lists[2].contains(wrapper)) {
						if (reviewer.getUserGroup().getValue() == null) {
							String userGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							try {
								// A group that no longer exists is logged and left out of the
								// awaiting list.
								reviewer.getUserGroup().setValue(getUserGroup(userGroupId));
							} catch (IRepositoryAccess.UserGroupNotFoundException e) {
								// DO not fail creating summary we just need to skip it
								if(logger.isInfoEnabled()) { 
									logger.info("User group not found compiling voting summary: " + userGroupId, e); //$NON-NLS-1$
								}
								// Dont actually add the group to the list since we cant find it
								continue;
							}
						}
						wrapper.setName(reviewer.getUserGroup().getValue().getName());
						wrapper.setImageURL("/theme/images/icons/obj16/usergroup_obj.gif");  //$NON-NLS-1$
						lists[2].add(wrapper);
					}
				}
			}
		}

		/*
		 * Sort the lists so they print in alphabetical order
		 */
		java.util.Collections.sort(lists[2], new Comparator() {
			// Only the awaiting list is sorted, by name ignoring case; the vote lists keep the
			// history's order.
			public int compare(Object o1, Object o2) {
				UserAndUserGroupWrapper u1 = (UserAndUserGroupWrapper) o1;
				UserAndUserGroupWrapper u2 = (UserAndUserGroupWrapper) o2;
				return u1.getName().compareToIgnoreCase(u2.getName());
			}
		});

		return lists;
	}

	/**
	 * Get the vote counts and collaborator lists for the current lifecycle review.
	 * The result is cached in the request scope.
	 * 
	 * @return VoteResult POJO
	 */
	@SuppressWarnings( { "unchecked", "unchecked" })
	private VoteResult getVoteResult() {

		// Counts the current review like getVotingSummary, except that every non-withdrawn vote
		// marks its user as voted, group votes included, and totalPossibleVotesCount counts only
		// individual reviewers allowed to vote. Without an active review all counts are 0 and the
		// lists empty. The result is shared through RequestScopeData until refreshAsset clears it.
		if (RequestScopeData.getLifecycleVoteResult() == null) {
			int approvedCount = 0;
			int rejectedCount = 0;
			int totalPossibleVotesCount = 0;
			int countedVotes = 0;
			List<User> approvingUsers = new ArrayList<User>();
			List<User> rejectingUsers = new ArrayList<User>();	
			List<Vote> approvingVotes = new ArrayList<Vote>();
			List<Vote> rejectingVotes = new ArrayList<Vote>();				
			List<UserAndUserGroupWrapper> awaitingUsers = new ArrayList<UserAndUserGroupWrapper>();

			if (getCurrentReviewHistory() != null) {
				Set<String> votedIds = new HashSet<String>();
				// Populate approved and rejected
				for (Vote vote : getCurrentReviewHistory().getVotes()) {
					String userId = JAXBLinksUtil.getUserIdentifier(vote
							.getUser().getHref());
					
					if(vote.isWithdrawn()) {
						//If it has been withdrawn then the user has not voted
					} else {

						votedIds.add(userId);
						if (VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
							approvedCount++;
							if (vote.getUser().getValue() == null)
								vote.getUser().setValue(getUser(userId));
							approvingVotes.add(vote);
							approvingUsers.add(vote.getUser().getValue());
						} else if (VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
							rejectedCount++;
							if (vote.getUser().getValue() == null)
								vote.getUser().setValue(getUser(userId));
							rejectingVotes.add(vote);
							rejectingUsers.add(vote.getUser().getValue());
						}
						// countedVotes counts every non-withdrawn vote whatever its choice. Two
						// approvals, one rejection and one withdrawn vote give approved 2,
						// rejected 1 and counted 3.
						countedVotes++;
					}
				}	

				// Populate awaiting approval
				Set<Reviewer> reviewers = getCurrentReviewHistory().getStateConfiguration().getReviewers();
				// Reviewers come from the configuration stored in the active history, not from the
				// current state.
				for (Reviewer reviewer : reviewers) {
					
					if (reviewer.isVoteAllowed()) {
						if (reviewer.getUser() != null) {
							if (reviewer.getUser().getValue() == null) {
								String userId = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
								reviewer.getUser().setValue(getUser(userId));
							}

							User user = reviewer.getUser().getValue();
							if (!votedIds.contains(user.getIdentifier())) {
								if (user.getImageURL() != null && user.getImageURL().startsWith("/")) { //$NON-NLS-1$
									user.setImageURL(user.getImageURL().substring(1));
								}
								awaitingUsers.add(new UserAndUserGroupWrapper(user));
							}
							// Each individual voting reviewer adds one possible vote whether or
							// not they voted; group reviewers add none.
							totalPossibleVotesCount++;
						} else if (reviewer.getUserGroup() != null) {
							String userGroupId = null;
							try {
								/* 
								 * Add a representative wrapper object for the user group
								 * and only add it if it's not already added
								 */
								UserAndUserGroupWrapper wrapper = new UserAndUserGroupWrapper(reviewer.getUserGroup().getHref());
								wrapper.setUserGroup(true);
								wrapper.setBasePath(getServerRequestPath());
								// Duplicate group entries are skipped by the wrapper's equals,
								// which compares the group link.
								if(!awaitingUsers.contains(wrapper)) {
									if (reviewer.getUserGroup().getValue() == null) {
										userGroupId = JAXBLinksUtil. getUserGroupIdentifier(reviewer.getUserGroup().getHref());
										reviewer.getUserGroup().setValue(getUserGroup(userGroupId));
									}
									wrapper.setName(reviewer.getUserGroup().getValue().getName());
									wrapper.setImageURL("/theme/images/icons/obj16/usergroup_obj.gif");
									awaitingUsers.add(wrapper);
								}
							} catch (IRepositoryAccess.UserGroupNotFoundException e) {
								// Do not fail on this exception, just log it
								if(logger.isInfoEnabled()) {
									// An unresolvable group is logged and left out of the awaiting
									// list.
									logger.info("User group not found compiling vote result: " + userGroupId, e); //$NON-NLS-1$
								}
							}
						}
					}
				}
				/*
				 * Sort the list so they print in alphabetical order
				 */
				java.util.Collections.sort(awaitingUsers,new Comparator() {
					public int compare(Object o1, Object o2) {
						UserAndUserGroupWrapper u1 = (UserAndUserGroupWrapper) o1;
						UserAndUserGroupWrapper u2 = (UserAndUserGroupWrapper) o2;
						return u1.getName().compareToIgnoreCase(u2.getName());
					}
				});
			}
			// The counts are set explicitly, replacing the -1 defaults of VoteResult.
			VoteResult result = new VoteResult();
			/*
			 * Populate simple POJO
			 */
			result.setApprovedCount(approvedCount);
			result.setRejectedCount(rejectedCount);
			result.setCountedVotes(countedVotes);
			result.setTotalPossibleVotesCount(totalPossibleVotesCount);
			result.setApprovingUsers(approvingUsers);
			result.setAwaitingUsers(awaitingUsers);
			result.setRejectingUsers(rejectingUsers);
			result.setApprovingVotes(approvingVotes);
			result.setRejectingVotes(rejectingVotes);
			RequestScopeData.setLifecycleVoteResult(result);
		}
		return RequestScopeData.getLifecycleVoteResult();
	}
	
	/**
	 * @return the text message indicating policy counts
	 */
	public String getPolicyMessage() {
		if (policyMessage == null) {
			int pending = 0;
			int error = 0;
			int warning = 0;
			int pass = 0;

			for (PolicyResult policyResult : getCurrentReviewHistory()
					.getPolicyResults()) {
				if (policyResult.getReturnCode() == PolicyReturnCode.PENDING) {
					pending++;
				} else if (policyResult.getReturnCode() == PolicyReturnCode.ERROR) {
					error++;
				} else if (policyResult.getReturnCode() == PolicyReturnCode.WARNING) {
					warning++;
				} else {
					pass++;
				}
			}
		}
		return policyMessage;
	}

	/**
	 * Get the Change Vote indicator
	 * 
	 * @return whether the user has cast at least one vote
	 */
	public boolean getChangeVote() {
		// True when the user has a vote for at least one of their rows: a group row is checked
		// against the vote cast for that group, the individual row (id -1) against the user's own
		// vote. Without rows, any recorded user vote counts. Rows for G1 and G2 with a vote only
		// for G1 give true. Cached after the first call.
		int voteNum = 0;
		if (this.changeVote == null) {
			if (getGroupVoteWrapper().size() > 0) {
				for (GroupVoteWrapper groupVoteWrapper : getGroupVoteWrapper()) {
					/*
					 * if we have a group id use it else it must be the current
					 * user
					 */
					Vote vote = null;
					if (groupVoteWrapper.getGroupId() != -1) {
						try {
							UserGroup usergroup = RestUtils.getUserGroup(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(
											groupVoteWrapper.getGroupId()),RestUtils.getServerBaseURL());
							vote = LifecycleUtilities.getUserVote(
									getPojoUser(), usergroup,
									getCurrentReviewHistory());
						} catch (IRepositoryAccess.UserGroupNotFoundException e) {
							// A group that cannot be found counts as not voted for that row.
							e.printStackTrace();
						}
					} else {
						vote = LifecycleUtilities.getUserVote(
								getPojoUser(), null, getCurrentReviewHistory());
					}
					/*
					 * if no vote can be found then null will be returned
					 * thus increment only if a vote is found 
					 */
					if(vote != null) {
						voteNum++;
					}
				}
				/*
				 * As long as at least one vote was found the user
				 * has voted in something thus they
				 * should be able to change it
				 */
				if (voteNum > 0) {
					changeVote = true;
				} else {
					changeVote = false;
				}
			} else {
				// With no rows, an empty getUserVote means no vote.
				changeVote =  getUserVote().length() > 0 ? true : false;
			}
		}
		return changeVote;
	}
	
	
	/**
	 * Get the Has Reviewed indicator
	 * 
	 * @return whether the user has voted for every group
	 */
	public boolean getHasReviewed() {
		// Like getChangeVote but needs a vote for every row: rows G1 and G2 with a vote only for
		// G1 give voteNum 1 of 2, so false.
		int voteNum = 0;
		if (this.hasReviewed == null) {
			if (getGroupVoteWrapper().size() > 0) {
				for (GroupVoteWrapper groupVoteWrapper : getGroupVoteWrapper()) {
					/*
					 * if we have a group id use it else it must be the current
					 * user
					 */
					Vote vote = null;
					if (groupVoteWrapper.getGroupId() != -1) {
						try {
							UserGroup usergroup = RestUtils.getUserGroup(
									com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(
											groupVoteWrapper.getGroupId()),RestUtils.getServerBaseURL());
							vote = LifecycleUtilities.getUserVote(
									getPojoUser(), usergroup,
									getCurrentReviewHistory());
						} catch (IRepositoryAccess.UserGroupNotFoundException e) {
							e.printStackTrace();
						}
					} else {
						vote = LifecycleUtilities.getUserVote(
								getPojoUser(), null, getCurrentReviewHistory());
					}
					/*
					 * if no vote can be found then null will be returned
					 * thus increment only if a vote is found 
					 */
					if(vote != null) {
						voteNum++;
					}
				}
				/*
				 * The user has reviewed only if a vote
				 * was found for every group
				 */
				if(voteNum == getGroupVoteWrapper().size()) {
					hasReviewed = true;
				} else {
					hasReviewed = false;
				}
			} else {
				hasReviewed =  getUserVote().length() > 0 ? true : false;
			}
		}			
		return hasReviewed;
	}
		
	
	/**
	 * @return the image path for the current user's vote
	 */
	public String getMyVoteImage() {
		// The rejected icon when the user's vote equals VoteChoice.REJECT, the approved icon for
		// any other non-empty vote, and "" unless getHasReviewed is true.
		if(myVoteImage == null) {
			myVoteImage = ""; //$NON-NLS-1$
			if ((getHasReviewed() && getUserVote().length() > 0)) {
				if (getUserVote().equals(
						VoteChoice.REJECT)) {
					myVoteImage = "/theme/images/icons/obj16/review-rejected.gif";
				} else {
					myVoteImage = "/theme/images/icons/obj16/review-approved.gif";
				}
			}
		}
		return myVoteImage;
	}
	
	/**
	 * @param myVoteImage
	 */
	public void setMyVoteImage(String myVoteImage) {
		this.myVoteImage = myVoteImage;
	}
	
	/**
	 * @return the message for the current user's vote
	 */
	public String getMyVoteMessage() {
		// Same choice rule as getMyVoteImage, returning message texts instead of icons.
		if (myVoteMessage == null) {
			myVoteMessage = ""; //$NON-NLS-1$
			if ((getHasReviewed() && getUserVote().length() > 0)) {
				if (getUserVote().equals(
						VoteChoice.REJECT)) {
					myVoteMessage = WebMessages.getString("lifecycle_message_my_vote_rejected");
				} else {
					myVoteMessage = WebMessages.getString("lifecycle_message_my_vote_approved");
				}
			}		
		}
		return myVoteMessage;	
	}
	
	/**
	 * @param myVoteMessage
	 */
	public void setMyVoteMessage(String myVoteMessage) {
		this.myVoteMessage = myVoteMessage;
	}
	
	public String getUserVote()
	{
		// The user's own vote choice in the active review, or "" without one; shared in request
		// scope under "userVote". setUserVote changes only this bean's field.
		if(userVote == null)
		{
			if(getRequestScope().get("userVote") != null)
			{
				userVote = (String) getRequestScope().get("userVote");
			}
			else
			{
				Vote vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
	
				if(vote != null)
				{
					userVote = vote.getChoice().getValue();
				}
				else
				{
					userVote= "";
				}
				getRequestScope().put("userVote", userVote);
			}
		}
		return userVote;
	}

	public void setUserVote(String userVote)
	{
		this.userVote = userVote;
	}

	/**
	 * Intentionally does nothing.
	 */
	public void setHasReviewed(boolean hasReviewed)
	{
	}

	/**
	 * Posts the user's comment to the lifecycle review. If the rich comment was
	 * entered then only the rich comment is used. Otherwise the hidden comment
	 * is used.
	 * @return "lifecycleReview", or an empty string when there is no comment
	 */
	public String doPostLifecycleReviewComment()
	{
		// Posts the rich-text comment or, when it is empty, the hidden comment, records activity
		// 730 with the comment and the asset's state id, and returns "lifecycleReview". With no
		// text in either nothing is posted and "" is returned. A concurrent lifecycle change only
		// adds a warning; the outcome is still "lifecycleReview".
		String comment = getLifecycleReviewComment();
		if(comment == null || comment.length() <= 0)
		{
			comment = getHiddenLifecycleReviewComment();
		}
		
		if(comment != null && comment.length() > 0)
		{
			
			Comment post = new Comment();
			post.setBody(comment);
			try
			{
				// The comment goes to the lifecycle manager before the activity is recorded, so
				// the activity carries the comment's last-modified time.
				getAssetLifecycleManager().comment(getPojoAsset(), getPojoUser(), post);
				ActivityManager.getInstance().recordActivity(730,
						JAXButil.getTimestamp(post.getLastModified()), asset,
						getRAMUser(), Long.MIN_VALUE, null, AssetCollaborationCommentActivity.createLongStringData(comment,
								getAsset().getJazzStateId()));
			}
			catch(LifecycleCollisionException e)
			{
				String message = WebMessages.getString("errorMessage_lifecycle_collision");
				FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
				facesContext.addMessage(null,msg);
			}
			return "lifecycleReview";
		}
		return "";
	}


	public List<GroupVoteWrapper> getGroupVoteWrapper()
	{
		// Builds one row for each group the user belongs to that is a voting reviewer, plus one
		// individual row when the user is named as a voting reviewer. Rows already voted carry
		// approve or reject together with voted. Requires a state configuration.
		if (groupVoteWrapper == null)
		{
			groupVoteWrapper = new ArrayList<GroupVoteWrapper>();
			Vote vote = null;
			StateConfiguration stateConfig = getStateConfiguration();
			Set<Reviewer> reviewers = stateConfig.getReviewers();
			// Group ids of the current user, compared with each reviewer group's numeric id.
			int[] userGroupIds = getUser().getUserGroupIds();
			for(Reviewer reviewer : reviewers)
			{
				if(!reviewer.isVoteAllowed())
				{
					continue;
				}
				else if(reviewer.getUserGroup() != null)
				{
					// Need to figure out if this user belongs to the the user group
					for (int groupId : userGroupIds)
					{
						// A reviewer group link whose id does not parse is logged and adds no row.
						String reviewerGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
						try
						{
							// if reviewer group id matches the group ID they belong to then they are eligible to vote
							// figure out whether they need to withdraw their vote
							if (groupId == Integer.parseInt(reviewerGroupId))
							{
								// Determine if the vote button should be shown with a withdraw option
								UserGroup userGroup = RestUtils.getUserGroup(
		                        	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupId), RestUtils.getServerBaseURL());
								vote = LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
								// The row id is the group's database id, the same value compared
								// above.
								GroupVoteWrapper groupV = new GroupVoteWrapper(userGroup.getName(), userGroup.getDbid());
								// If there is a vote against the state history go ahead and mark the current user
								// as having voted.
								if(vote != null)
								{
									if (VoteChoice.APPROVE.equals(vote.getChoice().getValue()))
									{
										// display approve with a withdraw prompt
										groupV.setApprove(true);
										groupV.setVoted(true);
										groupVoteWrapper.add(groupV);
									}
									else
									{
										groupV.setReject(true);
										groupV.setVoted(true);
										groupVoteWrapper.add(groupV);
									}	
								}
								else
								{
									groupVoteWrapper.add(groupV);
								}
							}
						}
						catch(NumberFormatException e)
						{
							logger.error("can't parse user group");
						}
						catch (IRepositoryAccess.UserGroupNotFoundException e)
						{
							logger.error("can't find user group");
						}
					}
				}
				else if(reviewer.getUser() != null)
				{
					String id = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
					// Only a reviewer entry for this user adds the individual row; entries for
					// other users are skipped.
					if(getUser().getUid().equals(id))
					{
						vote = LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
						GroupVoteWrapper groupV = new GroupVoteWrapper(WebMessages.getString("individual_user"), -1);
						if(vote != null)
						{
							if (VoteChoice.APPROVE.equals(vote.getChoice().getValue()))
							{
								// display approve with a withdraw prompt
								groupV.setApprove(true);
								groupV.setVoted(true);
								groupVoteWrapper.add(groupV);
								// continue skips the unvoted add below, so each row is added
								// exactly once.
								continue;
							}
							else
							{
								groupV.setReject(true);
								groupV.setVoted(true);
								groupVoteWrapper.add(groupV);
								continue;
							}
						}
						groupVoteWrapper.add(groupV);
					}
				}
			}
			// Two group rows sort by name with the session's case-insensitive collator; a pair
			// involving the individual row is ordered by id difference, so -1 against group 7
			// gives -8 and the individual row comes first.
			Collections.sort(groupVoteWrapper, new Comparator<GroupVoteWrapper>()
			{
				public int compare(GroupVoteWrapper o1, GroupVoteWrapper o2)
				{
					if (o1.getGroupId() != -1 && o2.getGroupId() != -1)
					{
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getGroupName(), o2.getGroupName());
					}
					else
					{
						return o1.getGroupId() - o2.getGroupId();
					}
				}
			});
		}
		return groupVoteWrapper;
	}
	
	public boolean isApproveInMultipleGroups()
	{
		// More than one row means the page offers a choice of groups.
		if (getGroupVoteWrapper().size() > 1)
		{
			return true;
		}
		return false;
	}

	public String doApproveAsset()
	{
		// Records an approval; a concurrent lifecycle change becomes a warning, and the outcome is
		// "lifecycleReview" either way.
		try
		{
			vote(VoteChoice.APPROVE);
		}
		catch(LifecycleCollisionException e)
		{
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}		
		return "lifecycleReview";
	}
	/**
	 * With exactly one row, one vote is applied by the lifecycle manager to all member groups.
	 * Otherwise one vote is cast per row that has not been voted and whose flag matches the choice
	 * (approve for APPROVE, reject for REJECT). Each vote carries the review comment, if any, and
	 * records activity 740. With no rows nothing is cast.
	 */
	private void vote(final String voteChoice) throws LifecycleCollisionException
	{
		// The asset is fetched again with full detail, separate from the cached pojoAsset.
		final Asset asset = RestUtils.getAsset(getAsset(),
    			getPojoUser(), AssetPropOptions.FULL, RestUtils.getServerBaseURL());

		final AssetLifecycleManager alm = getAssetLifecycleManager();
		if (getGroupVoteWrapper().size() != 1)
		{
			for (GroupVoteWrapper groupVote : getGroupVoteWrapper())
			{
				if (!groupVote.isVoted() && groupVote.isApprove() && voteChoice.equals(VoteChoice.APPROVE)) 
				{

					// Same comment choice as doPostLifecycleReviewComment: rich text first, the
					// hidden text when that is empty.
					String comment = getLifecycleReviewComment();
					Link<Comment> postLink = null;
					if(comment == null || comment.length() <= 0)
					{
						comment = getHiddenLifecycleReviewComment();
					}
					
					if(comment != null && comment.length() > 0)
					{
						Comment post = new Comment();
						post.setBody(comment);
						// The comment is attached to the vote as a new comment link, not posted on
						// its own.
						postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);						
					}
					final Vote vote = new Vote();
	    			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
	    			vote.setUser(userRef);
	    			final VoteChoice choice = new VoteChoice();
	    			choice.setValue(voteChoice);
	    			vote.setChoice(choice);
					if(postLink != null)
					{
						vote.setComment(postLink);
					}
					try
					{
						// Group rows attach their group; the individual row (-1) votes as the user
						// alone.
						if (groupVote.getGroupId() != -1)
						{
							UserGroup userGroup = RestUtils.getUserGroup(
				            	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.groupId), RestUtils.getServerBaseURL());
							final Link<UserGroup> groupLink = JAXBLinksUtil.getLink(userGroup);
							vote.setUserGroup(groupLink);
						}
						alm.vote(asset, getPojoUser(), vote);
						ActivityManager.getInstance().recordActivity(740,
								JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
								AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));
					}
					catch (IRepositoryAccess.UserGroupNotFoundException e)
					{
						// A missing group skips that row; the remaining rows still vote.
						logger.error("Can't find user group");
					}
				}
				else if(!groupVote.isVoted() && groupVote.isReject() && voteChoice.equals(VoteChoice.REJECT))
				{
					// The reject branch mirrors the approve branch exactly, except for the flag it
					// tests.
					String comment = getLifecycleReviewComment();
					Link<Comment> postLink = null;
					if(comment == null || comment.length() <= 0)
					{
						comment = getHiddenLifecycleReviewComment();
					}
					
					if(comment != null && comment.length() > 0)
					{
						
						Comment post = new Comment();
						post.setBody(comment);

						postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);
					}
	    			final Vote vote = new Vote();
	    			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
	    			vote.setUser(userRef);
	    			final VoteChoice choice = new VoteChoice();
	    			choice.setValue(voteChoice);
	    			vote.setChoice(choice);
					if(postLink != null)
					{
						vote.setComment(postLink);
					}
					try
					{
						if (groupVote.getGroupId() != -1)
						{
							UserGroup userGroup = RestUtils.getUserGroup(
				            	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.groupId), RestUtils.getServerBaseURL());
							final Link<UserGroup> groupLink = JAXBLinksUtil.getLink(userGroup);
							vote.setUserGroup(groupLink);
						}

						alm.vote(asset, getPojoUser(), vote);
						ActivityManager.getInstance().recordActivity(740,
								JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
								AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));

					}
					catch (IRepositoryAccess.UserGroupNotFoundException e)
					{
						logger.error("Can't find user group");
					}
				}
			}
		}
		else
		{
			// The single-row path needs no group choice because the lifecycle manager applies the
			// vote to every member group.
			String comment = getLifecycleReviewComment();
			Link<Comment> postLink = null;
			if(comment == null || comment.length() <= 0) {
				comment = getHiddenLifecycleReviewComment();
			}
			if(comment != null && comment.length() > 0)
			{
				Comment post = new Comment();
				post.setBody(comment);
				postLink = JAXBLinksUtil.getLink("NEW_COMMENT", post);
			}

			final Vote vote = new Vote();
			final Link<User> userRef = JAXBLinksUtil.getLink(getPojoUser());
			vote.setUser(userRef);
			final VoteChoice choice = new VoteChoice();
			choice.setValue(voteChoice);
			vote.setChoice(choice);
			if(postLink != null)
			{
				vote.setComment(postLink);
			}
			alm.voteForAllMemberGroups(asset, getPojoUser(), vote);
			
			//Record activity
			ActivityManager.getInstance().recordActivity(740,
					JAXButil.getTimestamp(vote.getVoteDate()), getAsset(), getRAMUser(), Long.MIN_VALUE, voteChoice,
					AssetCollaborationVoteActivity.createLongStringData(comment, getAsset().getJazzStateId()));
			
			
		}
	}

	/**
	 * Same as doApproveAsset with the REJECT choice.
	 */
	public String doRejectAsset()
	{
		try
		{
			vote(VoteChoice.REJECT);
		}
		catch(LifecycleCollisionException e)
		{
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}		
		return "lifecycleReview";
	}

	public String doWithdrawVote()
	{
		// Withdraws votes. With exactly one row it finds the first vote the user holds, scanning
		// voting reviewers in set order, withdraws it and posts a fixed withdrawal comment. With
		// several rows it withdraws each row marked withdraw and posts a comment naming the choice
		// and the group or user. Each withdrawal records activity 750.
		final Asset asset = RestUtils.getAsset(getAsset(),
    			getPojoUser(), AssetPropOptions.FULL, RestUtils.getServerBaseURL());

		try
		{
			if (getGroupVoteWrapper().size() == 1)
			{
				Vote vote = null;
				StateConfiguration stateConfig = getStateConfiguration();
				Set<Reviewer> reviewers = stateConfig.getReviewers();
				for(Reviewer reviewer : reviewers)
				{
					if(!reviewer.isVoteAllowed())
					{
						continue;
					}
					else if(reviewer.getUserGroup() != null)
					{
						try
						{
							// Group reviewers are looked up by their numeric id to find the user's
							// vote for that group.
							String groupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							UserGroup userGroup = RestUtils.getUserGroup(
		                        	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(groupId)), RestUtils.getServerBaseURL());

							vote =  LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
							if(vote != null)
							{
								break;
							}
						}
						catch (IRepositoryAccess.UserGroupNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						// Any non-group reviewer entry checks the user's own vote.
						vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
						if(vote != null)
						{
							break;
						}
					}
				}

				getAssetLifecycleManager().withdrawSingleVote(asset, getPojoUser(), vote);
				final Comment comment = new Comment();
				StoredMessage message = new StoredMessage(CommonMessages.class);
				// The single-row comment is a stored message resolved from CommonMessages by key.
				message.addMessage(message.new Message("lifecycle.message.withdrawVote"));
				comment.setBody(message.toString());
				getAssetLifecycleManager().comment(asset, getPojoUser(), comment );
				ActivityManager.getInstance().recordActivity(750,
						JAXButil.getTimestamp(comment.getLastModified()), getAsset(), getRAMUser(), Long.MIN_VALUE, null,
						AssetCollaborationVoteActivity.createLongStringData(null, getAsset().getJazzStateId()));
				return "lifecycleReview";
			}

			for (GroupVoteWrapper groupVote : getGroupVoteWrapper())
			{
				UserGroup userGroup = null;
				// Rows not marked withdraw are left untouched.
				if(groupVote.isWithdraw())
				{
				    Vote vote = null;
				    if (groupVote.getGroupId() != -1)
				    {
				        try
				        {
				        	userGroup = RestUtils.getUserGroup(
				                	com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(groupVote.getGroupId()), RestUtils.getServerBaseURL());
				        	vote = LifecycleUtilities.getUserVote(getPojoUser(), userGroup, getCurrentReviewHistory());
				        }
				        catch (IRepositoryAccess.UserGroupNotFoundException e)
				        {
				            e.printStackTrace();
				        }
				    }
				    else
				    {
				        //User review
				        vote =  LifecycleUtilities.getUserVote(getPojoUser(), null, getCurrentReviewHistory());
				    }
				    if(vote != null)
				    {
				    	AssetLifecycleManager alm = getAssetLifecycleManager();
				    	alm.withdrawSingleVote(asset, getPojoUser(), vote);
				        final Comment comment = new Comment();
				        StoredMessage message = new StoredMessage(CommonMessages.class);
						// Group withdrawals name the group and individual withdrawals name the
						// user; both use the group-withdraw description with the approval or
						// rejection label.
						if (userGroup != null)
						{
					        // The stored choice is compared with the literal "APPROVE"; any other
					        // choice uses the rejection label.
					        if(vote.getChoice().getValue().equals("APPROVE"))
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
	        					WebMessages.getString("lifecycle_collaborator_approval_message"), userGroup.getName()));						        	
					        }
					        else
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_rejection_message"), userGroup.getName()));				        	
					        }
						}
				        else
				        {
					        if(vote.getChoice().getValue().equals("APPROVE"))
					        {	
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_approval_message"), getPojoUser().getName()));							        		
					        }
					        else
					        {
					        	comment.setBody(MessageFormat.format(CoreMessages.getString("event.collaboration.vote.groupWithdraw.description", getLocale()),
			        					WebMessages.getString("lifecycle_collaborator_rejection_message"), getPojoUser().getName()));
					        }						        	
				        }
				        getAssetLifecycleManager().comment(asset, getPojoUser(), comment );
						ActivityManager.getInstance().recordActivity(750,
								JAXButil.getTimestamp(comment.getLastModified()), getAsset(), getRAMUser(), Long.MIN_VALUE, null,
								AssetCollaborationVoteActivity.createLongStringData(null, getAsset().getJazzStateId()));
					}
				}
			}
		}
		catch(LifecycleCollisionException e)
		{
			String message = WebMessages.getString("errorMessage_lifecycle_collision");
			FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_WARN, message, message);
			facesContext.addMessage(null,msg);
		}
		return "lifecycleReview";
	}

	public String getLifecycleReviewComment() {
		// Rich-text comment bound to the review form; the hidden comment below is used whenever
		// this one is empty.
		return lifecycleReviewComment;
	}

	public void setLifecycleReviewComment(String lifecycleReviewComment) {
		this.lifecycleReviewComment = lifecycleReviewComment;
	}

	public String getHiddenLifecycleReviewComment() {
		return hiddenLifecycleReviewComment;
	}

	public void setHiddenLifecycleReviewComment(String hiddenLifecycleReviewComment) {
		this.hiddenLifecycleReviewComment = hiddenLifecycleReviewComment;
	}
	
	public String getCollaboratorsInfopopHtml(){
		// Builds the collaborators infopop: every reviewer of the current state as a user or group
		// entry, sorted by name. A reviewer group that cannot be found is removed from this
		// state's reviewers in both the community lifecycle and the asset's lifecycle and is then
		// left out. Also sets reviewerCount to the number of entries listed.
		if(collaboratorsInfopopHtml == null && getStateConfiguration() != null){
			Set<Reviewer> reviewers = getStateConfiguration().getReviewers();
			
			List<UserAndUserGroupWrapper> users = new ArrayList<UserAndUserGroupWrapper>();
			for(Reviewer reviewer: reviewers){
				if(reviewer.getUser() != null){
					User user = reviewer.getUser().getValue();
					if(user == null){
						String userUD = JAXBLinksUtil.getUserIdentifier(reviewer.getUser().getHref());
						// Users missing from the link are loaded through the per-request cache.
						user = getUser(userUD);
					}
					users.add(new UserAndUserGroupWrapper(user));
				}else if(reviewer.getUserGroup() != null){
					UserGroup group = reviewer.getUserGroup().getValue();
					if(group == null){
						/*
						 * User group could have been deleted
						 */
						String userGroupId = null;
						try{
							userGroupId = JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref());
							group = getUserGroup(userGroupId);
						}catch (IRepositoryAccess.UserGroupNotFoundException e) {
							if(logger.isInfoEnabled()){
								logger.info("User group not found generating reviewer infopop HTML: "+userGroupId, e);
							}
							
							// The removal uses the lifecycle field, which getStateConfiguration
							// has already loaded through getLifecycle.
							IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
							LifecycleManager alm = getAssetLifecycleManager().getLifecycleManager();
							String assetLifecycleId =  lifecycle.getIdentifier();
							String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getCommunityLifecycle().getHref());
							
							if(assetLifecycleId != null && communityLifecycleId != null){
								try{
									Link<Community> communityLink = getPojoAsset().getCommunity();
									if(!communityLink.isValueSet()){
										communityLink.setValue(alm.getCommunity(communityLink, getPojoUser()));										
									}
									
									if("com.ibm.ram.internal.lifecycle.implicit".equals(communityLifecycleId)){
										/* The community is using the Implicit Lifecycle, so we want to get the community's implicit lifecycle.
										 * The community's implicit lifecycle id is the asset implicit id with a community specific identifier
										 * added to the end, so we need to add the community's DBId to the
										 * end of the id. */
										communityLifecycleId = "cc_com.ibm.ram.internal.lifecycle.implicit." + communityLink.getValue().getDbid();
									}
									// Both lifecycles are loaded fresh with status, edited and
									// saved back: the community one through the lifecycle manager,
									// the asset one directly through the repository.
									Lifecycle assetLifecycle = repo.getLifecycle(assetLifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									Lifecycle communityLifecycle = repo.getLifecycle(communityLifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									
									StateConfiguration stateConfiguration = LifecycleUtilities.getStateConfiguration(communityLifecycle, getPojoAsset().getState());
									Set<Reviewer> reviewersInCommunityLifecycle = stateConfiguration.getReviewers();
									// Iterator.remove lets the group be dropped while the set is
									// being walked.
									Iterator<Reviewer> comReviewers = reviewersInCommunityLifecycle.iterator();
									while(comReviewers.hasNext()){
										Reviewer reviewerInCommunityLifecycle = comReviewers.next();
										if(reviewerInCommunityLifecycle.getUserGroup() != null && userGroupId.equals(JAXBLinksUtil.getUserGroupIdentifier(reviewerInCommunityLifecycle.getUserGroup().getHref()))){
											comReviewers.remove();
										}
									}
									// Saves the community lifecycle without the missing group
									// before the asset lifecycle is edited.
									alm.updateLifecycle(communityLifecycle, getPojoUser());
									
									stateConfiguration = LifecycleUtilities.getStateConfiguration(assetLifecycle, getPojoAsset().getState());
									Set<Reviewer> reviewersInAssetLifecycle = stateConfiguration.getReviewers();
									Iterator<Reviewer> assetReviewers = reviewersInAssetLifecycle.iterator();
									while(assetReviewers.hasNext()){
										Reviewer reviewerInAssetLifecycle = assetReviewers.next();
										if(reviewerInAssetLifecycle.getUserGroup() != null && userGroupId.equals(JAXBLinksUtil.getUserGroupIdentifier(reviewerInAssetLifecycle.getUserGroup().getHref()))){
											assetReviewers.remove();
										}
									}									
									repo.updateLifecycle(assetLifecycle);
									
								}catch (IRepositoryAccess.LifecycleNotFoundException e1) {
									// Failures in the removal are only logged; the infopop is
									// still built.
									logger.warn("Lifecycle is not found for this asset!");
								}catch (IRepositoryAccess.CollisionDetectedException e1) {
									logger.warn("Lifecycle is being updated by someone else at this time. Please try again later");
								}catch (URISyntaxException e1) {
									logger.warn("Lifecycle cannot be fetched");
								}catch (RAMRestException e1) {
									logger.warn("Lifecycle cannot be fetched");
								}
								
								
							}
						}
					}
					// A group that stays unresolved is not listed.
					if (group != null) {
						users.add(new UserAndUserGroupWrapper(group, getServerRequestPath()));
					}
				}
			}
				
			Collections.sort(users, new Comparator() {
				public int compare (Object o1, Object o2) {
					return ((UserAndUserGroupWrapper)o1).getName().compareToIgnoreCase(((UserAndUserGroupWrapper)o2).getName());
				}

			});
			// The count reflects the listed entries, so unresolved groups are not counted.
			reviewerCount = users.size();
			collaboratorsInfopopHtml = generateUserAndGroupTableHtml(users);
		}
		return collaboratorsInfopopHtml;
	}
	
	
	public String getApprovingUsersInfopopHtml(){
		if(approvingUsersInfopopHtml == null){
			// Cached tables of approving and rejecting votes, built from the request-wide vote
			// result.
			approvingUsersInfopopHtml = generateUserTableHtml(getApprovingVotes());
		}
		return approvingUsersInfopopHtml;
	}
	public String getRejectingUsersInfopopHtml(){
		if(rejectingUserInfopopHtml == null){
			rejectingUserInfopopHtml = generateUserTableHtml(getRejectingVotes());
		}
		return rejectingUserInfopopHtml;
	}
	
	/**
	 * Two-column table of icon and escaped name per entry; image URLs are made absolute against
	 * the server request path.
	 */
	private String generateUserAndGroupTableHtml( List<UserAndUserGroupWrapper> users) {
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		for(UserAndUserGroupWrapper user: users){
			html.append("<tr>");
			html.append("<td>");
			html.append("<img width=\"15\" height=\"15\" src=\"");
			html.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImageURL(), true));
			html.append("\"/>");
			html.append("</td>");
			html.append("<td>");
			html.append(escapeHtml(user.getName()));
			html.append("</td>");
			html.append("</tr>");
		}
		html.append("</table>");
		return html.toString();
	}
	/**
	 * Shows at most 10 votes. Individual votes sort before group votes, each group of rows by
	 * title with the case-insensitive collator; group rows read "user (group)". The sort reorders
	 * the vote result's own list in place. More than 10 votes adds a "More" link row.
	 */
	private String generateUserTableHtml(List<Vote> votes){
		StringBuilder html = new StringBuilder();
		html.append("<table>");
		
		// Example: 12 votes show 10 rows and the link; 4 votes show 4 rows and no link.
		int length = votes.size() > 10?10:votes.size();
		Collections.sort(votes, new Comparator<Vote>() {
			public int compare(Vote o1, Vote o2) {
				if(o1.getUserGroup() == null){
					if(o2.getUserGroup() == null){
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getUser().getTitle().toString(),o2.getUser().getTitle().toString());
					}else{
						return -1;						
					}
				}else{
					if(o2.getUserGroup() == null){
						return 1;						
					}else{
						ignoreCase = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();
						return ignoreCase.compare(o1.getUserGroup().getTitle().toString(),o2.getUserGroup().getTitle().toString());
					}
				}
			}
		});
		
		for(int i=0; i<length; i++){
			Vote vote = votes.get(i);
			if(vote.getUserGroup() == null){
				Link<User> user = vote.getUser();
			
			html.append("<tr>");
			html.append("<td>");
			html.append("<img width=\"15\" height=\"15\" src=\"");
			html.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImage(), true));
			html.append("\"/>");
			html.append("</td>");
			html.append("<td>");
			html.append(escapeHtml(user.getTitle().toString()));
			html.append("</td>");
			html.append("</tr>");
			}else{
				Link<User> user = vote.getUser();
				Link<UserGroup> userGroup = vote.getUserGroup();
				
				html.append("<tr>");
				html.append("<td>");
				html.append("<img width=\"15\" height=\"15\" src=\"");
				html.append(JAXBLinksUtil.createURL(getServerRequestPath(), "/theme/images/icons/obj16/usergroup_obj.gif", true));
				html.append("\"/>");
				html.append("</td>");
				html.append("<td>");
				html.append(escapeHtml(user.getTitle().toString())).append(" (").append(escapeHtml(userGroup.getTitle().toString())).append(")");
				html.append("</td>");
				html.append("</tr>");
			}
		}
		
		if(votes.size() > 10){
			html.append("<tr><td>&nbsp;</td>");
			html.append("<td style=\"text-align: right\"><a href=\"\">");					
			html.append("More");
			html.append("</a></td></tr>");
		}
		
		html.append("</table>");
		return html.toString();
	
	}
	
	/**
	 * Link to the visual browse launcher; id and version are appended as they are, and
	 * "&submission=true" only for submission assets.
	 */
	public String getVisualBrowseJNLPLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/internal/jnlp/visualBrowse");
		url.append("?guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		return url.toString();
	}
	
	/**
	 * Same pattern for the related download page.
	 */
	public String getDownloadRelatedLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/downloadRelated.jsp");
		url.append("?guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		return url.toString();
	}
	
	/**
	 * Review page link with group, id and version; review board members also get "&#loadEditor".
	 */
	public String getViewCollaboratorsLink(){
		StringBuilder url = new StringBuilder(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		if(isReviewBoardMember()){
			url.append("&#loadEditor");			
		}
		return url.toString();
	}

	public String getEditCollaboratorsLink(){
		String path = getFacesContext().getExternalContext().getRequestServletPath();
		StringBuilder url = new StringBuilder();
		// On the review page itself the link is a JavaScript call that opens the editor in place;
		// elsewhere it is the review page URL, with "&#addCollaborator" for board members.
		if("/assetDetail/review.jsp".equals(path) || "/assetDetail/review.faces".equals(path)){
			url.append("javascript:showAndLoadEditor(true);");
		}else{
			url.append(getFacesContext().getExternalContext().getRequestContextPath()).append("/assetDetail/review.jsp");
			url.append("?gid=");
			url.append(getAsset().getGroup().getId());
			url.append("&guid=");
			url.append(getAsset().getId());
			url.append("&v=");
			url.append(getAsset().getVersion());
			if(getAsset().isSubmissionAsset()){
				url.append("&submission=true");
			}
			if(isReviewBoardMember()){
				url.append("&#addCollaborator");			
			}
		}
		return url.toString();
	}
	
	/**
	 * Redirects to the review page with "&#loadEditor"; a failed redirect is ignored and the
	 * "lifecycleReview" outcome is still returned.
	 */
	public String doViewCollaboratorsNavigationAction(){
		StringBuilder url = new StringBuilder();
		url.append(getServerRequestPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		url.append("&#loadEditor");
		try {
			FacesContext.getCurrentInstance().getExternalContext().redirect(url.toString());
		} catch (IOException e) {
		}
		return "lifecycleReview";
	}
	public String doCommentCollaboratorsNavigationAction(){
		// When a comment was posted, its "lifecycleReview" outcome is returned without a redirect;
		// otherwise the browser goes to the review page's comments anchor.
		String navigation = doPostLifecycleReviewComment();
		if(navigation != null && navigation.length() > 0){
			return navigation;
		}
		StringBuilder url = new StringBuilder();
		url.append(getServerRequestPath()).append("/assetDetail/review.jsp");
		url.append("?gid=");
		url.append(getAsset().getGroup().getId());
		url.append("&guid=");
		url.append(getAsset().getId());
		url.append("&v=");
		url.append(getAsset().getVersion());
		if(getAsset().isSubmissionAsset()){
			url.append("&submission=true");
		}
		url.append("&#comments");
		try {
			FacesContext.getCurrentInstance().getExternalContext().redirect(url.toString());
		} catch (IOException e) {
		}
		return "lifecycleReview";
	}
	
	/**
	 * Builds a table of the current state's policies, each with an icon for its last run and its
	 * name, falling back to the policy title. Returns "" without a state configuration; the result
	 * is cached.
	 */
	public String getPolicyInfopopHtml(){
		if(policyInfopopHtml == null){
			StringBuilder html = new StringBuilder();
			if(getStateConfiguration() != null){
				List<PolicyConfiguration> policyConfigurations = getStateConfiguration().getPolicyConfigurations();
				html.append("<table>");
				for(PolicyConfiguration configuration: policyConfigurations){
					html.append("<tr>");
					html.append("<td>");
					html.append("<img width=\"15\" height=\"15\" src=\"");
					html.append(getServerRequestPath());
					
					String id = configuration.getIdentifier();
					// The map getter assigns lastRunPolicyMap itself, so the return value is not
					// needed here.
					if(lastRunPolicyMap == null){
						getLastRunPolicyMap();
					}
					// A policy with no result gets the not-yet-run icon; INFO and SUCCESS both use
					// the passed icon.
					PolicyReturnCode code = lastRunPolicyMap.containsKey(id)?lastRunPolicyMap.get(id).getReturnCode():null;
					
					if( code == null){				
						html.append("/theme/images/icons/obj16/not-yet-run.gif");
					}else if( code.equals(PolicyReturnCode.PENDING)){
						html.append("/theme/images/icons/obj16/pending.gif");
					}else if( code.equals(PolicyReturnCode.ERROR)){
						html.append("/theme/images/icons/obj16/policy-failed.gif");
					}else if( code.equals(PolicyReturnCode.WARNING)){
						html.append("/theme/images/icons/obj16/policy_warn_obj.gif");
					}else if( code.equals(PolicyReturnCode.INFO)){
						html.append("/theme/images/icons/obj16/policy-passed.gif");
					}else if( code.equals(PolicyReturnCode.SUCCESS)){
						html.append("/theme/images/icons/obj16/policy-passed.gif");
					}
					html.append("\"/>");
					html.append("</td>");
					html.append("<td>");
					// A configuration with a blank name shows the policy's title instead.
					if(!UtilitiesCommon.isEmptyStringTrimmed(configuration.getName())){
						html.append(escapeHtml(configuration.getName()));
					}else{
						html.append(escapeHtml(JAXButil.toString(configuration.getPolicy().getTitle())));
					}
					html.append("</td>");
					html.append("</tr>");
				}
				
				html.append("</table>");
			}
			policyInfopopHtml = html.toString();
		}
		return policyInfopopHtml;
	}
	
	/**
	 * Null is returned unchanged. All five characters are always replaced, so existing entities
	 * are escaped again. For example, "a<b" becomes "a&lt;b", and "&amp;" becomes "&amp;amp;".
	 */
	private static String escapeHtml(String text){
		if(text == null){
			return text;
		}
		StringBuilder escaped = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Maps each policy configuration id to its latest result in the active review, comparing run
	 * dates in milliseconds; results at 10:00 and 11:00 for the same policy keep the 11:00 one.
	 * Without an active review the map is empty.
	 */
	public Map<String, PolicyResult> getLastRunPolicyMap(){
		if(lastRunPolicyMap == null){
			lastRunPolicyMap = new HashMap<String, PolicyResult>();
			if(getCurrentReviewHistory() != null){
				List<PolicyResult> policyResults = getCurrentReviewHistory().getPolicyResults();
				for(PolicyResult result: policyResults){
					String policyConfigId = result.getPolicyConfiguration().getIdentifier();
					if(lastRunPolicyMap.get(policyConfigId) != null){
						long time = result.getRunDate().toGregorianCalendar().getTime().getTime();
						if(time > lastRunPolicyMap.get(policyConfigId).getRunDate().toGregorianCalendar().getTime().getTime()){
							lastRunPolicyMap.put(policyConfigId, result);
						}
					}else{
						lastRunPolicyMap.put(policyConfigId, result);
					}
				}
			}
		}
		return lastRunPolicyMap;
	}
	
	/**
	 * Always "": the property is only written by the view.
	 */
	public String getCallOutArtifactChanges(){
		return "";
	}
	
	/**
	 * Takes JSON for a two-row string matrix: row 0 lists artifact paths to add as thumbnails, row
	 * 1 paths to remove. Update rights are asserted first. Each entry is split at its last "/", so
	 * "docs/img/a.png" gives path "docs/img" and name "a.png", and every entry needs a "/".
	 * Unknown artifacts are skipped; a matrix without exactly two rows does nothing.
	 */
	public void setCallOutArtifactChanges(String callOutArtifactChanges){
		if(callOutArtifactChanges != null && callOutArtifactChanges.length() > 0){
			AssetManager.getInstance().assertUpdate(getRAMUser(), getAsset());

			String[][] changesMatrix = JsonUtil.getGson().fromJson(callOutArtifactChanges, String[][].class);
			if(changesMatrix != null && changesMatrix.length == 2){
				
				IArtifact[] artifactsToAdd = null;
				IArtifact[] artifactsToRemove = null;
				
				if(changesMatrix[0] != null && changesMatrix[0].length > 0){
					List<IArtifact> artifactsToAddList = new ArrayList<IArtifact>();
					for(String artifactPath: changesMatrix[0]){
						String path = artifactPath.substring(0, artifactPath.lastIndexOf("/"));
						String name = artifactPath.substring(artifactPath.lastIndexOf("/")+1);
						IArtifact artifact = getAsset().getArtifact(path, name);
						if(artifact != null){
							artifactsToAddList.add(artifact);
						}
					}
					artifactsToAdd = artifactsToAddList.toArray(new IArtifact[artifactsToAddList.size()]);
				}
				
				if(changesMatrix[1] != null && changesMatrix[1].length > 0){
					List<IArtifact> artifactsToRemoveList = new ArrayList<IArtifact>();
					for(String artifactPath: changesMatrix[1]){
						String path = artifactPath.substring(0, artifactPath.lastIndexOf("/"));
						String name = artifactPath.substring(artifactPath.lastIndexOf("/")+1);
						IArtifact artifact = getAsset().getArtifact(path, name);
						if(artifact != null){
							artifactsToRemoveList.add(artifact);
						}
					}
					artifactsToRemove = artifactsToRemoveList.toArray(new IArtifact[artifactsToRemoveList.size()]);
				}
				
				// A row that is null or empty passes null for that side to the thumbnail manager.
				ThumbnailManager.getInstance().updateThumbnails(asset, artifactsToAdd, artifactsToRemove, null, getRAMUser());
				setThumbnailArtifactsModified(true);
			}
		}
	}
	
	


	public boolean isThumbnailArtifactsModified() {
		return thumbnailArtifactsModified;
	}


	public void setThumbnailArtifactsModified(boolean thumbnailArtifactsModified) {
		this.thumbnailArtifactsModified = thumbnailArtifactsModified;
	}


	/**
	 * Database id of the current user, used by the download metrics query.
	 */
	public Integer getUserDbId() {
		if(userDbId == null){
			userDbId = ((IInternalUser)getRAMUser()).getDBUserId();
		}
		return userDbId;
	}

	/**
	 * Asset database id, shared in request scope under "assetDbId".
	 */
	public Integer getAssetDbId() throws IRepositoryAccess.AssetNotFoundException {
		if(assetDbId == null){
			if(getRequestScope().get("assetDbId") != null){
				assetDbId = (Integer)getRequestScope().get("assetDbId");			
			}else{
				assetDbId = AssetManager.getInstance().getDbId(getAsset());
				getRequestScope().put("assetDbId", assetDbId);
			}
		}
		return assetDbId;
	}
	
  /**
   * helper function to return a cached reference to the AssetLifecycleManager.
   *
   * @return AssetLifecycleManager reference
   */
  protected AssetLifecycleManager getAssetLifecycleManager() {
      // One manager per bean, primed through cacheIAsset with both the REST and the repository
      // form of the asset; refreshAsset drops it.
      if (assetLifecycleManager == null) {
          assetLifecycleManager = new AssetLifecycleManager();
          assetLifecycleManager.cacheIAsset(getPojoAsset(), this.getAsset());
      }
      return assetLifecycleManager;
  }

	
	/**
	 * A helper function to obtain a User object given the user's id.
	 * Many screens reference multiple users.
	 * Creation of REST JAXB User objects, even given the User's JAXB api and cached images, is relatively slow.
	 * Users will not change during a given request.  Thus creating a cache map to
	 *  hold a requestScoped temporary cache of User objects.
	 * 
	 * @param userId
	 * @return User
	 */
	private User getUser(String userId) {
		// Per-request cache of REST users by id. The current user is built from the session user
		// and others from the security manager; an unknown id gets a placeholder that is
		// unregistered, named by the id and shown with the default image.
		User user = RequestScopeData.getUserCacheMap().get(userId);
		if (user == null) {
			if (userId.equals(getRAMUser().getUid())) {
				user = RestUtils.getUser(getRAMUser(), RestUtils.getServerBaseURL());
			} else {
				IUserInformation iUserInformation = com.ibm.ram.repository.security.SecurityManager.getManager().getUserInfo(userId);
				if (iUserInformation != null){
					user  = RestUtils.getUser(iUserInformation, RestUtils.getServerBaseURL());
				}else{
					user  = new User();
					user.setIdentifier(userId);
					user.setName(userId);
					user.setRegistered(false);
					user.setImageURL(PreferenceManager.getDefaultUserImage());
				}
			}
			// The placeholder is cached too, so an unknown id is looked up once per request.
			RequestScopeData.getUserCacheMap().put(userId, user);
		}
		
		return user;
	}
	
	private UserGroup getUserGroup(String userGroupId) throws IRepositoryAccess.UserGroupNotFoundException {
		// Per-request cache of REST groups by id; the id must be numeric, and an unknown group
		// throws.
		UserGroup userGroup = RequestScopeData.getUserGroupCacheMap().get(userGroupId);
		if (userGroup == null) {
			userGroup  = RestUtils.getUserGroup(com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroupInfo(Integer.parseInt(userGroupId)), RestUtils.getServerBaseURL());
			RequestScopeData.getUserGroupCacheMap().put(userGroupId, userGroup);
		}
		
		return userGroup;
	}
	
	

	
	@Override
	public ManifestAccessor getManifestAccessor() {
		// Shared per request through RequestScopeData, loaded from the asset on first use.
		ManifestAccessor mAccessor = RequestScopeData.getManifestAccessor();
		if (mAccessor == null) {
			mAccessor = getAsset().getManifestAccessor();
			RequestScopeData.setManifestAccessor (mAccessor);
		}
		return mAccessor;
	}
	

	public String getSubscribersTitle() {
		// The count in the label is the number of distinct subscribers who can read the asset.
		return MessageFormat.format(WebMessages.getString("label_subscribers"), getNumberOfSubscribers());
	}

	public int getNumberOfSubscribers() {
		return getSubscribers().length;
	}

	public int getMaxSubscribersToShow() {
		return MAX_SUBSCRIBERS_TO_SHOW;
	}
		
	/**
	 * @return a list of subscribers represented as SubscriberWrapper instances
	 */
	/** 
	 * Perf Tweak:  Added list of users who cannot read this asset.
	 * Will be used as a distinct(ish) list.
	 */
	public SubscriberWrapper[] getSubscribers() {
		// Distinct subscribers of the asset who can still read its details, sorted by name with
		// the session's case-insensitive collator, with the last one flagged. Users are keyed by
		// database id, and ids already found unable to read are not checked again. Two
		// subscriptions by user 5 and one by an unreadable user 9 give a single entry for 5.
		if (subscribers == null) {
			Map<Integer, SubscriberWrapper> subs = new HashMap<>();
			Set<Integer> cantReadAsset = new HashSet<>();
			SubscriptionManager sMan = SubscriptionManager.getInstance();
			List<Subscription> subscriptions = sMan.getSubscriptions(getRAMUser(), getAsset());

			Integer id;
			AssetManager am = AssetManager.getInstance();
			com.ibm.ram.repository.security.SecurityManager sm = com.ibm.ram.repository.security.SecurityManager.getManager();
			for (Subscription subscription : subscriptions) {
				com.ibm.ram.repository.sdo.User user = subscription.getUser();
				id = user.getId();
				if (!subs.containsKey(id) && !cantReadAsset.contains(id)){ //Perf Tweak:  May be duplicate subscriptions, only need to find user once.   Also may be a list of users in cantReadAsset. 
					//Check to see if the user still has permissions to view Assets
					if ( am.canReadDetails(sm.getUser(user.getUserid()),getAsset())){
						User restUser  = getUser(user.getUserid());
						subs.put(id, new SubscriberWrapper(restUser));
					}else{
						cantReadAsset.add(id);
					}
				}
			}
			
			subscribers = subs.values().toArray(new SubscriberWrapper[subs.size()]);
			
			//Sort the subscribers by name, using Name comparator
			Arrays.sort(subscribers, new Comparator<SubscriberWrapper>() {
				// The collator is fetched once, when the comparator is created.
				private Collator ignoreCaseCollator = RepositorySessionHandler.getRepositorySessionHandler().getIgnoreCaseCollator();

				@Override
				public int compare(SubscriberWrapper o1, SubscriberWrapper o2) {
					int comparison = ignoreCaseCollator.compare(o1.getName(), o2.getName()); 
					return comparison;
				}
			});
			
			//mark the last (alphabetically) SubscriberWrapper instance.
			//The lastElement property helps setting appropriate css style on that item
			if (subscribers.length > 0) {
				subscribers[subscribers.length-1].setLastElement(true);
			}
		}

		return subscribers;
	}

	public String getSubscribersInfopopHtml() {
		// Table of subscriber icons and escaped names, with " (email)" added when an email exists.
		if (subscribersInfopopHtml == null) {
			SubscriberWrapper[] users = getSubscribers(); 
			StringBuilder sb = new StringBuilder();
			sb.append("<table>");
			for (SubscriberWrapper user : users) {
				sb.append("<tr>");
				sb.append("<td>");
				
				sb.append("<img width=\"15\" height=\"15\" src=\"");
				sb.append(JAXBLinksUtil.createURL(getServerRequestPath(), user.getImageURL(),true));
				sb.append("\"/>");
				
				sb.append("</td>");
				
				sb.append("<td>");				
				sb.append(escapeHtml(user.getName()));
				if (user.getEmail() != null) {
					sb.append(" (");
					sb.append(escapeHtml(user.getEmail()));
					sb.append(")");
				}
				sb.append("</td>");
				sb.append("</tr>");
			}
			sb.append("</table>");
			subscribersInfopopHtml = sb.toString();
		}
		return subscribersInfopopHtml;
	}
	
	/**
	 * @return true if the subscribers list is not empty, otherwise returns false
	 */
	public boolean getShowSubscribersHover() {
		if (getSubscribers().length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @return the subscribers email to address
	 */
	public String getSubscribersEmailTo() {
		// Comma-separated emails of subscribers other than the current user, skipping empty
		// emails, for example "first, second"; "" without subscribers. Cached until set or reset.
		if (subscribersEmailTo == null) {
			SubscriberWrapper[] users = getSubscribers(); 
			subscribersEmailTo = "";
			if (users.length != 0) {
				StringBuilder sb = new StringBuilder();
				for (SubscriberWrapper user : users) {
					if (!user.getUid().equals(getUser().getUid()) && !UtilitiesCommon.isEmptyString(user.getEmail())) { 
						if (sb.length() > 0) {
							sb.append(", ");
						}
						sb.append(user.getEmail());
					}
				}
				subscribersEmailTo = sb.toString();
			}

		}
		return subscribersEmailTo;
	}

	/**
	 * Set the subscribers email TO
	 * 
	 * @param to
	 *            the email recipients
	 */
	public void setSubscribersEmailTo(String to) {
		this.subscribersEmailTo = BidiCEUtils.stripSpecialCharacters(to);
	}

	/**
	 * @return the subscribers email CC address
	 */
	public String getSubscribersEmailCc() {
		return subscribersEmailCc;
	}

	/**
	 * Set the subscribers email CC
	 * 
	 * @param cc
	 *            the email CC recipients
	 */
	public void setSubscribersEmailCc(String cc) {
		this.subscribersEmailCc = BidiCEUtils.stripSpecialCharacters(cc);
	}

	/**
	 * @return the subscribers email BCC address
	 */
	public String getSubscribersEmailBcc() {
		return subscribersEmailBcc;
	}

	/**
	 * Set the subscribers email BCC
	 * 
	 * @param bcc
	 *            the email BCC recipients
	 */
	public void setSubscribersEmailBcc(String bcc) {
		this.subscribersEmailBcc = BidiCEUtils.stripSpecialCharacters(bcc);
	}

	/**
	 * @return the subscribers email subject
	 */
	public String getSubscribersEmailSubject() {
		// Same subject rule as getEmailSubject.
		if (subscribersEmailSubject == null){
			StringBuilder sb = new StringBuilder(MessageFormat.format(MailMessages.getString("email_asset_subject", getAsset().getGroup().getId()),
					getAsset().getName()));
			MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), sb);
			subscribersEmailSubject = sb.toString();
		}
		return subscribersEmailSubject;
	}

	/**
	 * Sets the subscribers email subject
	 */
	public void setSubscribersEmailSubject(String subject) {
		subscribersEmailSubject = subject;
	}

	/**
	 * @return the subscribers email message
	 */
	public String getSubscribersEmailMessage() {
		if (subscribersEmailMessage == null) {
			subscribersEmailMessage = "";
		}
		return subscribersEmailMessage;
	}

	/**
	 * Sets the subscribers email message
	 * 
	 * @param subscribersEmailMessage
	 *            the message
	 */
	public void setSubscribersEmailMessage(String subscribersEmailMessage) {
		this.subscribersEmailMessage = subscribersEmailMessage;
	}

	/**
	 * @return whether to show the subscribers email dialog
	 */
	public boolean getSubscribersEmailDialogVisible() {
		return subscribersEmailDialogVisible;
	}

	/**
	 * Sets whether to show the subscribers dialog
	 * 
	 * @param showSubscribersDialog
	 */
	public void setSubscribersEmailDialogVisible(boolean showSubscribersDialog) {
		this.subscribersEmailDialogVisible = showSubscribersDialog;
	}

	/** reset the form */
	private void resetSubscribersEmailForm() {
		// Called only after a successful send; the error paths keep the fields so the dialog shows
		// them again.
		subscribersEmailTo = null;
		subscribersEmailCc = null;
		subscribersEmailBcc = null;
		subscribersEmailSubject = null;
		subscribersEmailMessage = null;
		copySender = false;
		subscribersEmailDialogVisible = false;
	}

	/**
	 * Send an email to all the subscribers with the subject and message that
	 * has been specified, resets the form to null values
	 */
	public void doSubscribersEmailAction() {

		// Mails the subscriber list. Checks in order that the sender parses, that at least one of
		// To, Cc and Bcc is filled, that every address validates, and that the mail sends; each
		// failure reopens the dialog with a message and returns. The templates come from
		// CoreMessages, while doEmailAction uses community-specific MailMessages.
		Letter.Recipients toRecipients = new Letter.Recipients();
		toRecipients.setRecipientType(javax.mail.Message.RecipientType.TO);
		Letter.Recipients ccRecipients = new Letter.Recipients();
		ccRecipients.setRecipientType(javax.mail.Message.RecipientType.CC);
		Letter.Recipients bccRecipients = new Letter.Recipients();
		bccRecipients.setRecipientType(javax.mail.Message.RecipientType.BCC);

        if (!UtilitiesCommon
				.isEmptyStringTrimmed(this.getEmailFrom())) {

			try {
				InternetAddress[] emailAddressesFrom = InternetAddress.parse(this.getEmailFrom());
				for(InternetAddress address : emailAddressesFrom){
					address.validate();
					
					if (this.isCopySender()) {
						toRecipients.getCustomAddresses().add(address.getAddress()); //Add the sender as TO recipient when copySender checkbox is checked. 
					}
				}

			} catch (AddressException e1) {
				// An invalid sender reopens the subscribers dialog with the parse error as detail.
				this
						.setSubscribersEmailDialogVisible(true);

				String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_error");
				FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
						emailErrorFrom,
						e1.getMessage());
				this.facesContext.addMessage(
						"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
						facesMsg);

				return;
			}

		} else {
			this
					.setSubscribersEmailDialogVisible(true);

			String emailErrorFrom = WebMessages.getString("errorMessage_specify_email_from_empty");
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emailErrorFrom,
					emailErrorFrom);
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}
        
		// All recipient fields empty stops before any address parsing.
		if (UtilitiesCommon
				.isEmptyStringTrimmed(this.getSubscribersEmailTo())
					&& UtilitiesCommon
						.isEmptyStringTrimmed(this.getSubscribersEmailCc())
					&& UtilitiesCommon
						.isEmptyStringTrimmed(this.getSubscribersEmailBcc())) {

			this
					.setSubscribersEmailDialogVisible(true);

			String emailErrorTo = WebMessages.getString("errorMessage_specify_email_to");
			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					emailErrorTo,
					emailErrorTo);
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}

		try {
			
				
					// One invalid address in any field aborts the whole send.
					InternetAddress[] emailAddressesTo = InternetAddress.parse(this.getSubscribersEmailTo());
					for(InternetAddress address : emailAddressesTo){
					address.validate();
					toRecipients.getCustomAddresses().add(address.getAddress());
				}
				
	
					
				InternetAddress[] emailAddressesCc = InternetAddress.parse(this.getSubscribersEmailCc());
				for(InternetAddress address : emailAddressesCc){
					address.validate();
					ccRecipients.getCustomAddresses().add(address.getAddress());
				}
			
			
			
			InternetAddress[] emailAddressesBcc = InternetAddress.parse(this.getSubscribersEmailBcc());
			for(InternetAddress address : emailAddressesBcc){
				address.validate();
				bccRecipients.getCustomAddresses().add(address.getAddress());
			}
		} catch (AddressException e) {
			this
					.setSubscribersEmailDialogVisible(true);

			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					e.getMessage(),
					e.getMessage());
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}


		// Same anchor and bare-URL bracketing as doEmailAction.
		StringBuilder businessLink = new StringBuilder("<a href=\"");
		int startAssetLink = businessLink.length();
		businessLink.append(this.getServerContextPath());

		CoreUtilities.createAssetDetailsLink(this.getAsset(), businessLink);
		int endAssetLink = businessLink.length();
		
		businessLink.append("\">");
		String assetName = MessageFormat.format(WebMessages.getString("common_asset_version"),asset.getName(),asset.getVersion());
		businessLink.append(assetName);
		businessLink.append("</a>");

		StringBuilder message = new StringBuilder();

		// The HTML alternative body.
		StringBuilder alternativeHTMLBody = new StringBuilder();
		if ("".equals(this.getSubscribersEmailMessage()))
        {
			message.append(MessageFormat.format(CoreMessages.getString("email_asset_subscribers_no_message"),
					this.getRAMUser().getName(),
					assetName
					));

			alternativeHTMLBody.append(MessageFormat.format(CoreMessages
					.getString("email_asset_subscribers_no_message"),
					this.getRAMUser().getName(),
					businessLink
					));
        }
		else
		{
			message.append(MessageFormat.format(CoreMessages.getString("email_asset_subscribers_message"),
					this.getRAMUser().getName(),
					assetName,
					this.getSubscribersEmailMessage()

					));

			// Only the HTML body escapes the personal note.
			alternativeHTMLBody.append(MessageFormat.format(CoreMessages
					.getString("email_asset_subscribers_message"),
					this.getRAMUser().getName(),
					businessLink,
					StringEscapeUtils.escapeHtml(this.getSubscribersEmailMessage())

			));
		}

		// The text alternative body.
		message.append("\n\n");
		// The text body ends with the raw URL after a blank line.
		message.append(businessLink.substring(startAssetLink, endAssetLink));

		try {
		    MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), message);
			MailUtilities.resolveParameterizedMessage(this.getAsset(), this.getRAMUser(), alternativeHTMLBody);
			Letter mailMessage = new Letter(toRecipients,
					this.getSubscribersEmailSubject(),
					message.toString(),
					alternativeHTMLBody.toString(),
					this.getRAMUser().getUid());

			mailMessage.setCcRecipients(ccRecipients);
			mailMessage.setBccRecipients(bccRecipients);
			PostOffice.send(mailMessage);
		} catch (RAMMailException e) {
			this
					.setSubscribersEmailDialogVisible(true);

			FacesMessage facesMsg = new FacesMessage(FacesMessage.SEVERITY_ERROR,
					e.getMessage(),
					e.getMessage());
			this.facesContext.addMessage(
					"viewFragment1:subscribersEmailDialogForm:subscribersEmailDialog",
					facesMsg);

			return;
		}

		// reset the form
		this.resetSubscribersEmailForm();

	}

	
	/**
	 * Instructions of the current state, cached once found; null without a state configuration.
	 */
	public List<Instruction> getStateInstructions() {
		if (stateInstructions == null && getStateConfiguration() != null) {
			stateInstructions = getStateConfiguration().getInstructions();
		}
	
		return stateInstructions;
	
}
	
	/**
	 * Joins instruction bodies with "<br/>" and filters the result through EncodingUtilities on
	 * every call; the field is overwritten each time.
	 */
	public String getStateInstructionsString() {
		List<Instruction> instructions = getStateInstructions();
		if (instructions != null && !instructions.isEmpty()) {
			StringBuilder instructionsStr = new StringBuilder();
			for (Instruction instr : instructions) {
				instructionsStr.append(instr.getBody());
				instructionsStr.append("<br/>");
			}
			this.stateInstructionsString= instructionsStr.toString();
			
		} else {
			this.stateInstructionsString ="";
		}
		return EncodingUtilities.cleanXSS(this.stateInstructionsString);
	}
	
	/**
	 * Hidden when there are no instructions or every one is blank.
	 */
	public boolean getHasStateInstructions(){
		if(getStateInstructions() == null || 
		   getStateInstructions().isEmpty() || 
		   isStateInstructionEmpty()){
			return false;
		}
		else
			return true;
	}
	
	public boolean isStateInstructionEmpty(){
		// Counts blank bodies: null, empty, or equal to an empty paragraph after whitespace
		// removal. An empty list gives 0 of 0 and counts as empty.
		int emptyChildren = 0;
		String space = "<p dir=\"ltr\">&nbsp;</p>";
		// Whitespace is stripped from both sides, so "<p dir=\"ltr\">&nbsp;</p>" and
		// "<pdir=\"ltr\">&nbsp;</p>" both match.
		space = space.replaceAll("\\s", "");
		for(Instruction inst : getStateInstructions()){
			if(inst.getBody() == "" || 
			   inst.getBody() == null ||
			   inst.getBody().length() == 0 ||
			   inst.getBody().replaceAll("\\s", "").equals(space))
				emptyChildren++;
		}
		if(emptyChildren == getStateInstructions().size())
			return true;
		else
			return false;
	}

	/**
	 * Set isCollaborator parameter
	 */
	public boolean isCollaborator(){

		// Collaborator means a reviewer in the active history or a lifecycle manager for the
		// asset; the answer is shared per request.
		Boolean collaborator = RequestScopeData.isCurrentUserCollaborator();
		
		if (collaborator == null) {
				collaborator = getAssetLifecycleManager().isReviewer(getPojoUser(), this.getCurrentReviewHistory(), false) || getAssetLifecycleManager().isLifecycleManager(getPojoUser(), getPojoAsset());
			RequestScopeData.setCurrentUserCollaborator (collaborator);
		}

		return collaborator;
	}
	
	/**
     * Get the ETag of asset, it will be used as the cookie for review. 
     */
    public String getCollabReviewCookie() {
    	
    	// Concatenates the lifecycle ETag, asset id, version and "v1", so ETag "E7", id "A1" and
    	// version "1.0" give "E7A11.0v1". Without a lifecycle or asset it returns "".
    	StringBuilder eTag = new StringBuilder();
    	
    	if(lifecycle == null)
    		getLifecycle();
    	
    	if(asset == null)
    		getAsset(); 			
    	
    	if((lifecycle!= null) && (asset != null)){
    		eTag.append(lifecycle.getEtag());
        	eTag.append(asset.getId());
        	eTag.append(asset.getVersion());
        	eTag.append("v1");
    	}
        
    	return eTag.toString();
    }
    
	/**
	 * If the user clicks OK, do the actual modify action.
	 * @throws IRepositoryAccess.CollisionDetectedException
	 */
	@SuppressWarnings("unchecked")
	public String doEditAction() throws IRepositoryAccess.CollisionDetectedException{
		String url = null;
		String name = null;
		String cacheCheckBox = null;
		String cacheDwnCheckBox = null;
		
		Map map = this.getRequestParam();
		url = (String)map.get("viewFragment1:artiFactForm:artUrl");
		name = (String)map.get("viewFragment1:artiFactForm:artOldName");
		//if user had checked the checkbox "cacheable", this value will be set "ON"
		cacheCheckBox = (String)map.get("viewFragment1:artiFactForm:artCheckbox");
		cacheDwnCheckBox = (String)map.get("viewFragment1:artiFactForm:artDwnCheckbox");
		if (cacheCheckBox == null) {
			cacheCheckBox = "OFF";
		}
		if (cacheDwnCheckBox == null) {
			cacheDwnCheckBox = "OFF";
		}

		String tempUrl = url.replace("http://", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if( StringUtils.isBlank(tempUrl) ){	        	
	    	FacesMessage msg = new FacesMessage(FacesMessage.SEVERITY_ERROR, WebMessages.getString("error_art_dialog"), null); //$NON-NLS-1$
	    	this.getFacesContext().addMessage(null, msg);
	    	return "";
	    }
		ModifyArtifacts modifyBean = (ModifyArtifacts)this.getManagedBean("#{pc_ModifyArtifacts}");
		if(modifyBean!=null)
			return modifyBean.editAction(name, url, cacheCheckBox, cacheDwnCheckBox);		
		return "";
	}

	/**
	 * Changes the owners of the asset to the users chosen in the user search dialog,
	 * either replacing the current owners or adding to them.
	 */
	public class ChangeOwnerSearchResultHandler implements UserSearchDialog.UserSearchDialogHandler {

		@Override
		public String handleSearchResults(SearchUserResultEntry[] results, boolean replace) throws Exception {
			// Sets owners from the search results. Without replace, new users are appended to the
			// current owners unless their uid is already there; with replace, or with no current
			// owners, the results become the owners. Each added user is registered first.
			IUser[] users = UserSearchUtilities.getTargetUsers(results);
			if (users != null && users.length > 0) {
				IUserInformation[] owners = AssetDetailBase.this.asset.getOwners();
				IUserInformation[] newUsers;
				// Example: owners {u1}, results {u1, u2}, replace false: u1 is skipped and u2
				// appended, giving {u1, u2}.
				if (!replace && owners.length > 0) {
					List<IUserInformation> newOwners = new ArrayList<IUserInformation>(owners.length);
					Collections.addAll(newOwners, owners);
					for (int i = 0; i < users.length; i++) {
						boolean exists = false;
						for (IUserInformation owner : newOwners) {
							if (owner.getUid().equals(users[i].getUid())) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							newOwners.add(UserSearchUtilities.registerUser(users[i]));
						}
					}
					newUsers = newOwners.toArray(new IUserInformation[newOwners.size()]);
				} else {
					List<IUser> registeredUsers = new ArrayList<IUser>(users.length);
					for (IUser user : users) {
						registeredUsers.add(UserSearchUtilities.registerUser(user));
					}
					newUsers = registeredUsers.toArray(new IUserInformation[registeredUsers.size()]);
				}
				IAsset after = AssetManager.getInstance().changeAssetOwner(AssetDetailBase.this.getUser(), AssetDetailBase.this.getAsset(), newUsers);
				try {
					// Read access is checked on the asset the change returns, since the new owner
					// list may no longer include the acting user; a refusal navigates to the error
					// page.
					AssetManager.getInstance().assertReadDetailsNoLicense(AssetDetailBase.this.getUser(), after);
				} catch (RAMEntitlementException e) {
					return pagecode.error.Error.doFacesNavigationToError(AssetDetailBase.this.getFacesContext(), e);
				}
			}
			return "";
		}
	}

	/**
	 * UserAndUserGroupWrapper holds the display data of a user or a user group
	 * 
	 * 
	 */
	public static class UserAndUserGroupWrapper {
		/**
		 * Display row for a user or a group. For groups id holds the group link, which getId
		 * parses; equality and hashing use id alone.
		 */
		private String id;
		private String name;
		private String imageURL;
		private boolean isUserGroup;
		private String basePath;

		public UserAndUserGroupWrapper(User user) {
			this.id = user.getIdentifier();
			this.name = user.getName();
			this.imageURL = user.getImageURL();
		}

		public UserAndUserGroupWrapper(UserGroup userGroup, String basePath) {
			this.id = userGroup.getIdentifier();
			this.name = userGroup.getName();
			this.imageURL = "/theme/images/icons/obj16/usergroup_obj.gif";
			this.isUserGroup = true;
			this.basePath = basePath;
		}

		/**
		 * Used for group rows; the caller then sets the group flag, name, image and base path.
		 */
		public UserAndUserGroupWrapper(String id) {
			this.id = id;
		}

		public String getName() {
			return this.name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBasePath() {
			return basePath;
		}

		public void setBasePath(String basePath) {
			this.basePath = basePath;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public boolean isUserGroup() {
			return isUserGroup;
		}

		public void setUserGroup(boolean isUserGroup) {
			this.isUserGroup = isUserGroup;

		}

		@Override
		public int hashCode() {
			// Hash over id only, matching equals below, so list lookups detect a group added
			// twice.
			final int prime = 31;
			int result = 1;
			result = prime * result + ((id == null) ? 0 : id.hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			UserAndUserGroupWrapper other = (UserAndUserGroupWrapper) obj;
			if (id == null) {
				if (other.id != null)
					return false;
			} else if (!id.equals(other.id))
				return false;
			return true;
		}
		
		/**
		 * Return a list of up to 20 users of the group, sorted by name, or null if
		 * the group cannot be resolved.
		 * 
		 * @return
		 */
		private List<IUserInformation> getUsers() {
			//The id passed here is in fact a user group URI
			String userGroupIdStr = JAXBLinksUtil.getUserGroupIdentifier(id);
			// Reads at most 20 users from the group's iterator and sorts those 20 by name ignoring
			// case. Returns null when the id does not parse or the group is gone; the iterator is
			// closed in every case.
			ClosableIterator<IUserInformation> iterator = null;
			try {
				int userGroupId = Integer.parseInt(userGroupIdStr);
				UserGroupInstance userGroup = com.ibm.ram.repository.security.SecurityManager.getManager().getUserGroup(userGroupId);
				iterator = userGroup.getAllUsers(-1);
				List<IUserInformation> users = new ArrayList<IUserInformation>();
				for (int numUsers = 0; iterator.hasNext() && numUsers < 20; numUsers++) {
					users.add(iterator.next());
				}
				Collections.sort(users, new Comparator<IUserInformation>() {
					@Override
					public int compare(IUserInformation user, IUserInformation otherUser) {
						String name = user.getName();
						String otherName = otherUser.getName();
						return String.CASE_INSENSITIVE_ORDER.compare(name, otherName);
					}
				});
				return users;
			} catch (NumberFormatException e) {
				logger.error("User group ID is not a number: " + userGroupIdStr, e);
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				if (logger.isInfoEnabled()) {
					logger.info("User group not found: " + userGroupIdStr, e);
				}
			} finally {
				if (iterator != null) {
					iterator.close();
				}
			}
			return null;
		}

		/**
		 * Users return their identifier; groups return the id parsed from the stored link.
		 */
		public String getId() {
			if (isUserGroup) {
				return JAXBLinksUtil.getUserGroupIdentifier(id);
			} else {
				return id;
			}
		}

		/**
		 * Group rows only: up to 10 users from getUsers with icon and escaped name, and a "..."
		 * row when more fetched users remain. A group of 25 fetches 20, shows 10, then "...". User
		 * rows return "".
		 */
		public String getUserGroupInfopopHtml() {
			StringBuilder html = new StringBuilder();
			if (this.isUserGroup) {
				html.append("<table>");
				List<IUserInformation> groupUsers = getUsers();
				Iterator<IUserInformation> users = groupUsers != null ? groupUsers.iterator() : Collections.<IUserInformation>emptyIterator();
				for (int numUsers = 0; users.hasNext() && numUsers < 10; numUsers++) {
					IUserInformation user = users.next();
					html.append("<tr>");
					// user image
					html.append("<td>");
					html.append("<img width=\"15\" height=\"15\" src=\"");
					html.append(JAXBLinksUtil.createURL(basePath, RestUtils.getUser(user, basePath).getImageURL(), true));
					html.append("\"/>");
					html.append("</td>");
					// user name, escaped for HTML
					html.append("<td>");
					String userName = user.getName();
					// "&" is replaced first so the entities added after it are not escaped a
					// second time.
					html.append(userName == null ? null : userName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
					html.append("</td>");
					html.append("</tr>");
				}
				if (users.hasNext()) {
					html.append("<tr><td>&nbsp;</td><td>...</td></tr>");
				}
				html.append("</table>");
			}
			return html.toString();
		}
	}

	/**
	 * VoteResult contains the approve/reject result and data related to it,
	 * exposed by getters and setters
	 * 
	 * 
	 */
	public static class VoteResult {
		/**
		 * Counts start at -1 until getVoteResult sets them.
		 */
		private int approvedCount = -1;
		private int rejectedCount = -1;
		private int countedVotes = -1;
		private int totalPossibleVotesCount = -1;
		private List<User> approvingUsers;
		private List<User> rejectingUsers;
		private List<UserAndUserGroupWrapper> awaitingUsers;
		private List<Vote> approvingVotes;
		private List<Vote> rejectingVotes;

		/**
		 * @return the approvedCount
		 */
		public int getApprovedCount() {
			return approvedCount;
		}

		/**
		 * @param approvedCount
		 *            the approvedCount to set
		 */
		public void setApprovedCount(int approvedCount) {
			this.approvedCount = approvedCount;
		}

		/**
		 * @return the rejectedCount
		 */
		public int getRejectedCount() {
			return rejectedCount;
		}

		/**
		 * @param rejectedCount
		 *            the rejectedCount to set
		 */
		public void setRejectedCount(int rejectedCount) {
			this.rejectedCount = rejectedCount;
		}

		/**
		 * @return the countedVotes
		 */
		public int getCountedVotes() {
			return countedVotes;
		}

		/**
		 * @param countedVotes
		 *            the countedVotes to set
		 */
		public void setCountedVotes(int countedVotes) {
			this.countedVotes = countedVotes;
		}

		/**
		 * @return the totalPossibleVotesCount
		 */
		public int getTotalPossibleVotesCount() {
			return totalPossibleVotesCount;
		}

		/**
		 * @param totalPossibleVotesCount
		 *            the totalPossibleVotesCount to set
		 */
		public void setTotalPossibleVotesCount(int totalPossibleVotesCount) {
			this.totalPossibleVotesCount = totalPossibleVotesCount;
		}

		/**
		 * @return the approvingUsers
		 */
		public List<User> getApprovingUsers() {
			return approvingUsers;
		}

		/**
		 * @param approvingUsers
		 *            the approvingUsers to set
		 */
		public void setApprovingUsers(List<User> approvingUsers) {
			this.approvingUsers = approvingUsers;
		}

		public List<User> getRejectingUsers() {
			return rejectingUsers;
		}

		public void setRejectingUsers(List<User> rejectingUsers) {
			this.rejectingUsers = rejectingUsers;
		}

		/**
		 * @return the awaitingUsers
		 */
		public List<UserAndUserGroupWrapper> getAwaitingUsers() {
			return awaitingUsers;
		}

		/**
		 * @param awaitingUsers
		 *            the awaitingUsers to set
		 */
		public void setAwaitingUsers(List<UserAndUserGroupWrapper> awaitingUsers) {
			this.awaitingUsers = awaitingUsers;
		}

		public void setApprovingVotes(List<Vote> approvingVotes) {
			this.approvingVotes = approvingVotes;
		}

		public List<Vote> getApprovingVotes() {
			return approvingVotes;
		}

		public void setRejectingVotes(List<Vote> rejectingVotes) {
			this.rejectingVotes = rejectingVotes;
		}

		public List<Vote> getRejectingVotes() {
			return rejectingVotes;
		}
	}

	/**
	 * Display data for one subscriber; initials are computed once in the constructor.
	 */
	public static class SubscriberWrapper {
		private String uid;
		private String name;
		private String email;
		private String imageURL;
		private String initials;

		/**
		 * Whether this is the last element of the list.
		 */
		private boolean lastElement;

		public SubscriberWrapper(User user) {
			this.uid = user.getIdentifier();
			this.name = user.getName();
			this.email = user.getEmail();
			this.imageURL = user.getImageURL();
			this.initials = getInitials();
			this.lastElement = false;
		}

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}

		public String getEmail() {
			return email;
		}

		public String getImageURL() {
			return imageURL;
		}

		/**
		 * Takes the first letter of each space-separated word, so "Sample User" gives "SU"; runs
		 * of spaces count as one separator. Blank names leave initials null.
		 */
		public String getInitials() {
			if (this.initials == null && name != null && name.trim().length() > 0) {
				StringBuilder initials = new StringBuilder();
				String[] names = this.name.split(" +");
				for (String n : names) {
					initials.append(n.charAt(0));
				}
				this.initials = initials.toString();
			}
			return this.initials;
		}

		public boolean isLastElement() {
			return lastElement;
		}

		/**
		 * getSubscribers sets this on the last subscriber after sorting.
		 */
		public void setLastElement(boolean lastElement) {
			this.lastElement = lastElement;
		}

	}

}
