/*
 * Serializable bean for one forum topic. It holds the id of its forum and its top-level posts.
 * Each post can hold replies of its own, so a topic is the root of a tree of Post objects.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A topic of a forum.
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Topic ids are ints, which matches the int topicID in Post, while post ids are longs.
	 */
	private int id;
	private int forumID;
	private String title;
	private String description;
	private String state;
	private long submissionDate;
	private long lastUpdatedDate;
	private UserInformation submitter;
	private Attachment attachment;
	/**
	 * Only the top-level posts are held here; replies hang under each Post in its own replies
	 * array.
	 */
	private Post[] posts;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getForumID() {
		return forumID;
	}

	public void setForumID(int forumID) {
		this.forumID = forumID;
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
	 * The array is returned by reference, not copied, so changes made to it show in this topic.
	 */
	public Post[] getPosts() {
		return posts;
	}

	/**
	 * The given array is stored as is and stays shared with the caller.
	 */
	public void setPosts(Post[] posts) {
		this.posts = posts;
	}

}
