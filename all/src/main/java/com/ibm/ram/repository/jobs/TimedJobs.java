package com.ibm.ram.repository.jobs;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.lc.activity.LCActivityManager;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifyRequest;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.AssetIndexCleaner;
import com.ibm.ram.repository.jobs.server.JobServerManager;
import com.ibm.ram.repository.jobs.server.JobServerMessages;
import com.ibm.ram.repository.jobs.server.RAMJobServerException;
import com.ibm.ram.repository.mail.PostOffice;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.search.spell.SpellCheckerIndexJob;
import com.ibm.ram.repository.security.CustomUserInformationManager;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.subscription.SubscriptionManager;
import com.ibm.ram.was.ServerAccess;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Runs the repository's timed jobs on the schedules their configuration keys hold: "s30", "m10" or
 * "h1" every so many seconds, minutes or hours, "d22:00" daily at a time and "wSat:1:00" weekly.
 * Each timed job is the singleton job of its key in the job queue, so one server at a time runs it.
 * The index builders run in the job server, or here when the job server is disabled; the immediate
 * job notification starts an index build at once.
 */
public class TimedJobs implements Runnable {

	private static final Logger logger = Logger.getLogger(TimedJobs.class);

	/** A started job is taken over by another server when it has not progressed for this long. */
	private static final JobTime STALE = new JobTime(1, JobTimeUnit.hours);

	/** The job server commands of the timed index builders, by configuration key. */
	private static final Map<String, Integer> INDEX_JOBS = new HashMap<String, Integer>();
	static {
		INDEX_JOBS.put(ConfigurationManager.QUARTZ_ASSET_INDEX_JOB_KEY, JobServerMessages.START_ASSET_INDEXER);
		INDEX_JOBS.put(ConfigurationManager.QUARTZ_ARTIFACT_INDEX_JOB_KEY, JobServerMessages.START_ARTIFACT_INDEXER);
		INDEX_JOBS.put(ConfigurationManager.QUARTZ_METRIC_INDEX_JOB_KEY, JobServerMessages.START_METRICS_INDEXER);
		INDEX_JOBS.put(ConfigurationManager.QUARTZ_FORUM_INDEX_JOB_KEY, JobServerMessages.START_FORUM_INDEXER);
		INDEX_JOBS.put(ConfigurationManager.QUARTZ_ASSET_INDEX_PURGE_JOB_KEY, JobServerMessages.START_ASSET_INDEXER_PURGE);
	}

	/** The job server commands of the immediate jobs, by the data of their notification. */
	private static final Map<Integer, Integer> IMMEDIATE_JOBS = new HashMap<Integer, Integer>();
	static {
		IMMEDIATE_JOBS.put(ImmediateJobNotificationIds.IMMEDIATE_ASSET_INDEX_JOB_DATA_ID, JobServerMessages.START_ASSET_INDEXER);
		IMMEDIATE_JOBS.put(ImmediateJobNotificationIds.IMMEDIATE_REBUILD_ASSET_INDEX_JOB_DATA_ID, JobServerMessages.START_REBUILD_ASSET_INDEXER);
		IMMEDIATE_JOBS.put(ImmediateJobNotificationIds.IMMEDIATE_REBUILD_ARTIFACT_INDEX_JOB_DATA_ID, JobServerMessages.START_REBUILD_ARTIFACT_INDEXER);
	}

	/** The timed jobs run in this process */
	private static final String[] LOCAL_JOBS = {ConfigurationManager.QUARTZ_SUBSCRIPTION_JOB_KEY,
			ConfigurationManager.QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_KEY, ConfigurationManager.QUARTZ_USER_INFO_JOB_KEY,
			ConfigurationManager.QUARTZ_REVIEW_NOTIFICATION_JOB_KEY, ConfigurationManager.QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_KEY,
			ConfigurationManager.QUARTZ_MAILMAN_JOB_KEY, ConfigurationManager.QUARTZ_LCACTIVITY_JOB_KEY,
			ConfigurationManager.QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_KEY, ConfigurationManager.QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_KEY,
			ConfigurationManager.QUARTZ_ASSET_EXPIRE_JOB_KEY, ConfigurationManager.QUARTZ_POLICY_TIMER_JOB_KEY,
			ConfigurationManager.QUARTZ_SPELL_CHECKER_INDEX_JOB_KEY, ConfigurationManager.QUARTZ_CQ_SYNCH_JOB_KEY};

	/** The next run of each timed job, in milliseconds; a saved schedule drops it, to be set from the save */
	private final Map<String, Long> nextRuns = new ConcurrentHashMap<String, Long>();

	private final String warId;

	/** The session of the timed jobs, which each run clones */
	private RepositorySessionHandler mainHandler;

	private volatile boolean running = true;

	/**
	 * Starts the timed jobs of the given web application on a thread of their own.
	 */
	public static TimedJobs start(String warId) {
		TimedJobs timedJobs = new TimedJobs(warId);
		ServerAccess.INSTANCE.runThread(timedJobs, "Timed jobs"); //$NON-NLS-1$
		return timedJobs;
	}

	private TimedJobs(String warId) {
		this.warId = warId;
	}

	/** Stops the timed jobs after the ones running now */
	public void stop() {
		running = false;
	}

	/**
	 * Runs the timed jobs when they are due, as the repository's process user, and listens to the
	 * immediate job notification.
	 */
	public void run() {
		mainHandler = RepositorySessionHandler.getRepositorySessionHandler(warId);
		mainHandler.setCurrentUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
		NotificationManager.getManager().addListener(new NotificationManager.MessageListener<Integer>(ImmediateJobNotificationIds.IMMEDIATE_JOB_NOTIFICATION_MESSAGE_ID) {
			@Override
			protected boolean messageReceived(String fromServerID, String returnMsgID, final Integer dataId, boolean local) {
				ServerAccess.INSTANCE.runThread(new Runnable() {
					public void run() {
						RepositorySessionHandler session = RepositorySessionHandler.cloneRepositorySessionHandler(mainHandler);
						try {
							runIndexJob(IMMEDIATE_JOBS.get(dataId), null);
						} finally {
							session.deleteSessionData();
							session.endForThread();
						}
					}
				}, "Immediate job " + dataId); //$NON-NLS-1$
				return !running;
			}
		}, Long.MAX_VALUE, TimeUnit.NANOSECONDS);
		for (String key : INDEX_JOBS.keySet())
			dropNextRunOnSave(key);
		for (String key : LOCAL_JOBS)
			dropNextRunOnSave(key);
		while (running) {
			long now = System.currentTimeMillis();
			for (String key : INDEX_JOBS.keySet())
				runIfDue(key, now);
			for (String key : LOCAL_JOBS)
				runIfDue(key, now);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void dropNextRunOnSave(final String key) {
		ConfigurationManager.getInstance().addConfigurationPropertyObserver(key, new ConfigurationManager.ConfigurationPropertyObserver() {
			public void notified() {
				nextRuns.remove(key);
			}

			public String getName() {
				return "TimedJobs@" + key; //$NON-NLS-1$
			}
		});
	}

	/**
	 * Runs the timed job of the key when its time has come, if no other server runs it, and sets
	 * its next run from the schedule configured now.
	 */
	private void runIfDue(String key, long now) {
		Long nextRun = nextRuns.get(key);
		if (nextRun != null && nextRun.longValue() > now)
			return;
		RepositorySessionHandler session = RepositorySessionHandler.cloneRepositorySessionHandler(mainHandler);
		try {
			nextRuns.put(key, nextRun(ConfigurationManager.getInstance().getProperty(key), now));
			if (nextRun == null)
				return;
			Job job = JobQueueManager.getManager().getNextWaitingSingletonJob(key, STALE, JobQueueManager.EMPTY_INITIALIZE, true);
			if (job == null)
				return;
			try {
				run(key, job);
			} finally {
				job.queueJob();
			}
		} catch (Throwable t) {
			logger.error("Timed job " + key + " failed", t); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.deleteSessionData();
			session.endForThread();
		}
	}

	private void run(String key, Job job) throws Exception {
		Integer command = INDEX_JOBS.get(key);
		IUser processUser = mainHandler.getCurrentUser();
		JobQueueManager jobs = JobQueueManager.getManager();
		if (command != null) {
			runIndexJob(command.intValue(), job);
		} else if (key.equals(ConfigurationManager.QUARTZ_SUBSCRIPTION_JOB_KEY)) {
			JobStatus status = RepositoryStatus.getInstance().addJob(RepositoryStatus.PROCESS_SUBSCRIPTION_KEY);
			SubscriptionManager.getInstance().processSubscriptions(job);
			status.setStopTime();
		} else if (key.equals(ConfigurationManager.QUARTZ_IMMEDIATE_NOTIFICATION_SENDER_JOB_KEY)) {
			// the short data holds the time up to which the events were notified
			Timestamp runUpTo = IRepositoryAccess.FACTORY.getInstance().getCurrentRepositoryTime();
			Timestamp lastRun = job.getShortData() != null ? new Timestamp(Long.parseLong(job.getShortData())) : runUpTo;
			Timestamp notified = com.ibm.ram.repository.mail.NotificationManager.getInstance().processNotificationsForEvents(job, lastRun, runUpTo);
			if (notified != null)
				job.setShortData(String.valueOf(notified.getTime()));
		} else if (key.equals(ConfigurationManager.QUARTZ_USER_INFO_JOB_KEY)) {
			CustomUserInformationManager.updateAllRAMUserInformation(processUser, job);
			CustomUserInformationManager.updateAllRAMUserGroups(processUser, job);
		} else if (key.equals(ConfigurationManager.QUARTZ_REVIEW_NOTIFICATION_JOB_KEY)) {
			ReviewManager.processReminders(job);
		} else if (key.equals(ConfigurationManager.QUARTZ_ARTIFACT_CACHE_REFRESH_JOB_KEY)) {
			AssetManager.getInstance().refreshArtifactCaches(job);
		} else if (key.equals(ConfigurationManager.QUARTZ_ASSET_INDEX_HEALTH_MONITOR_JOB_KEY)) {
			JobStatus status = RepositoryStatus.getInstance().addJob(RepositoryStatus.ASSET_INDEX_HEALTH_MONITOR_KEY);
			new AssetIndexHealthMonitor(job).run();
			status.setStopTime();
		} else if (key.equals(ConfigurationManager.QUARTZ_SYNC_ARCHIVEDUSERASSET_JOB_KEY)) {
			new SyncArchiveUserAssetJob().run();
		} else if (key.equals(ConfigurationManager.QUARTZ_MAILMAN_JOB_KEY)) {
			JobStatus status = RepositoryStatus.getInstance().addJob(RepositoryStatus.MAILMAN_KEY);
			int sent = 0;
			for (Job letter; (letter = jobs.getNextWaitingJob(PostOffice.POST_OFFICE_JOB_CAGTEGORY, STALE, true)) != null; letter.completeJob())
				sent = PostOffice.deliverMail(letter, sent);
			status.setStopTime();
		} else if (key.equals(ConfigurationManager.QUARTZ_LCACTIVITY_JOB_KEY)) {
			for (Job activity; (activity = jobs.getNextWaitingJob(LCActivityManager.LOTUS_CONNECTIONS_JOB_CAGTEGORY, STALE, true)) != null; activity.completeJob())
				LCActivityManager.getInstance().runLCActivityJob(activity);
		} else if (key.equals(ConfigurationManager.QUARTZ_ASSET_EXPIRE_JOB_KEY)) {
			ReviewManager.getInstance().expireOldAssets(processUser);
		} else if (key.equals(ConfigurationManager.QUARTZ_POLICY_TIMER_JOB_KEY)) {
			JobStatus status = RepositoryStatus.getInstance().addJob(RepositoryStatus.TIMER_POLICY_KEY);
			ReviewManager.getInstance().runTimerPolicies(status, 0, logger);
			status.setStopTime();
		} else if (key.equals(ConfigurationManager.QUARTZ_SPELL_CHECKER_INDEX_JOB_KEY)) {
			new SpellCheckerIndexJob().run();
		} else if (key.equals(ConfigurationManager.QUARTZ_CQ_SYNCH_JOB_KEY)) {
			// the requests queued for the defect tracker (new problems, responses, reviews), in
			// order, to the defect-tracker server, which records a failure on what it concerns
			for (Job request; (request = jobs.getNextWaitingJob("com.ibm.ram.CQNotifier", STALE, true)) != null; request.completeJob()) { //$NON-NLS-1$
				try {
					CQNotificationManager.SOLE_INSTANCE.handleRemoteRequest((CQNotifyRequest) ProblemsUtil.decodeXML(request.getLongData(), new CQNotifyRequest()));
				} catch (Exception e) {
					logger.error("The defect-tracker server failed a request", e); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Runs an index builder in the job server and waits for it to end, or runs it here when the
	 * job server is disabled.
	 * 
	 * @param job the timed job that is marked as progressing while the job server reports, or null
	 */
	static void runIndexJob(int command, Job job) {
		JobServerManager manager = JobServerManager.getInstance();
		if (!manager.isServerEnabled()) {
			Runnable indexer = command == JobServerMessages.START_ASSET_INDEXER ? new AssetIndexJob()
					: command == JobServerMessages.START_ARTIFACT_INDEXER ? new ArtifactIndexJob()
					: command == JobServerMessages.START_METRICS_INDEXER ? new MetricsIndexJob()
					: command == JobServerMessages.START_FORUM_INDEXER ? new ForumIndexJob()
					: command == JobServerMessages.START_REBUILD_ASSET_INDEXER ? new RebuildAssetIndexJob()
					: command == JobServerMessages.START_REBUILD_ARTIFACT_INDEXER ? new RebuildArtifactIndexJob()
					: new AssetIndexCleaner();
			indexer.run();
			return;
		}
		Socket sock = null;
		try {
			sock = manager.getJobServerConnection();
			if (sock == null) {
				logger.warn("The job server could not be reached for command " + command); //$NON-NLS-1$
				return;
			}
			PrintWriter out = new PrintWriter(new OutputStreamWriter(sock.getOutputStream()));
			BufferedReader in = new BufferedReader(new InputStreamReader(sock.getInputStream()));
			out.write(command);
			out.flush();
			// the job server pings while the job runs, each ping but the purge's followed by the
			// job's status, and ends with the result
			for (int reply; (reply = in.read()) == JobServerMessages.STATUS || reply == JobServerMessages.ERROR;) {
				if (reply == JobServerMessages.ERROR)
					logger.warn(in.readLine());
				else if (command != JobServerMessages.START_ASSET_INDEXER_PURGE)
					in.readLine();
				if (job != null)
					job.markProgressing();
			}
		} catch (IOException e) {
			logger.error("Unable to run command " + command + " in the job server", e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (RAMJobServerException e) {
			logger.error("Unable to run command " + command + " in the job server", e); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IRepositoryAccess.CollisionDetectedException e) {
			logger.warn("The timed job was taken over by another server", e); //$NON-NLS-1$
		} catch (IRepositoryAccess.JobNotFoundException e) {
			logger.warn("The timed job was removed", e); //$NON-NLS-1$
		} finally {
			if (sock != null) {
				try {
					sock.close();
				} catch (IOException e) {
					// closed anyway
				}
			}
		}
	}

	/**
	 * @param schedule "s30", "m10", "h1" (every so many seconds, minutes, hours), "d22:00" (daily
	 *            at 22:00) or "wSat:1:00" (weekly on Saturday at 1:00)
	 * @return the time of the next run after now, in milliseconds
	 */
	static long nextRun(String schedule, long now) {
		char unit = schedule.charAt(0);
		if (unit != 'd' && unit != 'w') {
			JobTime period = new JobTime(schedule);
			TimeUnit timeUnit = period.getTimeUnit() == JobTimeUnit.seconds ? TimeUnit.SECONDS
					: period.getTimeUnit() == JobTimeUnit.minutes ? TimeUnit.MINUTES : TimeUnit.HOURS;
			return now + timeUnit.toMillis(period.getTime());
		}
		String[] time = schedule.substring(1).split(":"); //$NON-NLS-1$
		int hour = unit == 'w' ? 1 : 0;
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(now);
		if (unit == 'w')
			next.set(Calendar.DAY_OF_WEEK, "sunmontuewedthufrisat".indexOf(time[0].toLowerCase()) / 3 + 1); //$NON-NLS-1$
		next.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[hour]));
		next.set(Calendar.MINUTE, Integer.parseInt(time[hour + 1]));
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		while (next.getTimeInMillis() <= now)
			next.add(unit == 'w' ? Calendar.WEEK_OF_YEAR : Calendar.DAY_OF_YEAR, 1);
		return next.getTimeInMillis();
	}
}
