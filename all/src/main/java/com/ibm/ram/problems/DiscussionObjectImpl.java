/*
 * Wraps a DiscussionObjectMetadata and passes each title, description, date, backend, message,
 * state and OCC accessor straight through to it, so the metadata holds the object's data, and
 * toString encodes it as XML through ProblemsUtil. The only state kept here besides the metadata
 * is a cached User that belongs to the metadata's submitter id. setUser, setSubmitterId and
 * getUser keep that cache consistent with the id.
 */
package com.ibm.ram.problems;

import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.User;

import java.util.Date;

public class DiscussionObjectImpl implements DiscussionObject {
	
	/**
	 * Holds every persisted field; ForumImpl casts it to ForumMetadata to reach its own fields.
	 */
	private DiscussionObjectMetadata fDiscussionObjectMetadata;
	private User fUser;
	
	public DiscussionObjectImpl(DiscussionObjectMetadata problemMetadata) {
		setMetadata(problemMetadata);
	}
	
	protected DiscussionObjectMetadata getMetadata() {
		return fDiscussionObjectMetadata;
	}

	protected void setMetadata(DiscussionObjectMetadata problemMetadata) {
		fDiscussionObjectMetadata = problemMetadata;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getTitle()
	 */
	public String getTitle() {
		return getMetadata().getTitle();
	}
	
	public void setTitle(String title) {
		getMetadata().setTitle(title);
	}
	
	public void setUser(final User user) {
		// The id is set first because setSubmitterId clears fUser when the id changes; assigning
		// fUser afterwards keeps the given user instead of losing it. A null user leaves the id
		// unchanged and empties the cache, so the next getUser looks the user up again.
		if ( user != null ){
			setSubmitterId(user.getId());
		}
		this.fUser = user;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getDescription()
	 */
	public String getDescription() {
		return getMetadata().getDescription();
	}
	
	public void setDescription(String description) {
		getMetadata().setDescription(description);
	}
	
	public String getBackendId() {
		return getMetadata().getBackendId();
	}

	public void setBackendId(String backendId) {
		getMetadata().setBackendId(backendId);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getSubmissionDate()
	 */
	public Date getSubmissionDate() {
		return getMetadata().getSubmissionDate();
	}
	
	public void setSubmissionDate(Date submissionDate) {
		getMetadata().setSubmissionDate(submissionDate);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getLastUpdatedDate()
	 */
	public Date getLastUpdatedDate() {
		return getMetadata().getLastUpdatedDate();
	}
	
	public void setLastUpdatedDate(Date lastUpdatedDate) {
		getMetadata().setLastUpdatedDate(lastUpdatedDate);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getSubmitterId()
	 */
	public int getSubmitterId(){
		return getMetadata().getSubmitterId();
	}
	
	public void setSubmitterId(final int submitterId) {
		// The cache is cleared only when the id really changes, so setting the same id keeps an
		// already loaded user.
		if ( submitterId != getMetadata().getSubmitterId() ) {
			this.fUser = null;
			getMetadata().setSubmitterId(submitterId);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.problems.DiscussionObject#getUser()
	 */
	public User getUser() throws IRepositoryAccess.UserNotFoundException {
		// Loads the user lazily from the submitter id and caches it; a failed lookup throws
		// UserNotFoundException before the assignment, so the cache stays empty.
		if ( null == this.fUser ) {
			this.fUser = ProblemsUtil.lookupUser(getSubmitterId());
		}
		return this.fUser;
	}
	
	public String getBackendURL() {
		return getMetadata().getBackendURL();
	}
	
	public void setBackendURL(String backendURL) {
		getMetadata().setBackendURL(backendURL);
	}
	
	public String getBackendType() {
		return getMetadata().getBackendType();
	}
	
	public void setBackendType(String backendType) {
		getMetadata().setBackendType(backendType);
	}
	
	public String toString() {
		return ProblemsUtil.encodeToXML(getMetadata());
	}
	
	public String getMessage() {
		return getMetadata().getMessage();
	}

	public void setMessage(String message) {
		getMetadata().setMessage(message);
	}
	
	public int getMessageType() {
		return getMetadata().getMessageType();
	}

	public void setMessageType(int type) {
		getMetadata().setMessageType(type);
	}
	
	public String getState() {
		return getMetadata().getState();
	}
	
	public void setState(String state) {
		getMetadata().setState(state);
	}
	
	public long getOCC() {
		return getMetadata().getOCC();
	}
	
	public void setOCC(long occ) {
		getMetadata().setOCC(occ);
	}

}
