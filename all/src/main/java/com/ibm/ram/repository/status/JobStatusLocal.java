/*
 * Turns a job's raw status, held in the inherited name and currentStatus fields, into localized
 * display text. Jobs listed in a fixed table of standard names get a message pattern that is
 * filled from the status values. Other jobs may pass a message key marked by the %nls. prefix, or
 * plain text. getDisplayStatus picks its path from the status length and contents, and it relies
 * on getCurrentStatus to turn a null status into a placeholder key.
 */
package com.ibm.ram.repository.status;

import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.repository.core.CoreMessages;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class JobStatusLocal extends JobStatus {
	
	private static final long serialVersionUID = 1106823379071561697L;
    
	public static final String STATUS_MSG_KEY_PREFIX = "%nls.";

	/**
	 * Maps each standard job name, as registered in RepositoryStatus, to the message ID whose
	 * pattern formats that job's status values.
	 */
	private static final Map<String,String> STANDARD_STATUS_MSGIDS = new HashMap<String,String>(7);
	static {
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.ASSET_INDEX_BUILDER_KEY, "status_indexing_progress");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.REBUILD_ASSET_INDEX_BUILDER_KEY, "status_rebuild_index_progress");
		
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.ARTIFACT_INDEX_BUILDER_KEY, "status_indexing_progress_artifacts");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.REBUILD_ARTIFACT_INDEX_BUILDER_KEY, "status_rebuild_indexing_progress_artifacts");

		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.METRICS_INDEX_BUILDER_KEY,  "status_indexing_progress_metrics");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.FORUM_INDEX_BUILDER_KEY,    "status_indexing_progress_forums");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.MIGRATION_JOB_BUILDER_KEY, "status_indexing_progress_longmigration");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.MAILMAN_KEY,                "status_mailman_sent");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.PROCESS_SUBSCRIPTION_KEY,   "status_subscriptions_processed");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.ASSET_INDEX_HEALTH_MONITOR_KEY,   "status_asset_index_health_monitor_progress");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.PENDING_POLICY_KEY,   "status_pending_policy_progress");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.TIMER_POLICY_KEY, "status_timer_policy_progress");
		STANDARD_STATUS_MSGIDS.put(RepositoryStatus.BACKGROUND_JOB_KEY, "status_background_job_progress");
	}

	
	public JobStatusLocal(String name) {
		super(name);
	}


	/**
	 * Returns the first status entry. With no status set, a standard job reports the key
	 * status_no_status and any other job an empty string; getDisplayStatus later renders these as
	 * no-status or in-progress text.
	 */
	public String getCurrentStatus() {
		if(currentStatus == null) {
			if(STANDARD_STATUS_MSGIDS.containsKey(name)) {
				return "status_no_status";
			}
			return "";
		}
		return currentStatus[0];
	}
	
	/**
	 * Uses the job name itself as the message key.
	 */
	public String getName() {
		return CoreMessages.getString(name);
	}
	
	public String getDisplayStatus() {
		// With two or more entries the whole array is the argument list: for a standard job, entry
		// 0 fills {0}, entry 1 fills {1} and so on.
		if ( currentStatus != null && currentStatus.length > 1 ) {
			String msgID = STANDARD_STATUS_MSGIDS.get(name);
			if(msgID != null) {
				return MessageFormat.format(CoreMessages.getString(msgID), currentStatus);
			} else {
				//probably a job passing a %NLS. message
				if(currentStatus[0].startsWith(STATUS_MSG_KEY_PREFIX)) {
					// For {"%nls.key_a", "5"} this strips the prefix to give key_a and passes only
					// {"5"}, so the key itself is not an argument.
					msgID = getCurrentStatus().substring(STATUS_MSG_KEY_PREFIX.length());
					Object[] parms = new Object[currentStatus.length-1];
					System.arraycopy(currentStatus,1,parms,0,parms.length);
					return MessageFormat.format(CoreMessages.getString(msgID), parms);
				} else {
					return AbstractMessages.formSingleString(currentStatus);
				}
			}
		}else if (getCurrentStatus().equals("0") || getCurrentStatus().equals("status_no_status")) {
			return CoreMessages.getString("status_no_status");
		}else {
			// A single %nls. entry is looked up as a key with no arguments.
			if(getCurrentStatus().length() > 0 && getCurrentStatus().startsWith(STATUS_MSG_KEY_PREFIX)) {
				String key = getCurrentStatus().substring(STATUS_MSG_KEY_PREFIX.length());
				return CoreMessages.getString(key);
			} else {
				String msgId = STANDARD_STATUS_MSGIDS.get(name);
				if(msgId != null) {
					// A standard job's single value fills {0} of its pattern.
					return MessageFormat.format(CoreMessages.getString(msgId), getCurrentStatus());
				} else {
					// Empty here means a non-standard job with no status yet.
					if(getCurrentStatus().length() == 0) {
						return CoreMessages.getString("status_in_progress");
					} else {
						// Any other single entry is treated as a message key.
						return CoreMessages.getString(getCurrentStatus());
					}
				}
			}
		}
	}
}
