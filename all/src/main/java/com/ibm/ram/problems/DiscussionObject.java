/*
 * Declares the read-only fields shared by every discussion type, from title and dates to
 * submitter, message, state and OCC, so callers can handle forums, topics and posts alike.
 */
package com.ibm.ram.problems;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;

import java.util.Date;

/**
 * The fields common to forums, topics and posts.
 */
public interface DiscussionObject {

	public String getTitle();

	public String getDescription();

	public Date getSubmissionDate();

	public Date getLastUpdatedDate();

	public int getSubmitterId();

	/**
	 * Unlike the other getters, this may throw when the user is not found.
	 */
	public User getUser() throws IRepositoryAccess.UserNotFoundException;

	public String getMessage();

	public int getMessageType();

	public String getState();

	public long getOCC();
}
