/*
 * Holds the settings for one lifecycle state: the state itself, a vote configuration, and three
 * user lists for review board members, modifiers and viewers. Each list is created on first read,
 * and the add methods go through those getters, so adding never meets a null list even before any
 * setter has been called.
 */
package pagecode.admin.group.lifecycle;

import com.ibm.ram.policy.Policy;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateConfiguration {

	public StateConfiguration(State state) {
		this.state = state;
	}

	/**
	 * This is set by the constructor but can be replaced later through setState.
	 */
	private State state;

	/**
	 * The add method puts IUser objects here, but the setter accepts a list of any content.
	 */
	private List reviewBoardMembers;

	private List modifiers;

	private List viewers;

	private VoteConfiguration voteConfiguration;

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * If a setter stores null, the next read creates a fresh empty list, so callers always get a
	 * usable list.
	 */
	public List getReviewBoardMembers() {
		if (reviewBoardMembers == null) {
			reviewBoardMembers = new ArrayList();
		}
		return reviewBoardMembers;
	}

	public void setReviewBoardMembers(List reviewBoardMembers) {
		this.reviewBoardMembers = reviewBoardMembers;
	}

	public List getModifiers() {
		if (modifiers == null) {
			modifiers = new ArrayList();
		}
		return modifiers;
	}

	public void setModifiers(List modifiers) {
		this.modifiers = modifiers;
	}

	public VoteConfiguration getVoteConfiguration() {
		// This stays null until a vote configuration is set; nothing here creates one.
		return voteConfiguration;
	}

	public void setVoteConfiguration(VoteConfiguration voteConfiguration) {
		this.voteConfiguration = voteConfiguration;
	}

	public void addReviewBoardMember(IUser user) {
		getReviewBoardMembers().add(user);
	}

	public void removeReviewBoardMember(String uid) {
	}

	public Policy[] getPolicies() {
		return new Policy[] {};
	}

	public Map getPolicyConfigs() {
		return new HashMap();
	}

	public void setPolicies(Policy[] assignedPolicies) {
	}

	public void addModifier(IUser user) {
		getModifiers().add(user);
	}

	public List getViewers() {
		if (viewers == null) {
			viewers = new ArrayList();
		}
		return viewers;
	}

	public void setViewers(List viewers) {
		this.viewers = viewers;
	}

	public void addViewer(IUser user) {
		getViewers().add(user);
	}

}
