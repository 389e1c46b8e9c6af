package com.ibm.ram.problems.admin;

/**
 * Something tracked as a single artifact (record, query, chart or report) on a problem-tracking
 * back end.
 */
public interface EntityTracker {

	public String getBackendId();

	public String getBackendURL();

	public String getBackendType();
}
