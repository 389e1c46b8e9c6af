package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.artifacts.ArtifactIndexBuilder;
import com.ibm.ram.repository.fsearch.artifacts.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * The scheduled job that performs artifact index maintenance.
 * The doc list and the metrics recorded since the last build decide
 * whether a full or an incremental build is run.
 */
public class ArtifactIndexJob implements Runnable {

	private static final Logger logger = Logger.getLogger(ArtifactIndexJob.class);

	//metrics that force a full rebuild of the index
    public static final int[] WATCHED_METRICS = new int[] {
    	191
    };
    
    /**
     * Static, so it is shared by all instances. It is created once and refreshed on each run.
     */
    public static ValidObjects validObjects = null;

	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		
		RepositorySessionHandler handler = null;
        // The handler is cloned only when a main handler exists. The finally block releases it.
        if (JobServer.MAIN_HANDLER != null) {
            //get access to the session handler, clone the main one
            handler = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
        }
        
        RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
        JobStatus status = repositoryStatus.getJob("status_artifact_index"); //$NON-NLS-1$
        ClosableIterator<IRepositoryAccess.MetricsQueryResult> iterator = null;

        try
        {  	
			// Skip if a previous run is still going. Status is nulled so the finally block does
			// not set the stop time of that other run.
			if (status != null && status.isRunning()) {
				status = null;
				return;
			}
			
			status = RepositoryStatus.getInstance().addJob("status_artifact_index"); //$NON-NLS-1$
			
			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
	       	// Zero as the start means a build from the beginning.
	       	long from = 0l;
	       	
        	try {
        		validObjects = getValidObjects();
        		validObjects.refresh(false, false);
			} catch (IOException e) {
				logger.info("Current index directory could not be determined, building the index");
				// If the index directory is unknown, build everything from 0 up to now. The
				// finally block still runs.
				ArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(), from, 
		        		repositoryAccess.getCurrentRepositoryTime().getTime(), false);
				return;
			}
        	
            DocList docList = new DocListImpl(validObjects.getSearchReferenceData().getIndexDir());
	    	long currentVersion = repositoryAccess.getCurrentRepositoryTime().getTime();
        	
            if ( docList.exists() ) {
            	// The window starts one before the partial version. Example: partial 5000 gives
            	// 4999. If partial is 0, the count is -1, so the start becomes increment + 1, e.g.
            	// 7000 gives 7001.
            	long count = docList.getPartialIndexVersion() - 1;
            	if ( count < 0 ) {
            		// no partial version recorded, start after the last increment
            		count = docList.getIncrementVersion() + 1;
            	}
            	iterator = repositoryAccess.getMetricsQueryIterator(new Timestamp(count), new Timestamp(currentVersion), false, true, WATCHED_METRICS);
            	// -1 requests an incremental build, 0 a full build
            	long fullVersion = -1l;
                // Any watched metric in the window switches to a full build. Other types leave it
                // incremental.
                while ( iterator.hasNext() ) {
                    IRepositoryAccess.MetricsQueryResult next = iterator.next();
                    switch (next.getMetricType()) {
                        case 191:
                        	/*
                        	 * After a cleanup operation, do a full build since we just blew away content that
                        	 * was referenced earlier in the index
                        	 */
                        	fullVersion = 0l;
                        	break;
                    }
                }
                iterator.close();
                // Nulled so the finally block does not close it a second time.
                iterator = null;
	            
	            ArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(), fullVersion, 
	            		currentVersion, false);
            } else {
            	// doclist doesn't exist, need to generate a full build.
            	logger.warn("DocList doesn't exist, kicking off a full build");
            	ArtifactIndexBuilder.buildArtifactIndex(IRepositoryAccess.FACTORY.getInstance(), from, 
	            		repositoryAccess.getCurrentRepositoryTime().getTime(), false);
            }            	
            
        } catch (IndexBuildInProgressException e) {
        	// A build already running is only logged. This run ends without building.
        	logger.warn(e.getMessage());
        } catch (IndexBuilderException e) {
            logger.error(e);
        } catch (Throwable t) {
        	// Every failure is logged here, so nothing escapes to the thread running this job.
        	logger.error(t);
        } finally {
            if (status != null) {
                status.setStopTime();
            }
            if (iterator != null) {
                iterator.close();
            }
            if ( handler != null ) {
                handler.deleteSessionData();
                handler.endForThread();
            }
        }		
	}

  	public ValidObjects getValidObjects()
  	{
  		if ( validObjects == null ) {
  			validObjects = new ValidObjects(new SearchConfigImpl());
  		}
  		return validObjects;
  	}

}
