/*
 * A serializable bean for one user's feedback on an asset: an id, an integer rating, a comment, a
 * timestamp, the user and an anonymous flag. The anonymous flag is stored beside the user, so
 * setting it does not clear or change the user field. The rating has no range check.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * The rating and comment one user gave an asset.
 */
public class AssetFeedback implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int rating;
	private String comment;
	private long timestamp;
	private UserInformation user;
	private boolean anonymous;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public UserInformation getUser() {
		return user;
	}

	public void setUser(UserInformation user) {
		this.user = user;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}

}
