package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.artifacts.RebuildArtifactIndexBuilder;
import com.ibm.ram.repository.fsearch.artifacts.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Job used to rebuild the artifact index.
 * 
 *
 */
public class RebuildArtifactIndexJob implements Runnable {

	private static final Logger logger = Logger.getLogger(RebuildArtifactIndexJob.class);
	
	public final static int WATCHED_METRICS[] = {
		130,
		131,
		132,
		140,
		142,
		141,
		143, 
		121,
		190
	};
	
	/**
	 * Lazily filled static field shared by all instances.
	 */
	public static ValidObjects validObjects = null;
	
	/* (non-Javadoc)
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
		JobStatus jobStatus = repositoryStatus.getJob("status_rebuild_artifact_index");
		ClosableIterator<MetricsQueryResult> resultIterator = null;
		
		ValidObjects thisValidObjects = null;
		
		try {
			/*
			 * Only run if the job isn't already running
			 */
			if (jobStatus == null || !jobStatus.isRunning()){
				//Set that the job has started 
				jobStatus = repositoryStatus.addJob("status_rebuild_artifact_index");
				
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				
				/*
				 * First, refresh the valid objects to locate the current index
				 */
				try {
					thisValidObjects = getValidObjects();
					thisValidObjects.refresh(false, true);
				} catch (IOException e) {
					/*
					 * Can't even find the current index directory, just update everything
					 */
					logger.info("Current index directory could not be determined, building a new index", e);
					// Fallback: build with start 0, the value marked as a full build, then return.
					// The finally block still records the stop time.
					RebuildArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(),
							/*
							 * use a full build
							 */
							0, 
							/*
							 * Mark the current time for the build
							 */
							repositoryAccess.getCurrentRepositoryTime().getTime(), 
							false,
							true);
					return;
					
				}
				DocList docList = new DocListImpl(thisValidObjects.getSearchReferenceData().getIndexDir()); 
				// Both branches build with start 0 up to the current repository time. Whether the
				// doc list exists only changes which message is logged.
				if (docList.exists()) {
					/*
					 * The end time interval for the search results
					 */
					long incVersion = repositoryAccess.getCurrentRepositoryTime().getTime();
					/*
					 * The start time for the interval
					 */
					long fullVersion = 0;
					RebuildArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(),
							fullVersion, 
							incVersion, 
							false,
							true);
				} else {
					/*
					 * Build was interrupted or missing, just run it again
					 */
					logger.warn("DocList doesn't exist, kicking off an full build");
					RebuildArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(),
							0, 
							repositoryAccess.getCurrentRepositoryTime().getTime(), 
							false,
							true);
				}
			} else {
				//Already running, leave its status untouched
				jobStatus = null;
			}
		} catch (IndexBuildInProgressException e) {
			// A build already in progress is only logged. The stop time is still set below.
			logger.warn(e.getMessage());
		} catch (IndexBuilderException e) {
			logger.error(e);
		} finally {
			//perform cleanup on the result set 
			if (jobStatus != null) {
				jobStatus.setStopTime();
			}
				
			if (resultIterator != null){
				resultIterator.close();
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
	 * The valid objects for use by the search implementation
	 * @return
	 * 		<code>ValidObjects</code>
	 */
	public ValidObjects getValidObjects() {
		// Created on first call and reused afterwards.
		if (validObjects == null) {
			validObjects = new ValidObjects(new SearchConfigImpl());
		}
		return validObjects;
	}

}
