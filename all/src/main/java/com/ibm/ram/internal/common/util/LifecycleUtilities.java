package com.ibm.ram.internal.common.util;

import java.util.List;

import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.UserGroup;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.Workflow;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

/**
 * Finds the parts of lifecycles and workflows: state configurations, exit conditions, actions,
 * states and votes.
 */
public class LifecycleUtilities {

	private LifecycleUtilities() {
	}

	/**
	 * @return the configuration of the state in the lifecycle, or <code>null</code>
	 */
	public static StateConfiguration getStateConfiguration(Lifecycle lifecycle, Link<State> state) {
		if (state == null || state.getHref() == null) {
			return null;
		}
		return getStateConfiguration(lifecycle, JAXBLinksUtil.getStateIdentifier(state.getHref()));
	}

	/**
	 * @return the configuration of the state with the identifier in the lifecycle, or
	 *         <code>null</code>
	 */
	public static StateConfiguration getStateConfiguration(Lifecycle lifecycle, String stateIdentifier) {
		if (lifecycle == null || stateIdentifier == null) {
			return null;
		}
		for (StateConfiguration config : lifecycle.getStateConfigurations()) {
			if (config.getState() != null && config.getState().getHref() != null
					&& stateIdentifier.equals(JAXBLinksUtil.getStateIdentifier(config.getState().getHref()))) {
				return config;
			}
		}
		return null;
	}

	/**
	 * @return the exit condition of the action in the state configuration, or <code>null</code>
	 */
	public static ExitCondition getExitCondition(StateConfiguration stateConfiguration, Link<Action> action) {
		if (stateConfiguration == null || action == null) {
			return null;
		}
		String id = JAXBLinksUtil.getActionIdentifier(action);
		for (ExitCondition condition : stateConfiguration.getExitConditions()) {
			if (condition.getAction() != null && id != null && id.equals(JAXBLinksUtil.getActionIdentifier(condition.getAction()))) {
				return condition;
			}
		}
		return null;
	}

	/**
	 * @return the action of the workflow, or <code>null</code>
	 */
	public static Action getAction(Workflow workflow, Link<Action> action) {
		return action == null ? null : getAction(workflow, JAXBLinksUtil.getActionIdentifier(action));
	}

	/**
	 * @return the action with the identifier in the workflow, or <code>null</code>
	 */
	public static Action getAction(Workflow workflow, String actionIdentifier) {
		if (workflow == null || actionIdentifier == null) {
			return null;
		}
		for (Action action : workflow.getActions()) {
			if (actionIdentifier.equals(action.getIdentifier())) {
				return action;
			}
		}
		return null;
	}

	/**
	 * @return the state with the name in the workflow, or <code>null</code>
	 */
	public static State getStateByName(Workflow workflow, String name) {
		if (workflow == null || name == null) {
			return null;
		}
		for (State state : workflow.getStates()) {
			if (name.equals(state.getName())) {
				return state;
			}
		}
		return null;
	}

	/**
	 * @param user
	 *            the user who voted, or <code>null</code> for any member of the group
	 * @param group
	 *            the group the vote was given for, or <code>null</code> for the user's own vote
	 * @return the last vote of the user (for the group) in the state that is not withdrawn, or
	 *         <code>null</code>
	 */
	public static Vote getUserVote(User user, UserGroup group, StateHistory stateHistory) {
		if (stateHistory == null) {
			return null;
		}
		Vote found = null;
		List<Vote> votes = stateHistory.getVotes();
		for (Vote vote : votes) {
			if (vote.isWithdrawn()) {
				continue;
			}
			if (user != null && (vote.getUser() == null || vote.getUser().getHref() == null
					|| !JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref()).equals(user.getIdentifier()))) {
				continue;
			}
			if (group == null) {
				if (vote.getUserGroup() != null) {
					continue;
				}
			} else if (vote.getUserGroup() == null || vote.getUserGroup().getHref() == null
					|| !JAXBLinksUtil.getUserGroupIdentifier(vote.getUserGroup().getHref()).equals(group.getIdentifier())) {
				continue;
			}
			found = vote;
		}
		return found;
	}

	/**
	 * @return the icon of a state of the legacy workflow
	 */
	public static String getLegacyStateIcon(String stateName) {
		return JAXBLinksUtil.getStateIconURL(JAXBLinksUtil.getLegacyDatabaseStateWorkflowId(stateName));
	}

	/**
	 * Splits the database identification of a state, "workflow/state".
	 * 
	 * @return the workflow identifier and the state identifier; both <code>null</code> for
	 *         <code>null</code>
	 */
	public static String[] getWorkflowAndStateId(String stateWorkflowId) {
		if (stateWorkflowId == null) {
			return new String[2];
		}
		int slash = stateWorkflowId.indexOf('/');
		if (slash < 0) {
			return new String[] { null, stateWorkflowId };
		}
		return new String[] { stateWorkflowId.substring(0, slash), stateWorkflowId.substring(slash + 1) };
	}
}
