/*
 * Serializable bean for one forum post. Each post carries the id of its topic, the id of the post
 * it answers and its own replies as an array of further posts. A thread therefore forms a tree of
 * Post objects under its topic.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A post to a topic, or a reply to another post.
 */
public class Post implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private int topicID;
	/**
	 * The answered post is referenced by a long id, the same width as id, while topicID is an int.
	 */
	private long replyToPostID;
	private String title;
	private String description;
	private String state;
	private long submissionDate;
	private long lastUpdatedDate;
	private UserInformation submitter;
	private Attachment attachment;
	/**
	 * Each reply is itself a Post that may hold replies, so code walking a whole thread has to
	 * recurse.
	 */
	private Post[] replies;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTopicID() {
		return topicID;
	}

	public void setTopicID(int topicID) {
		this.topicID = topicID;
	}

	public long getReplyToPostID() {
		return replyToPostID;
	}

	public void setReplyToPostID(long replyToPostID) {
		this.replyToPostID = replyToPostID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public long getSubmissionDate() {
		return submissionDate;
	}

	public void setSubmissionDate(long submissionDate) {
		this.submissionDate = submissionDate;
	}

	public long getLastUpdatedDate() {
		return lastUpdatedDate;
	}

	public void setLastUpdatedDate(long lastUpdatedDate) {
		this.lastUpdatedDate = lastUpdatedDate;
	}

	public UserInformation getSubmitter() {
		return submitter;
	}

	public void setSubmitter(UserInformation submitter) {
		this.submitter = submitter;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	/**
	 * The array is returned by reference, not copied, so changes made to it show in this post.
	 */
	public Post[] getReplies() {
		return replies;
	}

	/**
	 * The given array is stored as is; the caller keeps sharing it with this post.
	 */
	public void setReplies(Post[] replies) {
		this.replies = replies;
	}

}
