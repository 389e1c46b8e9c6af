/*
 * Keeps one process-wide registry of job statuses keyed by job name, plus a growing list of error
 * messages, and answers remote requests for them. The instance is created lazily through a holder
 * class on the first getInstance call. Jobs register with addJob and later look themselves up with
 * getJob. Errors are appended with addError and read either whole or, through getLatestErrors,
 * only those not yet returned. The listener field replies to a status message by sending a
 * snapshot of both collections back to the requesting server.
 */
package com.ibm.ram.repository.status;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.ErrorMessage;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.status.StatusTransmittal;
import com.ibm.ram.repository.core.IRepositoryAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The repository status
 *
 */
public class RepositoryStatus {

	public static final String ASSET_INDEX_BUILDER_KEY = "status_asset_index";

	public static final String REBUILD_ASSET_INDEX_BUILDER_KEY = "status_rebuild_asset_index";

	public static final String MIGRATION_JOB_BUILDER_KEY = "status_migration_job";
	
	public static final String ARTIFACT_INDEX_BUILDER_KEY = "status_artifact_index";
	
	public static final String REBUILD_ARTIFACT_INDEX_BUILDER_KEY = "status_rebuild_artifact_index";
	
	public static final String METRICS_INDEX_BUILDER_KEY = "status_metrics_index";

	public static final String PROBLEM_NOTIFICATION_KEY = "status_problem_notification";

	public static final String WSRR_PUBLISH_KEY = "status_wsrr_public";

	public static final String WSRR_SYNC_KEY = "status_wsrr_sync";
	
	public static final String PROCESS_SUBSCRIPTION_KEY = "status_process_sub";
	
	public static final String FORUM_INDEX_BUILDER_KEY = "status_forum_index";
	
	public static final String CCMDB_SYNC_KEY = "status_ccmdb_sync";
	
	public static final String CCMDB_DLA_KEY = "status_ccmdb_dla";
	
	public static final String SPELL_CHECKER_INDEX_BUILDER_KEY = "status_spell_checker_index";

	public static final String PENDING_POLICY_KEY = "status_pending_policy";

	public static final String TIMER_POLICY_KEY = "status_timer_policy";

	public static final String MAILMAN_KEY = "status_mailman";

	public static final String LCACTIVITY_KEY = "status_lcactivity";

	public static final String NOTIFICATION_SENDER_KEY = "status_notification_sender";

	public static final String ASSET_INDEX_HEALTH_MONITOR_KEY = "status_asset_index_health_monitor";

	public static final String BACKGROUND_JOB_KEY = "status_background_job";

	public static final String USER_ACCESS_JOB_KEY = "status_useraccess_job";

	public static final String JOB_STATUS_COMPLETED = "status_completed";

	/**
	 * Job statuses keyed by job name, guarded by this object's lock in the synchronized methods
	 * and in the listener.
	 */
	private Map<String, JobStatus> jobs;
	private List<ErrorMessage> errors;
	/**
	 * Index of the first error not yet handed out by getLatestErrors; it only grows.
	 */
	private int lastUnreportedErrorIndex = 0;
	
	public static final String STATUS_MSG_ID = "c.i.r.r.s.StatusMsg";
	/**
	 * Holder idiom: the JVM initializes this class, and so builds the single instance, on first
	 * access from getInstance, and class initialization makes that thread-safe.
	 */
	private static class RepositoryStatusInstance {
		private final static RepositoryStatus _instance = new RepositoryStatus();
	}
	
	/**
	 * Get the singleton instance
	 * 
	 * @return the repository status
	 */
	public static RepositoryStatus getInstance() {
		return RepositoryStatusInstance._instance;
	}
	
	/**
	 * Called by the singleton structure to instanciate this class.
	 */
	private RepositoryStatus() {
		jobs = new HashMap<String, JobStatus>();
		errors = new ArrayList<ErrorMessage>();
	}
	
	public Map<String, JobStatus> getAllJobs() {
		return jobs;
	}
	
	/**
	 * Always creates a fresh JobStatusLocal. A second call with the same name replaces the earlier
	 * status, so holders of the old object no longer update the registered one.
	 */
	public synchronized JobStatus addJob(String job) {
		JobStatus jobStatus = new JobStatusLocal(job);
		jobs.put(job, jobStatus);
		return jobStatus;
	}

	public synchronized JobStatus getJob(String job) {
		return jobs.get(job);
	}
	
	public List<ErrorMessage> getAllErrors() {
		return errors;
	}
	
	public synchronized List<ErrorMessage> getLatestErrors() {
		List<ErrorMessage> unreportedErrors = new ArrayList<ErrorMessage>();
		// With three errors and the index at 1, entries 1 and 2 are returned and the index becomes
		// 3, so an immediate second call returns an empty list.
		while (lastUnreportedErrorIndex < errors.size()) {
			unreportedErrors.add(errors.get(lastUnreportedErrorIndex));
			lastUnreportedErrorIndex++;
		}
		return unreportedErrors;
	}
	
	
	public synchronized void addError(ErrorMessage error) {
		errors.add(error);
	}

	//Uniform ways of getting the "current" time
	public static long getCurrentServerTime() {
		return System.currentTimeMillis();
	}
	
	/**
	 * Asks the repository access layer's current instance for its time instead of reading
	 * System.currentTimeMillis.
	 */
	public static long getCurrentDatabaseTime() {
		return IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime().getTime();
	}
	
	/** Listener to pass on the status message */
	private NotificationManager.MessageListener<Void> listener = new NotificationManager.MessageListener<Void>(RepositoryStatus.STATUS_MSG_ID){
				protected boolean messageReceived(String fromServerID, String returnMsgID, Void data, boolean local) {
					JobStatus js[];
					ErrorMessage es[];
					// Copies both collections while holding the registry lock, so the broadcast
					// below runs without it. An empty collection is sent as null rather than as an
					// empty array.
					synchronized (RepositoryStatus.this) {
						if ( jobs.isEmpty() ) {
							js = null;
						} else {
							js = jobs.values().toArray(new JobStatus[jobs.size()]);
						}
						if ( errors.isEmpty() ) {
							es = null;
						} else {
							es = errors.toArray(new ErrorMessage[errors.size()]);
						}
					}
					// Replies only to the requesting server, under the return message ID it
					// supplied.
					this.getNotificationManager().broadcast(returnMsgID, new StatusTransmittal(js, es), null, new String[]{fromServerID});
					return false;
				}
	};
	
	public NotificationManager.MessageListener<Void> getListener() {
		return listener;
	}
}
