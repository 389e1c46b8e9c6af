/*
 * Declares a response to a problem: its id, text, submission date, submitter and message type,
 * setters for the editable fields, a link back to its Problem and a string attachment reference.
 */
package com.ibm.ram.problems;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;

import java.util.Date;

/**
 * A response to a problem.
 */
public interface ProblemResponse {

	public int getId();

	public void setId(int id);

	public String getResponse();

	public void setResponse(String response);

	public Date getSubmissionDate();

	public void setSubmissionDate(Date submissionDate);

	public int getSubmitterId();

	public void setSubmitterId(int submitterId);

	/**
	 * Unlike the other accessors, this may throw when the user is not found.
	 */
	public User getUser() throws IRepositoryAccess.UserNotFoundException;

	public Problem getProblem();

	public int getMessageType();

	public String getAttachment();
}
