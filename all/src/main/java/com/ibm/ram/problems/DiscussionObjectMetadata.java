/*
 * Holds every discussion field as an entry of the map itself under a fixed string key, so encoding
 * the map carries all fields with no extra state. Getters cast the stored value back: strings
 * directly, and numbers after a containsKey check that supplies a default when the key is absent.
 * Dates go through getDate and setDate, which convert to and from epoch milliseconds.
 */
package com.ibm.ram.problems;

import java.util.Date;
import java.util.HashMap;

/**
 * The fields shared by forum, topic and post metadata, stored as entries of this map so that the
 * whole object encodes to XML; dates are stored as Long milliseconds, ids as Integer or Long, and
 * absent numbers read back as -1 (message type as 0).
 */
public class DiscussionObjectMetadata extends HashMap {

	private static final long serialVersionUID = -4177462712334215651L;
	/**
	 * These strings are the entry keys in stored data, so changing one hides entries written under
	 * the old key from the matching getter.
	 */
	private static String TITLE_KEY				= "TITLE"; //$NON-NLS-1$
	private static String DESCRIPTION_KEY		= "DESCRIPTION"; //$NON-NLS-1$
	private static String BACKEND_ID_KEY		= "BACKEND_ID"; //$NON-NLS-1$
	private static String BACKEND_URL_KEY		= "BACKEND_URL"; //$NON-NLS-1$
	private static String BACKEND_TYPE_KEY		= "BACKEND_TYPE"; //$NON-NLS-1$
	private static String SUBMISSION_DATE_KEY	= "SUBMISSION_DATE"; //$NON-NLS-1$
	private static String LAST_UPDATED_DATE_KEY	= "LAST_UPDATED_DATE"; //$NON-NLS-1$
	private static String SUBMITTER_ID_KEY		= "SUBMITTER_ID"; //$NON-NLS-1$
	private static String ATTACHMENT_ID_KEY		= "ATTACHMENT_ID"; //$NON-NLS-1$
	private static String MESSAGE_KEY			= "MESSAGE"; //$NON-NLS-1$
	private static String MESSAGE_TYPE_KEY		= "MESSAGE_TYPE"; //$NON-NLS-1$
	private static String STATE_KEY				= "STATE"; //$NON-NLS-1$
	private static String OCC_KEY				= "OCC"; //$NON-NLS-1$

	/**
	 * Returns null for an unset title; an entry that is not a String fails the cast.
	 */
	public String getTitle() {
		return (String)get(TITLE_KEY);
	}

	public void setTitle(String title) {
		put(TITLE_KEY, title);
	}

	public String getDescription() {
		return (String)get(DESCRIPTION_KEY);
	}

	public void setDescription(String description) {
		put(DESCRIPTION_KEY, description);
	}

	public String getBackendId() {
		return (String)get(BACKEND_ID_KEY);
	}

	public void setBackendId(String backendId) {
		put(BACKEND_ID_KEY, backendId);
	}

	public String getBackendURL() {
		return (String)get(BACKEND_URL_KEY);
	}

	public void setBackendURL(String backendURL) {
		put(BACKEND_URL_KEY, backendURL);
	}

	public String getBackendType() {
		return (String)get(BACKEND_TYPE_KEY);
	}

	public void setBackendType(String backendType) {
		put(BACKEND_TYPE_KEY, backendType);
	}

	public Date getSubmissionDate() {
		return getDate(SUBMISSION_DATE_KEY);
	}

	public void setSubmissionDate(Date submissionDate) {
		setDate(SUBMISSION_DATE_KEY, submissionDate);
	}

	public Date getLastUpdatedDate() {
		return getDate(LAST_UPDATED_DATE_KEY);
	}

	public void setLastUpdatedDate(Date lastUpdatedDate) {
		setDate(LAST_UPDATED_DATE_KEY, lastUpdatedDate);
	}

	public int getSubmitterId() {
		// Example: metadata never given a submitter reads back as -1, not 0.
		int ret = -1;
		if(containsKey(SUBMITTER_ID_KEY))
			ret = ((Integer)get(SUBMITTER_ID_KEY)).intValue();
		return ret;
	}

	/**
	 * Always stores an entry, so setting -1 reads back the same as never setting it.
	 */
	public void setSubmitterId(int submitterId) {
		put(SUBMITTER_ID_KEY, new Integer(submitterId));
	}

	public long getAttachmentID() {
		long ret = -1;
		// Unboxes through Number, so an Integer entry reads back as well as the Long that
		// setAttachmentID stores.
		if(containsKey(ATTACHMENT_ID_KEY))
			ret = ((Number)get(ATTACHMENT_ID_KEY)).longValue();
		return ret;
	}

	public void setAttachmentID(long attachmentID) {
		put(ATTACHMENT_ID_KEY, new Long(attachmentID));
	}

	public String getMessage() {
		return (String)get(MESSAGE_KEY);
	}

	public void setMessage(String message) {
		put(MESSAGE_KEY, message);
	}

	public int getMessageType() {
		// Unlike the ids, an absent type falls back to ProblemConstants.MESSAGE_TYPE_NONE.
		int ret = ProblemConstants.MESSAGE_TYPE_NONE;
		if(containsKey(MESSAGE_TYPE_KEY))
			ret = ((Integer)get(MESSAGE_TYPE_KEY)).intValue();
		return ret;
	}

	public void setMessageType(int messageType) {
		put(MESSAGE_TYPE_KEY, new Integer(messageType));
	}

	public String getState() {
		return (String)get(STATE_KEY);
	}

	public void setState(String state) {
		put(STATE_KEY, state);
	}

	public long getOCC() {
		// Read through Number like the attachment id, so a stored 0 stays distinct from the absent
		// value -1.
		long ret = -1;
		if(containsKey(OCC_KEY))
			ret = ((Number)get(OCC_KEY)).longValue();
		return ret;
	}

	public void setOCC(long occ) {
		put(OCC_KEY, new Long(occ));
	}

	private Date getDate(String key) {
		Date ret = null;
		// Absent and null entries both give null; any other value must be a Long or the cast
		// throws.
		if(get(key) != null)
			ret = new Date(((Long)get(key)).longValue());
		return ret;
	}

	private void setDate(String key, Date date) {
		// A null date removes the entry, so it reads back as null.
		if(date == null)
			remove(key);
		else
			put(key, new Long(date.getTime()));
	}
}
