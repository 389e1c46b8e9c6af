/*
 * Checks the static rules of AssetLifecycleManager on lifecycle objects built only in memory, so
 * no repository or server is needed. Small factory methods make user and group links, reviewers,
 * votes, and a three-state workflow with its actions. Each test builds fresh objects, hands them
 * to one or a few manager methods, and asserts on the result. The only shared value is the empty
 * group array, which no test changes. The cases cover who may act or vote, vote counting against
 * an exit condition, choosing a lifecycle for an asset, role-override restrictions and the order
 * of policy results.
 */
package com.ibm.ram.repository.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.AssetType;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.BooleanProperty;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyResult;
import com.ibm.ram.internal.jaxb.PolicyReturnCode;
import com.ibm.ram.internal.jaxb.Reviewer;
import com.ibm.ram.internal.jaxb.RoleOverride;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.sdo.Entitlement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The rules of an asset's lifecycle that need no repository: who may act and vote in a state,
 * votes against an exit condition, the lifecycle an asset matches, role overrides and policy
 * results.
 */
public class AssetLifecycleManagerTest {

	/**
	 * Passing this says the user is in no group, so only the per-user reviewer entries, owner flag
	 * or board membership can grant anything.
	 */
	private static final int[] NO_GROUPS = new int[0];

	/**
	 * The identifier and the name are both the uid, and the manager methods below match users by
	 * that identifier.
	 */
	private static Link<User> user(String uid) {
		User user = new User();
		user.setIdentifier(uid);
		user.setName(uid);
		return JAXBLinksUtil.getLink(user);
	}

	/**
	 * The dbid is what identifies the group: votesAgainst... aside, the vote test reads "5" back
	 * from the href of a group made with id 5.
	 */
	private static Link<UserGroup> group(int id) {
		UserGroup group = new UserGroup();
		group.setDbid(id);
		group.setName("group" + id); //$NON-NLS-1$
		return JAXBLinksUtil.getLink(group);
	}

	/**
	 * Callers set either the user or the group and leave the other null; update allowed is what
	 * lets a reviewer take actions, and vote allowed alone only permits voting.
	 */
	private static Reviewer reviewer(Link<User> user, Link<UserGroup> group, boolean vote, boolean update) {
		Reviewer reviewer = new Reviewer();
		reviewer.setUser(user);
		reviewer.setUserGroup(group);
		reviewer.setVoteAllowed(vote);
		reviewer.setUpdateAllowed(update);
		return reviewer;
	}

	/**
	 * The withdrawn flag is set only when true and otherwise left unset, so the exit-condition
	 * test covers both a withdrawn vote and one without the flag.
	 */
	private static Vote vote(String uid, String choice, boolean withdrawn) {
		Vote vote = new Vote();
		vote.setUser(user(uid));
		VoteChoice voteChoice = new VoteChoice();
		voteChoice.setValue(choice);
		vote.setChoice(voteChoice);
		if (withdrawn) {
			vote.setWithdrawn(Boolean.TRUE);
		}
		return vote;
	}

	/**
	 * A workflow "wf": draft --submit--> review --approve--> approved, review --reject--> draft.
	 */
	private static Workflow workflow() {
		Workflow workflow = new Workflow();
		workflow.setIdentifier("wf"); //$NON-NLS-1$
		State draft = state("draft"); //$NON-NLS-1$
		State review = state("review"); //$NON-NLS-1$
		State approved = state("approved"); //$NON-NLS-1$
		workflow.getStates().add(draft);
		workflow.getStates().add(review);
		workflow.getStates().add(approved);
		// Actions are linked from their source state in the order added, and getStateActions
		// returns them in that order (approve, then reject).
		draft.getActions().add(JAXBLinksUtil.getLink(action("submit", review))); //$NON-NLS-1$
		review.getActions().add(JAXBLinksUtil.getLink(action("approve", approved))); //$NON-NLS-1$
		review.getActions().add(JAXBLinksUtil.getLink(action("reject", draft))); //$NON-NLS-1$
		return workflow;
	}

	private static State state(String id) {
		State state = new State();
		state.setIdentifier(id);
		state.setName(id);
		return state;
	}

	private static Action action(String id, State target) {
		Action action = new Action();
		action.setIdentifier(id);
		action.setName(id);
		action.setTargetState(JAXBLinksUtil.getLink(target));
		return action;
	}

	@Test
	public void actionsOfAStateAndWhoMayTakeThem() {
		// The state is found by its identifier, and an unknown identifier yields an empty list
		// rather than null.
		List<Action> actions = AssetLifecycleManager.getStateActions(workflow(), "review"); //$NON-NLS-1$
		assertEquals(2, actions.size());
		assertEquals("approve", actions.get(0).getIdentifier()); //$NON-NLS-1$
		assertEquals("reject", actions.get(1).getIdentifier()); //$NON-NLS-1$
		assertTrue(AssetLifecycleManager.getStateActions(workflow(), "unknown").isEmpty()); //$NON-NLS-1$

		// The board is group 7, "editor" may vote and update, and "voter" may only vote.
		Lifecycle lifecycle = new Lifecycle();
		Authorization board = new Authorization();
		board.setUserGroup(group(7));
		lifecycle.getReviewBoardMembers().add(board);
		StateConfiguration config = new StateConfiguration();
		config.getReviewers().add(reviewer(user("editor"), null, true, true)); //$NON-NLS-1$
		config.getReviewers().add(reviewer(user("voter"), null, true, false)); //$NON-NLS-1$

		// a member of a board group, an owner, a reviewer who may update
		assertTrue(AssetLifecycleManager.mayTakeActions(lifecycle, config, "someone", new int[] { 3, 7 }, false)); //$NON-NLS-1$
		// Owner status grants actions as long as the lifecycle does not restrict owners.
		assertTrue(AssetLifecycleManager.mayTakeActions(lifecycle, config, "owner", NO_GROUPS, true)); //$NON-NLS-1$
		assertTrue(AssetLifecycleManager.mayTakeActions(lifecycle, config, "editor", NO_GROUPS, false)); //$NON-NLS-1$
		// a reviewer who may only vote, and anyone else
		assertFalse(AssetLifecycleManager.mayTakeActions(lifecycle, config, "voter", NO_GROUPS, false)); //$NON-NLS-1$
		// Group 3 is not on the board, and "someone" is neither owner nor reviewer, so nothing
		// grants.
		assertFalse(AssetLifecycleManager.mayTakeActions(lifecycle, config, "someone", new int[] { 3 }, false)); //$NON-NLS-1$
		// the lifecycle may keep owners from managing it
		lifecycle.setRestrictOwnerAsManagers(new BooleanProperty(true));
		// With the restriction set, the same owner call that passed above now fails.
		assertFalse(AssetLifecycleManager.mayTakeActions(lifecycle, config, "owner", NO_GROUPS, true)); //$NON-NLS-1$
	}

	@Test
	public void whoMayVoteAndForWhichGroups() {
		StateConfiguration config = new StateConfiguration();
		// ann votes as a user, group 5 may vote, and group 6 may update but not vote.
		config.getReviewers().add(reviewer(user("ann"), null, true, false)); //$NON-NLS-1$
		config.getReviewers().add(reviewer(null, group(5), true, false));
		config.getReviewers().add(reviewer(null, group(6), false, true));

		Vote alone = vote("ann", VoteChoice.APPROVE, false); //$NON-NLS-1$
		// A vote naming no group is judged by the user reviewers, so bob's membership in group 5
		// does not let him cast it.
		assertTrue(AssetLifecycleManager.mayVote(config, "ann", NO_GROUPS, alone)); //$NON-NLS-1$
		assertFalse(AssetLifecycleManager.mayVote(config, "bob", new int[] { 5 }, alone)); //$NON-NLS-1$
		Vote forGroup = vote("bob", VoteChoice.APPROVE, false); //$NON-NLS-1$
		forGroup.setUserGroup(group(5));
		// A group vote needs the voter to be in that group and the group to be allowed to vote;
		// bob in group 6 fails, and so does a vote for group 6.
		assertTrue(AssetLifecycleManager.mayVote(config, "bob", new int[] { 5 }, forGroup)); //$NON-NLS-1$
		assertFalse(AssetLifecycleManager.mayVote(config, "bob", new int[] { 6 }, forGroup)); //$NON-NLS-1$
		forGroup.setUserGroup(group(6));
		// group 6 reviews but may not vote
		assertFalse(AssetLifecycleManager.mayVote(config, "bob", new int[] { 6 }, forGroup)); //$NON-NLS-1$

		// ann alone and for group 5; not for group 6
		List<Vote> votes = AssetLifecycleManager.getMemberVotes(config, "ann", new int[] { 5, 6 }, //$NON-NLS-1$
				vote("ann", VoteChoice.REJECT, false)); //$NON-NLS-1$
		// One vote comes back for each capacity ann may vote in: alone (no group) and for group 5,
		// each carrying the given REJECT choice; group 6 gives none because it may not vote.
		assertEquals(2, votes.size());
		assertNull(votes.get(0).getUserGroup());
		assertEquals("5", JAXBLinksUtil.getUserGroupIdentifier(votes.get(1).getUserGroup().getHref())); //$NON-NLS-1$
		assertEquals(VoteChoice.REJECT, votes.get(1).getChoice().getValue());
		// bob is no user reviewer and his only group cannot vote, so the list is empty.
		assertTrue(AssetLifecycleManager.getMemberVotes(config, "bob", new int[] { 6 }, //$NON-NLS-1$
				vote("bob", VoteChoice.REJECT, false)).isEmpty()); //$NON-NLS-1$

		Vote groupVote = vote("ann", VoteChoice.APPROVE, false); //$NON-NLS-1$
		groupVote.setUserGroup(group(5));
		// isVoteOf needs both the user and the group to match, so a null group does not match a
		// group vote.
		assertTrue(AssetLifecycleManager.isVoteOf(groupVote, "ann", group(5))); //$NON-NLS-1$
		assertFalse(AssetLifecycleManager.isVoteOf(groupVote, "ann", null)); //$NON-NLS-1$
		assertFalse(AssetLifecycleManager.isVoteOf(groupVote, "bob", group(5))); //$NON-NLS-1$
	}

	@Test
	public void votesAgainstTheExitConditionOfAnAction() {
		Workflow workflow = workflow();
		Lifecycle lifecycle = new Lifecycle();
		StateConfiguration config = new StateConfiguration();
		config.setState(JAXBLinksUtil.getLink(AssetLifecycleManager.getState(workflow, "review"))); //$NON-NLS-1$
		Link<Action> approve = JAXBLinksUtil.getLink(action("approve", state("approved"))); //$NON-NLS-1$ //$NON-NLS-2$
		// The exit rule for approve: at least 2 APPROVE votes.
		Rule twoApprovals = new Rule();
		twoApprovals.setType(RuleType.VOTE_RESULT);
		twoApprovals.setTarget(VoteChoice.APPROVE);
		twoApprovals.setOperator(RuleOperator.GREATER_THAN_OR_EQUALS);
		twoApprovals.setIntegerValue(2);
		ExitCondition condition = new ExitCondition();
		condition.setAction(approve);
		condition.setRule(twoApprovals);
		config.getExitConditions().add(condition);
		lifecycle.getStateConfigurations().add(config);

		StateHistory history = new StateHistory();
		history.setActive(true);
		history.setStateConfiguration(config);
		// Counted approvals are 1 (ann), because bob's is withdrawn and cid's is a rejection.
		history.getVotes().add(vote("ann", VoteChoice.APPROVE, false)); //$NON-NLS-1$
		history.getVotes().add(vote("bob", VoteChoice.APPROVE, true)); //$NON-NLS-1$
		history.getVotes().add(vote("cid", VoteChoice.REJECT, false)); //$NON-NLS-1$
		Asset asset = new Asset();
		asset.setState(config.getState());
		// An empty counts map, so the outcome depends only on the history's votes.
		Map<Integer, Integer> counts = Collections.emptyMap();

		// The rule asset combines the asset, its lifecycle and the history; with 1 approval
		// against a minimum of 2 the condition fails.
		Asset ruleAsset = AssetLifecycleManager.getRuleAsset(asset, lifecycle, history);
		// a withdrawn approval does not count
		assertFalse(AssetLifecycleManager.isExitConditionMet(ruleAsset, config, approve, counts));
		// dan's approval makes 2, which meets ">= 2".
		history.getVotes().add(vote("dan", VoteChoice.APPROVE, false)); //$NON-NLS-1$
		assertTrue(AssetLifecycleManager.isExitConditionMet(ruleAsset, config, approve, counts));
		// an action without an exit condition may always be taken
		Link<Action> reject = JAXBLinksUtil.getLink(action("reject", state("draft"))); //$NON-NLS-1$ //$NON-NLS-2$
		// reject has no exit condition in the config, so it passes.
		assertTrue(AssetLifecycleManager.isExitConditionMet(ruleAsset, config, reject, counts));
		// votes of a history that is no longer active count for nothing
		history.setActive(false);
		// With the history inactive its votes are ignored, so the count falls to 0 even though 2
		// approvals remain recorded.
		assertFalse(AssetLifecycleManager.isExitConditionMet(AssetLifecycleManager.getRuleAsset(asset, lifecycle, history),
				config, approve, counts));
	}

	/**
	 * The href puts the lifecycle under community 1; a null condition makes a lifecycle with no
	 * selection rule.
	 */
	private static Link<Lifecycle> communityLifecycle(String id, Rule condition) {
		Lifecycle lifecycle = new Lifecycle();
		lifecycle.setIdentifier(id);
		lifecycle.setName(id);
		lifecycle.setSelectionCondition(condition);
		return JAXBLinksUtil.getLink(id, "internal/communities/1/lifecycles/" + id, lifecycle); //$NON-NLS-1$
	}

	/**
	 * With ANY the string value may be null.
	 */
	private static Rule assetType(RuleOperator operator, String type) {
		Rule rule = new Rule();
		rule.setType(RuleType.ASSET_TYPE);
		rule.setOperator(operator);
		rule.setStringValue(type);
		return rule;
	}

	@Test
	public void bestMatchIsTheFirstLifecycleWhoseConditionTheAssetMeets() {
		Asset asset = new Asset();
		asset.setId(new AssetID());
		AssetType type = new AssetType();
		// The asset's type is "service", the value the selection rules test against.
		type.setIdentifier("service"); //$NON-NLS-1$
		asset.setType(JAXBLinksUtil.getLink(type));

		Link<Lifecycle> noCondition = communityLifecycle("cc_none", null); //$NON-NLS-1$
		Link<Lifecycle> otherType = communityLifecycle("cc_docs", assetType(RuleOperator.EQUALS, "document")); //$NON-NLS-1$ //$NON-NLS-2$
		Link<Lifecycle> services = communityLifecycle("cc_services", assetType(RuleOperator.EQUALS, "service")); //$NON-NLS-1$ //$NON-NLS-2$
		Link<Lifecycle> any = communityLifecycle("cc_any", assetType(RuleOperator.ANY, null)); //$NON-NLS-1$
		// The implicit lifecycle's identifier is built from LifecycleManager.IMPLICIT_LIFECYCLE_ID
		// with the "cc_" prefix and a ".1" suffix; its ANY rule would match every asset.
		Link<Lifecycle> implicit = communityLifecycle("cc_" + LifecycleManager.IMPLICIT_LIFECYCLE_ID + ".1", //$NON-NLS-1$ //$NON-NLS-2$
				assetType(RuleOperator.ANY, null));

		List<Link<Lifecycle>> ordered = new ArrayList<Link<Lifecycle>>();
		ordered.add(otherType);
		ordered.add(services);
		ordered.add(any);
		ordered.add(noCondition);
		// The list is scanned in order: cc_docs fails on type, cc_services matches and wins,
		// although cc_any and cc_none would also match later.
		assertSame(services.getValue(), AssetLifecycleManager.selectBestMatch(ordered, asset));
		ordered.remove(services);
		// Without services, the ANY rule is the first match.
		assertSame(any.getValue(), AssetLifecycleManager.selectBestMatch(ordered, asset));
		// a lifecycle without a condition takes every asset
		ordered.remove(any);
		assertSame(noCondition.getValue(), AssetLifecycleManager.selectBestMatch(ordered, asset));
		// the implicit lifecycle is never the best match
		ordered.remove(noCondition);
		ordered.add(0, implicit);
		// The implicit lifecycle is skipped and cc_docs fails, so no lifecycle matches and the
		// result is null.
		assertNull(AssetLifecycleManager.selectBestMatch(ordered, asset));
	}

	@Test
	public void roleOverridesAndReviewerRestrictions() {
		StateConfiguration config = new StateConfiguration();
		// Without an override the STANDARD kind is still a key of the map, mapped to an empty set.
		Map<AssetRelationshipKind, Set<Entitlement>> none = AssetLifecycleManager.getOverrideRestrictions(config);
		assertTrue(none.get(AssetRelationshipKind.STANDARD_LITERAL).isEmpty());

		// OVERRIDE_MODIFY restricts exactly update and delete for the standard, permission and
		// owner kinds, and has no entry for reviewers.
		config.setRoleOverride(new RoleOverride(RoleOverride.Choice.OVERRIDE_MODIFY));
		Map<AssetRelationshipKind, Set<Entitlement>> modify = AssetLifecycleManager.getOverrideRestrictions(config);
		for (AssetRelationshipKind kind : new AssetRelationshipKind[] { AssetRelationshipKind.STANDARD_LITERAL,
				AssetRelationshipKind.PERMISSION_LITERAL, AssetRelationshipKind.OWNER_LITERAL }) {
			assertEquals(2, modify.get(kind).size());
			assertTrue(modify.get(kind).contains(Entitlement.UPDATE_ASSET_LITERAL));
			assertTrue(modify.get(kind).contains(Entitlement.DELETE_ASSET_LITERAL));
		}
		assertFalse(modify.containsKey(AssetRelationshipKind.REVIEWER_LITERAL));

		// OVERRIDE_ALL restricts owners from every asset entitlement.
		config.setRoleOverride(new RoleOverride(RoleOverride.Choice.OVERRIDE_ALL));
		assertEquals(Entitlement.getAssetEntitlements(), AssetLifecycleManager.getOverrideRestrictions(config).get(
				AssetRelationshipKind.OWNER_LITERAL));

		// A reviewer who may vote but not update is restricted from updating only; one who may
		// update has no restrictions.
		Set<Entitlement> voteOnly = AssetLifecycleManager.getReviewerRestrictions(reviewer(user("ann"), null, true, false)); //$NON-NLS-1$
		assertEquals(Collections.singleton(Entitlement.UPDATE_ASSET_LITERAL), voteOnly);
		assertTrue(AssetLifecycleManager.getReviewerRestrictions(reviewer(user("ann"), null, true, true)).isEmpty()); //$NON-NLS-1$
	}

	@Test
	public void newestPolicyResultFirstAndEarlierOnesObsolete() {
		StateHistory history = new StateHistory();
		PolicyConfiguration config = new PolicyConfiguration();
		config.setIdentifier("pc1"); //$NON-NLS-1$
		PolicyConfiguration other = new PolicyConfiguration();
		other.setIdentifier("pc2"); //$NON-NLS-1$

		// Return code 2 is recorded as ERROR and keeps its message, 3 becomes PENDING, and a
		// Result whose code is never set becomes PASSED.
		Result failed = new Result();
		failed.setReturnCode(2);
		failed.setMessage("missing artifact"); //$NON-NLS-1$
		AssetLifecycleManager.addPolicyResult(history, config, failed);
		Result pending = new Result();
		pending.setReturnCode(3);
		AssetLifecycleManager.addPolicyResult(history, other, pending);
		Result passed = new Result();
		AssetLifecycleManager.addPolicyResult(history, config, passed);

		// Results are newest first: passed, pending, failed.
		List<PolicyResult> results = history.getPolicyResults();
		assertEquals(3, results.size());
		assertEquals(PolicyReturnCode.PASSED, results.get(0).getReturnCode());
		// Only the earlier result for the same configuration (pc1) is marked obsolete; pc2's
		// pending result stays current.
		assertFalse(results.get(0).isObsolete());
		assertEquals(PolicyReturnCode.PENDING, results.get(1).getReturnCode());
		assertFalse(results.get(1).isObsolete());
		assertEquals(PolicyReturnCode.ERROR, results.get(2).getReturnCode());
		assertEquals("missing artifact", results.get(2).getMessage()); //$NON-NLS-1$
		assertTrue(results.get(2).isObsolete());
		// The remaining codes map as -1 to INFO and 1 to WARNING.
		assertEquals(PolicyReturnCode.INFO, AssetLifecycleManager.toReturnCode(-1));
		assertEquals(PolicyReturnCode.WARNING, AssetLifecycleManager.toReturnCode(1));
	}
}
