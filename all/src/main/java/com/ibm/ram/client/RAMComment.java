package com.ibm.ram.client;

import com.ibm.ram.internal.jaxb.Comment;

/**
 * A comment on a state history of an asset.
 */
public class RAMComment {

	private RAMStateHistory fStateHistory;

	private Comment fComment;

	/**
	 * A new comment, to attach with RAMStateHistory.comment.
	 */
	public RAMComment() {
		fComment = new Comment();
	}

	RAMComment(RAMStateHistory stateHistory, Comment comment) {
		fStateHistory = stateHistory;
		fComment = comment;
	}

	public String getBody() {
		return fComment.getBody();
	}

	public void setBody(String body) {
		fComment.setBody(body);
	}

	/**
	 * @return the state history holding the comment, null for a new comment
	 */
	public RAMStateHistory getStateHistory() {
		return fStateHistory;
	}

	Comment getInternalComment() {
		return fComment;
	}

	void setInternalComment(Comment comment) {
		fComment = comment;
	}
}
