package com.ibm.ram.repository.audit;

/**
 * The activities an audit found, at most a set number of them, and how many there were in all.
 */
public class ActivityAuditResult {

	private final IActivity[] activities;
	private final boolean truncated;
	private final int count;

	/**
	 * @param activities the activities returned
	 * @param truncated true if more activities matched than are returned
	 * @param count the number of all activities that matched
	 */
	public ActivityAuditResult(IActivity[] activities, boolean truncated, int count) {
		this.activities = activities;
		this.truncated = truncated;
		this.count = count;
	}

	public IActivity[] getActivities() {
		return activities;
	}

	public boolean isTruncated() {
		return truncated;
	}

	public int getCount() {
		return count;
	}
}
