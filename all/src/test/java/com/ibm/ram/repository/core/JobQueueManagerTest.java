package com.ibm.ram.repository.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;

/**
 * The job queue, which the timed jobs, the mail and the review reminders run on, on the database
 * created from the shipped schema.
 */
public class JobQueueManagerTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
		Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	/**
	 * A job waits until its run-after time; a started job is not handed out while it progresses,
	 * and is taken over once it has not progressed for the stale time.
	 */
	@Test
	public void jobsWaitForTheirTimeAndAreTakenOverWhenStale() throws Exception {
		JobQueueManager jobs = JobQueueManager.getManager();
		JobTime stale = new JobTime(1, JobTimeUnit.seconds);
		JobTime hour = new JobTime(1, JobTimeUnit.hours);
		jobs.createEmptyJob("test.queue").queueJob(hour); //$NON-NLS-1$
		assertNull(jobs.getNextWaitingJob("test.queue", stale, false)); //$NON-NLS-1$

		jobs.createEmptyJob("test.queue").queueJob(); //$NON-NLS-1$
		Thread.sleep(10);
		Job started = jobs.getNextWaitingJob("test.queue", stale, true); //$NON-NLS-1$
		assertNotNull(started);
		assertNull(jobs.getNextWaitingJob("test.queue", hour, true)); //$NON-NLS-1$
		Thread.sleep(2100);
		Job takenOver = jobs.getNextWaitingJob("test.queue", stale, true); //$NON-NLS-1$
		assertEquals(started.getNumber(), takenOver.getNumber());

		takenOver.queueJob(hour);
		assertNull(jobs.getNextWaitingJob("test.queue", stale, false)); //$NON-NLS-1$
	}
}
