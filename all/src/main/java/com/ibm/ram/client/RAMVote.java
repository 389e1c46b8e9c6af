package com.ibm.ram.client;

import com.ibm.ram.internal.jaxb.Comment;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;

/**
 * A vote on a state history of an asset: approve or reject, with an optional comment.
 */
public class RAMVote {

	public static final String APPROVE = "approve"; //$NON-NLS-1$

	public static final String REJECT = "reject"; //$NON-NLS-1$

	private RAMStateHistory fStateHistory;

	private Vote fVote;

	/**
	 * A new vote, to cast with RAMStateHistory.castVote.
	 */
	public RAMVote() {
		fVote = new Vote();
	}

	RAMVote(RAMStateHistory stateHistory, Vote vote) {
		fStateHistory = stateHistory;
		fVote = vote;
	}

	/**
	 * @return APPROVE, REJECT or null when no choice is made
	 */
	public String getVoteChoice() {
		if (fVote.getChoice() == null) {
			return null;
		}
		return VoteChoice.APPROVE.equals(fVote.getChoice().getValue()) ? APPROVE : REJECT;
	}

	/**
	 * @param choice APPROVE or REJECT
	 */
	public void setVoteChoice(String choice) {
		VoteChoice voteChoice = new VoteChoice();
		voteChoice.setValue(APPROVE.equals(choice) ? VoteChoice.APPROVE : VoteChoice.REJECT);
		fVote.setChoice(voteChoice);
	}

	/**
	 * @return the text of the comment that goes with the vote, null for none
	 */
	public String getComment() {
		Link<Comment> comment = fVote.getComment();
		return comment == null || comment.getValue() == null ? null : comment.getValue().getBody();
	}

	public void setComment(String body) {
		Comment comment = new Comment();
		comment.setBody(body);
		Link<Comment> link = new Link<Comment>();
		link.setValue(comment);
		fVote.setComment(link);
	}

	/**
	 * @return the state history holding the vote, null for a new vote
	 */
	public RAMStateHistory getStateHistory() {
		return fStateHistory;
	}

	Vote getInternalVote() {
		return fVote;
	}
}
