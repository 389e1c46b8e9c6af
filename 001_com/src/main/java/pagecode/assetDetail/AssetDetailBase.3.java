package pagecode.assetDetail;
import com.ibm.ram.common.util.RAMmessageException;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.problems.Topic;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.ForumManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetAlreadyExistsException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.SubscriptionNotFoundException;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.review.Utilities;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.upload.SubmitAssetHandler;
import java.util.Iterator;
import java.util.List;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import org.apache.log4j.Logger;

import pagecode.IBrowseAssetContentPage;
import pagecode.PageCodeBase;
import pagecode.RequestScopeData;

/**
 * A RAM page for the display of a single asset and all its details.
 */
public class AssetDetailBase extends PageCodeBase implements IBrowseAssetContentPage {

	private static final Logger logger = Logger.getLogger(AssetDetailBase.class);

	protected IAsset asset;

	private Subscription subscriptionAsset;
	private boolean retrievedSubscriptionAsset;

	private Subscription subscriptionForum;
	private boolean retrievedSubscriptionForum;

	private Subscription subscriptionTopic;
	private boolean retrievedSubscriptionTopic;

	private Topic topic;

	private Asset pojoAsset = null;

	private User pojoUser = null;

	private Boolean activeLifecycleReview;

	private StateHistory[] reviewHistory = null;

	/**
	 * A null value in each of these Boolean fields means the check has not run yet. The first
	 * getter call stores its answer, and the page bean reuses it for its lifetime.
	 */
	private Boolean teamspaceAdmin = null;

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
	
	private UpdateActionType updateActionType = null;
	private static String UPDATE_ACTION_TYPE_KEY = "updateActionTypeKey";
	
	private enum UpdateActionType {
		modify, createNewVersion, duplicate;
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
			// Subscribing and rating are checked against getMainAsset, while the update, duplicate
			// and new-version checks use getAsset.
			subscribeAllowed = AssetManager.getInstance().canSubscribe(getUser(), getMainAsset());
		}
		return subscribeAllowed;
	}

	public boolean isAlreadySubscribed() {

		if (getSubscription() != null) {
			return true;
		}
		return false;
	}

	public String doEditSubscription() {
		Subscription sub = getSubscription();
		if (sub != null) {
			sub.setName(getSubscriptionName());
			sub.setFrequency(getSubscriptionFrequency());
			SubscriptionManager.getInstance().updateSubscription(getRAMUser(), sub);
		}
		// Clearing the cache makes the next getSubscription read the stored state again after the
		// update. This happens even when there was nothing to update.
		clearSubscription();
		return null;
	}

	public String doDeleteSubscription() {
		Subscription sub = getSubscription();
		if (sub != null) {
			SubscriptionManager.getInstance().removeSubscription(getRAMUser(), sub);
		}
		clearSubscription();

		return null;
	}

	public Subscription getSubscription() {
		// The flag is set before the lookup, so a SubscriptionNotFoundException is cached as "no
		// subscription" and is not retried until clearSubscription runs.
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

	private void clearSubscription() {
		retrievedSubscriptionAsset = false;
		subscriptionAsset = null;
	}

	public boolean isInForums() {

		if (inForums == null) {
			String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
			// The user counts as in a forum only on the forum or create-topic views, and only when
			// the "fid" parameter is present and non-empty.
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
			// Because && short-circuits, canSubscribe is never called when the user is not in a
			// forum.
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

	public boolean isInTopics() {

		if (inTopics == null) {
			String viewId = FacesContext.getCurrentInstance().getViewRoot().getViewId();
			if (viewId.contains("/discussionTopic") || viewId.contains("/discussionPost")) {
				Topic topic = null;

				// A topic is looked up only outside forum views and only when "tid" is present and
				// non-empty. Otherwise inTopics becomes false.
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

				inTopics = (topic != null);
			} else {
				inTopics = false;
			}
		}
		return inTopics;
	}

	public boolean isSubscribeTopicAllowed() {
		// Topic subscription reuses the asset subscription permission, which is checked against
		// getMainAsset.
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
			rateAllowed = AssetManager.getInstance().canRateAsset(getUser(), getMainAsset());
		}
		return rateAllowed;
	}
	
	public boolean isDiscussionReadAllowed() {
		if (discussionReadAllowed == null) {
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
		// Anonymous users can never email an asset.
		return !getUser().isAnonymous();
	}

	public boolean isReviewSectionAllowed() throws AssetNotFoundException {
		// The review section is shown when any one of these checks passes. Evaluation stops at the
		// first permitted action, so later checks that can throw AssetNotFoundException run only
		// when all earlier ones returned false.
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
		return Utilities.isDisabledProvideAsIsAllowed(getAsset(),
				getUser());
	}

	public boolean isReviewBoardAllowed() {

		boolean allowed = false;
		com.ibm.ram.repository.sdo.State state = getAsset().getState();
		// The review-board entitlement is consulted only for state ids 2 and 4. A null state or
		// any other id always gives false.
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
			allowed = true;
		}

		return allowed;

	}

	public boolean isTeamspaceAdmin() {

		if (teamspaceAdmin == null) {
			teamspaceAdmin = getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.ADMIN_LITERAL);
		}

		return teamspaceAdmin;
	}

	protected boolean isCommunityForumAdmin() {
		// This returns true if the user holds either the forum-admin or the admin entitlement on
		// the asset's group. Unlike isTeamspaceAdmin, the result is not cached.
		if (!getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.FORUM_ADMIN_LITERAL) && !getRAMUser().isEntitled(getAsset().getGroup(), Entitlement.ADMIN_LITERAL)) {
			return false;
		}

		return true;
	}

	public boolean isSubmitReviewAllowed() throws AssetNotFoundException {
		if (!isInLifecycle()
				&& Utilities.isReviewerActionsAllowed(getAsset(), getUser())
				&& ReviewManager.getInstance().getReviewProcess(getAsset(),
						getUser()) != null) {
			return true;
		}

		return false;
	}

	public boolean isStartLifecycleReviewAllowed() {
		// Starting a review requires all of the following: the asset is in a lifecycle, its state
		// configuration has a review configuration, no review is active yet, and the user has the
		// review-asset or review-board entitlement.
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

		if (activeLifecycleReview == null) {
			activeLifecycleReview = getCurrentReviewHistory() != null;
		}
		return activeLifecycleReview;

	}

	public StateHistory getCurrentReviewHistory() {
		// The active state history is cached in request scope, so every page bean in the same
		// request shares it. A null result is stored as null, so when no history is active the
		// lookup runs again on every call.
		if (RequestScopeData.getActiveStateHistory() == null) {
			StateHistory currentStateHistory = null;
			try {
				List<Link<StateHistory>> history = getPojoAsset()
						.getStateHistories();

				// The first state-history link counts as current only when its value is loaded and
				// active. In every other case the lifecycle manager is asked directly.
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
			AssetLifecycleManager alm = getAssetLifecycleManager();
			reviewHistory = alm.getStateHistory(getPojoAsset(),
					getPojoUser());
		}

		return reviewHistory;

	}

	protected Asset getPojoAsset() {
		if (pojoAsset == null) {
			// The loaded asset is cached for this bean and serves both the current-history and
			// full-history lookups.
			AssetPropOptions loadOptions = AssetPropOptions.AVERAGE
					.setWorkflow(true);
			pojoAsset = RestUtils.getAsset(getAsset(),
					getPojoUser(), loadOptions,
					RestUtils.getServerBaseURL());
		}

		return pojoAsset;
	}

	@Override
	protected User getPojoUser() {
		if (pojoUser == null) {
			// The user object is resolved once from the RAM user's uid and reused for all
			// lifecycle calls.
			pojoUser = getUser(getRAMUser().getUid());
		}

		return pojoUser;
	}

	public boolean isRetireAssetAllowed() {
		if (!isInLifecycle()
				&& AssetManager.getInstance().canRetire(getUser(), getAsset())) {
			return true;
		}

		return false;
	}

	public boolean isArchiveAssetAllowed() {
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

	protected Message[] getAssetValidationMessages() {
		Message[] messages = null;
		if (getAsset() == null) {
			return messages;
		}
		boolean printResults = true;

		// If an "unable to approve" message is already queued in this request, validation messages
		// are still fetched and returned but not added again. This keeps the page from showing the
		// error block twice.
		Iterator iter = facesContext.getMessages(null);
		while (iter.hasNext()) {
			FacesMessage msg = (FacesMessage) iter.next();
			if (msg.getSummary().indexOf(
					WebMessages.getString("errorMessage_unable_approve")) != -1) {
				printResults = false;
				break;
			}
		}

		messages = ReviewManager.getInstance().getValidationMessages(asset);

		if (printResults && messages != null && messages.length > 0) {
			// The summary is the localized prefix followed by an HTML list. For example, messages
			// "A" and "B" produce prefix + "<ul><li>A</li><li>B</li></ul>".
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

	public void doProvideASIS() {
		try {

			// A false result becomes a RAMmessageException, so the initial-state processing,
			// refresh and validation below are skipped.
			if (!ReviewManager.reviewProvideASIS(getUser(), getAsset())) {
				throw new RAMmessageException(
						WebMessages.getString("errorMessage_unable_asis"));
			}

			// The order matters: the initial state is processed first, then the asset is
			// refreshed, so the validation messages are read for the updated asset.
			ReviewManager.getInstance().processInitialState(getAsset(),
					getUser());
			refreshAsset();

			getAssetValidationMessages();
		} catch (AssetNotFoundException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		} catch (AssetLockedException e) {
			throw new RAMmessageException(e.getLocalizedMessage(), e);
		}
	}

	public void doRevertToDraft() {
		try {
			IAsset asset = AssetManager.getInstance().revertToDraft(getAsset(),
					getUser());
			// revertToDraft may return a different asset. When the identification matches, the
			// page refreshes in place. Otherwise it redirects to the same view with the returned
			// asset's query parameters.
			if (asset.getAssetIdentification().equals(
					getAsset().getAssetIdentification())) {
				refreshAsset();
			} else {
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

	public void doSubmitForApproval() {
		try {

			// Same flow as doProvideASIS: a refused submission throws before any state processing
			// happens.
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
		return ForumManager.getInstance().canAdministerForums(getUser(),
				getForumAsset());
	}

	/**
	 * The action type is stored in session scope before the handler is checked, so it is recorded
	 * even when the editor is busy or the handler bean is missing.
	 */
	public void doUpdateAction() {
		updateActionType = UpdateActionType.modify;
		getSessionScope().put(UPDATE_ACTION_TYPE_KEY, updateActionType);
		SubmitAssetHandler handler = (SubmitAssetHandler) getManagedBean("#{submitAssetHandler}");
		if (handler != null) {
			if (handler.isAvailable()) {
				doUpdateActionForce();
			} else {
				// While the submit handler is busy, a session flag is set and the user is sent
				// back to the referring page instead of entering the editor.
				getSessionScope()
						.put("asset_details_submit_editor_busy", true);

				redirectToPage(getReferrerPath());
			}
		}
	}

	/**
	 * This works like doUpdateAction, except that the action type recorded in session is
	 * duplicate.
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
	 * This works like doUpdateAction, except that the action type recorded in session is
	 * createNewVersion.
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
}
