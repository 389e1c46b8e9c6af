package com.ibm.ram.repository.jobs;

import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.Job;
import com.ibm.ram.repository.core.IRepositoryAccess.JobNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTime;
import com.ibm.ram.repository.core.IRepositoryAccess.JobTimeUnit;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.status.RepositoryStatus;

import org.apache.log4j.Logger;

/**
 * Drains waiting singleton jobs under MIGRATE_ASSETS_JOB_KEY. The job's short data holds the last
 * asset id reached, so a rerun resumes from it.
 */
public class MigrateAssetsLongRunningJob implements Runnable {
	
	/**
	 * The singleton queue key
	 */
	public static final String MIGRATE_ASSETS_JOB_KEY = 
		"com.ibm.ram.migrate.assets.longrunning.job";
	
	/**
	 * The interval of time for this job to consider the job stalled 
	 */
	public static final JobTime STALL_INTERVAL = new JobTime(4, JobTimeUnit.hours);
	
	/**
	 * The static logger used to post messages to the log
	 */
	private static final Logger LOGGER = Logger.getLogger(MigrateAssetsLongRunningJob.class);
	
	/**
	 * The server name for this long running job to mark on the jobs it controls
	 */
	private final String serverName;

		/**
		 * Creates a new long running migration job.
		 * 
		 * @param serverName
		 * 		The server name running this job
		 */
		public MigrateAssetsLongRunningJob(final String serverName) {
			this.serverName = serverName;
		}
		
	/* 
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		/*
		 * Obtain a session handler for the repository server, cloned from the main handler.
		 */
		RepositorySessionHandler session = null;
		if (JobServer.MAIN_HANDLER != null){
			session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
		}
		
		RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
		// The running check happens once, before the loop. A fresh status entry is added for each
		// job taken.
		JobStatus jobStatus = repositoryStatus.getJob("status_migration_job");
		
		
		try {
			/*
			 * Only run if the job isn't already running
			 */
			if (jobStatus == null || !jobStatus.isRunning()){
				MigrateAssetsStatus mgStatus = new MigrateAssetsStatus();
				
				//Get the repository access
				final RAMSchemaAccess repo = (RAMSchemaAccess) IRepositoryAccess.FACTORY.getInstance();
				//Polling loop to pull off the next job
				final JobQueueManager jqm = JobQueueManager.getManager();
				
				// Loops until no job is waiting. Completing or requeuing a job returns from run,
				// so only a donothing outcome or a failed requeue leads to another pass.
				while (true) {
					Job job = jqm.getNextWaitingSingletonJob(
						MIGRATE_ASSETS_JOB_KEY, 
						new JobTime(3, JobTimeUnit.hours), 
						null,
						false			
					);
					if (job == null) {
						break;
					}
					try {
						// A collision or missing job means another server took it. The loop simply
						// asks for the next one.
						job.startJob(serverName);
					} catch (CollisionDetectedException e1) {
						//Do nothing, collision detected
						continue;
					} catch (JobNotFoundException e1) {
						//Do nothing
						continue;
					}
					//For each outer pass through the loop, mark as new status
					if (jobStatus != null && jobStatus.isRunning()) {
						jobStatus.setStopTime();
					}
					jobStatus = repositoryStatus.addJob("status_migration_job");
					mgStatus.setJob(jobStatus);
					//Default to requeuing the job
					RunCleanup cleanup = RunCleanup.requeued;
					try {
						// Null short data means a fresh start. Otherwise it is the asset id to
						// resume from, and a non-numeric value throws into the requeue handler.
						String sStartId = job.getShortData();
						
						ClosableIterator<AssetQueryResult> assetItr = null;
						try {
							// Integer.MIN_VALUE marks "no start id". If the first query fails
							// before any asset is read, the skip below restarts at MIN_VALUE + 1.
							int assetId = Integer.MIN_VALUE;
							if (sStartId == null){
								assetItr = repo.getMigrationIterator();
							} else {
								assetId = Integer.valueOf(sStartId);
								assetItr = repo.getMigrationIterator(assetId);
							}
							
							// Retry rule: the first failure after reading an asset restarts at
							// that asset. A second failure before getting past it skips one id.
							// For example, a failure after 500 restarts at 500, and a repeat
							// failure moves on to 501.
							boolean retryingQueryAfterErrorCondition = false;
							int startAssetIdForLastError = Integer.MIN_VALUE;
							AssetQueryResult queryResult = null;
							while (true) {//Loop forever
								try {
									if (assetItr == null) {
										// Reopening the query failed; requeue so a rerun resumes from the saved asset id.
										break;
									}
									boolean hasNext;
									try {
										hasNext = assetItr.hasNext();
									} catch (Throwable t) {
										if (queryResult != null && !retryingQueryAfterErrorCondition) {
											//Restart the query at the last processed asset
											LOGGER.error("The MigrationQueryIterator was unexpectedly closed while attempting to migrate with last processed asset id " + queryResult.assetId, t);
											startAssetIdForLastError = queryResult.assetId;
											assetItr.close();
											assetItr = null;
											try {
												// The restart point is persisted before reopening,
												// so a crash in between resumes at the same asset.
												job.setShortData(Integer.toString(queryResult.assetId));
												job.markProgressing();
											} catch (CollisionDetectedException e) {
												cleanup = RunCleanup.donothing;
												break;
											}
											assetId = queryResult.assetId;
											assetItr = repo.getMigrationIterator(assetId);
											queryResult = null;
											retryingQueryAfterErrorCondition = true;
											continue;
										}
										LOGGER.error("The MigrationQueryIterator was unexpectedly closed, but either no assets have been retrieved or the iterator has been closed twice in a row. Will rerun query adding 1 to the asset.  Some assets may be skipped!", t);
										try {
											// Moves past the id that keeps failing. Assets between
											// the old and new id may be missed.
											assetId++;
											job.setShortData(Integer.toString(assetId));
											job.markProgressing();
										} catch (CollisionDetectedException e) {
											cleanup = RunCleanup.donothing;
											break;
										}
										assetItr.close();
										assetItr = null;
										assetItr = repo.getMigrationIterator(assetId);
										retryingQueryAfterErrorCondition = false;
										continue;
									}
									if (hasNext) {
										try {
											// The asset about to be migrated is saved as progress
											// before migration starts.
											queryResult = assetItr.next();
											//update persistent state for crash resistance
											job.setShortData(Integer.toString(queryResult.assetId));
											job.markProgressing();
										} catch (CollisionDetectedException e) {
											//someone else is running this job...clean up and break
											cleanup = RunCleanup.donothing;
											break;
										} catch (Throwable t) {
											//The query is somehow messed up.  Try to start it again based on last known good asset id
											LOGGER.error("Error retriving asset, the MigrationQueryIterator may have been unexpectedly closed.", t);
											LOGGER.error("Will rerun query adding 1 to the asset id.  Some assets may be skipped!");
											queryResult = null;
											assetId++;
											assetItr.close();
											assetItr = null;
											assetItr = repo.getMigrationIterator(assetId);
											retryingQueryAfterErrorCondition = false;
											continue;//try querying again
										}
										assetId = queryResult.assetId;//mark last successfully retrieved asset id
										
										//check whether we successfully completed past an error condition
										if (retryingQueryAfterErrorCondition && assetId > startAssetIdForLastError){
											if (LOGGER.isInfoEnabled()){
												LOGGER.info("Successfully migrated all assets at asset "+ startAssetIdForLastError +" after initially experiencing an error at this asset.");
											}
											retryingQueryAfterErrorCondition = false;
										}
										
										if (LOGGER.isDebugEnabled()){
											LOGGER.debug("Migrating asset with id: " + queryResult.assetId);
										}
										// A failure on one asset is logged and skipped. It never
										// ends the job.
										try {
											Asset_sdo asset_sdo = getAssetById(queryResult.assetId, repo);
											if (repo.migrateAsset(asset_sdo)) {
												mgStatus.migratedAsset();
											} else {
												LOGGER.warn("Couldn't migrate asset:" + queryResult.assetId + " for some unknown reason. It has been skipped.");
											}
										} catch (AssetNotFoundException anfe){
											LOGGER.error("Asset not found in database after initially returned in list",anfe);
										} catch (InterruptedException ie) {
											Thread.currentThread().interrupt();
											LOGGER.warn("Interrupted while migrating asset:" + queryResult.assetId, ie);
											break;
										} catch (Exception e) {
											LOGGER.error("Exception thrown while migrating for asset:" + queryResult.assetId, e);
										}

										
									} else {
										//End of asset iterator, mark job as complete and break out of the job loop
										cleanup = RunCleanup.completed;
										break;
									}
								} catch (Throwable t) {
									//Problem resulting the query, log and continue
									if (queryResult != null){
										//We know the current asset at which we had an error
										 //just skip to the next asset
										LOGGER.error("Error indexing asset "+queryResult.assetId+".  This asset has been skipped", t);
									} else {
										//An exception occurring outside of the try/catch in the main loop... something is serious wrong with the cursor
										 //just skip to the next asset
										LOGGER.error("Error indexing an asset.  The MigrationQueryResults was null", t);
									}
								}
							}//while loop
						} finally {
							//perform iterator cleanup
							if (assetItr != null){
								// The iterator can already be null here if reopening it threw.
								assetItr.close();
							}
						}
						
					} catch (Throwable t){
						//perform cleanup on the result set which was potentially caught in an error
						try {
							// On an escaped error, completed or requeued marks the job and returns
							// without rethrowing. If marking a non-completed job fails, the main
							// loop ends quietly. Otherwise the original error is rethrown.
							switch(cleanup){
							case completed:
								
								job.completeJob();
								return;
							case requeued:
								job.queueJob();
								return;
							}
							
						} catch (CollisionDetectedException e) {
							LOGGER.warn("Couldn't mark job end as "+cleanup, e);
							if (cleanup != RunCleanup.completed){
								break;//outer most while loop
							}
							
						} catch (JobNotFoundException e) {
							LOGGER.warn("Couldn't mark job end as "+cleanup, e);
							if (cleanup != RunCleanup.completed){
								break;//outer most while loop
							}
						}
						//rethrow the original error
						throw t;
					}
					//perform cleanup on the result set 		
					try {
						// On the normal path, if marking a non-completed job fails, the main loop
						// ends. If completing fails, the loop moves on to the next waiting job.
						switch(cleanup){
						case completed:
							
							job.completeJob();
							return;
						case requeued:
							job.queueJob();
							return;
						}
						
					} catch (CollisionDetectedException e) {
						LOGGER.warn("Couldn't mark job end as "+cleanup, e);
						if (cleanup != RunCleanup.completed){
							break;//outer most while loop
						}
						
					} catch (JobNotFoundException e) {
						LOGGER.warn("Couldn't mark job end as "+cleanup, e);
						if (cleanup != RunCleanup.completed){
							break;//outer most while loop
						}
					}
							
					
				}//main while loop
			} else {
				//Already running, leave its status untouched
				jobStatus = null;
			}
		
		} finally {
			//perform cleanup on the result set 
			if (jobStatus != null) {
				jobStatus.setStopTime();
			}
							
			/*
			 * Clean up the session
			 */
			if (session != null) {
				session.deleteSessionData();
				session.endForThread();
			}
		}
	}
	
	/**
	 * Attempts to get the asset up to 2 times.  This method will wait 5 seconds
	 * when an asset is locked and then try one final time.
	 * 
	 * @param assetdbid
	 * @param repositoryAccess
	 * @return
	 * @throws RepositoryException
	 * @throws AssetNotFoundException
	 * @throws InterruptedException 
	 */
	private Asset_sdo getAssetById(int assetdbid, final IRepositoryAccess repositoryAccess) 
	throws RepositoryException, AssetNotFoundException, InterruptedException {
		// Retries only when the cause is AssetLockedException, and only once after 5000 ms. A
		// second failure, or any other error, propagates to the caller.
		RAMDataRoot assetRoot;
		try {
			assetRoot = repositoryAccess.getAssetForId(assetdbid);
		} catch (RepositoryException e) {
			//obtain the cause to see if its a locked exception... if so, wait 5 seconds and try again
			if (e.getCause() != null && e.getCause() instanceof AssetLockedException){
				Thread.sleep(5000);
				assetRoot = repositoryAccess.getAssetForId(assetdbid);
			} else {
				throw e;
			}
		}
		// Only the first asset in the returned root is used.
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}
	
	/**
	 * The cleanup result of the job
	 */
	private enum RunCleanup {completed, requeued, donothing};
	
}
