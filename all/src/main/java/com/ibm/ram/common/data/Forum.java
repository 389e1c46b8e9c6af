/*
 * A serializable bean for one forum: an int id, title, description, a state string, submission and
 * last-updated times as longs, the submitting user and an array of topics. The accessors are
 * plain, with no checks. The state is a free string, unlike the State object that Asset uses, and
 * the topics array is stored as given.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A discussion forum of an asset.
 */
public class Forum implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String title;
	private String description;
	private String state;
	/**
	 * Both dates are longs that start at 0 until set, and nothing here keeps lastUpdatedDate from
	 * preceding submissionDate.
	 */
	private long submissionDate;
	private long lastUpdatedDate;
	private UserInformation submitter;
	private Topic[] topics;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public Topic[] getTopics() {
		return topics;
	}

	public void setTopics(Topic[] topics) {
		this.topics = topics;
	}

}
