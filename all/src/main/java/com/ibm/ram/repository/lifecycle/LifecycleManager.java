/*
 * Manages lifecycles, the configurations that govern how assets move through a workflow, at two
 * levels: repository-wide master lifecycles and community lifecycles built on a master. Workflows
 * come through a shared JazzClient and are deep-copied into local objects whose states and actions
 * link to each other. Community lifecycles are stored as deltas: split strips every part marked
 * inherited before a write, and merge lays the master's settings back over the stored delta on
 * each read. Create, update, delete and read paths first check entitlements through
 * SecurityManager. Reviewer and review-board changes are logged through ActivityManager, and a
 * true result from that comparison marks the lifecycle's entitlements dirty. Each instance caches
 * its workflow list and REST dispatcher, while the JazzClient connection is static and shared by
 * every instance.
 */
package com.ibm.ram.repository.lifecycle;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.util.LifecycleUtilities;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.CommunityScoping;
import com.ibm.ram.internal.jaxb.Deprecated;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Instruction;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.RestrictionType;
import com.ibm.ram.internal.jaxb.ReviewConfiguration;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.RoleOverride;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.SimpleLiteral;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.jaxb.util.PolicyPropOptions;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.ResourceNotFoundException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestDispatcher;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.audit.AssetLifecycleUsersAddedActivity;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.LifecycleNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.UserGroupNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.rest.RepositoryRestDispatcher;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMEntitlementException;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserInformation;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBElement;

import org.apache.log4j.Logger;
import org.melmezo.asset.internal.ResourceRef;

/**
 * Instances keep lazily filled caches (workflows, REST dispatcher) that are never refreshed once
 * set; only the JazzClient reference is static and replaced when it stops being active.
 */
public class LifecycleManager {

	private static Logger logger = Logger.getLogger(LifecycleManager.class);

	public static final String INTERNAL_WORKFLOW_ID = "com.ibm.ram.type.internal"; //$NON-NLS-1$

	/**
	 * Bare identifier of the implicit lifecycle; the repository form prefixes "mc_", and the
	 * community form is "cc_" + this id + '.' + the community dbid, so community 42 gives
	 * "cc_com.ibm.ram.internal.lifecycle.implicit.42".
	 */
	public static final String IMPLICIT_LIFECYCLE_ID = "com.ibm.ram.internal.lifecycle.implicit"; //$NON-NLS-1$
	/**
	 * The "mc_" prefix matches the one getDefaultMasterLifecycle uses when it derives master
	 * identifiers from a kind and a workflow.
	 */
	public static final String REPOSITORY_IMPLICIT_LIFECYCLE_ID = "mc_" //$NON-NLS-1$
			+ IMPLICIT_LIFECYCLE_ID;
	public static final String NO_COMMUNITY_LIFECYCLE = "noCommunityLifecycle"; //$NON-NLS-1$
	public static final String LEGACY_COMMUNITY_LIFECYCLE = "legacyCommunityLifecycle"; //$NON-NLS-1$
	public static final String SOA_LIFECYCLE_NAME = "SOA_LIFECYCLES"; //$NON-NLS-1$
	public static final String SOA_BUSINESSCASE_LIFECYCLE_ID = "cc_com.ibm.ram.type.businesscase.soa"; //$NON-NLS-1$
	public static final String SOA_DOU_LIFECYCLE_ID = "cc_com.ibm.ram.type.dou.soa"; //$NON-NLS-1$
	public static final String SOA_IMPLEMENTATION_LIFECYCLE_ID = "cc_com.ibm.ram.type.implementation.soa"; //$NON-NLS-1$
	public static final String SOA_SPECIFICATION_LIFECYCLE_ID = "cc_com.ibm.ram.type.specification.soa"; //$NON-NLS-1$
	public static final String SOA_RELEASE_LIFECYCLE_ID = "cc_com.ibm.ram.type.release.soa"; //$NON-NLS-1$
	public static final String SOA_BUSINESS_SOLUTION_LIFECYCLE_ID = "cc_com.ibm.ram.type.businessSolution.soa"; //$NON-NLS-1$
	public static final String POPULATED_LIFECYCLE = "populatedLifecycle"; //$NON-NLS-1$

	/**
	 * isSOALifecycle tests each entry as a prefix of a lifecycle identifier, and deleteLifecycle
	 * skips the in-use check for community lifecycles that match.
	 */
	public static final String[] SOA_LIFECYCLE_IDS = { SOA_BUSINESS_SOLUTION_LIFECYCLE_ID,
			SOA_RELEASE_LIFECYCLE_ID, SOA_SPECIFICATION_LIFECYCLE_ID, SOA_IMPLEMENTATION_LIFECYCLE_ID,
			SOA_DOU_LIFECYCLE_ID, SOA_BUSINESSCASE_LIFECYCLE_ID };

	/**
	 * Replaced by the one-argument constructor; used as the base of every copied workflow, as the
	 * base URI of the dispatcher context and in the populated lifecycle.
	 */
	private String fBaseURI = RestUtils.getServerBaseURL();
	/**
	 * Filled once by getWorkflows; it stays null while no JazzClient is available, so a later call
	 * tries again.
	 */
	private Workflow[] fWorkflows;
	/**
	 * Built on the first getRestDispatcher call with that call's user; later calls return the same
	 * dispatcher whatever user they pass.
	 */
	private RestDispatcher fRestDispatcher;

	/**
	 * Volatile so a reference written by one thread is seen by others; getJazzClient replaces it
	 * whenever the cached client reports it is not active.
	 */
	private volatile static JazzClient fJazzClient;

	/**
	 * Placeholder identifier for a lifecycle not yet stored; both create methods set it back to
	 * null before the repository write, and isNewLifecycle tests for it.
	 */
	public static final String NEW_LIFECYCLE_ID = "..newlifecycle.."; //$NON-NLS-1$

	public LifecycleManager(String baseURI) {
		fBaseURI = baseURI;
	}

	public LifecycleManager() {
	}

	/**
	 * Builds an unsaved community lifecycle from the internal retirement workflow, with fixed
	 * name, description and identifier, and only the retired state customised; every failure,
	 * checked or runtime, reaches the caller as RAMRuntimeException.
	 */
	Lifecycle getRetiredLifecycle(Link<Community> communityRef)
	{
		Lifecycle retiredLifecycle = null;

		try {
			final Workflow workflow = getWorkflow("com.ibm.ram.internal.type.retirement"); //$NON-NLS-1$
			retiredLifecycle = defaultLifecycle(communityRef, workflow);
			retiredLifecycle.setName("Implicit Retire Asset Lifecycle");
			retiredLifecycle.setDescription("Implicit Lifecycle for communities when an asset is marked for retirement");
			retiredLifecycle.setIdentifier("com.ibm.ram.internal.lifecycle.retire");

			JAXBLinksUtil.getLink(communityRef, retiredLifecycle);

			// Only this one state config is changed; the other states keep the defaults that
			// defaultLifecycle gave them, including manual-action exit rules since the scope is
			// COMMUNITY.
			StateConfiguration retiredStateConfig = LifecycleUtilities.getStateConfiguration(retiredLifecycle,"com.ibm.ram.internal.retire.state.retired"); //$NON-NLS-1$
			retiredStateConfig.setRoleOverride(new RoleOverride(RoleOverride.Choice.OVERRIDE_ALL));
			retiredStateConfig.setLockOnStateEntry(new BooleanProperty(true));
		} catch (RuntimeException e) {
			throw new RAMRuntimeException(e);
		} catch (JazzClientException e) {
			throw new RAMRuntimeException(e);
		} catch (NotFoundException e) {
			throw new RAMRuntimeException(e);
		}

		return retiredLifecycle;
	}

	/**
	 * The URI comes from fBaseURI, so a malformed base URI surfaces here as URISyntaxException on
	 * the first call only; once built, the dispatcher is reused.
	 */
	public RestDispatcher getRestDispatcher(User user) throws URISyntaxException {
		if (fRestDispatcher == null) {
			RestContext context = new RestContext();
			context.setBaseURI(new URI(fBaseURI));
			context.setUser(user);
			fRestDispatcher = new RepositoryRestDispatcher(context);
		}
		return fRestDispatcher;
	}

	/**
	 * Loads all workflows once and caches them; a workflow whose copy fails (for example one
	 * without an initial state or action) is logged and left out so the others still load. Any
	 * other error returns an empty array without caching, and with no JazzClient and nothing
	 * cached the result is null.
	 */
	public Workflow[] getWorkflows() {
		try {
			if (fWorkflows == null && getJazzClient() != null) {
				// The project handle is read from the configuration property under this key;
				// getWorkflow reads the same key, so both look in one project area.
				String projectID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.projecthande"); //$NON-NLS-1$
				Handle<JCProjectArea> handle = getJazzClient().createHandle(projectID);
				List<Link<Workflow>> workflows = getJazzClient().getWorkflows(handle, true);
				ArrayList<Workflow> retList = new ArrayList<Workflow>();
				for (int i = 0; i < workflows.size(); i++) {
					Workflow from = workflows.get(i).getValue();
					try {
						Workflow to = deepCopyWorkflow(from);
						retList.add(to);
					} catch (Exception e) {
						logger.error(MessageFormat.format("Error loading workflow {0} from RTC", from), e); //$NON-NLS-1$
					}
				}

				fWorkflows = retList.toArray(new Workflow[retList.size()]);
			}
		} catch (Exception e) {
			logger.error("Error getting workflows", e); //$NON-NLS-1$
			return new Workflow[0];
		}
		return fWorkflows;
	}

	/**
	 * States and actions refer to each other in cycles (a state lists its actions, an action names
	 * its target state), so the two maps, keyed by original identifier, act as memo tables: each
	 * original is copied once and every cross-reference points to the same new link. Actions are
	 * copied before states, but the memo makes the order irrelevant.
	 */
	private Workflow deepCopyWorkflow(Workflow from) throws RAMRestException {
		HashMap<String, Link<State>> states = new HashMap<String, Link<State>>();
		HashMap<String, Link<Action>> actions = new HashMap<String, Link<Action>>();

		Workflow to = new Workflow();
		to.setBase(fBaseURI);
		to.setDescription(from.getDescription());
		to.setIdentifier(from.getIdentifier());
		to.setEtag(from.getEtag());
		to.setLastModified(from.getLastModified());
		to.setName(from.getName());
		// Taken after base and identifier are set; this one link is the workflow back-reference of
		// every copied action and state.
		Link<Workflow> ref = JAXBLinksUtil.getLink(to);

		for (Action action : from.getActions()) {
			to.getActions().add(getAction(ref, action, states, actions).getValue());
		}

		for (State state : from.getStates()) {
			to.getStates().add(getState(ref, state, states, actions).getValue());
		}
		// Both initial references are resolved through the same maps, so they point at copies
		// already in the lists; when either is missing the whole workflow is rejected with
		// ResourceNotFoundException.
		if (from.getInitialAction() != null && from.getInitialState() != null) {
			to.setInitialState(getState(ref, from.getInitialState().getValue(), states, actions));
			to.setInitialAction(getAction(ref, from.getInitialAction().getValue(), states, actions));
			to.setHref(ref.getHref());
		} else {
			throw new ResourceNotFoundException(MessageFormat.format(
					"Failed to load workflow {0} from RTC the initail action was not set.", from)); //$NON-NLS-1$
		}
		return to;
	}

	/**
	 * Returns the memoised link when the action was already copied. Icon URLs combine workflow and
	 * action identifiers: workflow "wf1" and action "approve" give
	 * "internal/icons/actions/wf1/approve".
	 */
	private Link<Action> getAction(Link<Workflow> wf, Action from, HashMap<String, Link<State>> states,
			HashMap<String, Link<Action>> actions) {

		if (!actions.containsKey(from.getIdentifier())) {
			Action to = new Action();
			to.setIdentifier(from.getIdentifier());
			to.setDescription(from.getDescription());
			to.setName(from.getName());
			to.setIconUrl(new StringBuilder("internal/icons/actions/") //$NON-NLS-1$
					.append(wf.getValue().getIdentifier()).append("/").append(from.getIdentifier()).toString()); //$NON-NLS-1$
			to.setWorkflow(wf);
			Link<Action> actionRef = JAXBLinksUtil.getLink(to);
			to.setHref(actionRef.getHref());
			// The link is stored before the target state is resolved, so when that state lists
			// this action again the recursion finds it in the map instead of looping forever.
			actions.put(from.getIdentifier(), actionRef);

			// Reads the value of the original target-state link, so the source action must carry
			// its state object, not just an href.
			to.setTargetState(getState(wf, from.getTargetState().getValue(), states, actions));
		}
		return actions.get(from.getIdentifier());
	}

	/**
	 * Same memo pattern as getAction: workflow "wf1" and state "draft" give the icon
	 * "internal/icons/states/wf1/draft", and the copy also gets its database id from the
	 * repository when one exists.
	 */
	private Link<State> getState(Link<Workflow> wf, State from, HashMap<String, Link<State>> states,
			HashMap<String, Link<Action>> actions) {
		if (!states.containsKey(from.getIdentifier())) {
			State to = new State();
			to.setWorkflow(wf);
			to.setIdentifier(from.getIdentifier());
			to.setDescription(from.getDescription());
			to.setName(from.getName());
			to.setGroup(from.getGroup());
			to.setIconUrl(new StringBuilder("internal/icons/states/").append( //$NON-NLS-1$
					wf.getValue().getIdentifier()).append("/").append(from.getIdentifier()).toString()); //$NON-NLS-1$
			// One repository query per state copied; a state the repository does not know keeps no
			// database id and is only reported at debug level.
			setStateId(to, wf.getValue().getIdentifier());

			Link<State> stateRef = JAXBLinksUtil.getLink(to);
			to.setHref(stateRef.getHref());
			// Registered before the state's actions are walked, which breaks the
			// state-to-action-to-state cycle.
			states.put(from.getIdentifier(), stateRef);

			for (Link<Action> action : from.getActions()) {
				to.getActions().add(getAction(wf, action.getValue(), states, actions));
			}
		}
		return states.get(from.getIdentifier());
	}

	/**
	 * Retrieve the workflow with the given identifier.
	 */
	public Workflow getWorkflow(String identifier) throws JazzClientException, NotFoundException {
		// Returns null both when no JazzClient is available and when the client has no workflow
		// with this identifier; both cases are only logged, so callers must handle null.
		Workflow ret = null;
		if (getJazzClient() != null) {
			String projectID = ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.projecthande"); //$NON-NLS-1$
			Handle<JCProjectArea> handle = getJazzClient().createHandle(projectID);
			Workflow from = getJazzClient().getWorkflow(handle, identifier);
			if (from != null) {
				try {
					ret = deepCopyWorkflow(from);
				} catch (RAMRestException e) {
					// A failed copy is turned into NotFoundException with the same message, so
					// callers see only the two declared exception types.
					throw new NotFoundException(e.getMessage());
				}
			}else
			{
				logger.error("can not get workflow from RTC.");
			}
		}else
		{
			logger.error("Lost RTC connection.");
		}
		return ret;
	}

	/**
	 * Reuses the cached client while it is active; otherwise it checks the configured connection
	 * first and fetches a new instance. A failed check or a JazzClientException both yield null.
	 */
	private static JazzClient getJazzClient() {
		if (fJazzClient != null && fJazzClient.isActive()) {
			return fJazzClient;
		}
		try {
			// Passes false here; mergeStateConfigs passes true to this same check when it retries
			// after a workflow failed to load.
			if (!ConfigurationManager.getInstance().isRTCConnectionSuccesful(false)) {
				return null;
			}
			fJazzClient = JazzClient.getInstance();
			return fJazzClient;
		} catch (JazzClientException e) {
		}
		return null;
	}

	/**
	 * Retrieve the state with the given identifier.
	 *
	 * @param workFlowRef
	 *            the workflow to retrieve the state from
	 * @param identifier
	 *            the identifier of the state
	 * 
	 * @return the state with the given identifier.
	 */
	public State getState(Link<Workflow> workFlowRef, String identifier) throws JazzClientException,
			NotFoundException {
		// Uses the workflow object in the link when present, otherwise fetches it by identifier,
		// then searches its states linearly; null when no state matches. The found state's
		// database id is refreshed from the repository each time.
		State ret = null;
		Workflow wf = null;

		String wfId = JAXBLinksUtil.getWorkflowIdentifier(workFlowRef);
		if (workFlowRef.isValueSet()) {
			wf = workFlowRef.getValue();
		} else {
			wf = getWorkflow(wfId);
		}
		final List<State> states = wf.getStates();
		if (states != null && states.size() > 0) {
			for (final State state : states) {
				if (state.getIdentifier().equals(identifier)) {
					ret = state;
					break;
				}
			}
		}

		if (ret != null) {
			setStateId(ret, wfId);
		}
		return ret;
	}

	/**
	 * GET THE STATE ID: the database id of the workflow's state, when the repository has a record
	 * of it.
	 */
	private static void setStateId(State ret, String wfId) {
		// The repository key combines workflow and state identifiers through
		// Utilities.formStateWorkflowId; only StateNotFoundException is absorbed, any other
		// exception propagates to the caller.
		try {
			final IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();

			final RAMDataRoot root = repo
					.getAssetState(Utilities.formStateWorkflowId(wfId, ret.getIdentifier()));
			// Only the first state of the result is used; an empty result leaves the database id
			// as it was.
			if (!root.getStates().isEmpty()) {
				final com.ibm.ram.repository.sdo.State sdoState = (com.ibm.ram.repository.sdo.State) root.getStates().get(0);
				ret.setDbid(sdoState.getId());
			}
		} catch (IRepositoryAccess.StateNotFoundException e) {
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder("WARN: State ").append(wfId).append('/').append(ret.getIdentifier())
						.append(" does not exist in the database").toString()); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Retrieve the action with the given identifier.
	 * 
	 * @return the action with the given identifier.
	 */
	public Action getAction(Link<Workflow> workFlowRef, String identifier) throws JazzClientException,
			NotFoundException {
		// Same workflow resolution as getState; returns null when no action matches, and unlike
		// getState it does not look up any database id.
		Action ret = null;
		Workflow wf = null;
		String wfId = JAXBLinksUtil.getWorkflowIdentifier(workFlowRef);
		if (workFlowRef.isValueSet()) {
			wf = workFlowRef.getValue();
		} else {
			wf = getWorkflow(wfId);
		}
		for (Action action : wf.getActions()) {
			if (identifier.equals(action.getIdentifier())) {
				ret = action;
				break;
			}
		}
		return ret;
	}

	/**
	 * True only for lifecycles still carrying the placeholder identifier, i.e. not yet created in
	 * the repository.
	 */
	public boolean isNewLifecycle(Lifecycle lifecycle) {
		return UtilitiesCommon.objectsEqual(NEW_LIFECYCLE_ID, lifecycle.getIdentifier());
	}

	/**
	 * Determine if the given link points to an implicit lifecycle
	 *
	 * @param lifecycleRef
	 *            Link to the lifecycle to check; <code>null</code> counts as
	 *            the implicit lifecycle
	 * @return true if the lifecycle link identifier represents the implicit
	 *         lifecycle.
	 */
	public static boolean isImplicitLifecycle(Link<Lifecycle> lifecycleRef) {
		// Accepts three identifier forms: any id starting "cc_" whose following characters equal
		// the implicit id, the "mc_" repository form, and the bare id. A null link counts as
		// implicit; a link that yields no identifier does not.
		boolean ret = false;
		if (lifecycleRef == null) {
			ret = true;
		} else {
			String id = null;
			if (lifecycleRef.isValueSet()) {
				id = lifecycleRef.getValue().getIdentifier();
			} else {
				id = JAXBLinksUtil.getLifecycleIdentifier(lifecycleRef);
			}
			if (id != null) {
				if (id.startsWith("cc_")) { //$NON-NLS-1$
					// Compares only the region after "cc_" against the whole implicit id, so a
					// community suffix such as ".42" after it is ignored.
					ret = id.regionMatches("cc_".length(), //$NON-NLS-1$
							IMPLICIT_LIFECYCLE_ID, 0, IMPLICIT_LIFECYCLE_ID.length());
				} else if (REPOSITORY_IMPLICIT_LIFECYCLE_ID.equals(id)) {
					ret = true;
				} else {
					ret = IMPLICIT_LIFECYCLE_ID.equals(id);
				}
			}
		}
		return ret;
	}

	/**
	 * Builds an unsaved repository-scoped lifecycle named after the workflow with one state config
	 * per workflow state; scope is set first because createDefaultStateConfiguration reads it from
	 * the lifecycle held by the link to decide whether exit conditions get manual-action rules.
	 */
	public Lifecycle defaultMasterLifecycle(Workflow workflow) {
		final Lifecycle lifeCycle = new Lifecycle();
		lifeCycle.setScope(LifecycleScope.REPOSITORY);
		lifeCycle.setIdentifier(NEW_LIFECYCLE_ID);
		lifeCycle.setName(workflow.getName());

		Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getMasterLifecycleLink(lifeCycle);
		Link<Workflow> workflowRef = JAXBLinksUtil.getLink(workflow);
		lifeCycle.setWorkflow(workflowRef);

		// The comment-required flag starts explicitly false rather than unset.
		lifeCycle.setRestrictCommentRequired(new BooleanProperty(false));

		final List<State> states = workflow.getStates();
		List<StateConfiguration> stateConfigs = lifeCycle.getStateConfigurations();
		stateConfigs.clear();
		for (final State state : states) {
			stateConfigs.add(createDefaultStateConfiguration(lifecycleRef, state));
		}

		return lifeCycle;
	}

	/**
	 * Creates a working defaulted copied of the given master lifecycle to be
	 * used as a community lifecycle.
	 * 
	 * @param communityRef
	 *            the community the lifecycle exists
	 * @param masterLifecycle
	 *            the master lifecycle being copied.
	 * @return a copied and defaulted lifecycle
	 * @throws JazzClientException
	 *             if an error occurs communicating with RTC
	 * @throws NotFoundException
	 *             if the lifecycle not found in RTC
	 * @throws CloneNotSupportedException 
	 */
	public Lifecycle defaultLifecycle(Link<Community> communityRef, Lifecycle masterLifecycle)
			throws JazzClientException, NotFoundException, CloneNotSupportedException {
		// Builds an unsaved community lifecycle on the given master: master reference and kind
		// come from the master, state configs follow the master's per-state exit rules, and the
		// result of merge, a clone, is what is returned.
		final Lifecycle lifeCycle = new Lifecycle();
		lifeCycle.setCommunity(communityRef);
		lifeCycle.setIdentifier(NEW_LIFECYCLE_ID);
		ResourceRef masterRef = new ResourceRef(masterLifecycle.getHref());
		masterRef.setValue(masterLifecycle.getName());
		lifeCycle.setMaster(masterRef);
		lifeCycle.setKind(masterLifecycle.getKind());
		lifeCycle.setScope(LifecycleScope.COMMUNITY);
		lifeCycle.setManagersHandlePerms(new BooleanProperty());

		Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getLink(communityRef, lifeCycle);
		Link<Workflow> workflowRef = masterLifecycle.getWorkflow();

		String wfId = JAXBLinksUtil.getWorkflowIdentifier(workflowRef);
		// Fills the master's own workflow link in place when it is empty; the same link object
		// then becomes the new lifecycle's workflow.
		if (!workflowRef.isValueSet()) {
			workflowRef.setValue(getWorkflow(wfId));
		}

		lifeCycle.setWorkflow(workflowRef);

		final List<State> states = workflowRef.getValue().getStates();
		List<StateConfiguration> stateConfigs = lifeCycle.getStateConfigurations();
		stateConfigs.clear();
		for (final State state : states) {

			// May be null when the master has no config for this state; the three-argument
			// overload then adds no exit conditions at all.
			StateConfiguration masterStateConfiguration = LifecycleUtilities.getStateConfiguration(masterLifecycle, state.getIdentifier());

			stateConfigs.add(createDefaultStateConfiguration(lifecycleRef, state, masterStateConfiguration));
		}
		Lifecycle merged = merge(masterLifecycle, lifeCycle);
		
		return merged;
	}

	/**
	 * Creates a defaulted lifecycle for the given workflow to be used as a
	 * lifecycle.
	 * 
	 * @param communityRef
	 *            the community the lifecycle exists
	 * @param workflow
	 *            the workflow being copied.
	 * @return a copied and defaulted lifecycle
	 */
	public Lifecycle defaultLifecycle(Link<Community> communityRef, Workflow workflow) {
		// Unlike the master-based overload, no master and no kind are set; with COMMUNITY scope
		// every action of every state gets a default manual-action exit rule.
		final Lifecycle lifeCycle = new Lifecycle();

		lifeCycle.setCommunity(communityRef);
		lifeCycle.setIdentifier(NEW_LIFECYCLE_ID);
		lifeCycle.setScope(LifecycleScope.COMMUNITY);
		lifeCycle.setManagersHandlePerms(new BooleanProperty());

		Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getLink(communityRef, lifeCycle);
		Link<Workflow> workflowRef = JAXBLinksUtil.getLink(workflow);
		lifeCycle.setWorkflow(workflowRef);

		final List<State> states = workflow.getStates();
		List<StateConfiguration> stateConfigs = lifeCycle.getStateConfigurations();
		stateConfigs.clear();
		for (final State state : states) {
			stateConfigs.add(createDefaultStateConfiguration(lifecycleRef, state));
		}

		return lifeCycle;
	}

	/**
	 * Duplicates a lifecycle.
	 * 
	 * @param lifecycle
	 *            the original lifecycle instance to be copied.
	 * @return a copy of the given lifecycle.
	 * @throws CloneNotSupportedException 
	 */
	public Lifecycle duplicateLifeycle(Lifecycle lifecycle, User user) throws JazzClientException,
			NotFoundException, CloneNotSupportedException {
		// Relies entirely on Lifecycle.clone for the copy.
		Lifecycle lifeCycle = lifecycle.clone();
		return lifeCycle;
	}

	/**
	 * Creates working copy of state configuration.
	 * 
	 * @param lifecycleRef
	 * @param state
	 *            the state being used to create the configuration.
	 * @return the copied state configuration.
	 */
	private StateConfiguration createDefaultStateConfiguration(Link<Lifecycle> lifecycleRef, State state) {
		// One exit condition per action of the state, in the state's action order; the
		// manual-action rule is added only when the lifecycle held by lifecycleRef has COMMUNITY
		// scope, which is read once per action.
		StateConfiguration stateConfig = new StateConfiguration();
		stateConfig.setLifecycle(lifecycleRef);
		Link<State> stateRef = JAXBLinksUtil.getLink(state);
		final Lifecycle lifecycle = lifecycleRef.getValue();
		stateConfig.setState(stateRef);
		JAXBLinksUtil.getStateConfigurationLink(lifecycleRef, stateConfig);
		List<Link<Action>> actions = state.getActions();
		List<ExitCondition> exitConditions = stateConfig.getExitConditions();
		for (final Link<Action> actionRef : actions) {
			exitConditions.add(createDefaultExitCondition(stateRef, actionRef,
					LifecycleScope.COMMUNITY == lifecycle.getScope()));
		}

		stateConfig.setPublishedState(true);

		return stateConfig;
	}

	/**
	 * With a master config that has exit conditions, each action gets either a default condition
	 * (when the master's condition for it has no rule) or a rule-less one (when the master has a
	 * rule or no condition), leaving room for merge to add the master's rule. Example: actions
	 * approve and reject, master approve without rule and reject with one, give approve a manual
	 * rule and reject an empty one. Without a master config there are no exit conditions.
	 */
	public StateConfiguration createDefaultStateConfiguration(Link<Lifecycle> lifecycleRef, State state,
			StateConfiguration masterStateConfig) {
		StateConfiguration stateConfig = new StateConfiguration();

		stateConfig.setLifecycle(lifecycleRef);
		Link<State> stateRef = JAXBLinksUtil.getLink(state);
		final Lifecycle lifecycle = lifecycleRef.getValue();
		stateConfig.setState(stateRef);
		JAXBLinksUtil.getStateConfigurationLink(lifecycleRef, stateConfig);

		List<Link<Action>> actions = state.getActions();
		List<ExitCondition> exitConditions = stateConfig.getExitConditions();

		if (masterStateConfig != null && masterStateConfig.getExitConditions() != null) {

			for (final Link<Action> actionRef : actions) {
				ExitCondition masterExitCondition = LifecycleUtilities.getExitCondition(masterStateConfig,
						actionRef);
				if (masterExitCondition != null && masterExitCondition.getRule() == null) {
					exitConditions.add(createDefaultExitCondition(stateRef, actionRef,
							LifecycleScope.COMMUNITY == lifecycle.getScope()));
					continue;
				} else {
					ExitCondition condition = new ExitCondition();
					condition.setAction(actionRef);
					condition.setState(stateRef);
					// Explicitly rule-less, so mergeExitConditions wraps only the master's rule
					// for this action.
					condition.setRule(null);
					exitConditions.add(condition);
				}

			}
		}

		// New state configurations are always marked published, in this overload and the
		// two-argument one.
		stateConfig.setPublishedState(true);

		return stateConfig;
	}

	/**
	 * Creates state exit transition.
	 * 
	 * @param stateRef
	 *            the lifecycle state being exited
	 * @param actionRef
	 *            the action being allowed form the lifecycle state.
	 * @return the newly created <code>ExitCondition</code>, with a default
	 *         manual action rule if requested.
	 */
	private ExitCondition createDefaultExitCondition(Link<State> stateRef, Link<Action> actionRef,
			boolean createDefaultManualAction) {
		// Without the flag the condition carries no rule; with it, the rule requires a manual
		// action equal to the action's identifier, shows the link title as display name and has an
		// empty target.
		ExitCondition condition = new ExitCondition();
		condition.setAction(actionRef);
		condition.setState(stateRef);
		if (createDefaultManualAction) {
			Rule manualActionRule = new Rule();

			// Create the default rule
			manualActionRule.setType(RuleType.MANUAL_ACTION);
			manualActionRule.setOperator(RuleOperator.EQUALS);
			manualActionRule.setStringValue(JAXBLinksUtil.getActionIdentifier(actionRef));
			manualActionRule.setValueDisplayName(JAXButil.toString(actionRef.getTitle()));
			manualActionRule.setTarget(""); //$NON-NLS-1$
			condition.setRule(manualActionRule);
		}

		return condition;
	}

	/**
	 * Requires ADMIN on the community; assertUpdateLifecycle and assertDeleteLifecycle delegate
	 * here, so create, update and delete share one rule.
	 */
	public static void assertCreateLifecycle(Community community, User user) throws RAMEntitlementException {
		// check entitlements
		IUser iUser = SecurityManager.getManager().getUser(user.getIdentifier());
		iUser.assertEntitled(community, Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Repository admin means ADMIN on the console group returned by SecurityManager.
	 */
	public static void assertIsRepositoryAdmin(User user) throws RAMEntitlementException {
		// check entitlements
		IUser iUser = SecurityManager.getManager().getUser(user.getIdentifier());
		iUser.assertEntitled(SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);
	}

	/**
	 * Community admins pass at once; anyone else must get the community asset through
	 * CommunityAssetManager, where any entitlement exception propagates. A missing community asset
	 * is only logged, and the check then passes.
	 */
	public static void assertReadCommunityLifecycle(Community community, User user)
			throws RAMEntitlementException {
		// check entitlements
		IUser iUser = SecurityManager.getManager().getUser(user.getIdentifier());
		if (!iUser.isEntitled(community, Entitlement.ADMIN_LITERAL)) {
			try {
				CommunityAssetManager.getInstance().getCommunityAsset(iUser, community.getDbid().intValue());
			} catch (AssetNotFoundException e) {
				logger.error(new StringBuilder("Community ").append(community.getIdentifier()).append(
						" does not have a community asset").toString(), e);
			}
		}
	}

	/**
	 * Console-group admins pass; others need ADMIN on at least one resource group, otherwise the
	 * exception names the console group.
	 */
	public static void assertReadMasterLifecycle(User user) throws RAMEntitlementException {
		// check entitlements
		IUser iUser = SecurityManager.getManager().getUser(user.getIdentifier());

		boolean admin = iUser.isEntitled(SecurityManager.getManager().getConsoleGroup(),
				Entitlement.ADMIN_LITERAL);
		if (!admin) {
			ResourceGroup[] groups = iUser.getEntitledGroups(Entitlement.ADMIN_LITERAL);
			if (groups == null || groups.length < 1) {
				throw new RAMEntitlementException(iUser, SecurityManager.getManager().getConsoleGroup(),
						Entitlement.ADMIN_LITERAL);
			}
		}
	}

	public static void assertUpdateLifecycle(Community community, User user) throws RAMEntitlementException {
		assertCreateLifecycle(community, user);
	}

	public static void assertDeleteLifecycle(Community community, User user) throws RAMEntitlementException {
		assertCreateLifecycle(community, user);
	}

	/**
	 * Validates, clears the placeholder id, requires repository admin, rejects a name already used
	 * by an asset-kind master lifecycle (exact, case-sensitive title match), defaults the kind to
	 * asset and stores it; every configured reviewer and board member is then logged as added.
	 */
	public Lifecycle createMasterLifecycle(Lifecycle lifecycle, User user) {

		if (lifecycle == null) {
			throw new RAMRuntimeException("Lifecycle cannot be null");
		} else if (lifecycle.getName() == null) {
			throw new RAMRuntimeException("Lifecycle name cannot be null");
		} else if (lifecycle.getWorkflow() == null) {
			throw new RAMRuntimeException("Lifecycle workflow cannot be null");
		}

		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		try {
			// An identifier other than the placeholder is kept, which lets
			// getDefaultMasterLifecycle create a master under a chosen identifier.
			if (NEW_LIFECYCLE_ID.equals(lifecycle.getIdentifier())) {
				lifecycle.setIdentifier(null);
			}
			assertIsRepositoryAdmin(user);
			List<Link<Lifecycle>> lifecycles = getMasterLifecycles(user, false);
			for (final Link<Lifecycle> lifecycleRef : lifecycles) {
				if (lifecycle.getName().equals(lifecycleRef.getTitle().toString())) {
					// getDefaultMasterLifecycle recognises a name clash by the "There is already
					// a" prefix of this message, so changing the wording breaks its retry.
					throw new RAMRuntimeException("There is already a master lifecycle named '"
							+ lifecycle.getName() + "'");
				}
			}
			if (lifecycle.getKind() == null) {
				lifecycle.setKind(LifecycleKind.asset);
			}

			repo.createRepositoryLifecycle(lifecycle); // creates Resource in
														// repository
			recordLifecycleMetrics(lifecycle, new UserInformation(user));
		} catch (CollisionDetectedException e) {
			throw new RAMRuntimeException(e);
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		}

		return lifecycle;
	}

	/**
	 * A lifecycle without a community is created as a master instead. Otherwise the community is
	 * fetched, ADMIN on it is checked, the name must be unique among the community's asset
	 * lifecycles, and only the split delta is stored.
	 */
	public Lifecycle createCommunityLifecycle(Lifecycle lifecycle, User user) {

		if (lifecycle == null) {
			throw new RAMRuntimeException("Lifecycle cannot be null");
		} else if (lifecycle.getName() == null) {
			throw new RAMRuntimeException("Lifecycle name cannot be null");
		} else if (lifecycle.getWorkflow() == null) {
			throw new RAMRuntimeException("Lifecycle workflow cannot be null");
		}

		if (lifecycle.getCommunity() == null) {
			return createMasterLifecycle(lifecycle, user);
		}

		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		try {
			if (NEW_LIFECYCLE_ID.equals(lifecycle.getIdentifier())) {
				lifecycle.setIdentifier(null);
			}
			Community community = getCommunity(lifecycle.getCommunity(), user);
			assertCreateLifecycle(community, user);
			if (lifecycle.getKind() == null) {
				lifecycle.setKind(LifecycleKind.asset);
			}
			List<Link<Lifecycle>> lifecycles = getCommunityLifecycles(lifecycle.getCommunity(), false);
			for (final Link<Lifecycle> lifecycleRef : lifecycles) {
				if (lifecycle.getName().equals(lifecycleRef.getTitle().toString())) {
					throw new RAMRuntimeException("There is already a lifecycle named '"
							+ lifecycle.getName() + "' in this community.");
				}
			}

			// Storing the split delta keeps inherited master parts out of the repository; metrics
			// are also taken from the delta, so inherited reviewers and board members are not
			// logged as added.
			Lifecycle delta = split(lifecycle);

			repo.createCommunityLifecycle(lifecycle.getCommunity(), delta); // creates
																			// Resource
																			// in
																			// repository
			lifecycle.setIdentifier(delta.getIdentifier());
			// Copies the repository-assigned values from the stored delta back, so the caller's
			// merged lifecycle can be updated later with matching identifier and etag.
			lifecycle.setHref(delta.getHref());
			lifecycle.setEtag(delta.getEtag());
			lifecycle.setLastModified(delta.getLastModified());

			recordLifecycleMetrics(delta, new UserInformation(user));
		} catch (CollisionDetectedException e) {
			throw new RAMRuntimeException(e);
		} catch (URISyntaxException e) {
			throw new RAMRuntimeException(e);
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		} catch (JazzClientException e) {
			throw new RAMRuntimeException(e);
		} catch (NotFoundException e) {
			throw new RAMRuntimeException(e);
		} catch (CloneNotSupportedException e) {
			throw new RAMRuntimeException(e);
		}
		return lifecycle;
	}

	/**
	 * Same checks as creation but the name clash ignores the lifecycle itself; the stored version
	 * is read before the write so the metric comparison can see what changed.
	 */
	public void updateMasterLifecycle(Lifecycle lifecycle, User user) {
		if (lifecycle == null || lifecycle.getName() == null || lifecycle.getWorkflow() == null
				|| lifecycle.getIdentifier() == null) {
			throw new RAMRuntimeException("Lifecycle is invalid");
		}
		
		try {
			assertIsRepositoryAdmin(user);
			// A workflow link without its object is filled from the JazzClient before anything
			// else uses it.
			if (!lifecycle.getWorkflow().isValueSet()) {
				String id = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow().getHref());
				Workflow workflow = getWorkflow(id);
				JAXButil.setWorkflow(lifecycle, workflow);
			}
			List<Link<Lifecycle>> lifecycles = getMasterLifecycles(user, false);
			for (final Link<Lifecycle> lifecycleRef : lifecycles) {
				if (lifecycle.getName().equals(lifecycleRef.getTitle().toString())
						&& !lifecycle.getIdentifier().equals(
								JAXBLinksUtil.getLifecycleIdentifier(lifecycleRef))) {
					throw new RAMRuntimeException("There is already a lifecycle named '"
							+ lifecycle.getName() + "' in this community.");
				}
			}
			// Must be read before updateLifecycle runs, otherwise the comparison would see the new
			// values on both sides.
			final Lifecycle oldLifecycle = IRepositoryAccess.FACTORY.getInstance().getLifecycle(lifecycle.getIdentifier(), true, RequestStatus.ALWAYS_RETURN_STATUS);
			IRepositoryAccess.FACTORY.getInstance().updateLifecycle(lifecycle);
			// True when the owner-restriction flag, a role override, the state count, reviewers or
			// board members differ; only then are entitlements marked dirty.
			if (recordLifecycleMetrics(lifecycle, oldLifecycle, new UserInformation(user))) {
				IRepositoryAccess.FACTORY.getInstance().markEntitlementsDirty(lifecycle.getIdentifier());
			}
		} catch (LifecycleNotFoundException e1) {
			throw new RAMRuntimeException(e1);
		} catch (JazzClientException e1) {
			throw new RAMRuntimeException(e1);
		} catch (NotFoundException e1) {
			throw new RAMRuntimeException(e1);
		} catch (CollisionDetectedException e) {
			throw new RAMRuntimeException(e);
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		}
	}
	
	/**
	 * Logs a whole lifecycle as newly configured: reviewers only when no asset is given, board
	 * members always. Returns true when at least one named reviewer or member was logged; empty
	 * sets give false.
	 */
	public boolean recordLifecycleMetrics(Lifecycle newLifecycle, UserInformation user, IAsset iAsset) {
		boolean changed = false;
		for (int i = 0; i < newLifecycle.getStateConfigurations().size(); ++i) {
			if (iAsset == null) {
				//if iAsset is not null user is changing asset lifecycles and is not a configuration change 
				//and they shouldn't get logged.
				changed |= recordAddedReviewerMetrics(newLifecycle.getStateConfigurations().get(i).getReviewers(), user, newLifecycle.getName(), newLifecycle.getStateConfigurations().get(i).getState().getTitle().toString(), iAsset); //new reviews				
			}
		}
		Set<Authorization> newBoardMemebers = newLifecycle.getReviewBoardMembers();		
		// Uses the same activity code that the comparing overload uses for added board members.
		changed |= recordLifecycleManagerMetrics(newBoardMemebers, user, newLifecycle.getName(), 804, iAsset); //new board members
		return changed;
	}
	
	private boolean recordLifecycleMetrics(Lifecycle newLifecycle, UserInformation user) {
		return recordLifecycleMetrics(newLifecycle, user, null);
	}

	/**
	 * Compares two lifecycles: a changed owner-restriction flag counts as a change, state configs
	 * are compared pairwise by list position only when the counts match, and a count mismatch just
	 * sets the result without logging per-state reviewers. Board members are logged as set
	 * differences: old {A,B} and new {B,C} log A as removed and C as added.
	 */
	public boolean recordLifecycleMetrics(Lifecycle newLifecycle, Lifecycle oldLifecycle,
			IUserInformation user, IAsset iAsset) {
		boolean changed = !UtilitiesCommon.isSameValue(newLifecycle.getRestrictOwnerAsManagers(),
				oldLifecycle.getRestrictOwnerAsManagers());
		if (newLifecycle.getStateConfigurations().size() == oldLifecycle.getStateConfigurations().size()) {
			// Pairs configs by index, not by state identifier, so both lists must hold the states
			// in the same order for the comparison to be meaningful.
			for (int i = 0; i < newLifecycle.getStateConfigurations().size(); ++i) {
				// compare reviewers and instructions for each state config.
				changed |= recordStateMetrics(newLifecycle.getName(), oldLifecycle.getStateConfigurations()
								.get(i), newLifecycle.getStateConfigurations().get(i), user, iAsset);
			}
		} else {
			changed = true;
		}

		Set<Authorization> oldBoardMembers = oldLifecycle.getReviewBoardMembers();
		Set<Authorization> newBoardMemebers = newLifecycle.getReviewBoardMembers();
		if (!oldBoardMembers.equals(newBoardMemebers)) {
			Set<Authorization> removedBoardMemebers = new HashSet<Authorization>(oldBoardMembers);
			removedBoardMemebers.removeAll(newBoardMemebers);
			newBoardMemebers.removeAll(oldBoardMembers);
			changed |= recordLifecycleManagerMetrics(removedBoardMemebers, user, newLifecycle.getName(), 805, iAsset); //removed board member
			changed |= recordLifecycleManagerMetrics(newBoardMemebers, user, newLifecycle.getName(), 804, iAsset); //added board member
		}
		return changed;
	}

	private boolean recordLifecycleMetrics(Lifecycle newLifecycle, Lifecycle oldLifecycle,
			UserInformation user) {
		return recordLifecycleMetrics(newLifecycle, oldLifecycle, user, null);
	}

	/**
	 * A differing role override alone makes the state count as changed. When reviewer sets differ,
	 * entries present in both differences for the same user or group are treated as permission
	 * changes rather than add plus remove. Example: old {Ann vote}, new {Ann vote+update, Bob}:
	 * Ann's pair logs only the gained update permission and drops out, then Bob is logged as
	 * added.
	 */
	private boolean recordStateMetrics(String lifecycleName, StateConfiguration oldStateConfiguration,
			StateConfiguration newStateConfiguration, IUserInformation user, IAsset iAsset) {
		Set<Reviewer> oldReviewers = oldStateConfiguration.getReviewers();
		Set<Reviewer> newReviewers = newStateConfiguration.getReviewers();
		boolean changed = !UtilitiesCommon.isSameValue(oldStateConfiguration.getRoleOverride(),
				newStateConfiguration.getRoleOverride());

		// An updated reviewer appears in both differences only because Reviewer.equals tells apart
		// entries whose flags differ; otherwise it would disappear from both.
		if (!oldReviewers.equals(newReviewers)) {
			String stateName = newStateConfiguration.getState().getTitle().toString();
			Set<Reviewer> removedReviewers = new HashSet<Reviewer>(oldReviewers);
			removedReviewers.removeAll(newReviewers); // removedReviewers
														// contains reviewers
														// removed or updated.
			newReviewers.removeAll(oldReviewers);// newReviewers contains new
													// reviewers or updated
													// ones.
			Iterator<Reviewer> removedReviewersIterator = removedReviewers.iterator();
			while (removedReviewersIterator.hasNext()) {
				Reviewer oldReviewer = removedReviewersIterator.next();
				Iterator<Reviewer> newReviewersIterator = newReviewers.iterator();
				while (newReviewersIterator.hasNext()) {
					Reviewer newReviewer = newReviewersIterator.next();
					if (newReviewer.sameUserOrGroup(oldReviewer)) {
						// The name shown in the activity is the user's title when a user is set,
						// else the group's title.
						String reviewerName = newReviewer.isSetUser() ? newReviewer.getUser().getTitle().toString()
								: newReviewer.getUserGroup().getTitle().toString();
						// Logs the vote permission gained or lost, under the code matching the
						// direction of the change.
						if (newReviewer.isVoteAllowed() != oldReviewer.isVoteAllowed()) {
							changed = true;
							if (newReviewer.isVoteAllowed()) {
								// member can vote
								ActivityManager.getInstance()
										.recordActivity(
												802, //assign state reviewer
												null,
												iAsset,
												user,
												1,
												reviewerName,
												AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(
														newReviewer, lifecycleName, stateName));
							} else {
								// member cannot vote
								ActivityManager.getInstance()
										.recordActivity(
												803, //removed state reviwer
												null,
												iAsset,
												user,
												1,
												reviewerName,
												AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(
														newReviewer, lifecycleName, stateName));
							}
						}

						// Logs the update permission separately from the vote, so one reviewer can
						// produce two activities.
						if (newReviewer.isUpdateAllowed() != oldReviewer.isUpdateAllowed()) {
							changed = true;
							if (newReviewer.isUpdateAllowed()) {
								// member can modify
								ActivityManager.getInstance()
										.recordActivity(
												806, //state reviewer can add new state reviwer
												null,
												iAsset,
												user,
												3,
												reviewerName,
												AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(
														newReviewer, lifecycleName, stateName));
							} else {
								// member cannot modify
								ActivityManager.getInstance()
										.recordActivity(
												807, //removed state modify permission
												null,
												iAsset,
												user,
												3,
												reviewerName,
												AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(
														newReviewer, lifecycleName, stateName));
							}
						}

						// Both entries are taken out through their iterators so neither shows up
						// again as a plain add or remove below.
						removedReviewersIterator.remove();
						newReviewersIterator.remove();
					}
				} // new reviewers
			} // removed reviewers

			// record the remaining added and removed reviewers
			changed |= recordAddedReviewerMetrics(newReviewers, user, lifecycleName, stateName, iAsset);
			changed |= recordRemovedReviewerMetrics(removedReviewers, user, lifecycleName, stateName, iAsset);

			return changed;
		}
		return changed;
	}

	/**
	 * Each named reviewer logs up to three activities: update permission, vote permission, and
	 * always the plain add. Reviewers with neither user nor group are skipped and do not set the
	 * result.
	 */
	private boolean recordAddedReviewerMetrics(Set<Reviewer> reviewers, IUserInformation user,String lifecycleName,
			String stateName, IAsset iAsset) {
		boolean changed = false;
		for (Reviewer reviewer : reviewers) {
			String reviewerName = null;
			if (reviewer.isSetUser()) {
				reviewerName = reviewer.getUser().getTitle().toString();
			} else if (reviewer.isSetUserGroup()) {
				reviewerName = reviewer.getUserGroup().getTitle().toString();
			} else {
				// this should never happen....
				continue;
			}
			if (reviewer.isUpdateAllowed()) {
				// member can modify lifecycle
				ActivityManager.getInstance().recordActivity(
						806, //state reviewer can add new state reviwer
						null,
						iAsset,
						user,
						3,
						reviewerName,
						AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer, lifecycleName,stateName));
			}
			if (reviewer.isVoteAllowed()) {
				// member can vote in this state
				ActivityManager.getInstance().recordActivity(
						802, //assign state reviewer
						null,
						iAsset,
						user,
						1,
						reviewerName,
						AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer, lifecycleName,stateName));
			}
			ActivityManager.getInstance().recordActivity(
					800, //added reviewer
					null,
					iAsset,
					user,
					0,
					reviewerName,
					AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer, lifecycleName,
							stateName));
			changed = true;
		}
		return changed;
	}

	/**
	 * Mirror of recordAddedReviewerMetrics with the removal codes; a reviewer logs the lost
	 * permissions it held and always the plain removal.
	 */
	private boolean recordRemovedReviewerMetrics(Set<Reviewer> reviewers, IUserInformation user,
			String lifecycleName, String stateName, IAsset iAsset) {
		boolean changed = false;
		for (Reviewer reviewer : reviewers) {
			String reviewerName = null;
			if (reviewer.isSetUser()) {
				reviewerName = reviewer.getUser().getTitle().toString();
			} else if (reviewer.isSetUserGroup()) {
				reviewerName = reviewer.getUserGroup().getTitle().toString();
			} else {
				// this should never happen....
				continue;
			}
			if (reviewer.isUpdateAllowed()) {
				// member can no longer modify lifecycle
				ActivityManager.getInstance().recordActivity(
						807, //removed state modify permission
						null, iAsset,user, 3, reviewerName,
						AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer,
								lifecycleName, stateName));
			}
			if (reviewer.isVoteAllowed()) {
				// member can no longer vote in this state
				ActivityManager.getInstance().recordActivity(
						803, //removed state reviwer
						null, iAsset,user, 1, reviewerName,
						AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer,
								lifecycleName, stateName));
			}
			ActivityManager.getInstance().recordActivity(801, //removed reviewer
					null, iAsset,user, 0,
					reviewerName,
					AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(reviewer,
							lifecycleName, stateName));
			changed = true;
		}
		return changed;
	}

	/**
	 * The caller picks the activity code; unnamed authorizations are skipped, and the result is
	 * true once any entry is logged.
	 */
	private boolean recordLifecycleManagerMetrics(Set<Authorization> auths, IUserInformation user,
			String lifecycleName, int metric, IAsset iAsset) {
		boolean changed = false;
		for (Authorization auth : auths) {
			String authName = null;
			if (auth.isSetUser()) {
				authName = auth.getUser().getTitle().toString();
			} else if (auth.isSetUserGroup()) {
				authName = auth.getUserGroup().getTitle().toString();
			} else {
				// this should never happen....
				continue;
			}
			changed = true;
			ActivityManager.getInstance().recordActivity(metric, null, iAsset, user, 2, authName,
					AssetLifecycleUsersAddedActivity.createSingleUserLongStringData(auth, lifecycleName,null));
		}

		return changed;
	}

	/**
	 * Lifecycles with REPOSITORY scope go to updateMasterLifecycle; all others need a community.
	 * The community path resolves the workflow, checks the name, attaches a default master when
	 * none is set, and stores the split delta after comparing it with the split stored version.
	 */
	public void updateLifecycle(Lifecycle lifecycle, User user) {
		if (lifecycle == null || lifecycle.getName() == null
				|| (lifecycle.getCommunity() == null && lifecycle.getScope() != LifecycleScope.REPOSITORY)
				|| lifecycle.getWorkflow() == null || lifecycle.getIdentifier() == null) {
			throw new RAMRuntimeException("Lifecycle is invalid");
		} else if (lifecycle.getScope() != LifecycleScope.REPOSITORY) {
			try {

				Community community = getCommunity(lifecycle.getCommunity(), user);
				
				assertUpdateLifecycle(community, user);
				if (!lifecycle.getWorkflow().isValueSet()) {
					String id = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow().getHref());
					Workflow workflow = getWorkflow(id);
					JAXButil.setWorkflow(lifecycle, workflow);
				}
				List<Link<Lifecycle>> lifecycles = getCommunityLifecycles(lifecycle.getCommunity(), false);
				for (final Link<Lifecycle> lifecycleRef : lifecycles) {
					if (lifecycle.getName().equals(lifecycleRef.getTitle().toString())
							&& !lifecycle.getIdentifier().equals(
									JAXBLinksUtil.getLifecycleIdentifier(lifecycleRef))) {
						throw new RAMRuntimeException("There is already a lifecycle named '"
								+ lifecycle.getName() + "' in this community.");
					}
				}
				// A community lifecycle without a master gets the default master for its workflow
				// and kind, which getDefaultMasterLifecycle creates when it does not exist yet.
				if (lifecycle.getMaster() == null) {
					Lifecycle masterLifecycle = getDefaultMasterLifecycle(lifecycle.getWorkflow().getValue(),
							lifecycle.getKind());
					ResourceRef ref = new ResourceRef(masterLifecycle.getHref());
					ref.setValue(masterLifecycle.getName());
					lifecycle.setMaster(ref);
					merge(masterLifecycle, lifecycle);
				}

				// Both sides are split so the metric comparison sees only the community's own
				// settings, not reviewers inherited from the master.
				final Lifecycle delta = split(lifecycle);
				final Lifecycle oldDelta = split(IRepositoryAccess.FACTORY.getInstance().getLifecycle(lifecycle.getIdentifier(), true, RequestStatus.ALWAYS_RETURN_STATUS));
				IRepositoryAccess.FACTORY.getInstance().updateLifecycle(delta);
				if (recordLifecycleMetrics(delta, oldDelta, new UserInformation(user))) {
					IRepositoryAccess.FACTORY.getInstance().markEntitlementsDirty(lifecycle.getIdentifier());
				}
				// Only etag and last-modified are copied back; the caller's lifecycle keeps its
				// merged content.
				lifecycle.setEtag(delta.getEtag());
				lifecycle.setLastModified(delta.getLastModified());
			} catch (LifecycleNotFoundException e1) {
				throw new RAMRuntimeException(e1);
			} catch (JazzClientException e1) {
				throw new RAMRuntimeException(e1);
			} catch (NotFoundException e1) {
				throw new RAMRuntimeException(e1);
			} catch (CollisionDetectedException e) {
				throw new RAMRuntimeException(e);
			} catch (URISyntaxException e) {
				throw new RAMRuntimeException(e);
			} catch (RAMRestException e) {
				throw new RAMRuntimeException(e);
			} catch (CloneNotSupportedException e) {
				throw new RAMRuntimeException(e);
			}
		} else {
			updateMasterLifecycle(lifecycle, user);
		}

	}

	/**
	 * Master identifiers have the form "mc_<kind>_<workflow id>", so kind asset and workflow "wf1"
	 * give "mc_asset_wf1". A missing master, seen as RAMRuntimeException caused by
	 * LifecycleNotFoundException, is created from the workflow's defaults as the
	 * repository-process user; any other failure is rethrown.
	 */
	public Lifecycle getDefaultMasterLifecycle(Workflow workflow, LifecycleKind kind) {
		// The creation runs as the user looked up under this fixed name, whose console-group ADMIN
		// entitlement createMasterLifecycle then checks.
		User user = RestUtils.getUser(SecurityManager.getManager().getUser(
				"ram.repositoryprocess"), fBaseURI); //$NON-NLS-1$
		String masterId = new StringBuilder("mc_").append(kind.toString()).append( //$NON-NLS-1$
				'_').append(workflow.getIdentifier()).toString();
		try {
			return getMasterLifecycleWithoutPermissionCheck(masterId);
		} catch (RAMRuntimeException e) {
			if (e.getCause() instanceof LifecycleNotFoundException) {
				Lifecycle masterLifecycle = defaultMasterLifecycle(workflow);
				// A real identifier instead of the placeholder, so createMasterLifecycle keeps it
				// and later lookups by the same derived id find this master.
				masterLifecycle.setIdentifier(masterId);
				masterLifecycle.setKind(kind);
				masterLifecycle
						.setDescription("This master lifecycle was created by default to support a community lifecycle. Every community lifecycle must follow the workflow of a master lifecycle.");
				boolean created = false;
				// Repeats until creation succeeds or fails for a reason other than a name clash; a
				// clash turns "Review" into "Review." and then "Review..".
				while (!created) {
					try {
						createMasterLifecycle(masterLifecycle, user);
						created = true;
					} catch (RAMRuntimeException e1) {
						if (e1.getMessage() != null && e1.getMessage().startsWith("There is already a")) {
							// name is taken, retry with a dot appended
							masterLifecycle.setName(new StringBuilder(String.valueOf(masterLifecycle.getName())).append(
									'.').toString());

						} else {
							throw e1;
						}
					}
				}
				return masterLifecycle;
			} else {
				throw e;
			}
		}
	}

	/**
	 * Requires community ADMIN; the identifier list is passed unchanged to the repository under
	 * the community's dbid.
	 */
	public void setLifecycleOrder(Link<Community> communityLink, List<String> lifecyclesIds, User user) {
		try {
			Community community = getCommunity(communityLink, user);
			assertUpdateLifecycle(community, user);
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			repo.setLifecycleOrder(community.getDbid(), lifecyclesIds);
		} catch (URISyntaxException e) {
			throw new RAMRuntimeException(e);
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		}

	}

	/**
	 * A null lifecycle or one without identifier counts as not in use; the repository answers for
	 * all others.
	 */
	public boolean isLifecycleInUse(Lifecycle lifecycle) {
		boolean inUse = false;
		if (lifecycle != null && lifecycle.getIdentifier() != null) {
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			inUse = repo.isLifecycleInUse(lifecycle.getIdentifier());
		}
		return inUse;
	}

	public List<Link<Lifecycle>> getCommunityLifecyclesUsingMasterLifecycle(String masterLifecycleId) {
		// A blank identifier yields the immutable empty list, so callers must not add to the
		// result.
		List<Link<Lifecycle>> communityLifecycles = Collections.emptyList();
		if (!UtilitiesCommon.isEmptyString(masterLifecycleId)) {
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			communityLifecycles = repo.getCommunityLifecyclesUsingMasterLifecycle(masterLifecycleId);
		}
		return communityLifecycles;
	}

	/**
	 * Master lifecycles can be deleted only while no community lifecycle uses them; community
	 * lifecycles need their community and ADMIN on it, and the in-use check by assets is skipped
	 * for SOA lifecycles. A missing or unknown scope is rejected.
	 */
	public void deleteLifecycle(Lifecycle lifecycle, User user) throws RAMRuntimeException,
			URISyntaxException, RAMRestException, LifecycleInUseException {
		if (lifecycle == null || lifecycle.getName() == null || lifecycle.getWorkflow() == null
				|| lifecycle.getIdentifier() == null || lifecycle.getScope() == null) {
			throw new RAMRuntimeException("Lifecycle is invalid");
		}
		switch (lifecycle.getScope()) {
		case REPOSITORY:
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			// The in-use test comes before the admin check, so a non-admin deleting an in-use
			// master gets LifecycleInUseException rather than an entitlement error.
			if (repo.isLifecycleInUse(lifecycle.getIdentifier())) {
				throw new LifecycleInUseException(
						"A master lifecycle cannot be deleted while it is still in use by community lifecycles");
			}
			assertIsRepositoryAdmin(user);
			repo.deleteLifecycle(lifecycle.getIdentifier());
			break;
		case COMMUNITY:
			if (lifecycle.getCommunity() == null) {
				throw new RAMRuntimeException("Lifecycle is invalid");
			}

			Community community = getCommunity(lifecycle.getCommunity(), user);
			assertUpdateLifecycle(community, user);
			repo = IRepositoryAccess.FACTORY.getInstance();
			if (!isSOALifecycle(lifecycle) && repo.isLifecycleInUse(lifecycle.getIdentifier())) {
				throw new LifecycleInUseException(
						"A community lifecycle cannot be deleted while it is still in use by assets");
			}
			repo.deleteLifecycle(lifecycle.getIdentifier());
			break;
		default:
			throw new RAMRuntimeException("Lifecycle is invalid");
		}

	}

	public String getBaseURI() {
		return fBaseURI;
	}

	/**
	 * Fills the community link when empty, applies the read check, then delegates;
	 * URISyntaxException is rethrown as RAMRestException.
	 */
	public List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, User user,
			boolean loadLifecycle) throws RAMRestException {
		try {
			if (!community.isValueSet()) {
				community.setValue(getCommunity(community, user));
			}
			assertReadCommunityLifecycle(community.getValue(), user);
			return getCommunityLifecyclesWithoutPermissionCheck(community, user, loadLifecycle);
		} catch (URISyntaxException e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * When lifecycles are loaded, each one with a master reference is replaced in its link by the
	 * merge with its master; a failed merge is logged and the unmerged lifecycle stays. Either way
	 * it gets the community link, COMMUNITY scope and non-null permission and comment flags.
	 */
	protected List<Link<Lifecycle>> getCommunityLifecyclesWithoutPermissionCheck(
			Link<Community> community, User user, boolean loadLifecycle) throws RAMRestException {
		try {
			if (!community.isValueSet()) {
				community.setValue(getCommunity(community, user));
			}
			List<Link<Lifecycle>> lifecycles = getCommunityLifecycles(community, loadLifecycle);
			if (loadLifecycle) {
				for (Link<Lifecycle> link : lifecycles) {
					Lifecycle lifecycle = link.getValue();
					if (lifecycle.getMaster() != null && lifecycle.getMaster().getResource() != null) {
						try {
							String masterId = JAXBLinksUtil.getMasterLifecycleIdentifer(lifecycle
									.getMaster().getResource());
							Lifecycle master = getMasterLifecycleWithoutPermissionCheck(masterId);
							Lifecycle merged = merge(master, lifecycle);
							link.setValue(merged);
							lifecycle = merged;
						} catch (Exception e) {
							logger.error(new StringBuilder("Failed to load Master Lifeycle ").append(
									lifecycle.getMaster()).toString(), e);
						}
					}
					// Set on whichever object the link now holds, merged or not.
					lifecycle.setCommunity(community);
					lifecycle.setScope(LifecycleScope.COMMUNITY);
					if (lifecycle.getManagersHandlePerms() == null) {
						lifecycle.setManagersHandlePerms(new BooleanProperty());
					}
					if(lifecycle.getRestrictCommentRequired() == null)
					{
						lifecycle.setRestrictCommentRequired(new BooleanProperty());
					}
				}
			}
			return lifecycles;
		} catch (URISyntaxException e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Requires read access to masters and returns asset-kind lifecycles only. Sorting places
	 * implicit lifecycles last and orders the rest by title with the session's case-insensitive
	 * collator, so "beta", "Alpha" and the implicit one sort as Alpha, beta, implicit.
	 */
	public List<Link<Lifecycle>> getMasterLifecycles(User user, boolean loadLifecycles)
			throws RAMRestException {
		assertReadMasterLifecycle(user);
		List<Link<Lifecycle>> allLifecycles = IRepositoryAccess.FACTORY.getInstance()
				.getRepositoryLifecycles(LifecycleKind.asset, loadLifecycles);
		Collections.sort(allLifecycles, new Comparator<Link<Lifecycle>>() {
			private Collator collator = SessionHandler.getSessionHandler().getIgnoreCaseCollator();

			@Override
			public int compare(Link<Lifecycle> o1, Link<Lifecycle> o2) {
				if (JAXBLinksUtil.getLifecycleIdentifier(o1.getHref()).endsWith(
						LifecycleManager.IMPLICIT_LIFECYCLE_ID)) {
					return 1;
				} else if (JAXBLinksUtil.getLifecycleIdentifier(o2.getHref()).endsWith(
						LifecycleManager.IMPLICIT_LIFECYCLE_ID)) {
					return -1;
				} else {
					return collator.compare(o1.getTitle().toString(), o2.getTitle().toString());
				}
			}

		});
		return allLifecycles;
	}

	public Set<Link<Lifecycle>> getMasterLifecycles(Community community, User user, boolean loadLifecycles)
			throws RAMRestException {
		return getMasterLifecycles(community.getHref(), user, loadLifecycles);
	}

	/**
	 * Keeps unrestricted masters, RESTRICTED_TO masters listing this community href and
	 * RESTRICTED_FROM masters not listing it; any other restriction value is left out. A HashSet
	 * is returned, so the sorted order is lost.
	 */
	public Set<Link<Lifecycle>> getMasterLifecycles(String communityHref, User user,
			boolean loadLifecycles) throws RAMRestException {
		assertReadMasterLifecycle(user);
		List<Link<Lifecycle>> allLifecycles = getMasterLifecycles(user, loadLifecycles);
		Set<Link<Lifecycle>> filteredLifecycles = new HashSet<Link<Lifecycle>>();
		for (Link<Lifecycle> link : allLifecycles) {
			CommunityScoping scoping = link.getValue().getCommunityScoping();
			if (scoping == null || scoping.getRestricted() == null
					|| scoping.getRestricted() == RestrictionType.NOT_RESTRICTED) {
				filteredLifecycles.add(link);
			} else if (scoping.getRestricted() != null
					&& scoping.getRestricted() == RestrictionType.RESTRICTED_TO) {
				boolean included = false;
				for (ResourceRef link2 : scoping.getCommunities()) {
					if (communityHref.equals(link2.getResource())) {
						included = true;
						break;
					}
				}
				if (included) {
					filteredLifecycles.add(link);
				}
			} else if (scoping.getRestricted() != null
					&& scoping.getRestricted() == RestrictionType.RESTRICTED_FROM) {
				boolean restricted = false;
				for (ResourceRef link2 : scoping.getCommunities()) {
					if (communityHref.equals(link2.getResource())) {
						restricted = true;
						break;
					}
				}
				if (!restricted) {
					filteredLifecycles.add(link);
				}
			}

		}
		return filteredLifecycles;
	}

	/**
	 * No permission check here; callers are expected to have applied one. Only asset-kind
	 * lifecycles are returned.
	 */
	private List<Link<Lifecycle>> getCommunityLifecycles(Link<Community> community, boolean loadLifecycle) {
		return IRepositoryAccess.FACTORY.getInstance().getCommunityLifecycles(community,
				LifecycleKind.asset, loadLifecycle);
	}

	/**
	 * Populates the given <code>Lifecycle</code> with all the non-referenced
	 * values. e.g. Policy and Workflow object values which the sdo to jaxb
	 * conversion doesn't populate.
	 * 
	 * @param lifecycle
	 *            the lifecycle to populate with values.
	 * @param user
	 *            the user the lifecycle is populated for.
	 * @param loadGovernorPolicies
	 *            whether the policy governors are loaded with all their
	 *            policies.
	 */
	public Lifecycle populateLifecycle(Lifecycle lifecycle, User user, boolean loadGovernorPolicies) {

		// PERFORM ALL THE NON-REFERENCED POPULATIONS
		try {
			// The start time is taken only with debug logging on, matching the debug message at
			// the end.
			long time = 0;
			if (logger.isDebugEnabled()) {
				time = System.currentTimeMillis();
			}
			// Validation failures are thrown inside the try and caught by the outer handler, so a
			// null or incomplete lifecycle is only logged and returned unchanged.
			if (lifecycle == null) {
				throw new RAMRestException("Populate lifecycle failed: Lifecycle cannot by null");
			} else if (lifecycle.getWorkflow() == null) {
				throw new RAMRestException(new StringBuilder(
						"Populate lifecycle failed: Workflow cannot by null - ").append(lifecycle)
						.toString());
			} else if (lifecycle.getWorkflow().getHref() == null) {
				throw new RAMRestException(
						new StringBuilder(
								"Populate lifecycle failed: Workflow href cannot by null - ")
								.append(lifecycle).toString());
			}

			// The identifier is always derived from the href; the workflow object is fetched only
			// when the link does not already carry it.
			String workflowId = JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow().getHref());
			Workflow workflow = null;
			if (lifecycle.getWorkflow().isValueSet()) {
				workflow = lifecycle.getWorkflow().getValue();
			} else {
				workflow = getWorkflow(workflowId);
			}

			lifecycle.setBase(fBaseURI);
			// Only fills the community link's value; the returned community is not used further
			// here.
			if (lifecycle.getCommunity() != null) {
				getCommunity(lifecycle.getCommunity(), user);
			}

			/*
			 * Populate review board names
			 */
			for (Authorization auth : lifecycle.getReviewBoardMembers()) {
				// Only group authorizations with an href get their display name looked up.
				if (auth.getUserGroup() != null && auth.getUserGroup().getHref() != null) {
					initializeUserGroup(auth);
				}
			}
			JAXButil.setWorkflow(lifecycle, workflow);

			/*
			 * Populate missing state configurations
			 */
			SessionHandler sh = RepositorySessionHandler.getSessionHandler();

			// Links must hold the workflow's State objects before the map below is filled, since
			// configs whose state link stays unresolved never enter the map and are dropped when
			// the list is rebuilt.
			resolveLinks(lifecycle, workflow);
			// Keyed by State; a second config for the same state replaces the first.
			Map<State, StateConfiguration> state2StateConfig = new HashMap<State, StateConfiguration>(
					lifecycle.getStateConfigurations().size());
			for (StateConfiguration sConfig : lifecycle.getStateConfigurations()) {
				if (sConfig.getState().isValueSet()) {
					State state = sConfig.getState().getValue();
					state2StateConfig.put(state, sConfig);
					Iterator<ExitCondition> itrEC = sConfig.getExitConditions().iterator();
					Map<Link<Action>, ExitCondition> exitConditionConfigs = new HashMap<Link<Action>, ExitCondition>();
					while (itrEC.hasNext()) {
						ExitCondition ec = itrEC.next();
						// An exit condition survives only when its action link is resolved and the
						// state lists that link; conditions for actions the state no longer has
						// are removed.
						if (ec.getAction().isValueSet() && state.getActions().contains(ec.getAction())) {
							exitConditionConfigs.put(ec.getAction(), ec);
						} else {
							itrEC.remove();
						}
					}
					// Each action without a surviving condition gets a default one, carrying a
					// manual-action rule only in COMMUNITY scope.
					for (Link<Action> actionRef : state.getActions()) {
						if (!exitConditionConfigs.containsKey(actionRef)) {
							Action action = actionRef.getValue();
							// An empty action link is filled from the workflow in place, so the
							// state's own link list also gains the value.
							if(action == null)
							{
								action = LifecycleUtilities.getAction(workflow, actionRef);
								actionRef.setValue(action);
							}
							Link<Action> newActionRef = JAXBLinksUtil.getLink(action);
							ExitCondition newEC = createDefaultExitCondition(sConfig.getState(), newActionRef,
									LifecycleScope.COMMUNITY == lifecycle.getScope());
							sConfig.getExitConditions().add(newEC);
						}
					}

				}
			}
			Link<Lifecycle> lifecycleRef = JAXBLinksUtil.getLink(lifecycle.getName(),
					lifecycle.getHref(), lifecycle);
			// States with no configuration at all get a default one built against this lifecycle's
			// link.
			for (State state : workflow.getStates()) {
				if (!state2StateConfig.containsKey(state)) {
					state2StateConfig.put(state, createDefaultStateConfiguration(lifecycleRef, state));
				}
			}

			// The list is rebuilt from the HashMap's values, so configs no longer follow workflow
			// state order.
			lifecycle.getStateConfigurations().clear();
			lifecycle.getStateConfigurations().addAll(state2StateConfig.values());
			for (StateConfiguration sConfig : lifecycle.getStateConfigurations()) {
				for (Authorization auth : sConfig.getReviewers()) {
					initializeUserGroup(auth);
				}
				// External policy governors are created only for configs that have policy
				// configurations, once per such config.
				if (!sConfig.getPolicyConfigurations().isEmpty()) {
					PolicyGovernor[] governors = PolicyManager.SOLE_INSTANCE.createExternalPolicyGovernors();

					nextPolicyConfig: for (PolicyConfiguration policyConfiguration : sConfig
							.getPolicyConfigurations()) {
						try {
							// Only policy links that have an href but no object are filled;
							// already populated policies are left alone.
							if (policyConfiguration.getPolicy() != null
									&& policyConfiguration.getPolicy().getValue() == null
									&& policyConfiguration.getPolicy().getHref() != null) {
								for (int i = 0; i < governors.length; i++) {
									AssetPolicy[] assetPolicies = null;
									try {
										// A governor whose policies fail to load is logged at info
										// level and skipped; the search continues with the next
										// governor.
										assetPolicies = governors[i].getAssetPolicies();
									} catch (Throwable t) {
										logger.info(
												new StringBuilder(
														"Failed to load policies for governor: ").append(
														governors[i].getName(sh.getLocale())).toString(), t);
									}
									if (assetPolicies != null) {
										com.ibm.ram.internal.jaxb.PolicyGovernor governor = null;
										for (int j = 0; j < assetPolicies.length; j++) {
											String id = JAXBLinksUtil
													.getPolicyIdentifier(policyConfiguration.getPolicy()
															.getHref());
											if (assetPolicies[j].getID().equals(id)) {
												// The REST form of the governor is built at most
												// once per governor per policy configuration, with
												// full properties only when loadGovernorPolicies is
												// true.
												if (governor == null) {
													governor = RestUtils
															.getPolicyGovernor(
																	governors[i],
																	RestUtils.getServerBaseURL(),
																	sh.getLocale(),
																	loadGovernorPolicies ? GovernorPropOptions.FULL
																			: GovernorPropOptions.AVERAGE);
												}
												Policy policy = RestUtils.getPolicy(governor,
														assetPolicies[j], RestUtils.getServerBaseURL(),
														sh.getLocale(), PolicyPropOptions.FULL);
												policyConfiguration.getPolicy().setValue(policy);
												// A blank name defaults to "<governor name> >
												// <policy name>", for example "Gov A > Policy B".
												if (UtilitiesCommon.isEmptyStringTrimmed(policyConfiguration
														.getName())) {
													policyConfiguration.setName(new StringBuilder(String.valueOf(governor
															.getName())).append(" > ").append( //$NON-NLS-1$
															policy.getName()).toString());
												}
												// Jumps to the next policy configuration once a
												// match is filled, skipping the remaining governors.
												continue nextPolicyConfig;
											}
										}
									}
								}
							}
						} catch (Throwable t) {
							// A failure on one policy configuration is logged as a warning and
							// does not stop the others.
							logger.warn(
									new StringBuilder("Failed to load policy configuration ").append(
											policyConfiguration).toString(), t);
						}
					}
				}
			}

			RestUtils.populateRuleDisplayNames(lifecycle);

			if (logger.isDebugEnabled()) {
				long now = System.currentTimeMillis();
				logger.debug(new StringBuilder("Lifecycle ").append(lifecycle).append(
						" AssetLifecycleManager.populateLifecycle() took ").append(now - time).append(
						"ms").toString());
			}
		} catch (Exception e) {
			String message = MessageFormat.format("Failed to populate populateLifecycle {0} as user {1}",
					lifecycle, user);
			logger.error(message, e);
		}
		return lifecycle;
	}
	
	public Lifecycle remasterLifecycle(Lifecycle existing, Lifecycle newMaster, User user) throws JazzClientException, NotFoundException {
		// Three cases: an existing master with the new master's identifier returns the lifecycle
		// unchanged; a different master is split off first and the new master merged in; no master
		// reference merges directly. An empty identifier in the reference counts as a different
		// master. A clone failure is printed and the input is returned.
		Lifecycle ret = existing;
		
		try {
			boolean set = false;
			boolean matched = false;
			if (existing.getMaster() != null && existing.getMaster().getResource() != null) {
				set = true;
				String id = JAXBLinksUtil.getMasterLifecycleIdentifer(existing.getMaster().getResource());
				if(!UtilitiesCommon.isEmptyString(id)) {
					matched = id.equals(newMaster.getIdentifier());				
				}					
			}
			
			if (set && !matched) {
				ret = split(existing);
				ret = merge(newMaster, ret);	
			} else if (!set) {
				ret = merge(newMaster, existing);			
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}		

		return ret;
	}
	
	public void remasterChildrenOfLifecycle(String currentMasterLifecycleId, String newMasterLifecycleId) {		
		IRepositoryAccess.FACTORY.getInstance().remasterChildrenOfLifecycle(currentMasterLifecycleId, newMasterLifecycleId);
	}


	/**
	 * Looks up the REST service for the link and issues a GET; XML responses carry a JAXBElement
	 * whose value is unwrapped, other formats are cast directly. The link's value is set as a side
	 * effect, and a missing service raises RAMRestException.
	 */
	private <T> T getResource(Link<T> link, User user, Class<T> resultingClass)
			throws RAMRestException, URISyntaxException {
		RestService restService = getRestDispatcher(user).getRestService(link, resultingClass);
		if (restService == null) {
			throw new RAMRestException(new StringBuilder("Rest service for link ").append(link.getHref())
					.append(" was not found").toString());
		} else {
			Response response = restService.doGet();
			T ret = null;
			if (response.getSerializationFormat() == RestContext.SerializationFormat.XML) {
				JAXBElement<T> element = (JAXBElement<T>) response.getValue();
				ret = element.getValue();
			} else {
				ret = (T) response.getValue();
			}

			link.setValue(ret);

			return ret;
		}
	}

	public Community getCommunity(Link<Community> comRef, User user) throws URISyntaxException,
			RAMRestException {
		// The link itself caches the community, so repeated calls with the same link fetch it only
		// once.
		if (!comRef.isValueSet()) {
			comRef.setValue(getResource(comRef, user, Community.class));
		}
		return comRef.getValue();
	}
	
	/**
	 * Works only on group links that have no title yet; the group id from the href must parse as
	 * an integer. Parse and lookup failures are logged and the title stays unset.
	 */
	private void initializeUserGroup(Authorization auth) {
		Link<UserGroup> authUserGroup = auth.getUserGroup();
		if (authUserGroup != null && authUserGroup.getTitle() == null) {
			String groupId = JAXBLinksUtil.getUserGroupIdentifier(authUserGroup.getHref());
			if (groupId != null) {
				try {
					IUserGroupInformation info = SecurityManager.getManager().getUserGroupInfo(
							Integer.parseInt(groupId));
					SimpleLiteral simpleLiteral = new SimpleLiteral();
					simpleLiteral.getContent().clear();
					simpleLiteral.getContent().add(info.getName());
					authUserGroup.setTitle(simpleLiteral);
				} catch (NumberFormatException e) {
					logger.error("Unable to find user group:", e);
				} catch (UserGroupNotFoundException e) {
					logger.error("Unable to find user group:", e);
				}
			}
		}
	}
	
	/**
	 * Retrieves the master lifecycle with the given identifier.
	 * 
	 * @param identifier
	 *            the identifier of the master lifecycle to retrieve.
	 * @return the lifecycle with the given identifier.
	 */
	public Lifecycle getMasterLifecycle(String identifier, User user) {
		// Permission check first, so an unauthorised caller gets the entitlement exception before
		// any repository read.
		assertReadMasterLifecycle(user);
		return getMasterLifecycleWithoutPermissionCheck(identifier);
	}

	public Lifecycle getMasterLifecycleWithoutPermissionCheck(String identifier) {
		Lifecycle lifecycle;
		// Callers may pass the bare implicit identifier; masters are stored under the "mc_" form.
		if (IMPLICIT_LIFECYCLE_ID.equals(identifier)) {
			identifier = REPOSITORY_IMPLICIT_LIFECYCLE_ID;
		}
		try {
			lifecycle = primGetLifecycle(identifier);
			// A stored master without the comment flag gets an explicit false.
			if (lifecycle.getRestrictCommentRequired() == null) {
				lifecycle.setRestrictCommentRequired(new BooleanProperty(false));
			}
			if (lifecycle.getScope() != LifecycleScope.REPOSITORY) {
				throw new RAMRuntimeException(new StringBuilder("Lifecycle with id ").append(identifier)
						.append(" is not a repository level lifecycle").toString());
			}
		} catch (LifecycleNotFoundException e) {
			// The LifecycleNotFoundException stays the cause, which is what
			// getDefaultMasterLifecycle tests to decide to create a default master.
			throw new RAMRuntimeException(e,true);
		}

		return lifecycle;
	}

	/**
	 * The identifier comes from the link's value when it has one, else from its href; the value is
	 * then replaced by a fresh repository copy with resolved workflow links. A null link is
	 * returned as null.
	 */
	public Link<Lifecycle> getLifecycleLinkValue(Link<Lifecycle> lifecycle) throws LifecycleNotFoundException {
		if (lifecycle != null) {
			String identifier = null;
			if (lifecycle.getValue() != null && lifecycle.getValue().getIdentifier() != null) {
				identifier = lifecycle.getValue().getIdentifier();
			} else {
				identifier = JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getHref());
			}

			lifecycle.setValue(primGetLifecycle(identifier));
		}
		return lifecycle;
	}

	/**
	 * Fills the community link, applies the read check, then delegates; REST and URI errors are
	 * wrapped in RAMRuntimeException.
	 */
	public Lifecycle getLifecycle(Link<Community> communityLink, String identifier, User user) {
		try {
			if (!communityLink.isValueSet()) {
				communityLink.setValue(getCommunity(communityLink, user));
			}
			assertReadCommunityLifecycle(communityLink.getValue(), user);
			return getLifecycleWithoutPermissionCheck(communityLink, identifier, user);
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		} catch (URISyntaxException e) {
			throw new RAMRuntimeException(e);
		}
	}

	public Lifecycle getLifecycleWithoutPermissionCheck(Link<Community> communityLink, String identifier,
			User user) {
		Lifecycle lifecycle;
		try {
			if (!communityLink.isValueSet()) {
				communityLink.setValue(getCommunity(communityLink, user));
			}
			// The bare implicit identifier becomes the community form, so for community dbid 42 it
			// reads "cc_com.ibm.ram.internal.lifecycle.implicit.42".
			if (IMPLICIT_LIFECYCLE_ID.equals(identifier)) {
				identifier = "cc_" + IMPLICIT_LIFECYCLE_ID + '.' //$NON-NLS-1$
						+ communityLink.getValue().getDbid();
			}
			lifecycle = primGetLifecycle(identifier);
			// A lifecycle whose master fails to load is logged and returned unmerged, without
			// inherited settings.
			if (lifecycle.getMaster() != null && lifecycle.getMaster().getResource() != null) {
				try {
					String masterId = JAXBLinksUtil.getMasterLifecycleIdentifer(lifecycle.getMaster()
							.getResource());
					Lifecycle master = getMasterLifecycleWithoutPermissionCheck(masterId);
					lifecycle = merge(master, lifecycle);
				} catch (Exception e) {
					logger.error(new StringBuilder("Failed to load Master Lifecycle ").append(
							lifecycle.getMaster()).toString());
				}
			}
			lifecycle.setScope(LifecycleScope.COMMUNITY);
			if (lifecycle.getManagersHandlePerms() == null) {
				lifecycle.setManagersHandlePerms(new BooleanProperty());
			}
			if(lifecycle.getRestrictCommentRequired() == null)
			{
				lifecycle.setRestrictCommentRequired(new BooleanProperty());
			}
			// A new link with title, href, rel and image copied, but not the Community object, is
			// set on the lifecycle.
			Link<Community> lifecycleCommunityLink = new Link<Community>();
			lifecycleCommunityLink.setTitle(communityLink.getTitle());
			lifecycleCommunityLink.setHref(communityLink.getHref());
			lifecycleCommunityLink.setRel(communityLink.getRel());
			lifecycleCommunityLink.setImage(communityLink.getImage());
			lifecycle.setCommunity(lifecycleCommunityLink);
		} catch (LifecycleNotFoundException e) {
			// An unknown identifier yields null rather than an exception.
			lifecycle = null;
		} catch (RAMRestException e) {
			throw new RAMRuntimeException(e);
		} catch (URISyntaxException e) {
			throw new RAMRuntimeException(e);
		}
		return lifecycle;
	}

	private Lifecycle primGetLifecycle(String identifier) throws LifecycleNotFoundException {
		// Lifecycles come back with unresolved links; when the workflow cannot be loaded the error
		// is logged and the lifecycle is returned with links still unresolved.
		Lifecycle lifecycle = IRepositoryAccess.FACTORY.getInstance().getLifecycle(identifier, true,  RequestStatus.ALWAYS_RETURN_STATUS);
		if (lifecycle.getWorkflow() != null) {
			try {
				resolveLinks(lifecycle, lifecycle.getWorkflow().isValueSet() ? lifecycle.getWorkflow().getValue()
						: getWorkflow(JAXBLinksUtil.getWorkflowIdentifier(lifecycle.getWorkflow())));
			} catch (Exception e) {
				logger.error(new StringBuilder("Failed to load the workflow of lifecycle ").append(identifier).toString(), e); //$NON-NLS-1$
			}
		}
		return lifecycle;
	}

	/**
	 * The links of a lifecycle read from the repository hold no values yet: they get the workflow
	 * and the states and actions of it that they name.
	 */
	private static void resolveLinks(Lifecycle lifecycle, Workflow workflow) {
		// Without a workflow the lifecycle is left as it is, including its workflow link.
		if (workflow == null) {
			return;
		}
		lifecycle.getWorkflow().setValue(workflow);
		for (StateConfiguration sConfig : lifecycle.getStateConfigurations()) {
			for (State state : workflow.getStates()) {
				// Only empty state links are filled, matched by identifier, so values already
				// present are kept.
				if (!sConfig.getState().isValueSet()
						&& state.getIdentifier().equals(JAXBLinksUtil.getStateIdentifier(sConfig.getState()))) {
					sConfig.getState().setValue(state);
				}
			}
			for (ExitCondition ec : sConfig.getExitConditions()) {
				if (!ec.getAction().isValueSet()) {
					ec.getAction().setValue(LifecycleUtilities.getAction(workflow, ec.getAction()));
				}
			}
		}
	}

	public Lifecycle split(Lifecycle slave)
			throws JazzClientException, NotFoundException, CloneNotSupportedException {
		// Works on a clone, so the caller's lifecycle keeps its merged content; only settings
		// marked inherited are removed, leaving what the community set itself.
		Lifecycle ret = slave.clone();
		
		// A comment flag copied from the master is dropped so the stored delta does not carry it.
		if(ret.getRestrictCommentRequired() != null && ret.getRestrictCommentRequired().isInherited())
		{
			ret.setRestrictCommentRequired(null);
		}
		
		splitSelectionRules(ret);
		splitGlobalLifecyclePermissions(ret);
		splitStateConfigs(ret);
		return ret;
	}

	public Lifecycle merge(Lifecycle master, Lifecycle slave) throws JazzClientException, NotFoundException {
		// Returns a clone of the slave with master settings added and marked inherited; a null
		// master just gives the resolved clone. Empty name and description fall back to the
		// master's.
		Lifecycle merged = slave.clone();
		// the clone's links are without the values of the slave's
		if (slave.getWorkflow() != null) {
			resolveLinks(merged, slave.getWorkflow().getValue());
		}
		if(master == null)
		{
			logger.warn(new StringBuilder("No master found : ").append(slave).toString());
			return merged;
		}
		if (UtilitiesCommon.isEmptyString(merged.getName())) {
			merged.setName(master.getName());
		}
		if (UtilitiesCommon.isEmptyString(merged.getDescription())) {
			merged.setDescription(master.getDescription());
		}
		
		// Comment flag: master true gives true inherited; master false with slave unset gives
		// false not inherited; master false with slave true gives true not inherited; master false
		// with slave false keeps the slave's; a master without the flag leaves the slave's as it
		// is.
		if(master.getRestrictCommentRequired() != null)
		{
			if(master.getRestrictCommentRequired().getValue())
			{
				//If master set to true, then set to true
				BooleanProperty property = new BooleanProperty(true);
				property.setInherited(true);
				
				merged.setRestrictCommentRequired(property);
			}else
			{
				// Master is set to false check if slave setting has existed.
				if(merged.getRestrictCommentRequired() == null)
				{
					BooleanProperty property = new BooleanProperty(false);
					property.setInherited(false);
					merged.setRestrictCommentRequired(property);
				}else if(merged.getRestrictCommentRequired() != null && merged.getRestrictCommentRequired().getValue())
				{
					//Slave is set to true so, then set to true and not from inherited
					BooleanProperty property = new BooleanProperty(true);
					property.setInherited(false);
					merged.setRestrictCommentRequired(property);
				}
			}
		}
		// The master reference and kind are always taken from the master, replacing what the slave
		// had.
		ResourceRef ref = new ResourceRef(master.getHref());
		ref.setValue(master.getName());
		merged.setMaster(ref);
		merged.setKind(master.getKind());

		mergeSelectionRules(master, merged);
		mergeGlobalLifecyclePermissions(master, merged);
		mergeStateConfigs(master, merged);

		return merged;
	}

	/**
	 * Keeps one config per workflow state, in workflow order, creating defaults for missing
	 * states; configs for states the workflow no longer has are dropped. Without a loadable
	 * workflow nothing changes.
	 */
	private void splitStateConfigs(Lifecycle slave) throws JazzClientException, NotFoundException {
		Link<Workflow> workflowRef = slave.getWorkflow();
		Workflow workflow = workflowRef.getValue();
		if (workflow == null) {
			String id = JAXBLinksUtil.getWorkflowIdentifier(workflowRef);
			workflow = getWorkflow(id);
			workflowRef.setValue(workflow);
		}

		if (workflow == null) {
			return;
		}

		List<StateConfiguration> cleanStateConfigs = new ArrayList<StateConfiguration>();
		for (final State state : workflow.getStates()) {
			StateConfiguration slaveStateConfig = LifecycleUtilities.getStateConfiguration(
					slave, state.getIdentifier());
			if (slaveStateConfig == null) {
				Link<Lifecycle> slaveRef = JAXBLinksUtil.getLink(slave.getName(), slave.getHref(), slave);
				slaveStateConfig = createDefaultStateConfiguration(slaveRef, state);
			}

			// An inherited role override other than NO_CHANGE survives only when the own value
			// orders above the inherited one, and is then kept as a plain override without an
			// inherited value; otherwise it is removed.
			if (slaveStateConfig.getRoleOverride() != null
					&& slaveStateConfig.getRoleOverride().isInheritedValue() != null
					&& !RoleOverride.Choice.NO_CHANGE.equals(slaveStateConfig.getRoleOverride()
							.isInheritedValue())) {
				if (RoleOverride.ChoiceOrderCompare.compare(slaveStateConfig.getRoleOverride().getValue(),
						slaveStateConfig.getRoleOverride().isInheritedValue()) > 0) {
					RoleOverride ro = new RoleOverride();
					ro.setValue(slaveStateConfig.getRoleOverride().getValue());
					slaveStateConfig.setRoleOverride(ro);
				} else {
					slaveStateConfig.setRoleOverride(null);
				}
			}
			// Inherited lock, review and private-collaboration settings are removed so the master
			// supplies them again on the next merge.
			if (slaveStateConfig.getLockOnStateEntry() != null
					&& slaveStateConfig.getLockOnStateEntry().isInherited()) {
				slaveStateConfig.setLockOnStateEntry(null);
			}
			if (slaveStateConfig.getReviewConfiguration() != null
					&& slaveStateConfig.getReviewConfiguration().isInherited()) {
				slaveStateConfig.setReviewConfiguration(null);
			}
			if (slaveStateConfig.getPrivateCollboration() != null
					&& slaveStateConfig.getPrivateCollboration().isInherited()) {
				slaveStateConfig.setPrivateCollboration(null);
			}

			splitPolicyConfigs(slaveStateConfig);
			splitCollaborators(slaveStateConfig);
			splitExitConditions(state, slaveStateConfig);

			cleanStateConfigs.add(slaveStateConfig);
		}
		slave.getStateConfigurations().clear();
		slave.getStateConfigurations().addAll(cleanStateConfigs);
	}

	/**
	 * The workflow comes from the master and the slave is moved onto the master's workflow link.
	 * If it cannot be loaded, one reconnect-and-retry is made; if that fails the slave's state
	 * configs stay as they were.
	 */
	private void mergeStateConfigs(Lifecycle master, Lifecycle slave) throws JazzClientException,
			NotFoundException {
		Workflow workflow = cloneWorkflow(master, slave);
		List<StateConfiguration> cleanStateConfigs = new ArrayList<StateConfiguration>();
		/*
		 * If the workflow could not be loaded, try once more after
		 * reconnecting to RTC.
		 */
		if(workflow == null)
		{
			if(ConfigurationManager.getInstance().isRTCConnectionSuccesful(true))
			{
				workflow = cloneWorkflow(master, slave);
				if(workflow == null)
				{
					logger.error("Workflow still be null after reconnect to RTC.");
					return;
				}
			}else
			{
				logger.error("Can not reconnect to RTC.");
				return;
			}
		}
		// Each workflow state gets the slave's config or a default; states the master has no
		// config for keep the slave's settings untouched.
		List<State> states = workflow.getStates();
		for (final State state : states) {
			StateConfiguration masterStateConfig = LifecycleUtilities.getStateConfiguration(master,
					state.getIdentifier());
			StateConfiguration slaveStateConfig = LifecycleUtilities.getStateConfiguration(slave,
					state.getIdentifier());
			if (slaveStateConfig == null) {
				Link<Lifecycle> slaveRef = JAXBLinksUtil.getLink(slave.getName(), slave.getHref(), slave);
				slaveStateConfig = createDefaultStateConfiguration(slaveRef, state);
			}
			if (masterStateConfig != null) {
				// A master override other than NO_CHANGE becomes the inherited value; the
				// effective value is the slave's when that orders above the master's, otherwise
				// the master's.
				if (masterStateConfig.getRoleOverride() != null
						&& masterStateConfig.getRoleOverride().getValue() != null
						&& !RoleOverride.Choice.NO_CHANGE.equals(masterStateConfig.getRoleOverride()
								.getValue())) {
					RoleOverride override = masterStateConfig.getRoleOverride().clone();
					override.setInheritedValue(override.getValue());
					if (slaveStateConfig.getRoleOverride() != null
							&& RoleOverride.ChoiceOrderCompare.compare(slaveStateConfig.getRoleOverride()
									.getValue(), masterStateConfig.getRoleOverride().getValue()) > 0) {
						override.setValue(slaveStateConfig.getRoleOverride().getValue());
					}
					slaveStateConfig.setRoleOverride(override);
				}
				// A master that locks on entry forces the lock, marked inherited; a false or
				// missing master value leaves the slave's own setting.
				if (masterStateConfig.getLockOnStateEntry() != null
						&& masterStateConfig.getLockOnStateEntry().getValue()) {
					BooleanProperty lockOnStateEntry = masterStateConfig.getLockOnStateEntry();
					lockOnStateEntry.setInherited(true);
					slaveStateConfig.setLockOnStateEntry(lockOnStateEntry);
				}
				if (masterStateConfig.getPrivateCollboration() != null
						&& masterStateConfig.getPrivateCollboration().getValue()) {
					BooleanProperty privateCollaboration = masterStateConfig.getPrivateCollboration();
					privateCollaboration.setInherited(true);
					slaveStateConfig.setPrivateCollboration(privateCollaboration);
				}

				ReviewConfiguration masterReviewConfig = masterStateConfig.getReviewConfiguration();
				if (masterReviewConfig != null) {
					// Any master review configuration replaces the slave's; it is marked inherited
					// only when the master sets a vote reset, so split removes it only in that
					// case.
					slaveStateConfig.setReviewConfiguration(masterReviewConfig);
					if (masterReviewConfig.getVoteResetOn() != null) {
						slaveStateConfig.getReviewConfiguration().setInherited(true);
					}
				}
				mergePolicyConfigs(masterStateConfig, slaveStateConfig);
				mergeCollaborators(masterStateConfig, slaveStateConfig);
				mergeExitConditions(state, masterStateConfig, slave, slaveStateConfig);
			}
			cleanStateConfigs.add(slaveStateConfig);
		}
		slave.getStateConfigurations().clear();
		slave.getStateConfigurations().addAll(cleanStateConfigs);
	}

	/**
	 * Keeps exit conditions only for the state's actions, in action order. An inherited top rule
	 * loses its inherited children: none left gives no rule, one gives that rule, several get a
	 * new AND compound. Example: AND[master rule, slave rule S] becomes S.
	 */
	private void splitExitConditions(State state, StateConfiguration slaveStateConfig) {
		List<Link<Action>> actions = state.getActions();
		List<ExitCondition> cleanExitConditions = new ArrayList<ExitCondition>();
		for (int ac = 0; ac < actions.size(); ac++) {
			Link<Action> actionRef = actions.get(ac);

			ExitCondition slaveExitCondition = LifecycleUtilities.getExitCondition(slaveStateConfig,
					actionRef);

			if (slaveExitCondition != null) {
				if (slaveExitCondition.getRule() != null && slaveExitCondition.getRule().isInherited()) {
					List<Rule> childRules = slaveExitCondition.getRule().getChildRules();
					List<Rule> cleanRulesArray = new ArrayList<Rule>();
					for (Iterator iterator = childRules.iterator(); iterator.hasNext();) {
						Rule rule = (Rule) iterator.next();
						if (!rule.isInherited()) {
							cleanRulesArray.add(rule);
						}

					}
					Rule topRule = null;
					if (cleanRulesArray.size() > 1) {
						topRule = new Rule();
						topRule.setOperator(RuleOperator.AND);
						topRule.setType(RuleType.COMPOUND);
						topRule.getChildRules().addAll(cleanRulesArray);

					} else if (cleanRulesArray.size() == 1) {
						topRule = cleanRulesArray.get(0);
					}
					slaveExitCondition.setRule(topRule);
				}
				cleanExitConditions.add(slaveExitCondition);
			}
		}
		slaveStateConfig.getExitConditions().clear();
		slaveStateConfig.getExitConditions().addAll(cleanExitConditions);
	}

	/**
	 * For each action of the state the slave's condition is kept or a default made, and its action
	 * link is replaced by the state's. When the master has a rule, the result is an inherited AND
	 * of a deeply inherited clone of the master rule and the slave's rule if any: master M with
	 * slave S gives AND[M', S], without S gives AND[M'].
	 */
	private void mergeExitConditions(State state, StateConfiguration masterStateConfig,
			Lifecycle slaveLifecycle, StateConfiguration slaveStateConfig) {

		List<ExitCondition> cleanExitConditions = new ArrayList<ExitCondition>();
		for (final Link<Action> actionRef : state.getActions()) {

			ExitCondition slaveExitCondition = LifecycleUtilities.getExitCondition(slaveStateConfig,
					actionRef);
			ExitCondition masterExitCondition = LifecycleUtilities.getExitCondition(masterStateConfig,
					actionRef);

			boolean haveMasterRule = (masterExitCondition != null)
					&& (masterExitCondition.getRule() != null);
			if (slaveExitCondition == null) {
				// A default manual-action rule is added only when the master has no rule for this
				// action and the slave is community-scoped.
				slaveExitCondition = createDefaultExitCondition(slaveStateConfig.getState(), actionRef,
						!haveMasterRule && LifecycleScope.COMMUNITY == slaveLifecycle.getScope());
			}
			slaveExitCondition.setAction(actionRef);

			if (haveMasterRule) {
				Rule masterRootRule = masterExitCondition.getRule();
				Rule slaveRootRule = slaveExitCondition.getRule();

				if (masterRootRule != null) {
					Rule clonedMasterRoot = cloneForInheritance(masterRootRule);
					Rule topLevelAnd = new Rule();
					topLevelAnd.setOperator(RuleOperator.AND);
					topLevelAnd.setType(RuleType.COMPOUND);
					topLevelAnd.setInherited(true);
					topLevelAnd.getChildRules().add(clonedMasterRoot);
					if (slaveRootRule != null) {
						topLevelAnd.getChildRules().add(slaveRootRule);
					}
					slaveExitCondition.setRule(topLevelAnd);
				}
			}
			cleanExitConditions.add(slaveExitCondition);
		}
		slaveStateConfig.getExitConditions().clear();
		slaveStateConfig.getExitConditions().addAll(cleanExitConditions);
	}

	/**
	 * An inherited reviewer is kept only if it has an update or vote permission of its own, with
	 * the inherited permissions cleared; otherwise it is removed. Example: vote inherited from the
	 * master plus update set locally keeps the reviewer with update only.
	 */
	private void splitCollaborators(StateConfiguration slaveStateConfig) {
		Set<Reviewer> slaveCollaborators = slaveStateConfig.getReviewers();
		Reviewer collaborator;
		for (Iterator<Reviewer> iter = slaveCollaborators.iterator(); iter.hasNext();) {
			collaborator = iter.next();
			if (collaborator.isInherited()) {
				if (((collaborator.isUpdateAllowed() && !collaborator.isUpdateAllowedInherited()) || (collaborator
						.isVoteAllowed() && !collaborator.isVoteAllowedInherited()))) {
					if (collaborator.isUpdateAllowed() && collaborator.isUpdateAllowedInherited()) {
						collaborator.setUpdateAllowed(false);
						collaborator.setUpdateAllowedInherited(false);
					}
					if (collaborator.isVoteAllowed() && collaborator.isVoteAllowedInherited()) {
						collaborator.setVoteAllowed(false);
						collaborator.setVoteAllowedInherited(false);
					}
					collaborator.setInherited(false);
					continue;
				} else {
					iter.remove();
				}
			}
		}
		List<Instruction> slaveInstructions = slaveStateConfig.getInstructions();
		// Walks backwards so removing by index does not shift entries not yet visited.
		for (int cc = slaveInstructions.size() - 1; cc >= 0; cc--) {
			Instruction instruction = slaveInstructions.get(cc);
			if (instruction.isInherited()) {
				slaveInstructions.remove(cc);
			}
		}
	}

	/**
	 * Each master reviewer replaces any slave reviewer with the same user or group href by one
	 * inherited copy: master permissions are marked inherited, and permissions only the slave had
	 * are kept unmarked so splitCollaborators can recover them. Slave reviewers without a master
	 * counterpart stay as they are.
	 */
	private void mergeCollaborators(StateConfiguration masterStateConfig,
			StateConfiguration slaveStateConfig) {

		Set<Reviewer> masterCollaborators = masterStateConfig.getReviewers();
		Set<Reviewer> slaveCollaborators = slaveStateConfig.getReviewers();

		for (final Reviewer collaborator : masterCollaborators) {
			Reviewer slaveReviewer = null;
			String href = null;
			if (collaborator.getUser() != null) {
				href = collaborator.getUser().getHref();
			} else if (collaborator.getUserGroup() != null) {
				href = collaborator.getUserGroup().getHref();
			}
			if (href != null) {
				Reviewer reviewer;
				for (final Iterator iter = slaveCollaborators.iterator(); iter.hasNext();) {
					reviewer = (Reviewer) iter.next();

					if ((reviewer.getUser() != null && href.equals(reviewer.getUser().getHref()))
							|| (reviewer.getUserGroup() != null && href.equals(reviewer.getUserGroup()
									.getHref()))) {
						slaveReviewer = reviewer;
						iter.remove();
						break;
					}
				}
			}
			Reviewer cloneMaster = new Reviewer();
			cloneMaster.setInherited(true);
			cloneMaster.setUser(collaborator.getUser());
			cloneMaster.setUserGroup(collaborator.getUserGroup());

			cloneMaster.setUpdateAllowed(collaborator.isUpdateAllowed());
			if (collaborator.isUpdateAllowed()) {
				cloneMaster.setUpdateAllowedInherited(true);
			} else if (slaveReviewer != null && slaveReviewer.isUpdateAllowed()) {
				cloneMaster.setUpdateAllowed(true);
			}

			cloneMaster.setVoteAllowed(collaborator.isVoteAllowed());
			if (collaborator.isVoteAllowed()) {
				cloneMaster.setVoteAllowedInherited(true);
			} else if (slaveReviewer != null && slaveReviewer.isVoteAllowed()) {
				cloneMaster.setVoteAllowed(true);
			}

			slaveCollaborators.add(cloneMaster);
		}

		List<Instruction> masterInstructions = masterStateConfig.getInstructions();
		List<Instruction> slaveInstructions = slaveStateConfig.getInstructions();
		Instruction cloneInstruction;
		// Walking backwards while inserting at index 0 keeps master order ahead of the slave's:
		// master [I1, I2] and slave [S1] give [I1', I2', S1].
		for (int ic = masterInstructions.size() - 1; ic >= 0; ic--) {
			Instruction instruction = masterInstructions.get(ic);
			cloneInstruction = instruction.clone();
			cloneInstruction.setInherited(true);
			slaveInstructions.add(0, cloneInstruction);
		}

	}

	private void splitPolicyConfigs(StateConfiguration slaveStateConfig) {
		List<PolicyConfiguration> slvaePolicyConfigs = slaveStateConfig.getPolicyConfigurations();
		PolicyConfiguration pConfig;
		// Backwards, so index-based removal does not skip entries.
		for (int pc = slvaePolicyConfigs.size() - 1; pc >= 0; pc--) {
			pConfig = slvaePolicyConfigs.get(pc);
			if (pConfig.isInherited()) {
				slvaePolicyConfigs.remove(pc);
			}
		}
	}

	private void mergePolicyConfigs(StateConfiguration masterStateConfig,
			StateConfiguration slaveStateConfig) {
		List<PolicyConfiguration> masterPolicyConfigs = masterStateConfig.getPolicyConfigurations();
		List<PolicyConfiguration> slvaePolicyConfigs = slaveStateConfig.getPolicyConfigurations();
		PolicyConfiguration masterPConf;
		PolicyConfiguration clonePolicyConfig;
		// Inserts clones at the front in master order, the same way as the master instructions.
		for (int pc = masterPolicyConfigs.size() - 1; pc >= 0; pc--) {
			masterPConf = masterPolicyConfigs.get(pc);
			clonePolicyConfig = masterPConf.clone();
			clonePolicyConfig.setInherited(true);
			slvaePolicyConfigs.add(0, clonePolicyConfig);
		}
	}

	/**
	 * Fills the master's workflow link when empty and gives the slave that same link; returns null
	 * when the workflow cannot be fetched.
	 */
	private Workflow cloneWorkflow(Lifecycle master, Lifecycle slave) throws JazzClientException,
			NotFoundException {
		Link<Workflow> workflowRef = master.getWorkflow();
		Workflow workflow = workflowRef.getValue();
		if (workflow == null) {
			String id = JAXBLinksUtil.getWorkflowIdentifier(workflowRef);
			workflow = getWorkflow(id);
			workflowRef.setValue(workflow);
		}
		slave.setWorkflow(workflowRef);
		return workflow;
	}

	/**
	 * Removes inherited global flags and inherited board members, leaving the community's own
	 * entries for storage.
	 */
	private void splitGlobalLifecyclePermissions(Lifecycle slave) {
		if (slave.getRestrictOwnerAsManagers() != null && slave.getRestrictOwnerAsManagers().isInherited()) {
			slave.setRestrictOwnerAsManagers(null);
		}
		if (slave.getManagersHandlePerms() != null && slave.getManagersHandlePerms().isInherited()) {
			slave.setManagersHandlePerms(null);
		}

		Authorization auth;
		for (Iterator<Authorization> iter = slave.getReviewBoardMembers().iterator(); iter.hasNext();) {
			auth = iter.next();
			if (auth.isInherited()) {
				iter.remove();
			}
		}
	}

	/**
	 * Owner restriction: master false forces false inherited, master true keeps the slave's or
	 * sets true not inherited, and a master without the flag forces false inherited. Manager
	 * permissions: master true forces true inherited, master false keeps the slave's or sets false
	 * not inherited, and a master without the flag changes nothing.
	 */
	private void mergeGlobalLifecyclePermissions(Lifecycle master, Lifecycle slave) {
		if (master.getRestrictOwnerAsManagers() != null) {
			if (!master.getRestrictOwnerAsManagers().getValue()) {
				BooleanProperty property = new BooleanProperty(false);
				property.setInherited(true);
				slave.setRestrictOwnerAsManagers(property);
			} else if (slave.getRestrictOwnerAsManagers() == null) {
				BooleanProperty property = new BooleanProperty(true);
				property.setInherited(false);
				slave.setRestrictOwnerAsManagers(property);
			}
		}else
		{
			BooleanProperty property = new BooleanProperty(false);
			property.setInherited(true);
			slave.setRestrictOwnerAsManagers(property);
		}
		if (master.getManagersHandlePerms() != null) {
			if (master.getManagersHandlePerms().getValue()) {
				BooleanProperty property = new BooleanProperty(true);
				property.setInherited(true);
				slave.setManagersHandlePerms(property);
			} else if (slave.getManagersHandlePerms() == null) {
				BooleanProperty property = new BooleanProperty(false);
				property.setInherited(false);
				slave.setManagersHandlePerms(property);
			}
		}

		Set<Authorization> masterAuths = master.getReviewBoardMembers();
		Set<Authorization> slaveAuths = slave.getReviewBoardMembers();
		// Master board members are added as inherited copies carrying only user and group; the
		// slave's own members stay in the set.
		for (final Authorization auth : masterAuths) {
			Authorization cloneMaster = new Authorization();
			cloneMaster.setInherited(true);
			cloneMaster.setUser(auth.getUser());
			cloneMaster.setUserGroup(auth.getUserGroup());
			slaveAuths.add(cloneMaster);

		}
	}

	/**
	 * Same AND wrapping as exit conditions: master M with slave S gives an inherited AND[M', S],
	 * and without a master rule the slave's condition is unchanged.
	 */
	private void mergeSelectionRules(Lifecycle master, Lifecycle slave) {
		Rule masterRootRule = master.getSelectionCondition();
		Rule slaveRootRule = slave.getSelectionCondition();

		if (masterRootRule != null) {
			Rule clonedMasterRoot = cloneForInheritance(masterRootRule);
			Rule topLevelAnd = new Rule();
			topLevelAnd.setOperator(RuleOperator.AND);
			topLevelAnd.setType(RuleType.COMPOUND);
			topLevelAnd.setInherited(true);
			topLevelAnd.getChildRules().add(clonedMasterRoot);
			if (slaveRootRule != null) {
				topLevelAnd.getChildRules().add(slaveRootRule);
			}
			slave.setSelectionCondition(topLevelAnd);
		}
	}

	/**
	 * Undoes mergeSelectionRules: non-inherited children of an inherited top rule remain, one left
	 * becomes the rule itself, several are regrouped under a new AND, none leaves no condition.
	 */
	private void splitSelectionRules(Lifecycle slave) {
		Rule slaveRootRule = slave.getSelectionCondition();
		if (slaveRootRule != null && slaveRootRule.isInherited()) {
			List<Rule> childRules = slaveRootRule.getChildRules();
			List<Rule> cleanRulesArray = new ArrayList<Rule>();
			for (Iterator iterator = childRules.iterator(); iterator.hasNext();) {
				Rule rule = (Rule) iterator.next();
				if (!rule.isInherited()) {
					cleanRulesArray.add(rule);
				}

			}
			Rule topRule = null;
			if (cleanRulesArray.size() > 1) {
				topRule = new Rule();
				topRule.setOperator(RuleOperator.AND);
				topRule.setType(RuleType.COMPOUND);
				topRule.getChildRules().addAll(cleanRulesArray);

			} else if (cleanRulesArray.size() == 1) {
				topRule = cleanRulesArray.get(0);
			}
			slave.setSelectionCondition(topRule);
		}
	}

	/**
	 * Marks the clone and every nested rule inherited, so split can recognise all parts that came
	 * from the master.
	 */
	private Rule cloneForInheritance(Rule rule) {
		Rule clone = rule.clone();
		setDeepInheritedRule(clone);
		return clone;
	}

	private void setDeepInheritedRule(Rule rule) {
		if (rule == null) {
			return;
		}
		rule.setInherited(true);
		for (Rule childRule : rule.getChildRules()) {
			setDeepInheritedRule(childRule);
		}
	}

	/**
	 * Prefix test against each SOA identifier; a null lifecycle is not an SOA lifecycle.
	 */
	public boolean isSOALifecycle(Lifecycle lifecycle) {
		if (lifecycle != null) {
			for (String id : SOA_LIFECYCLE_IDS) {
				if (lifecycle.getIdentifier().startsWith(id, 0)) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	public List<Link<Lifecycle>> getSOALifecycles(Link<Community> community, boolean loadLifecycle)
			throws RAMRestException {
		// Removes non-SOA entries from the list returned by the repository, in place; an empty or
		// null list gives the immutable empty list. No permission check is made.
		List<Link<Lifecycle>> soaLifecycles = getCommunityLifecycles(community, loadLifecycle);
		if(soaLifecycles != null && soaLifecycles.size() != 0)
		{
		for (Iterator iter = soaLifecycles.iterator(); iter.hasNext();) {
			Lifecycle lifecycle = ((Link<Lifecycle>) iter.next()).getValue();
			if (!isSOALifecycle(lifecycle)) {
				iter.remove();
			}
		}
		}else
		{
			return Collections.<Link<Lifecycle>> emptyList();
		}
		return soaLifecycles;
	}

	/**
	 * Migrates deprecated lifecycle settings to the current format
	 * @param lifecycle the lifecycle to be converted
	 * @return <code>true</code> if the lifecycle was updated.
	 */
	public boolean migrate(Lifecycle lifecycle) {
		// Converts deprecated flags and resets them; any deprecated flag present sets the result,
		// even when false. Restrict-owner-from-board true makes restrictOwnerAsManagers true
		// unless it is already true or inherited. Per state, override-roles true raises the role
		// override to at least OVERRIDE_ALL, and read-only true, when override-roles was not true,
		// raises it to at least OVERRIDE_MODIFY; a stronger existing override is kept.
		boolean changed = false;
		// Check for restrict owner as manager
		if (Deprecated.getRestrictOwnerFromBoard(lifecycle) != null) {
			if (Deprecated.getRestrictOwnerFromBoard(lifecycle)) {
				BooleanProperty restrictOwnerAsManagers = lifecycle.getRestrictOwnerAsManagers();
				if (restrictOwnerAsManagers == null) {
					lifecycle.setRestrictOwnerAsManagers(new BooleanProperty(true));
				} else if(!restrictOwnerAsManagers.isInherited() && !restrictOwnerAsManagers.getValue()){
					lifecycle.setRestrictOwnerAsManagers(new BooleanProperty(true));
				}
			}
			Deprecated.resetRestrictOwnerFromBoard(lifecycle);
			changed = true;
		}

		for (StateConfiguration stateConfig : lifecycle.getStateConfigurations()) {

			boolean depOverSetTrue = false;
			// Check for override roles
			if (Deprecated.getOverrideRoles(stateConfig) != null) {
				depOverSetTrue = Deprecated.getOverrideRoles(stateConfig);
				if (depOverSetTrue) {
					final RoleOverride roleOverride = stateConfig.getRoleOverride();
					if (roleOverride == null) {
						stateConfig.setRoleOverride(new RoleOverride(RoleOverride.Choice.OVERRIDE_ALL));
					} else if (RoleOverride.ChoiceOrderCompare.compare(roleOverride.getValue(),
							RoleOverride.Choice.OVERRIDE_ALL) < 0) {
						roleOverride.setValue(RoleOverride.Choice.OVERRIDE_ALL);
					}
				}
				Deprecated.resetOverrideRoles(stateConfig);
				changed = true;
			}
			if (Deprecated.getReadOnly(stateConfig) != null) {
				if (Deprecated.getReadOnly(stateConfig)
						&& !depOverSetTrue) {
					final RoleOverride roleOverride = stateConfig.getRoleOverride();
					if (roleOverride == null) {
						stateConfig.setRoleOverride(new RoleOverride(RoleOverride.Choice.OVERRIDE_MODIFY));
					} else if (RoleOverride.ChoiceOrderCompare.compare(roleOverride.getValue(),
							RoleOverride.Choice.OVERRIDE_MODIFY) < 0) {
						roleOverride.setValue(RoleOverride.Choice.OVERRIDE_MODIFY);
					}
				}
				Deprecated.resetReadOnly(stateConfig);
				changed = true;
			}
		}
		return changed;
	}
}
