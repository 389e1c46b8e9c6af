package com.ibm.ram.repository.core;

import static com.ibm.ram.repository.core.IRepositoryAccess.ColumnId.jobqCat;
import static com.ibm.ram.repository.core.IRepositoryAccess.ColumnId.jobqSegment;
import static com.ibm.ram.repository.core.IRepositoryAccess.ColumnId.jobqSubcat;

import com.ibm.ram.common.util.ClosableFilterIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobCollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.was.ServerAccess;

import java.sql.Timestamp;

public class JobQueueManager {

	private static JobQueueManager INSTANCE = new JobQueueManager();

	private JobQueueManager() {
	}

	public static JobQueueManager getManager() {
		return INSTANCE;
	}

	private RAMSchemaAccess getRepo() {
		return (RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance();
	}

	public Job createEmptyJob(String category) {
		return getRepo().createJob(getRepo().handleTruncation(category, jobqCat, false, 0));
	}

	public Job createEmptyJob(String category, String subcategory) {
		return getRepo().createJob(getRepo().handleTruncation(category, jobqCat, false, 0),
				getRepo().handleTruncation(subcategory, jobqSubcat, false, 0));
	}

	public Job getNextWaitingJob(String category, JobTime staleTime, boolean startJob) {
		return getNextWaitingJob(category, staleTime, startJob, null);
	}

	/**
	 * Keeps fetching until it either gets no job or manages to start one. With before set, a job
	 * whose runAfter is at or after before ends the search with null, so a segment only sees jobs
	 * due before it started.
	 */
	private Job getNextWaitingJob(String category, JobTime staleTime, boolean startJob, Timestamp before) {
		while (true) {
			Job nextWaitingJob = getRepo().getNextWaitingJob(category, staleTime);
			if (nextWaitingJob == null)
				return nextWaitingJob;
			else if (before != null && !before.after(nextWaitingJob.getRunAfter()))
				return null;
			else if (startJob == false)
				return nextWaitingJob;
			// A collision or a vanished job means this job could not be started here, so the loop
			// asks the repository again instead of failing.
			try {
				startJob(nextWaitingJob);
				return nextWaitingJob;
			} catch (JobCollisionDetectedException e) {
			} catch (JobNotFoundException e) {
			}
		}
	}

	public Job getJob(String category, long jobNumber) throws JobNotFoundException {
		return getRepo().getJob(category, null, jobNumber);
	}

	public Job getJob(String category, String subcat, long jobNumber) throws JobNotFoundException {
		return getRepo().getJob(category, subcat, jobNumber);
	}

	public ClosableIterator<Job> getJobs(String category, JobTime staleTime) {
		return getRepo().getJobs(category, staleTime);
	}

	public ClosableIterator<Job> getJobs(String category, String subcat, JobTime staleTime) {
		return getRepo().getJobs(category, subcat, staleTime);
	}

	public Job getSingletonJob(String category, JobTime staleTime) {
		return getRepo().getSingletonJob(category, staleTime);
	}

	public Job getSingletonJob(String category, String subcat, JobTime staleTime) {
		return getRepo().getSingletonJob(category, subcat, staleTime);
	}

	/**
	 * getNextSingletonJob and variants use this interface
	 * 
	 * 
	 */
	public interface InitializeJob {
		/**
		 * initialize method called on a new job. If it throws an exception, then there is a valid singleton job, it is
		 * up to the caller to deal with an exception on the singleton or call the next singleton job. For this case, an
		 * initialize that creates an empty job, validates and then throws an exception will function similar to an
		 * InitializeJob implemented to do nothing if a singleton job exists
		 * 
		 * @param job
		 */
		public void initialize(Job job);
	}

	public static final InitializeJob EMPTY_INITIALIZE = new InitializeJob() {
		public void initialize(Job job) {
		}
	};
	public static final String BACKGROUND_JOB_CATEGORY = "c.i.r.background.job";

	/**
	 * Get and create the next waiting singleton job. If the last job in the job queue is not a singleton job, then an
	 * empty job is created and any non-empty job can be initialized (initialize and queueSingletonJob is handled
	 * internally).
	 * 
	 * @param category
	 * @param staleTime
	 * @return
	 */
	public Job getNextWaitingSingletonJob(final String category, JobTime staleTime, InitializeJob initialize, boolean allocate) {
		// initialize is cleared after its first use, so this call creates and initializes at most
		// one job. If a singleton exists but none is waiting, the next pass finds nothing and
		// returns null.
		while (true) {
			IRepositoryAccess.Job nextWaitingJob = getRepo().getNextWaitingJob(category, staleTime);
			if (nextWaitingJob == null) {
				if (initialize == null)
					return null;
				else {
					if (getRepo().getSingletonJob(category, staleTime) != null) {
						initialize = null;
						continue;
					}
					nextWaitingJob = createEmptyJob(category);
					initialize.initialize(nextWaitingJob);
					initialize = null;
					// A non-null result is an already queued singleton that was kept instead of
					// ours. Loop to fetch the waiting job again; initialize is now null, so
					// nothing more is created.
					if (nextWaitingJob.queueSingletonJob() != null)
						continue;
				}
			}
			// Without allocate the job is returned unstarted, and another caller may still take
			// it.
			if (allocate == false)
				return nextWaitingJob;
			try {
				startJob(nextWaitingJob);
				return nextWaitingJob;
			} catch (JobCollisionDetectedException e) {
			} catch (JobNotFoundException e) {
			}
		}
	}
	public Job getNextWaitingSingletonJob(String category, String subcat, JobTime staleTime, InitializeJob initialize,
			boolean allocate) {
		while (true) {
			Job nextWaitingJob = getRepo().getNextWaitingSingletonJob(category, subcat, staleTime);
			if (nextWaitingJob == null) {
				if (initialize == null)
					return null;
				else {
					if (getRepo().getSingletonJob(category, subcat, staleTime) != null) {
						initialize = null;
						continue;
					}
					nextWaitingJob = createEmptyJob(category, subcat);
					initialize.initialize(nextWaitingJob);
					initialize = null;
					if (nextWaitingJob.queueSingletonJob() != null)
						continue;
				}
			}
			if (allocate == false)
				return nextWaitingJob;
			try {
				startJob(nextWaitingJob);
				return nextWaitingJob;
			} catch (JobCollisionDetectedException e) {
			} catch (JobNotFoundException e) {
			}
		}
	}

	public void deleteJobs(String category) {
		getRepo().deleteJobs(category);
	}

	public void deleteJobs(String category, String subcat) {
		getRepo().deleteJobs(category, subcat);
	}

	public void deleteSegment(String segmentQueueName, String segmentName) {
		RAMSchemaAccess repo = getRepo();
		// Both names are fitted to the jobqSegment column first, so the compound name matches the
		// one SegmentedJobQ builds from the stored category and subcategory.
		segmentQueueName = repo.handleTruncation(segmentQueueName, jobqSegment, false, 0);
		segmentName = repo.handleTruncation(segmentName, jobqSegment, false, 0);
		// remove the jobs of the segment and then the segment job itself
		deleteJobs(createSegmentCompoundName(segmentQueueName, segmentName));
		// The member jobs are removed before the segment job itself.
		deleteJobs(segmentQueueName, segmentName);
	}

	/**
	 * The in-progress server is recorded only in a network environment; otherwise null is passed.
	 */
	public void startJob(Job job) throws JobCollisionDetectedException, JobNotFoundException {
		String inProgressServer = null;
		if (ServerAccess.INSTANCE.isNetworkEnvironment())
			inProgressServer = ServerAccess.INSTANCE.getFullServerName();
		job.startJob(inProgressServer);
	}

	/**
	 * Segments jobs into a group. Examples are all daily jobs or processed for running on all instances. It is up to
	 * the client to decide which categories are segmented and which are not. If category / segment is used then first
	 * the segment is locked and then next waiting job can be called to get the kind of job
	 * 
	 * Creating a segment job does not create any jobs. Getting the next waiting job does not allocate any jobs. Both
	 * acts as if infinite jobs. To allocate a job call startJob() method. For singleton jobs you create via singleton
	 * methods and allocate with the next waiting singleton methods.
	 */
	public class SegmentedJobQ {
		private final String segmentQueueName;
		private final String segmentName;
		private final String compoundName;
		private Job segmentQueueJob;
		private Timestamp startTime;
		private JobTime stale;

		private SegmentedJobQ(Job queue, JobTime segmentStale) {
			segmentQueueJob = queue;
			if (segmentStale == null)
				// default: a million days, so the segment effectively never goes stale
				segmentStale = new JobTime(1000000, JobTimeUnit.days);
			this.setStale(segmentStale);
			segmentQueueName = queue.getCategory();
			segmentName = queue.getSubcategory();
			// Member jobs use "queue-segment" as their category; for example "daily" and "s1" give
			// "daily-s1".
			compoundName = createSegmentCompoundName(segmentQueueName, segmentName);
		}

		public String getSegmentQueueName() {
			return this.segmentQueueName;
		}

		public String getSegmentName() {
			return this.segmentName;
		}

		/**
		 * A new segment job is synced first so it exists before it is started. Repository time is
		 * read before starting, and startTime is set only after startJob succeeds, so a failed
		 * start leaves it unchanged.
		 */
		public void startSegement() throws JobCollisionDetectedException, JobNotFoundException {
			if (segmentQueueJob.isNew())
				sync();
			Timestamp timestamp = getRepo().getCurrentRepositoryTime();
			startJob(segmentQueueJob);
			startTime = timestamp;
		}

		/**
		 * The startTime is nulled out and it is reset on startSegment call. This is a bit counter intuitive. But, it
		 * prevents progressing multiple segments simultaneously (i.e. getNextWaitingJob for a segment retrieves one set
		 * of jobs for a given set of segemnts. It failstops job fetching for potentially different segment. So,
		 * getNextWaitingJob with a segment only works properly when the segment is the active one)
		 * 
		 * @return
		 * @throws JobNotFoundException
		 * @throws JobCollisionDetectedException
		 */
		public boolean stopSegment() throws JobCollisionDetectedException, JobNotFoundException {
			startTime = null;
			return getRepo().syncSegment(this, true, compoundName);
		}

		/**
		 * Refresh and resync until a sync gets through without a collision; only
		 * JobNotFoundException escapes.
		 */
		public boolean refreshSegment() throws JobNotFoundException {
			segmentQueueJob.refresh();
			while (true) {
				try {
					return sync();
				} catch (JobCollisionDetectedException e) {
					segmentQueueJob.refresh();
				}
			}
		}

		public Job getSegmentQueue() {
			return segmentQueueJob;
		}

		/**
		 * Member jobs get the compound name as category and the given name, fitted to jobqSubcat,
		 * as subcategory.
		 */
		public Job createEmptyJob(String category) {
			if (category != null) {
				IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
				category = repo.handleTruncation(category, jobqSubcat, false, 0);
			}
			return category != null ? JobQueueManager.this.createEmptyJob(compoundName, category) : JobQueueManager.this
					.createEmptyJob(compoundName);
		}

		public ClosableIterator<Job> getJobs(String category) {
			if (category != null) {
				IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
				category = repo.handleTruncation(category, jobqSubcat, false, 0);
			}
			return category != null ? JobQueueManager.this.getJobs(compoundName, category, getStale()) : JobQueueManager.this
					.getJobs(compoundName, getStale());
		}

		/**
		 * Job number 0 is looked up, the same number getSegmentJobQ uses for the segment job.
		 */
		public Job getSingletonJob(String category) throws JobNotFoundException {
			if (category != null) {
				IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
				category = repo.handleTruncation(category, jobqSubcat, false, 0);
			}
			return category != null ? JobQueueManager.this.getJob(compoundName, category, 0) : JobQueueManager.this
					.getJob(compoundName, 0);
		}

		/**
		 * startJob can be used to allocate the job. The allocation is not required.
		 * 
		 * @return
		 */
		public Job getNextWaitingJob(boolean startJob) {
			// Only jobs due before the segment was started are returned.
			if (startTime == null)
				throw new IllegalStateException(
						"Get nextjob of a segment is invalid if the segment is not started");
			return JobQueueManager.this.getNextWaitingJob(compoundName, getStale(), startJob, startTime);
		}

		/**
		 * delete every job that matches this category
		 * 
		 * @param category
		 */
		public void deleteJobs(String category) {
			IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
			category = repo.handleTruncation(category, jobqSubcat, false, 0);
			// After deleting, the segment is force-synced; a missing segment job is ignored here.
			JobQueueManager.this.deleteJobs(compoundName, category);
			try {
				syncForce();
			} catch (JobNotFoundException e) {
			}
		}

		public boolean sync() throws JobCollisionDetectedException, JobNotFoundException {
			return getRepo().syncSegment(this, false, compoundName);
		}

		public boolean syncForce() throws JobNotFoundException {
			try {
				return sync();
			} catch (JobCollisionDetectedException e) {
				return refreshSegment();
			}
		}

		/*
		 * should be used when you have found a newer segment Job
		 */
		public boolean syncForce(InitializeJob initialize) {
			// If the segment job is gone, getSegmentJobQ finds or creates one, replaceJob swaps it
			// into this queue, and the sync is retried.
			while (true)
				try {
					return syncForce();
				} catch (JobNotFoundException e1) {
					SegmentedJobQ q = getSegmentJobQ(getSegmentQueueName(), getSegmentName(), initialize);
					getRepo().replaceJob(q.segmentQueueJob, segmentQueueJob);
				}
		}

		public void markProgressing() throws JobCollisionDetectedException, JobNotFoundException {
			segmentQueueJob.markProgressing();

		}

		/**
		 * Marks the job as progressing and always syncs the segment afterwards, even if marking fails.
		 * 
		 * @param job
		 * @throws JobCollisionDetectedException
		 * @throws JobNotFoundException
		 */
		public void markProgressing(Job job) throws JobCollisionDetectedException, JobNotFoundException {
			// The JobNotFoundException from the sync is swallowed so it cannot replace an
			// exception thrown by markProgressing.
			try {
				job.markProgressing();
			} finally {
				try {
					syncForce();
				} catch (JobNotFoundException e) {
				}
			}
		}

		public void setStale(JobTime stale) {
			this.stale = stale;
		}

		public JobTime getStale() {
			return stale;
		}
	}

	public SegmentedJobQ getSegmentJobQ(String segmentQueueName, String segmentName,
			InitializeJob initialize) {
		RAMSchemaAccess repo = getRepo();
		segmentQueueName = repo.handleTruncation(segmentQueueName, jobqSegment, false, 0);
		segmentName = repo.handleTruncation(segmentName, jobqSegment, false, 0);
		// Creation is needed only when the segment job is not found.
		try {
			return getSegmentJobQ(segmentQueueName, segmentName);
		} catch (JobNotFoundException e1) {
			while (true)
				try {
					Job segJob = createEmptyJob(segmentQueueName, segmentName);
					initialize.initialize(segJob);
					Job realSegJob = segJob;
					// The segment job is queued as a singleton with a 100-year time. If one was
					// already queued, that job is used; otherwise ours is refreshed to load its
					// stored state.
					realSegJob = segJob.queueSingletonJob(new JobTime(100, JobTimeUnit.years));
					if (realSegJob != null)
						segJob = realSegJob;
					else
						segJob.refresh();

					return new SegmentedJobQ(segJob, null);

				} catch (JobNotFoundException e) {
				}

		}

	}

	public SegmentedJobQ getSegmentJobQ(String segmentQueueName, String segmentName)
			throws JobNotFoundException {
		RAMSchemaAccess repo = getRepo();
		segmentQueueName = repo.handleTruncation(segmentQueueName, jobqSegment, false, 0);
		segmentName = repo.handleTruncation(segmentName, jobqSegment, false, 0);
		return new SegmentedJobQ(getJob(segmentQueueName, segmentName, 0), null);
	}

	/**
	 * Each job is wrapped in a SegmentedJobQ only as the iterator reaches it. The iterator is a
	 * ClosableIterator, so callers should close it.
	 */
	public ClosableIterator<SegmentedJobQ> getSegmentJobs(String segementQueueName) {
		RAMSchemaAccess repo = getRepo();
		segementQueueName = repo.handleTruncation(segementQueueName, jobqSegment, false, 0);
		// Use a factory iterator to instantiate SegmentQ as requested.

		return new ClosableFilterIterator<SegmentedJobQ, Job>(getJobs(segementQueueName, new JobTime(0,
				JobTimeUnit.seconds))) {

			@Override
			protected SegmentedJobQ next(Job next) {
				return new SegmentedJobQ(next, null);
			}
		};
	}

	public SegmentedJobQ getNextWaitingSegment(String queueName, JobTime staleTime, boolean startSegment) {

		// Repository time is read before fetching and becomes startTime. Member jobs can then be
		// fetched even if the segment job was not started through startSegement.
		Timestamp timestamp = getRepo().getCurrentRepositoryTime();

		Job next = getNextWaitingJob(queueName, staleTime, startSegment);
		if (next != null) {
			SegmentedJobQ segq = new SegmentedJobQ(next, staleTime);
			segq.startTime = timestamp;
			return segq;
		} else
			return null;

	}

	private String createSegmentCompoundName(String segmentQueueName, String segmentName) {
		return segmentQueueName + '-' + segmentName;
	}

	/**
	 * Collisions and missing jobs while queueing are ignored, so the returned job may not be
	 * queued.
	 */
	public Job createAndQueueBackgroundJob(String className, Object data) {
		Job bjob = createBackgroundJob(className, data);
		try {
			bjob.queueJob();
		} catch (JobCollisionDetectedException e) {

		} catch (JobNotFoundException e) {
		}
		return bjob;
	}

	/**
	 * @param className
	 * @param data
	 * @return
	 */
	private Job createBackgroundJob(String className, Object data) {
		// Background jobs share one category and use the class name as subcategory. Data is
		// attached only when it is non-null.
		Job bjob = createEmptyJob(BACKGROUND_JOB_CATEGORY, className);
		if (data != null)
			bjob.setLongData(new EncodeWriterRunnable("Write background job data", data));
		return bjob;
	}

	public Job createAndQueueBackgroundJob(String className, JobTime startTime, Object data) {
		Job bjob = createBackgroundJob(className, data);
		try {
			bjob.queueJob(startTime);
		} catch (JobCollisionDetectedException e) {

		} catch (JobNotFoundException e) {
		}
		return bjob;
	}

	/**
	 * Method to allow finding of multiple singleton that have different subcategories. The matching algorithm is
	 * subcategoryLike, interpreting '%' is a wildcard,, '\' is an escape character
	 * 
	 * 
	 * @param category
	 * @param subcategoryLike
	 * @param timeUntilStale
	 * @return
	 */
	public ClosableIterator<Job> getJobsLike(String category, String subcategoryLike, JobTime timeUntilStale) {
		return getRepo().getJobsLike(category, subcategoryLike, timeUntilStale);
	}

	/**
	 * @param category
	 * @param subcategoryLike
	 */
	public void deleteJobsLike(String category, String subcategoryLike) {
		getRepo().deleteJobsLike(category, subcategoryLike);
	}

	public Job getOldestWaitingPastDueJob(String category, JobTime stale, JobTime pastDue, boolean startJob) {
		// Same retry rule as getNextWaitingJob: a failed start leads to another fetch, and null
		// ends the loop.
		while (true) {
			Job nextWaitingJob = getRepo().getOldestWaitingPastDueJob(category, stale, pastDue);
			if (nextWaitingJob == null || startJob == false)
				return nextWaitingJob;
			try {
				startJob(nextWaitingJob);
				return nextWaitingJob;
			} catch (JobCollisionDetectedException e) {
			} catch (JobNotFoundException e) {
			}
		}
	}

}
