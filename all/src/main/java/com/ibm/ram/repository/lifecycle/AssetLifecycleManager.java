package com.ibm.ram.repository.lifecycle;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.PolicyGovernorAccessor;
import com.ibm.ram.internal.common.data.AssetActionEvent;
import com.ibm.ram.internal.common.data.AssetDeleteEvent;
import com.ibm.ram.internal.common.data.AssetSaveEvent;
import com.ibm.ram.internal.common.data.AssetStateChangeEvent;
import com.ibm.ram.internal.common.data.lifecycle.events.EventResult;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.ConfigurationDetail;
import com.ibm.ram.internal.jaxb.CustomReturnCode;
import com.ibm.ram.internal.jaxb.EventType;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyResultDetail;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.RoleOverride;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.server.client.RAMRepositorySession;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.PolicyContext;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetCollaborationVoteActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositoryArtifactAccessor;
import com.ibm.ram.repository.extension.ExtensionManager;
import com.ibm.ram.repository.policy.PendingPolicyRequest;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.policy.PolicyUtil;
import com.ibm.ram.repository.rest.RestUserGroupRuleService;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.review.Message;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserInformation;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.ResourceRef;

/**
 * The lifecycle of one asset: which lifecycle it is in, the history of the states it went
 * through with their votes, comments and policy results, the actions a user can take and the
 * running of them.
 * <p>
 * An asset's lifecycle is a copy of the community lifecycle it entered, stored with its state
 * histories in the repository's LIFECYCLE table under the id the asset row names (A_LCID). The
 * state the asset is in is the asset row's state; it moves only through the actions of the
 * workflow.
 * </p>
 */
public class AssetLifecycleManager {

	private static Logger logger = Logger.getLogger(AssetLifecycleManager.class);

	/**
	 * The user policies and lifecycle bookkeeping run as.
	 */
	private static final String REPOSITORY_PROCESS_USER = "ram.repositoryprocess"; //$NON-NLS-1$

	/**
	 * The workflow of the lifecycle an asset enters when it is phased out or retired.
	 */
	private static final String RETIREMENT_WORKFLOW_ID = "com.ibm.ram.internal.type.retirement"; //$NON-NLS-1$

	/**
	 * The job segment queue of the pending policies of an asset; the segment is the asset's
	 * database id and a job is keyed by the policy configuration.
	 */
	private static final String PENDING_POLICY_QUEUE = "status_pending_policy"; //$NON-NLS-1$

	/**
	 * Marks a queued pending request as one of a lifecycle policy configuration (legacy review
	 * requests carry ReviewManager.PENDING_POLICY_LEGACY).
	 */
	public static final String PENDING_POLICY_LIFECYCLE = "com.ibm.ram.repository.lifecycle.policy.cache"; //$NON-NLS-1$

	/**
	 * Return codes of a policy result (see {@link Result}).
	 */
	private static final int POLICY_NOT_APPLICABLE = -1;
	private static final int POLICY_WARNING = 1;
	private static final int POLICY_FAILED = 2;
	private static final int POLICY_PENDING = 3;

	/**
	 * The relationship kinds a state's role override takes entitlements from.
	 */
	private static final AssetRelationshipKind[] OVERRIDDEN_KINDS = { AssetRelationshipKind.STANDARD_LITERAL,
			AssetRelationshipKind.PERMISSION_LITERAL, AssetRelationshipKind.OWNER_LITERAL };

	private String fBaseURI = RestUtils.getServerBaseURL();

	private LifecycleManager fLifecycleManager;

	/**
	 * The repository assets of the assets this manager worked on, by asset GUID and version.
	 */
	private final Map<String, IAsset> fAssetCache = new HashMap<String, IAsset>();

	public AssetLifecycleManager() {
	}

	public AssetLifecycleManager(String baseURI) {
		fBaseURI = baseURI;
	}

	/**
	 * A manager primed with the repository asset of the given asset.
	 */
	public AssetLifecycleManager(Asset asset, IAsset iasset) {
		cacheIAsset(asset, iasset);
	}

	public LifecycleManager getLifecycleManager() {
		if (fLifecycleManager == null) {
			fLifecycleManager = new LifecycleManager(fBaseURI);
		}
		return fLifecycleManager;
	}

	// ---------------------------------------------------------------- asset cache

	private static String cacheKey(Asset asset) {
		return new StringBuilder(String.valueOf(asset.getId().getGUID())).append('/').append(asset.getId().getVersion())
				.toString();
	}

	/**
	 * Remembers the repository asset the given asset was made from, so the lifecycle work on it
	 * needs no second lookup. A later state change replaces it with the changed asset.
	 */
	public void cacheIAsset(Asset asset, IAsset iasset) {
		if (asset != null && asset.getId() != null && iasset != null) {
			fAssetCache.put(cacheKey(asset), iasset);
		}
	}

	/**
	 * @return the repository asset of the given asset: the one cached, else the one the user can
	 *         read
	 */
	public IAsset getIAssetFromCache(User user, Asset asset) throws IRepositoryAccess.AssetNotFoundException {
		IAsset iasset = fAssetCache.get(cacheKey(asset));
		if (iasset == null) {
			IUser iuser = user != null ? RestUtils.getIUser(user) : getRepositoryProcessUser();
			iasset = AssetManager.getInstance().getAsset(iuser,
					new AssetIdentification(asset.getId().getGUID(), asset.getId().getVersion()));
			fAssetCache.put(cacheKey(asset), iasset);
		}
		return iasset;
	}

	private IAsset getIAsset(User user, Asset asset) {
		try {
			return getIAssetFromCache(user, asset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMRuntimeException(e);
		}
	}

	// ---------------------------------------------------------------- lifecycles

	private static IRepositoryAccess getRepository() {
		return IRepositoryAccess.FACTORY.getInstance();
	}

	private static IUser getRepositoryProcessUser() {
		return SecurityManager.getManager().getUser(REPOSITORY_PROCESS_USER);
	}

	/**
	 * @return the id of the asset's lifecycle, or null when it is in none
	 */
	private String getLifecycleId(Asset asset, User user) {
		if (asset.getLifecycleId() != null) {
			return asset.getLifecycleId();
		}
		IAsset iasset = getIAsset(user, asset);
		return ((IInternalAsset) iasset).getAssetSDO().getLifecycleId();
	}

	/**
	 * @return the asset's lifecycle as stored, with its state histories, or null
	 */
	private Lifecycle getStoredLifecycle(Asset asset, User user) {
		String id = getLifecycleId(asset, user);
		if (id == null) {
			return null;
		}
		try {
			return getRepository().getLifecycle(id, true, RequestStatus.ALWAYS_RETURN_STATUS);
		} catch (IRepositoryAccess.LifecycleNotFoundException e) {
			logger.warn(new StringBuilder("The lifecycle ").append(id).append(" of asset ").append(asset.getId()) //$NON-NLS-1$ //$NON-NLS-2$
					.append(" was not found").toString()); //$NON-NLS-1$
			return null;
		}
	}

	/**
	 * Stores the asset's lifecycle. The etag it carries must still be the stored one.
	 */
	private static void store(Lifecycle lifecycle) throws LifecycleCollisionException {
		try {
			getRepository().updateLifecycle(lifecycle);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new LifecycleCollisionException(e.getMessage());
		}
	}

	/**
	 * Stores the lifecycle after policies ran in the history's state. A policy may itself have
	 * changed the asset's lifecycle (its reviewers, say); the results then go into the lifecycle as
	 * it is stored now.
	 * 
	 * @return the lifecycle as stored
	 */
	private static Lifecycle storeAfterPolicies(Lifecycle lifecycle, StateHistory history)
			throws LifecycleCollisionException {
		try {
			store(lifecycle);
			return lifecycle;
		} catch (LifecycleCollisionException e) {
			Lifecycle current;
			try {
				current = getRepository().getLifecycle(lifecycle.getIdentifier(), true, RequestStatus.ALWAYS_RETURN_STATUS);
			} catch (IRepositoryAccess.LifecycleNotFoundException notFound) {
				throw e;
			}
			StateHistory currentHistory = findStateHistory(current, history.getIdentifier());
			if (currentHistory == null) {
				throw e;
			}
			currentHistory.getPolicyResults().clear();
			currentHistory.getPolicyResults().addAll(history.getPolicyResults());
			store(current);
			return current;
		}
	}

	/**
	 * Removes what only the asset's lifecycle record holds, so the lifecycle can be shown.
	 */
	private static Lifecycle withoutHistories(Lifecycle lifecycle) {
		lifecycle.getStateHistories().clear();
		lifecycle.getComments().clear();
		return lifecycle;
	}

	/**
	 * The workflow of the lifecycle, loaded into its link; the states of its state configurations
	 * get their workflow states. Null when the workflow cannot be had.
	 */
	Workflow getWorkflow(Lifecycle lifecycle) {
		if (lifecycle == null || lifecycle.getWorkflow() == null) {
			return null;
		}
		Workflow workflow = lifecycle.getWorkflow().getValue();
		if (workflow == null) {
			try {
				workflow = getLifecycleManager().getWorkflow(JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow()));
			} catch (Exception e) {
				logger.error(new StringBuilder("Failed to load the workflow of lifecycle ").append( //$NON-NLS-1$
						lifecycle.getIdentifier()).toString(), e);
			}
			if (workflow == null) {
				return null;
			}
			lifecycle.getWorkflow().setValue(workflow);
		}
		for (StateConfiguration config : lifecycle.getStateConfigurations()) {
			if (config.getState() != null && !config.getState().isValueSet()) {
				State state = getState(workflow, JAXBLinksUtil.getStateIdentifier(config.getState()));
				if (state != null) {
					config.getState().setValue(state);
					if (config.getState().getTitle() == null) {
						config.getState().setTitle(state.getName());
					}
				}
			}
			for (ExitCondition condition : config.getExitConditions()) {
				if (condition.getAction() != null && !condition.getAction().isValueSet()) {
					condition.getAction().setValue(LifecycleUtilities.getAction(workflow, condition.getAction()));
				}
			}
		}
		return workflow;
	}

	static State getState(Workflow workflow, String stateIdentifier) {
		if (workflow != null && stateIdentifier != null) {
			for (State state : workflow.getStates()) {
				if (stateIdentifier.equals(state.getIdentifier())) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * The lifecycle the asset is in, checked against what the user can read of the asset.
	 * 
	 * @return the lifecycle with its workflow, policies and rule names loaded, or null
	 */
	public Lifecycle getLifecycle(Asset asset, User user) {
		return getLifecycle(asset, user, false);
	}

	/**
	 * @param unpopulated
	 *            true to return the lifecycle as stored, without loading its workflow and policies
	 */
	public Lifecycle getLifecycle(Asset asset, User user, boolean unpopulated) {
		// Reading the repository asset as the user checks that the user may read the asset. An
		// asset not in the repository yet, such as one being submitted, is in no lifecycle.
		try {
			getIAssetFromCache(user, asset);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			return null;
		}
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			return null;
		}
		withoutHistories(lifecycle);
		if (!unpopulated) {
			populate(lifecycle, user);
		}
		return lifecycle;
	}

	private Lifecycle populate(Lifecycle lifecycle, User user) {
		if (getWorkflow(lifecycle) != null) {
			getLifecycleManager().populateLifecycle(lifecycle, user, false);
		}
		return lifecycle;
	}

	/**
	 * @return the asset's lifecycle with the given id, loaded with its workflow and policies
	 */
	public Lifecycle getAssetLifecycle(Asset asset, User user, String lifecycleId)
			throws IRepositoryAccess.LifecycleNotFoundException {
		getIAsset(user, asset);
		Lifecycle lifecycle = getRepository().getLifecycle(lifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
		return populate(withoutHistories(lifecycle), user);
	}

	/**
	 * The lifecycle with the given id as an asset lifecycle of the community, without checking
	 * what the user may read.
	 * 
	 * @param asset
	 *            the asset whose lifecycle it is, or null
	 * @param populate
	 *            true to load its workflow and policies
	 */
	public Lifecycle getLifecycleWithoutPermissionsCheck(String lifecycleId, Asset asset, Link<Community> community,
			User user, boolean populate) throws IRepositoryAccess.LifecycleNotFoundException {
		Lifecycle lifecycle = withoutHistories(getRepository().getLifecycle(lifecycleId, true,
				RequestStatus.ALWAYS_RETURN_STATUS));
		if (lifecycle.getCommunity() == null) {
			lifecycle.setCommunity(community != null ? community : asset != null ? asset.getCommunity() : null);
		}
		if (populate) {
			populate(lifecycle, user);
		}
		return lifecycle;
	}

	/**
	 * The lifecycle of the asset's community the asset would enter now: the first of the
	 * community's lifecycles, in their order, whose selection condition the asset meets. The
	 * implicit lifecycle is not a match; an asset matching none gets it when it is saved.
	 * 
	 * @return the community lifecycle as stored, or null
	 */
	public Lifecycle getLifecycleBestMatch(Asset asset, User user) {
		Link<Community> community = asset.getCommunity();
		if (community == null) {
			return null;
		}
		try {
			List<Link<Lifecycle>> lifecycles = getLifecycleManager().getCommunityLifecyclesWithoutPermissionCheck(
					community, user, true);
			return selectBestMatch(lifecycles, asset);
		} catch (Exception e) {
			logger.error(new StringBuilder("Failed to find the lifecycle of asset ").append(asset.getId()).toString(), e); //$NON-NLS-1$
			throw new RAMRuntimeException(e);
		}
	}

	/**
	 * @return the first lifecycle, not the implicit one, whose selection condition the asset meets
	 */
	static Lifecycle selectBestMatch(List<Link<Lifecycle>> lifecycles, Asset asset) {
		for (Link<Lifecycle> link : lifecycles) {
			Lifecycle lifecycle = link.getValue();
			if (lifecycle == null || LifecycleManager.isImplicitLifecycle(link)) {
				continue;
			}
			// a lifecycle without a selection condition takes every asset
			Rule condition = lifecycle.getSelectionCondition();
			if (RestUserGroupRuleService.checkRule(asset, condition, Collections.<Integer, Integer> emptyMap())) {
				if (lifecycle.getHref() == null) {
					lifecycle.setHref(link.getHref());
				}
				return lifecycle;
			}
		}
		return null;
	}

	/**
	 * @return the community's implicit lifecycle, or null
	 */
	private Lifecycle getImplicitLifecycle(Asset asset, User user) {
		if (asset.getCommunity() == null) {
			return null;
		}
		return getLifecycleManager().getLifecycleWithoutPermissionCheck(asset.getCommunity(),
				LifecycleManager.IMPLICIT_LIFECYCLE_ID, user);
	}

	/**
	 * @return true if the community lifecycle the asset's lifecycle was made from is the one the
	 *         asset would enter now
	 */
	public boolean isAssetInBestMatchLifecycle(Asset asset, User user) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			return false;
		}
		Lifecycle bestMatch = getLifecycleBestMatch(asset, user);
		if (bestMatch == null) {
			bestMatch = getImplicitLifecycle(asset, user);
		}
		return bestMatch != null && bestMatch.getIdentifier() != null
				&& bestMatch.getIdentifier().equals(getCommunityLifecycleId(lifecycle));
	}

	/**
	 * @return the id of the community lifecycle the asset lifecycle was made from
	 */
	private static String getCommunityLifecycleId(Lifecycle lifecycle) {
		if (lifecycle.getMaster() != null && lifecycle.getMaster().getResource() != null) {
			return JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getMaster().getResource());
		}
		if (lifecycle.getCommunityLifecycle() != null && lifecycle.getCommunityLifecycle().getHref() != null) {
			return JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getCommunityLifecycle());
		}
		return null;
	}

	// ---------------------------------------------------------------- state histories

	/**
	 * @return the asset's state histories, the active one first; empty when it is in no lifecycle
	 */
	public StateHistory[] getStateHistory(Asset asset, User user) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			return new StateHistory[0];
		}
		List<StateHistory> histories = lifecycle.getStateHistories();
		for (StateHistory history : histories) {
			prepare(lifecycle, history, asset, user, true, true, false);
		}
		return histories.toArray(new StateHistory[histories.size()]);
	}

	public StateHistory getStateHistoryById(Asset asset, String stateHistoryId, User user) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = findStateHistory(lifecycle, stateHistoryId);
		if (history != null) {
			prepare(lifecycle, history, asset, user, true, true, false);
		}
		return history;
	}

	public StateHistory getActiveStateHistory(Asset asset, User user) {
		return getActiveStateHistory(asset, user, true, true, false);
	}

	/**
	 * @param loadComments
	 *            false leaves the comments of the history as links
	 * @param loadPolicyResults
	 *            false leaves out the policy results
	 */
	public StateHistory getActiveStateHistory(Asset asset, User user, boolean loadComments, boolean loadPolicyResults) {
		return getActiveStateHistory(asset, user, loadComments, loadPolicyResults, false);
	}

	/**
	 * @param overridePrivateReview
	 *            true to return the votes, comments and policy results of a private state to a user
	 *            who is neither its reviewer nor a lifecycle manager
	 * @return the history of the state the asset is in, or null
	 */
	public StateHistory getActiveStateHistory(Asset asset, User user, boolean loadComments, boolean loadPolicyResults,
			boolean overridePrivateReview) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history != null) {
			prepare(lifecycle, history, asset, user, loadComments, loadPolicyResults, overridePrivateReview);
		}
		return history;
	}

	static StateHistory getActiveStateHistory(Lifecycle lifecycle) {
		if (lifecycle != null) {
			for (StateHistory history : lifecycle.getStateHistories()) {
				if (history.isActive()) {
					return history;
				}
			}
		}
		return null;
	}

	private static StateHistory findStateHistory(Lifecycle lifecycle, String stateHistoryId) {
		if (lifecycle != null && stateHistoryId != null) {
			for (StateHistory history : lifecycle.getStateHistories()) {
				if (stateHistoryId.equals(history.getIdentifier())) {
					return history;
				}
			}
		}
		return null;
	}

	/**
	 * Readies a stored history to be handed out: comment links get their comments, and what a
	 * private state keeps from others is removed.
	 */
	private void prepare(Lifecycle lifecycle, StateHistory history, Asset asset, User user, boolean loadComments,
			boolean loadPolicyResults, boolean overridePrivateReview) {
		if (!overridePrivateReview && isPrivate(history.getStateConfiguration())
				&& !isCollaborator(user, asset, lifecycle, history)) {
			history.getVotes().clear();
			history.getComments().clear();
			history.getPolicyResults().clear();
			return;
		}
		if (loadComments) {
			resolveComments(lifecycle, history);
		}
		if (!loadPolicyResults) {
			history.getPolicyResults().clear();
		}
	}

	private static boolean isPrivate(StateConfiguration config) {
		return config != null && config.getPrivateCollboration() != null && config.getPrivateCollboration().getValue();
	}

	private boolean isCollaborator(User user, Asset asset, Lifecycle lifecycle, StateHistory history) {
		if (user == null) {
			return false;
		}
		IUser iuser = RestUtils.getIUser(user);
		IAsset iasset = getIAsset(user, asset);
		if (iuser.isEntitled(iasset.getCommunityId(), Entitlement.ADMIN_LITERAL)) {
			return true;
		}
		int[] groupIds = iuser.getUserGroupIds();
		return isReviewer(history.getStateConfiguration(), user.getIdentifier(), groupIds, false)
				|| isLifecycleManager(lifecycle, user.getIdentifier(), groupIds, isOwner(iasset, user));
	}

	private static void resolveComments(Lifecycle lifecycle, StateHistory history) {
		Map<String, Comment> comments = new HashMap<String, Comment>();
		for (Comment comment : lifecycle.getComments()) {
			comments.put(comment.getHref(), comment);
		}
		for (Link<Comment> link : history.getComments()) {
			link.setValue(comments.get(link.getHref()));
		}
		for (Vote vote : history.getVotes()) {
			if (vote.getComment() != null) {
				vote.getComment().setValue(comments.get(vote.getComment().getHref()));
			}
		}
	}

	/**
	 * Adds the comments of the given history that are not stored yet to the stored history of the
	 * same id (the active one when it has none).
	 * 
	 * @return the stored history with its comments
	 */
	public StateHistory updateStateHistory(Asset asset, User user, StateHistory stateHistory)
			throws LifecycleCollisionException {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory stored = findStateHistory(lifecycle, stateHistory.getIdentifier());
		if (stored == null) {
			stored = getActiveStateHistory(lifecycle);
		}
		if (stored == null) {
			throw new RAMRuntimeException("The asset " + asset.getId() + " has no state history to update"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		Set<String> known = new HashSet<String>();
		for (Comment comment : lifecycle.getComments()) {
			known.add(comment.getIdentifier());
		}
		boolean changed = false;
		for (Link<Comment> link : stateHistory.getComments()) {
			Comment comment = link.getValue();
			if (comment != null && (comment.getIdentifier() == null || !known.contains(comment.getIdentifier()))) {
				addComment(lifecycle, stored, asset, user, comment);
				changed = true;
			}
		}
		if (changed) {
			store(lifecycle);
		}
		resolveComments(lifecycle, stored);
		return stored;
	}

	/**
	 * Posts the comment in the state the asset is in. The comment gets its identifier, submitter
	 * and time.
	 */
	public void comment(Asset asset, User user, Comment comment) throws LifecycleCollisionException {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			throw new RAMRuntimeException("The asset " + asset.getId() + " is in no lifecycle state to comment on"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		addComment(lifecycle, history, asset, user, comment);
		store(lifecycle);
	}

	private static Link<Comment> addComment(Lifecycle lifecycle, StateHistory history, Asset asset, User user,
			Comment comment) {
		comment.setIdentifier(UniqueIDGenerator.getUniqueID());
		if (user != null) {
			comment.setSubmitter(JAXBLinksUtil.getLink(user));
		}
		comment.setLastModified(JAXButil.getXMLCalendar(getRepository().getCurrentRepositoryTime()));
		Link<Comment> link = JAXBLinksUtil.getLink(JAXBLinksUtil.getLink(null, history.getHref(), history), comment);
		comment.setHref(link.getHref());
		lifecycle.getComments().add(comment);
		history.getComments().add(link);
		return link;
	}

	// ---------------------------------------------------------------- roles

	private static boolean isOwner(IAsset iasset, User user) {
		for (IUserInformation owner : iasset.getOwners()) {
			if (owner.getUid() != null && owner.getUid().equals(user.getIdentifier())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the authorization names the user or one of the groups
	 */
	static boolean isAuthorized(Authorization authorization, String uid, int[] groupIds) {
		if (authorization.getUser() != null && authorization.getUser().getHref() != null) {
			return uid != null && uid.equals(JAXBLinksUtil.getUserIdentifier(authorization.getUser().getHref()));
		}
		if (authorization.getUserGroup() != null && authorization.getUserGroup().getHref() != null) {
			String groupId = JAXBLinksUtil.getUserGroupIdentifier(authorization.getUserGroup().getHref());
			if (groupId != null && groupIds != null) {
				for (int id : groupIds) {
					if (groupId.equals(String.valueOf(id))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * @param mustVote
	 *            true to count only reviewers allowed to vote
	 * @return true if the state configuration names the user, or one of its groups, as reviewer
	 */
	static boolean isReviewer(StateConfiguration config, String uid, int[] groupIds, boolean mustVote) {
		if (config != null) {
			for (Reviewer reviewer : config.getReviewers()) {
				if ((!mustVote || reviewer.isVoteAllowed()) && isAuthorized(reviewer, uid, groupIds)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The lifecycle managers are the lifecycle's review board members and, unless the lifecycle
	 * restricts them, the asset's owners.
	 */
	static boolean isLifecycleManager(Lifecycle lifecycle, String uid, int[] groupIds, boolean owner) {
		if (lifecycle == null) {
			return false;
		}
		if (owner && !UtilitiesCommon.isTrue(lifecycle.getRestrictOwnerAsManagers())) {
			return true;
		}
		for (Authorization member : lifecycle.getReviewBoardMembers()) {
			if (isAuthorized(member, uid, groupIds)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param activeOnly
	 *            true to ask only about the state the asset is in, false about any state it was in
	 * @return true if the user is a reviewer of the asset
	 */
	public boolean isReviewer(User user, Asset asset, boolean activeOnly) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			return false;
		}
		int[] groupIds = RestUtils.getIUser(user).getUserGroupIds();
		for (StateHistory history : lifecycle.getStateHistories()) {
			if ((!activeOnly || history.isActive())
					&& isReviewer(history.getStateConfiguration(), user.getIdentifier(), groupIds, false)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param activeOnly
	 *            true to require the history to be the active one
	 * @return true if the user is a reviewer in the state of the history
	 */
	public boolean isReviewer(User user, StateHistory stateHistory, boolean activeOnly) {
		if (stateHistory == null || (activeOnly && !stateHistory.isActive())) {
			return false;
		}
		return isReviewer(stateHistory.getStateConfiguration(), user.getIdentifier(), RestUtils.getIUser(user)
				.getUserGroupIds(), false);
	}

	public boolean isLifecycleManager(User user, Asset asset) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			return false;
		}
		return isLifecycleManager(lifecycle, user.getIdentifier(), RestUtils.getIUser(user).getUserGroupIds(), isOwner(
				getIAsset(user, asset), user));
	}

	/**
	 * Who may take the actions of a state: lifecycle managers and the reviewers of the state that
	 * may update the asset.
	 */
	static boolean mayTakeActions(Lifecycle lifecycle, StateConfiguration config, String uid, int[] groupIds,
			boolean owner) {
		if (isLifecycleManager(lifecycle, uid, groupIds, owner)) {
			return true;
		}
		if (config != null) {
			for (Reviewer reviewer : config.getReviewers()) {
				if (reviewer.isUpdateAllowed() && isAuthorized(reviewer, uid, groupIds)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the actions the workflow offers in the state, with their values
	 */
	static List<Action> getStateActions(Workflow workflow, String stateIdentifier) {
		List<Action> actions = new ArrayList<Action>();
		State state = getState(workflow, stateIdentifier);
		if (state != null) {
			for (Link<Action> link : state.getActions()) {
				Action action = link.getValue();
				if (action == null) {
					action = LifecycleUtilities.getAction(workflow, link);
				}
				if (action != null) {
					actions.add(action);
				}
			}
		}
		return actions;
	}

	/**
	 * @return the actions of the asset's state the user may take; none when the user may take no
	 *         action or the asset is in no lifecycle
	 */
	public Action[] getAvailableActions(Asset asset, User user) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		Workflow workflow = getWorkflow(lifecycle);
		String stateId = getCurrentStateIdentifier(asset, user);
		if (workflow == null || stateId == null) {
			return new Action[0];
		}
		IUser iuser = RestUtils.getIUser(user);
		IAsset iasset = getIAsset(user, asset);
		StateConfiguration config = LifecycleUtilities.getStateConfiguration(lifecycle, stateId);
		if (!iuser.isEntitled(iasset.getCommunityId(), Entitlement.ADMIN_LITERAL)
				&& !mayTakeActions(lifecycle, config, user.getIdentifier(), iuser.getUserGroupIds(), isOwner(iasset, user))) {
			return new Action[0];
		}
		List<Action> actions = getStateActions(workflow, stateId);
		actions.addAll(getRetirementActions(workflow));
		return actions.toArray(new Action[actions.size()]);
	}

	/**
	 * @return the actions that take an asset of another workflow into the retirement lifecycle,
	 *         phasing it out or retiring it, when retirement is on; else none
	 */
	private List<Action> getRetirementActions(Workflow workflow) {
		List<Action> actions = new ArrayList<Action>();
		if (!RETIREMENT_WORKFLOW_ID.equals(workflow.getIdentifier())
				&& ConfigurationManager.getInstance().getBooleanProperty(ConfigurationManager.RETIREMENT_ON_KEY)) {
			try {
				Workflow retirement = getLifecycleManager().getWorkflow(RETIREMENT_WORKFLOW_ID);
				if (retirement != null) {
					actions.addAll(retirement.getActions());
				}
			} catch (Exception e) {
				logger.error("Failed to load the retirement workflow", e); //$NON-NLS-1$
			}
		}
		return actions;
	}

	/**
	 * Takes the asset out of its lifecycle into the retirement lifecycle of its community, in the
	 * state the retirement action leads to.
	 */
	private EventResult retire(Asset asset, IAsset iasset, User user, Action action) throws LifecycleCollisionException {
		EventResult result = new EventResult();
		Lifecycle retirement = getLifecycleManager().getRetiredLifecycle(asset.getCommunity());
		Lifecycle left = getStoredLifecycle(asset, user);
		deleteAssetLifecycle(asset, user);
		Lifecycle lifecycle = enterLifecycle(asset, iasset, retirement, user);
		// the histories of the lifecycle left, with their comments, stay in the asset's history
		if (lifecycle != null && left != null) {
			for (StateHistory history : left.getStateHistories()) {
				history.setActive(false);
			}
			lifecycle.getStateHistories().addAll(left.getStateHistories());
			lifecycle.getComments().addAll(left.getComments());
			store(lifecycle);
		}
		result.setStateChanged(lifecycle != null);
		Workflow workflow = getWorkflow(lifecycle);
		if (lifecycle != null && !JAXBLinksUtil.getStateIdentifier(action.getTargetState()).equals(
				workflow.getInitialState().getValue().getIdentifier())) {
			asset.setAction(JAXBLinksUtil.getLink(LifecycleUtilities.getAction(workflow, action.getIdentifier())));
			triggerActionEvent(asset, user);
		}
		return result;
	}

	/**
	 * @return the workflow identifier of the state the asset is in
	 */
	private String getCurrentStateIdentifier(Asset asset, User user) {
		if (asset.getState() != null && asset.getState().getHref() != null) {
			return JAXBLinksUtil.getStateIdentifier(asset.getState());
		}
		com.ibm.ram.repository.sdo.State state = getIAsset(user, asset).getState();
		return state != null ? state.getJazzStateId() : null;
	}

	// ---------------------------------------------------------------- votes

	/**
	 * Casts the vote of the user in the state the asset is in, for the user or for the group the
	 * vote names. An earlier vote of the user for the same group is withdrawn.
	 */
	public void vote(Asset asset, User user, Vote vote) throws LifecycleCollisionException {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			throw new RAMRuntimeException("The asset " + asset.getId() + " is in no lifecycle state to vote on"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		IUser iuser = RestUtils.getIUser(user);
		if (!mayVote(history.getStateConfiguration(), user.getIdentifier(), iuser.getUserGroupIds(), vote)) {
			throw new RAMEntitlementException(user.getIdentifier(), getIAsset(user, asset).getCommunityId(),
					"The user may not cast this vote on asset " + asset.getId()); //$NON-NLS-1$
		}
		castVote(lifecycle, history, asset, user, vote);
		store(lifecycle);
	}

	/**
	 * A vote for a group needs a reviewer group of the state the user belongs to that may vote;
	 * a vote of the user alone needs the user to be such a reviewer.
	 */
	static boolean mayVote(StateConfiguration config, String uid, int[] groupIds, Vote vote) {
		if (config == null) {
			return false;
		}
		String groupId = vote.getUserGroup() != null ? JAXBLinksUtil.getUserGroupIdentifier(vote.getUserGroup().getHref())
				: null;
		for (Reviewer reviewer : config.getReviewers()) {
			if (!reviewer.isVoteAllowed()) {
				continue;
			}
			if (groupId == null) {
				if (reviewer.getUser() != null && isAuthorized(reviewer, uid, groupIds)) {
					return true;
				}
			} else if (reviewer.getUserGroup() != null
					&& groupId.equals(JAXBLinksUtil.getUserGroupIdentifier(reviewer.getUserGroup().getHref()))
					&& isAuthorized(reviewer, uid, groupIds)) {
				return true;
			}
		}
		return false;
	}

	private static void castVote(Lifecycle lifecycle, StateHistory history, Asset asset, User user, Vote vote) {
		Link<com.ibm.ram.internal.jaxb.UserGroup> group = vote.getUserGroup();
		for (Vote earlier : history.getVotes()) {
			if (!earlier.isWithdrawn() && isVoteOf(earlier, user.getIdentifier(), group)) {
				earlier.setWithdrawn(Boolean.TRUE);
			}
		}
		vote.setUser(JAXBLinksUtil.getLink(user));
		vote.setVoteDate(JAXButil.getXMLCalendar(getRepository().getCurrentRepositoryTime()));
		vote.setWithdrawn(null);
		if (vote.getComment() != null) {
			Comment comment = vote.getComment().getValue();
			if (comment != null && !UtilitiesCommon.isEmptyString(comment.getBody())) {
				vote.setComment(addComment(lifecycle, history, asset, user, comment));
			} else if (comment != null || vote.getComment().getHref() == null) {
				vote.setComment(null);
			}
		}
		history.getVotes().add(vote);
	}

	/**
	 * @return true if the vote was cast by the user for the group (for no group when null)
	 */
	static boolean isVoteOf(Vote vote, String uid, Link<com.ibm.ram.internal.jaxb.UserGroup> group) {
		if (vote.getUser() == null || uid == null || !uid.equals(JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref()))) {
			return false;
		}
		if (group == null || group.getHref() == null) {
			return vote.getUserGroup() == null;
		}
		return vote.getUserGroup() != null
				&& JAXBLinksUtil.getUserGroupIdentifier(group.getHref()).equals(
						JAXBLinksUtil.getUserGroupIdentifier(vote.getUserGroup().getHref()));
	}

	/**
	 * Casts the vote for the user, if the user may vote alone, and for every reviewer group of the
	 * state the user belongs to that may vote.
	 */
	public void voteForAllMemberGroups(Asset asset, User user, Vote vote) throws LifecycleCollisionException {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			throw new RAMRuntimeException("The asset " + asset.getId() + " is in no lifecycle state to vote on"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		int[] groupIds = RestUtils.getIUser(user).getUserGroupIds();
		List<Vote> votes = getMemberVotes(history.getStateConfiguration(), user.getIdentifier(), groupIds, vote);
		if (votes.isEmpty()) {
			throw new RAMEntitlementException(user.getIdentifier(), getIAsset(user, asset).getCommunityId(),
					"The user may not vote on asset " + asset.getId()); //$NON-NLS-1$
		}
		Link<Comment> comment = null;
		for (Vote memberVote : votes) {
			if (comment != null) {
				memberVote.setComment(JAXBLinksUtil.getLink(null, comment.getHref(), (Comment) null));
			}
			castVote(lifecycle, history, asset, user, memberVote);
			comment = memberVote.getComment();
		}
		store(lifecycle);
	}

	/**
	 * @return the votes the vote stands for: the given one for the user alone when the user may
	 *         vote alone, else for the first group; copies of it for each further group
	 */
	static List<Vote> getMemberVotes(StateConfiguration config, String uid, int[] groupIds, Vote vote) {
		List<Link<com.ibm.ram.internal.jaxb.UserGroup>> groups = new ArrayList<Link<com.ibm.ram.internal.jaxb.UserGroup>>();
		boolean alone = false;
		if (config != null) {
			Set<String> seen = new HashSet<String>();
			for (Reviewer reviewer : config.getReviewers()) {
				if (reviewer.isVoteAllowed() && isAuthorized(reviewer, uid, groupIds)) {
					if (reviewer.getUser() != null) {
						alone = true;
					} else if (seen.add(reviewer.getUserGroup().getHref())) {
						groups.add(reviewer.getUserGroup());
					}
				}
			}
		}
		List<Vote> votes = new ArrayList<Vote>();
		if (alone) {
			vote.setUserGroup(null);
			votes.add(vote);
		}
		for (Link<com.ibm.ram.internal.jaxb.UserGroup> group : groups) {
			Vote groupVote = votes.isEmpty() ? vote : new Vote();
			if (groupVote != vote) {
				groupVote.setChoice(vote.getChoice());
				groupVote.setComment(vote.getComment());
			}
			groupVote.setUserGroup(JAXBLinksUtil.getLink(JAXButil.toString(group.getTitle()), group.getHref()));
			votes.add(groupVote);
		}
		return votes;
	}

	/**
	 * Withdraws every vote of the user in the state the asset is in.
	 */
	public void withdrawCurrentVote(Asset asset, User user) throws LifecycleCollisionException {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history != null) {
			boolean changed = false;
			for (Vote vote : history.getVotes()) {
				if (!vote.isWithdrawn() && vote.getUser() != null
						&& user.getIdentifier().equals(JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref()))) {
					vote.setWithdrawn(Boolean.TRUE);
					changed = true;
				}
			}
			if (changed) {
				store(lifecycle);
			}
		}
	}

	/**
	 * Withdraws the user's vote in the state the asset is in that was cast for the same group as
	 * the given one.
	 */
	public void withdrawSingleVote(Asset asset, User user, Vote vote) throws LifecycleCollisionException {
		if (vote == null) {
			return;
		}
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history != null) {
			boolean changed = false;
			for (Vote stored : history.getVotes()) {
				if (!stored.isWithdrawn() && isVoteOf(stored, user.getIdentifier(), vote.getUserGroup())) {
					stored.setWithdrawn(Boolean.TRUE);
					changed = true;
				}
			}
			vote.setWithdrawn(Boolean.TRUE);
			if (changed) {
				store(lifecycle);
			}
		}
	}

	// ---------------------------------------------------------------- lifecycle changes

	/**
	 * Saves an asset that was submitted or updated: an asset in no lifecycle enters the one it
	 * matches best (the community's implicit lifecycle when it matches none); an asset in a
	 * lifecycle runs the save policies of its state.
	 */
	public void save(Asset asset, User user) throws LifecycleCollisionException {
		save(asset, user, false);
	}

	/**
	 * @param submitted
	 *            true when the asset was just submitted
	 */
	public void save(Asset asset, User user, boolean submitted) throws LifecycleCollisionException {
		IAsset iasset = getIAsset(user, asset);
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		if (lifecycle == null) {
			Lifecycle communityLifecycle = getLifecycleBestMatch(asset, user);
			if (communityLifecycle == null) {
				communityLifecycle = getImplicitLifecycle(asset, user);
			}
			if (communityLifecycle == null) {
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("No lifecycle for asset ").append(asset.getId()).toString()); //$NON-NLS-1$
				}
				return;
			}
			enterLifecycle(asset, iasset, communityLifecycle, user);
			if (submitted) {
				// a new asset's save is its entry into the first state
				return;
			}
			lifecycle = getStoredLifecycle(asset, user);
		}
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			return;
		}
		resetVotes(lifecycle, history, iasset, user);
		runPolicies(lifecycle, history, asset, iasset, user, EventType.ASSET_SAVE, new AssetSaveEvent(
				getAssetIdentification(asset)), null);
		storeAfterPolicies(lifecycle, history);
	}

	/**
	 * A state whose review configuration resets the votes on change loses the votes cast before
	 * the asset was changed.
	 */
	private void resetVotes(Lifecycle lifecycle, StateHistory history, IAsset iasset, User user) {
		StateConfiguration config = history.getStateConfiguration();
		if (config == null || config.getReviewConfiguration() == null
				|| UtilitiesCommon.isEmptyStringTrimmed(config.getReviewConfiguration().getVoteResetOn())) {
			return;
		}
		boolean reset = false;
		for (Vote vote : history.getVotes()) {
			if (!vote.isWithdrawn()) {
				vote.setWithdrawn(Boolean.TRUE);
				reset = true;
			}
		}
		if (reset) {
			ActivityManager.getInstance().recordActivity(755, null, iasset, RestUtils.getIUser(user), Long.MIN_VALUE, null,
					AssetCollaborationVoteActivity.createLongStringData(null, iasset.getState() != null ? iasset.getState()
							.getJazzStateId() : null));
		}
	}

	private static AssetIdentification getAssetIdentification(Asset asset) {
		return new AssetIdentification(asset.getId().getGUID(), asset.getId().getVersion());
	}

	private static Link<Asset> getAssetLink(Asset asset) {
		Link<Asset> link = JAXBLinksUtil.getLink(asset);
		if (link.getHref() == null) {
			link.setHref(JAXBLinksUtil.getAssetHref(asset.getId()));
		}
		return link;
	}

	/**
	 * Puts the asset into a copy of the community lifecycle, in the workflow's initial state.
	 */
	private Lifecycle enterLifecycle(Asset asset, IAsset iasset, Lifecycle communityLifecycle, User user)
			throws LifecycleCollisionException {
		Workflow workflow = getWorkflow(communityLifecycle);
		if (workflow == null || workflow.getInitialState() == null) {
			logger.error(new StringBuilder("The lifecycle ").append(communityLifecycle.getIdentifier()).append( //$NON-NLS-1$
					" has no workflow with an initial state; asset ").append(asset.getId()).append( //$NON-NLS-1$
					" stays outside it").toString()); //$NON-NLS-1$
			return null;
		}
		Lifecycle lifecycle = communityLifecycle.clone();
		withoutHistories(lifecycle);
		lifecycle.setIdentifier(UniqueIDGenerator.getUniqueID());
		lifecycle.setEtag(null);
		ResourceRef master = JAXBLinksUtil.getResourceRef(communityLifecycle.getHref(), communityLifecycle.getName());
		lifecycle.setMaster(master);
		lifecycle.setCommunityLifecycle(JAXBLinksUtil.getLink(communityLifecycle.getName(), communityLifecycle.getHref(),
				(Lifecycle) null));
		if (asset.getDbid() == null) {
			asset.setDbid(iasset.getDbId());
		}
		Link<Asset> assetLink = getAssetLink(asset);
		try {
			getRepository().createAssetLifecycle(assetLink, lifecycle);
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new LifecycleCollisionException(e.getMessage());
		}
		asset.setLifecycleId(lifecycle.getIdentifier());
		asset.setLifecycle(JAXBLinksUtil.getLifecyleLink(assetLink));
		((IInternalAsset) iasset).getAssetSDO().setLifecycleId(lifecycle.getIdentifier());
		lifecycle.getWorkflow().setValue(workflow);
		getWorkflow(lifecycle);
		enterState(lifecycle, asset, iasset, user, workflow.getInitialState().getValue(), null);
		getLifecycleManager().recordLifecycleMetrics(lifecycle, new UserInformation(user), iasset);
		return lifecycle;
	}

	/**
	 * Moves the asset into the state: a new active history, the asset row's state, locking, and
	 * the state's entrance policies. The lifecycle is stored.
	 */
	private void enterState(Lifecycle lifecycle, Asset asset, IAsset iasset, User user, State target, State from)
			throws LifecycleCollisionException {
		Timestamp now = getRepository().getCurrentRepositoryTime();
		for (StateHistory history : lifecycle.getStateHistories()) {
			history.setActive(false);
		}
		StateConfiguration config = LifecycleUtilities.getStateConfiguration(lifecycle, target.getIdentifier());
		StateConfiguration historyConfig;
		if (config != null) {
			historyConfig = JAXButil.copy(config);
		} else {
			historyConfig = new StateConfiguration();
			historyConfig.setIdentifier(target.getIdentifier());
		}
		historyConfig.setState(JAXBLinksUtil.getLink(target));
		StateHistory history = new StateHistory();
		history.setIdentifier(UniqueIDGenerator.getUniqueID());
		history.setHref(JAXBLinksUtil.getStateHistoryLink(getAssetLink(asset), history.getIdentifier()).getHref());
		history.setStateConfiguration(historyConfig);
		history.setStartDate(JAXButil.getXMLCalendar(now));
		history.setActive(true);
		lifecycle.getStateHistories().add(0, history);
		store(lifecycle);

		iasset = changeAssetState(asset, iasset, lifecycle, target);
		if (config != null && config.getLockOnStateEntry() != null && config.getLockOnStateEntry().getValue()) {
			try {
				com.ibm.ram.internal.common.bundles.StoredMessage comment = new com.ibm.ram.internal.common.bundles.StoredMessage(
						CoreMessages.class);
				comment.addMessage("event.update.locked"); //$NON-NLS-1$
				AssetManager.getInstance().changeAssetLock(getRepositoryProcessUser(), iasset, comment, true);
			} catch (Exception e) {
				logger.error(new StringBuilder("Failed to lock asset ").append(asset.getId()).append(" on entering state ") //$NON-NLS-1$ //$NON-NLS-2$
						.append(target.getIdentifier()).toString(), e);
			}
		}
		getRepository().markEntitlementsDirty(lifecycle.getIdentifier());

		runPolicies(lifecycle, history, asset, iasset, user, EventType.STATE_ENTRANCE, new AssetStateChangeEvent(
				getAssetIdentification(asset), from, target), null);
		storeAfterPolicies(lifecycle, history);
	}

	/**
	 * Sets the asset row to the workflow state, creating the state's row when it has none yet.
	 * 
	 * @return the changed asset, which replaces the cached one
	 */
	private IAsset changeAssetState(Asset asset, IAsset iasset, Lifecycle lifecycle, State target)
			throws LifecycleCollisionException {
		IRepositoryAccess repo = getRepository();
		String workflowId = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow());
		String stateWorkflowId = Utilities.formStateWorkflowId(workflowId, target.getIdentifier());
		com.ibm.ram.repository.sdo.State state;
		try {
			state = (com.ibm.ram.repository.sdo.State) repo.getAssetState(stateWorkflowId).getStates().get(0);
		} catch (IRepositoryAccess.StateNotFoundException e) {
			state = SDOFactory.eINSTANCE.createState();
			state.setName(target.getName());
			state.setWorkflowId(stateWorkflowId);
			RAMDataRoot root = repo.createEmptyDataRoot();
			root.getStates().add(state);
			repo.applyAssetStateChanges(root);
		}
		try {
			Asset_sdo assetSDO = repo.changeAssetState(((IInternalAsset) iasset).getAssetSDO(), state,
					getRepositoryProcessUser());
			IAsset changed = new RAMAsset(assetSDO);
			cacheIAsset(asset, changed);
			asset.setState(JAXBLinksUtil.getLink(RestUtils.getState(state)));
			return changed;
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			throw new LifecycleCollisionException(e.getMessage());
		} catch (IRepositoryAccess.AssetLockedException e) {
			throw new RAMRuntimeException(e);
		} catch (IRepositoryAccess.AssetNotFoundException e) {
			throw new RAMRuntimeException(e);
		}
	}

	/**
	 * Takes the action the asset names: the action policies of the state run, then the action's
	 * exit condition is tested and the asset moves to the action's target state.
	 * 
	 * @return whether the state changed and, if a policy kept it from changing, the policy's message
	 */
	public EventResult triggerActionEvent(Asset asset, User user) throws LifecycleCollisionException {
		EventResult result = new EventResult();
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		Workflow workflow = getWorkflow(lifecycle);
		StateHistory history = getActiveStateHistory(lifecycle);
		Action action = asset.getAction() != null ? LifecycleUtilities.getAction(workflow, asset.getAction()) : null;
		String stateId = getCurrentStateIdentifier(asset, user);
		if (history != null && action == null && asset.getAction() != null) {
			for (Action retire : getRetirementActions(workflow)) {
				if (retire.getIdentifier().equals(JAXBLinksUtil.getActionIdentifier(asset.getAction()))) {
					return retire(asset, getIAsset(user, asset), user, retire);
				}
			}
		}
		if (history == null || action == null || !containsAction(getStateActions(workflow, stateId), action)) {
			return result;
		}
		IAsset iasset = getIAsset(user, asset);
		Result failed = runPolicies(lifecycle, history, asset, iasset, user, EventType.ACTION, new AssetActionEvent(
				getAssetIdentification(asset), action), null);
		lifecycle = storeAfterPolicies(lifecycle, history);
		if (failed != null) {
			result.setMessage(failed.getMessage());
			return result;
		}
		history = getActiveStateHistory(lifecycle);
		StateConfiguration config = LifecycleUtilities.getStateConfiguration(lifecycle, stateId);
		State target = action.getTargetState() != null ? getState(workflow, JAXBLinksUtil.getStateIdentifier(action
				.getTargetState())) : null;
		if (target == null
				|| !isExitConditionMet(getRuleAsset(asset, lifecycle, history), config, JAXBLinksUtil.getLink(action),
						config != null ? RestUserGroupRuleService.getReviewerGroupCounts(config) : Collections
								.<Integer, Integer> emptyMap())) {
			return result;
		}
		enterState(lifecycle, asset, iasset, user, target, getState(workflow, stateId));
		result.setStateChanged(true);
		return result;
	}

	private static boolean containsAction(List<Action> actions, Action action) {
		for (Action a : actions) {
			if (a.getIdentifier().equals(action.getIdentifier())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true if the exit condition of the action in the state holds; an action without one
	 *         may always be taken
	 */
	static boolean isExitConditionMet(Asset ruleAsset, StateConfiguration config, Link<Action> action,
			Map<Integer, Integer> reviewerGroupCounts) {
		ExitCondition condition = LifecycleUtilities.getExitCondition(config, action);
		return condition == null || RestUserGroupRuleService.checkRule(ruleAsset, condition.getRule(), reviewerGroupCounts);
	}

	/**
	 * @return the asset as the rules read it: with its lifecycle, state and active history
	 */
	static Asset getRuleAsset(Asset asset, Lifecycle lifecycle, StateHistory active) {
		Asset ruleAsset = new Asset();
		ruleAsset.setId(asset.getId());
		ruleAsset.setType(asset.getType());
		ruleAsset.getCategories().addAll(asset.getCategories());
		ruleAsset.setState(asset.getState());
		ruleAsset.setLifecycle(JAXBLinksUtil.getLink(lifecycle.getName(), lifecycle.getHref(), lifecycle));
		ruleAsset.getStateHistories().add(JAXBLinksUtil.getLink(active));
		return ruleAsset;
	}

	/**
	 * Runs the delete policies of the asset's state.
	 * 
	 * @return an error message when a policy failed, so the asset must not be deleted; else none
	 */
	public Message[] triggerDeleteEvent(Asset asset, User user) {
		Lifecycle lifecycle = getStoredLifecycle(asset, user);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			return new Message[0];
		}
		Result failed = runPolicies(lifecycle, history, asset, getIAsset(user, asset), user, EventType.DELETE,
				new AssetDeleteEvent(getAssetIdentification(asset)), null);
		if (failed != null) {
			try {
				storeAfterPolicies(lifecycle, history);
			} catch (LifecycleCollisionException e) {
				logger.warn(new StringBuilder("The delete policy results of asset ").append(asset.getId()).append( //$NON-NLS-1$
						" were not kept: ").append(e.getMessage()).toString()); //$NON-NLS-1$
			}
			return new Message[] { new Message(4, CoreMessages.getString("errorMessage_unable_delete_asset_policy")) }; //$NON-NLS-1$
		}
		return new Message[0];
	}

	/**
	 * Runs one policy configuration of the asset's state now, whatever events it is set for.
	 */
	public void triggerRunNowEvent(IAsset iasset, IUser user, String policyConfigId) throws LifecycleCollisionException {
		User pojoUser = RestUtils.getUser(user, fBaseURI);
		Asset asset = RestUtils.getAsset(iasset, pojoUser, AssetPropOptions.FULL, fBaseURI);
		cacheIAsset(asset, iasset);
		Lifecycle lifecycle = getStoredLifecycle(asset, pojoUser);
		StateHistory history = getActiveStateHistory(lifecycle);
		if (history == null) {
			return;
		}
		runPolicies(lifecycle, history, asset, iasset, pojoUser, null, null, policyConfigId);
		storeAfterPolicies(lifecycle, history);
	}

	/**
	 * Changes the lifecycle of the asset. A lifecycle made from another community lifecycle than
	 * the asset's (or any, for an asset in none) replaces it, the asset entering the new one's
	 * initial state; else the asset's lifecycle takes the given settings and keeps its histories.
	 * 
	 * @param result
	 *            gets whether the asset changed state
	 */
	public void updateLifecycle(Asset asset, Lifecycle lifecycle, User user, EventResult result)
			throws LifecycleCollisionException {
		IAsset iasset = getIAsset(user, asset);
		Lifecycle stored = getStoredLifecycle(asset, user);
		IUser iuser = RestUtils.getIUser(user);
		if (!iuser.isEntitled(iasset.getCommunityId(), Entitlement.ADMIN_LITERAL)
				&& !(stored != null && isLifecycleManager(stored, user.getIdentifier(), iuser.getUserGroupIds(), isOwner(
						iasset, user)))) {
			throw new RAMEntitlementException(user.getIdentifier(), iasset.getCommunityId(),
					"The user may not change the lifecycle of asset " + asset.getId()); //$NON-NLS-1$
		}
		String newSource = lifecycle.getIdentifier() != null
				&& lifecycle.getIdentifier().startsWith(IRepositoryAccess.COMMUNITY_LIFECYCLE_ID_PREFIX) ? lifecycle
				.getIdentifier() : getCommunityLifecycleId(lifecycle);
		if (stored == null || (newSource != null && !newSource.equals(getCommunityLifecycleId(stored)))) {
			Lifecycle communityLifecycle = getLifecycleManager().getLifecycleWithoutPermissionCheck(asset.getCommunity(),
					newSource != null ? newSource : lifecycle.getIdentifier(), user);
			if (communityLifecycle == null) {
				throw new RAMRuntimeException("The lifecycle " + newSource + " is not a lifecycle of the community of asset " //$NON-NLS-1$ //$NON-NLS-2$
						+ asset.getId());
			}
			if (stored != null) {
				deleteAssetLifecycle(asset, user);
			}
			result.setStateChanged(enterLifecycle(asset, iasset, communityLifecycle, user) != null);
			return;
		}
		Lifecycle old = stored.clone();
		lifecycle.setIdentifier(stored.getIdentifier());
		lifecycle.setHref(stored.getHref());
		lifecycle.setMaster(stored.getMaster());
		lifecycle.setCommunityLifecycle(stored.getCommunityLifecycle());
		if (UtilitiesCommon.isEmptyString(lifecycle.getEtag())) {
			lifecycle.setEtag(stored.getEtag());
		}
		lifecycle.getStateHistories().clear();
		lifecycle.getStateHistories().addAll(stored.getStateHistories());
		lifecycle.getComments().clear();
		lifecycle.getComments().addAll(stored.getComments());
		StateHistory active = getActiveStateHistory(lifecycle);
		if (active != null && active.getStateConfiguration() != null && active.getStateConfiguration().getState() != null) {
			StateConfiguration config = LifecycleUtilities.getStateConfiguration(lifecycle, active.getStateConfiguration()
					.getState());
			if (config != null) {
				StateConfiguration copy = JAXButil.copy(config);
				copy.setState(active.getStateConfiguration().getState());
				active.setStateConfiguration(copy);
			}
		}
		store(lifecycle);
		if (getLifecycleManager().recordLifecycleMetrics(lifecycle, old, new UserInformation(user), iasset)) {
			getRepository().markEntitlementsDirty(lifecycle.getIdentifier());
		}
		withoutHistories(lifecycle);
		result.setStateChanged(false);
	}

	/**
	 * Takes the asset out of its lifecycle; its state histories go with the lifecycle.
	 */
	public void deleteAssetLifecycle(Asset asset, User user) {
		String id = getLifecycleId(asset, user);
		if (id != null) {
			getRepository().deleteLifecycle(id);
			asset.setLifecycleId(null);
			asset.setLifecycle(null);
			IAsset iasset = fAssetCache.get(cacheKey(asset));
			if (iasset != null) {
				iasset.resetAsset();
			}
		}
	}

	// ---------------------------------------------------------------- policies

	/**
	 * Runs the policy configurations of the history's state that are set for the event (or only
	 * the one with the given id), keeping each result in the history, newest first. A pending
	 * result is queued to run again.
	 * 
	 * @return the first failed result, or null
	 */
	private Result runPolicies(Lifecycle lifecycle, StateHistory history, Asset asset, IAsset iasset, User user,
			EventType event, Object lifecycleEvent, String policyConfigId) {
		List<PolicyConfiguration> configs = new ArrayList<PolicyConfiguration>();
		StateConfiguration stateConfig = LifecycleUtilities.getStateConfiguration(lifecycle, history.getStateConfiguration()
				.getState());
		if (stateConfig == null) {
			stateConfig = history.getStateConfiguration();
		}
		for (PolicyConfiguration config : stateConfig.getPolicyConfigurations()) {
			if (policyConfigId != null ? policyConfigId.equals(config.getIdentifier()) : isConfiguredFor(config, event)) {
				configs.add(config);
			}
		}
		if (configs.isEmpty()) {
			return null;
		}
		Result failed = null;
		PolicyGovernor[] governors = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernors();
		IUser processUser = getRepositoryProcessUser();
		RAMRepositorySession session = new RAMRepositorySession(REPOSITORY_PROCESS_USER);
		try {
			ManifestAccessor manifestAccessor = iasset.getManifestAccessor();
			ArtifactAccessor artifactAccessor = new RepositoryArtifactAccessor(manifestAccessor, processUser, iasset, null);
			PolicyContext context = new PolicyContext(asset, iasset.isSubmissionAsset());
			context.setRAMSession(session);
			for (PolicyConfiguration config : configs) {
				AssetPolicy policy = findPolicy(governors, config);
				if (policy == null) {
					logger.warn(new StringBuilder("The policy of configuration ").append(config.getIdentifier()).append( //$NON-NLS-1$
							" was not found").toString()); //$NON-NLS-1$
					continue;
				}
				Map<String, Object> parameters = getParameters(config);
				parameters.put(AssetPolicy.POLICY_CONTEXT_KEY, context);
				parameters.put(AssetPolicy.MANIFEST_ACCESSOR_KEY, manifestAccessor);
				parameters.put(AssetPolicy.ARTIFACT_ACCESSOR_KEY, artifactAccessor);
				parameters.put("USER_KEY", user); //$NON-NLS-1$
				if (lifecycleEvent != null) {
					parameters.put("LIFECYCLE_EVENT_KEY", lifecycleEvent); //$NON-NLS-1$
				}
				Result result = runPolicy(policy, parameters);
				addPolicyResult(history, config, result);
				if (result.getReturnCode() == POLICY_PENDING) {
					PendingPolicyRequest request = new PendingPolicyRequest();
					request.setAssetID(iasset.getDbId());
					request.setUserID(user.getIdentifier());
					request.setPolicyKey(PolicyUtil.constructPolicyKey(policy));
					request.setPolicyConfigurationKey(config.getIdentifier());
					if (event != null) {
						request.setEventType(event);
					}
					if (result.getPendingExecutionInterval() != null) {
						request.setPendingExecutionInterval(result.getPendingExecutionInterval().getInterval());
					}
					addToPendingPolicyQueue(Collections.singletonList(request), iasset.getDbId());
				} else if (result.getReturnCode() == POLICY_FAILED && failed == null) {
					failed = result;
				}
			}
		} finally {
			session.release();
		}
		return failed;
	}

	private static boolean isConfiguredFor(PolicyConfiguration config, EventType event) {
		if (event == null) {
			return false;
		}
		switch (event) {
		case ACTION:
			return config.getActionEventConfig() != null;
		case ASSET_SAVE:
			return config.getAssetSaveEventConfig() != null;
		case STATE_ENTRANCE:
			return config.getStateEntranceEventConfig() != null;
		case DELETE:
			return config.getDeleteEventConfig() != null;
		case TIMER:
			return config.getTimerEventConfig() != null;
		default:
			return false;
		}
	}

	private static AssetPolicy findPolicy(PolicyGovernor[] governors, PolicyConfiguration config) {
		if (config.getPolicy() == null || config.getPolicy().getHref() == null) {
			return null;
		}
		String id = JAXBLinksUtil.getPolicyIdentifier(config.getPolicy().getHref());
		for (PolicyGovernor governor : governors) {
			AssetPolicy[] policies;
			try {
				policies = governor.getAssetPolicies();
			} catch (Throwable t) {
				logger.info(new StringBuilder("Failed to load the policies of governor ").append( //$NON-NLS-1$
						governor.getName(Locale.getDefault())).toString(), t);
				continue;
			}
			if (policies != null) {
				for (AssetPolicy policy : policies) {
					if (policy.getID().equals(id)) {
						return policy;
					}
				}
			}
		}
		return null;
	}

	/**
	 * @return the configured values by key; several values of a key are joined by ";"
	 */
	static Map<String, Object> getParameters(PolicyConfiguration config) {
		Map<String, Object> parameters = new HashMap<String, Object>();
		for (ConfigurationDetail detail : config.getConfigurationDetails()) {
			List<String> values = detail.getValues();
			if (values == null || values.isEmpty()) {
				continue;
			}
			StringBuilder value = new StringBuilder();
			for (String v : values) {
				if (value.length() > 0) {
					value.append(';');
				}
				value.append(v);
			}
			parameters.put(detail.getKey(), value.toString());
		}
		return parameters;
	}

	/**
	 * Runs the policy with its governor's class loader; a policy that throws fails.
	 */
	private static Result runPolicy(AssetPolicy policy, Map<String, Object> parameters) {
		ClassLoader before = Thread.currentThread().getContextClassLoader();
		Result result;
		try {
			int extensionId = PolicyGovernorAccessor.getExtensionID(policy.getPolicyGovernor());
			if (extensionId != -1) {
				Thread.currentThread().setContextClassLoader(ExtensionManager.getInstance().getClassloader(extensionId));
			}
			policy.initialize(parameters);
			result = policy.test();
			if (result == null) {
				result = new Result(policy);
				result.setReturnCode(POLICY_NOT_APPLICABLE);
			}
		} catch (Throwable t) {
			logger.error(new StringBuilder("Policy ").append(policy.getID()).append(" failed").toString(), t); //$NON-NLS-1$ //$NON-NLS-2$
			result = new Result(policy);
			result.setMessage(CoreMessages.getString("error_policy_exception")); //$NON-NLS-1$
			result.setReturnCode(POLICY_FAILED);
			String stacktrace = UtilitiesCommon.getStacktrace(t);
			if (stacktrace != null) {
				result.addDetail(new ResultDetail(POLICY_FAILED, stacktrace));
			}
		} finally {
			Thread.currentThread().setContextClassLoader(before);
		}
		return result;
	}

	static PolicyReturnCode toReturnCode(int returnCode) {
		switch (returnCode) {
		case POLICY_NOT_APPLICABLE:
			return PolicyReturnCode.INFO;
		case 0:
			return PolicyReturnCode.PASSED;
		case POLICY_WARNING:
			return PolicyReturnCode.WARNING;
		case POLICY_PENDING:
			return PolicyReturnCode.PENDING;
		default:
			return PolicyReturnCode.ERROR;
		}
	}

	/**
	 * Puts the result first among the history's results; earlier results of the same
	 * configuration become obsolete.
	 */
	static void addPolicyResult(StateHistory history, PolicyConfiguration config, Result result) {
		for (PolicyResult earlier : history.getPolicyResults()) {
			if (earlier.getPolicyConfiguration() != null
					&& UtilitiesCommon.objectsEqual(earlier.getPolicyConfiguration().getIdentifier(), config.getIdentifier())) {
				earlier.setObsolete(true);
			}
		}
		PolicyResult policyResult = new PolicyResult();
		policyResult.setPolicyConfiguration(config);
		policyResult.setReturnCode(toReturnCode(result.getReturnCode()));
		policyResult.setMessage(result.getMessage());
		policyResult.setRunDate(JAXButil.getXMLCalendar(new java.util.Date()));
		if (result.getCustomReturnCode() != null) {
			CustomReturnCode code = new CustomReturnCode();
			code.setIdentifier(result.getCustomReturnCode().getID());
			code.setDescription(result.getCustomReturnCode().getDescription());
			policyResult.setCustomReturnCode(code);
		}
		for (ResultDetail detail : result.getDetails()) {
			PolicyResultDetail resultDetail = new PolicyResultDetail();
			resultDetail.setReturnCode(toReturnCode(detail.getReturnCode()));
			resultDetail.setMessage(detail.getMessage());
			policyResult.getDetails().add(resultDetail);
		}
		history.getPolicyResults().add(0, policyResult);
	}

	/**
	 * Queues each request to run its policy configuration again: a job of the asset's segment of
	 * the pending policy queue, one per configuration, due after the request's interval (30
	 * seconds at the least).
	 */
	public static void addToPendingPolicyQueue(List<PendingPolicyRequest> requests, int assetDBID) {
		JobQueueManager.SegmentedJobQ segmentJobQ = JobQueueManager.getManager().getSegmentJobQ(PENDING_POLICY_QUEUE,
				Integer.toString(assetDBID), JobQueueManager.EMPTY_INITIALIZE);
		long current = getRepository().getCurrentRepositoryTime().getTime();
		for (PendingPolicyRequest request : requests) {
			IRepositoryAccess.JobTime run;
			if (UtilitiesCommon.isEmptyString(request.getPendingExecutionInterval())) {
				run = new IRepositoryAccess.JobTime(30, IRepositoryAccess.JobTimeUnit.seconds);
			} else {
				com.ibm.ram.policy.PendingPolicyExecutionInterval interval = new com.ibm.ram.policy.PendingPolicyExecutionInterval(
						request.getPendingExecutionInterval());
				run = new IRepositoryAccess.JobTime(new Timestamp(Math.max(interval.getNextRunAfter(current),
						current + 30 * 1000)));
			}
			String key = request.getPolicyConfigurationKey() != null ? request.getPolicyConfigurationKey() : request
					.getPolicyKey();
			while (true) {
				IRepositoryAccess.Job job;
				try {
					job = segmentJobQ.getSingletonJob(key);
				} catch (IRepositoryAccess.JobNotFoundException e) {
					job = segmentJobQ.createEmptyJob(key);
				}
				job.setShortData(PENDING_POLICY_LIFECYCLE);
				job.setLongData(new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable(
						"Write lifecycle policy request", request)); //$NON-NLS-1$
				if (job.isNew()) {
					job.queueSingletonJob(run);
					break;
				}
				try {
					job.queueJob(run);
					break;
				} catch (IRepositoryAccess.JobCollisionDetectedException | IRepositoryAccess.JobNotFoundException e) {
					// retry
				}
			}
		}
		segmentJobQ.syncForce(JobQueueManager.EMPTY_INITIALIZE);
	}

	// ---------------------------------------------------------------- roles of the asset

	/**
	 * Makes the asset's reviewer and review board relationships those of its lifecycle in the
	 * state it is in, with what the reviewers may not do, and sets the restrictions the state's
	 * role override puts on the other users of the asset.
	 * 
	 * @return true if a relationship changed
	 */
	public boolean synchronizeAssetRolesWithLifecycleRoles(Asset_sdo assetSDO) throws IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.EntryAlreadyExistsException {
		String lifecycleId = assetSDO.getLifecycleId();
		if (lifecycleId == null) {
			return false;
		}
		Lifecycle lifecycle;
		try {
			lifecycle = getRepository().getLifecycle(lifecycleId, true, RequestStatus.ALWAYS_RETURN_STATUS);
		} catch (IRepositoryAccess.LifecycleNotFoundException e) {
			return false;
		}
		StateHistory active = getActiveStateHistory(lifecycle);
		StateConfiguration config = active != null ? active.getStateConfiguration() : null;

		Map<String, Set<Entitlement>> users = new HashMap<String, Set<Entitlement>>();
		Map<Integer, Set<Entitlement>> groups = new HashMap<Integer, Set<Entitlement>>();
		Map<String, Set<Entitlement>> boardUsers = new HashMap<String, Set<Entitlement>>();
		Map<Integer, Set<Entitlement>> boardGroups = new HashMap<Integer, Set<Entitlement>>();
		if (config != null) {
			for (Reviewer reviewer : config.getReviewers()) {
				addRole(reviewer, getReviewerRestrictions(reviewer), users, groups);
			}
		}
		for (Authorization member : lifecycle.getReviewBoardMembers()) {
			addRole(member, Collections.<Entitlement> emptySet(), boardUsers, boardGroups);
		}

		IRepositoryAccess repo = getRepository();
		RAMDataRoot root = repo.getRAMDataRoot(assetSDO);
		boolean changed = false;
		changed |= syncUserRelationships(repo, root, assetSDO, AssetRelationshipKind.REVIEWER_LITERAL, users);
		changed |= syncUserRelationships(repo, root, assetSDO, AssetRelationshipKind.REVIEW_BOARD_LITERAL, boardUsers);
		changed |= syncGroupRelationships(repo, root, assetSDO, AssetRelationshipKind.REVIEWER_LITERAL, groups);
		changed |= syncGroupRelationships(repo, root, assetSDO, AssetRelationshipKind.REVIEW_BOARD_LITERAL, boardGroups);
		changed |= syncOverrides(repo, root, assetSDO, getOverrideRestrictions(config));
		if (changed) {
			repo.applyAssetRelationshipChanges(root);
		}
		return changed;
	}

	/**
	 * @return the entitlements the reviewer's settings take away: update without updateAllowed,
	 *         review without voteAllowed
	 */
	static Set<Entitlement> getReviewerRestrictions(Reviewer reviewer) {
		Set<Entitlement> restricted = new HashSet<Entitlement>();
		if (!reviewer.isUpdateAllowed()) {
			restricted.add(Entitlement.UPDATE_ASSET_LITERAL);
		}
		if (!reviewer.isVoteAllowed()) {
			restricted.add(Entitlement.REVIEW_ASSET_LITERAL);
		}
		return restricted;
	}

	/**
	 * @return for each overridden relationship kind the entitlements the state's role override
	 *         takes from it: all asset entitlements, or update and delete; none for no override
	 */
	static Map<AssetRelationshipKind, Set<Entitlement>> getOverrideRestrictions(StateConfiguration config) {
		Set<Entitlement> restricted = Collections.emptySet();
		RoleOverride.Choice choice = config != null && config.getRoleOverride() != null ? config.getRoleOverride()
				.getValue() : null;
		if (RoleOverride.Choice.OVERRIDE_ALL.equals(choice)) {
			restricted = Entitlement.getAssetEntitlements();
		} else if (RoleOverride.Choice.OVERRIDE_MODIFY.equals(choice)) {
			restricted = new HashSet<Entitlement>();
			restricted.add(Entitlement.UPDATE_ASSET_LITERAL);
			restricted.add(Entitlement.DELETE_ASSET_LITERAL);
		}
		Map<AssetRelationshipKind, Set<Entitlement>> restrictions = new HashMap<AssetRelationshipKind, Set<Entitlement>>();
		for (AssetRelationshipKind kind : OVERRIDDEN_KINDS) {
			restrictions.put(kind, restricted);
		}
		return restrictions;
	}

	private static void addRole(Authorization authorization, Set<Entitlement> restricted,
			Map<String, Set<Entitlement>> users, Map<Integer, Set<Entitlement>> groups) {
		if (authorization.getUser() != null && authorization.getUser().getHref() != null) {
			String uid = JAXBLinksUtil.getUserIdentifier(authorization.getUser().getHref());
			Set<Entitlement> existing = users.get(uid);
			if (existing == null) {
				users.put(uid, new HashSet<Entitlement>(restricted));
			} else {
				existing.retainAll(restricted);
			}
		} else if (authorization.getUserGroup() != null && authorization.getUserGroup().getHref() != null) {
			try {
				Integer groupId = Integer.valueOf(JAXBLinksUtil.getUserGroupIdentifier(authorization.getUserGroup().getHref()));
				Set<Entitlement> existing = groups.get(groupId);
				if (existing == null) {
					groups.put(groupId, new HashSet<Entitlement>(restricted));
				} else {
					existing.retainAll(restricted);
				}
			} catch (NumberFormatException e) {
				logger.warn(new StringBuilder("Not a user group: ").append(authorization.getUserGroup().getHref()).toString()); //$NON-NLS-1$
			}
		}
	}

	private static boolean syncUserRelationships(IRepositoryAccess repo, RAMDataRoot root, Asset_sdo assetSDO,
			AssetRelationshipKind kind, Map<String, Set<Entitlement>> wanted) throws IRepositoryAccess.AssetNotFoundException {
		boolean changed = false;
		Map<String, Set<Entitlement>> missing = new HashMap<String, Set<Entitlement>>(wanted);
		for (Iterator<UserRelationship> it = new ArrayList<UserRelationship>(assetSDO.getUserRelationships()).iterator(); it
				.hasNext();) {
			UserRelationship ur = it.next();
			if (ur.getRelationship() != kind || ur.getUserId() < 0 || ur.getUser() == null) {
				continue;
			}
			Set<Entitlement> restricted = missing.remove(ur.getUser().getUserid());
			if (restricted == null) {
				ur.delete();
				changed = true;
			} else if (!restricted.equals(ur.getRestrictedEntitlements())) {
				ur.setRestrictedEntitlements(toEnumSet(restricted));
				changed = true;
			}
		}
		for (Map.Entry<String, Set<Entitlement>> entry : missing.entrySet()) {
			try {
				com.ibm.ram.repository.sdo.User user = repo.addUserToRoot(root, repo.getUser(entry.getKey()));
				UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship(null, user, kind, toEnumSet(entry
						.getValue()));
				assetSDO.getUserRelationships().add(ur);
				root.getUserRelationships().add(ur);
				changed = true;
			} catch (IRepositoryAccess.UserNotFoundException e) {
				logger.warn(new StringBuilder("Lifecycle user not found: ").append(entry.getKey()).toString()); //$NON-NLS-1$
			}
		}
		return changed;
	}

	private static boolean syncGroupRelationships(IRepositoryAccess repo, RAMDataRoot root, Asset_sdo assetSDO,
			AssetRelationshipKind kind, Map<Integer, Set<Entitlement>> wanted) {
		boolean changed = false;
		Map<Integer, Set<Entitlement>> missing = new HashMap<Integer, Set<Entitlement>>(wanted);
		for (Object o : new ArrayList<Object>(assetSDO.getUserGroupRelationships())) {
			UserGroupRelationship ugr = (UserGroupRelationship) o;
			if (ugr.getRelationship() != kind) {
				continue;
			}
			Set<Entitlement> restricted = missing.remove(ugr.getUserGroupId());
			if (restricted == null) {
				ugr.delete();
				changed = true;
			} else if (!restricted.equals(ugr.getRestrictedEntitlements())) {
				ugr.setRestrictedEntitlements(toEnumSet(restricted));
				changed = true;
			}
		}
		for (Map.Entry<Integer, Set<Entitlement>> entry : missing.entrySet()) {
			try {
				UserGroup group = repo.addUserGroupToRoot(root, repo.getUserGroup(entry.getKey()).getUsergroups()
						.get(0));
				UserGroupRelationship ugr = SDOFactory.eINSTANCE.createUserGroupRelationship(null, group, kind,
						toEnumSet(entry.getValue()));
				assetSDO.getUserGroupRelationships().add(ugr);
				root.getUserGroupRelationships().add(ugr);
				changed = true;
			} catch (IRepositoryAccess.UserGroupNotFoundException e) {
				logger.warn(new StringBuilder("Lifecycle user group not found: ").append(entry.getKey()).toString()); //$NON-NLS-1$
			}
		}
		return changed;
	}

	/**
	 * The override user's relationship of each kind carries the entitlements taken from that
	 * kind; a kind with none has no such relationship.
	 */
	private static boolean syncOverrides(IRepositoryAccess repo, RAMDataRoot root, Asset_sdo assetSDO,
			Map<AssetRelationshipKind, Set<Entitlement>> restrictions) {
		boolean changed = false;
		Map<AssetRelationshipKind, UserRelationship> overrides = new HashMap<AssetRelationshipKind, UserRelationship>();
		for (UserRelationship ur : assetSDO.getUserRelationships()) {
			if (ur.getUserId() == -2) {
				overrides.put(ur.getRelationship(), ur);
			}
		}
		com.ibm.ram.repository.sdo.User overrideUser = null;
		for (Map.Entry<AssetRelationshipKind, Set<Entitlement>> restriction : restrictions.entrySet()) {
			UserRelationship ur = overrides.get(restriction.getKey());
			if (ur != null) {
				if (restriction.getValue().isEmpty()) {
					ur.delete();
					changed = true;
				} else if (!restriction.getValue().equals(ur.getRestrictedEntitlements())) {
					ur.setRestrictedEntitlements(toEnumSet(restriction.getValue()));
					changed = true;
				}
			} else if (!restriction.getValue().isEmpty()) {
				if (overrideUser == null) {
					overrideUser = RoleTestUtility.addOverrideUserToRoot(root, repo);
				}
				ur = SDOFactory.eINSTANCE.createUserRelationship(null, overrideUser, restriction.getKey(), toEnumSet(restriction
						.getValue()));
				assetSDO.getUserRelationships().add(ur);
				root.getUserRelationships().add(ur);
				changed = true;
			}
		}
		return changed;
	}

	private static Set<Entitlement> toEnumSet(Set<Entitlement> entitlements) {
		return EMFEnumSet.copyOf(entitlements, Entitlement.class);
	}

	// ---------------------------------------------------------------- migration

	/**
	 * A transition timer of an asset as release 7.5.1 kept it (activity 282): when it was set to
	 * fire and what it held.
	 */
	public static class Migrate752 {
		private final long metricId;
		private final Integer assetId;
		private final Timestamp time;
		private final String data;

		public Migrate752(long metricId, Integer assetId, Timestamp time, String data) {
			this.metricId = metricId;
			this.assetId = assetId;
			this.time = time;
			this.data = data;
		}

		public long getMetricId() {
			return metricId;
		}

		public Integer getAssetId() {
			return assetId;
		}

		public Timestamp getTime() {
			return time;
		}

		public String getData() {
			return data;
		}
	}

	/**
	 * Release 7.5.2 replaced the transition timers by the timer policies of the lifecycle states;
	 * the old timers are removed.
	 */
	public static void migrateTo752(ClosableIterator<Migrate752> timers, IRepositoryAccess repository) {
		try {
			while (timers.hasNext()) {
				Migrate752 timer = timers.next();
				if (logger.isInfoEnabled()) {
					logger.info(new StringBuilder("Removing the transition timer ").append(timer.getMetricId()).append( //$NON-NLS-1$
							" of asset ").append(timer.getAssetId()).append(" due ").append(timer.getTime()).append(": ") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							.append(timer.getData()).toString());
				}
				repository.deleteMetric(timer.getMetricId());
			}
		} finally {
			timers.close();
		}
	}
}
