package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.UserInformation;
import java.io.Serializable;

/**
 * A task (a to-do, a request for access ...) as the web service returns it.
 */
public class TaskSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The key of the task. */
	private String taskKey;

	/** The kind of task. */
	private int type;

	private String title;

	/** The formatted description. */
	private String description;

	private String shortDescription;

	/** Time in milliseconds the task was created. */
	private long createdTime;

	/** The user who made the request. */
	private UserInformation requestUser;

	/** The users the task is for. */
	private UserInformation[] targetUsers;

	/** The asset the task is about, or null. */
	private AssetIdentification asset;

	private boolean completed;

	/** Time in milliseconds the task was completed, 0 if open. */
	private long completedDate;

	private String completedComment;

	public String getTaskKey() {
		return taskKey;
	}

	public void setTaskKey(String taskKey) {
		this.taskKey = taskKey;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}

	public UserInformation getRequestUser() {
		return requestUser;
	}

	public void setRequestUser(UserInformation requestUser) {
		this.requestUser = requestUser;
	}

	public UserInformation[] getTargetUsers() {
		return targetUsers;
	}

	public void setTargetUsers(UserInformation[] targetUsers) {
		this.targetUsers = targetUsers;
	}

	public AssetIdentification getAsset() {
		return asset;
	}

	public void setAsset(AssetIdentification asset) {
		this.asset = asset;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public long getCompletedDate() {
		return completedDate;
	}

	public void setCompletedDate(long completedDate) {
		this.completedDate = completedDate;
	}

	public String getCompletedComment() {
		return completedComment;
	}

	public void setCompletedComment(String completedComment) {
		this.completedComment = completedComment;
	}
}
