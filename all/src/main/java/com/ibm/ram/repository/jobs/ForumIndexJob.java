package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.forums.ForumIndexBuilder;
import com.ibm.ram.repository.fsearch.forums.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.Logger;

/**
 * Class to refresh the Forum Index
 * 
 */
public class ForumIndexJob implements Runnable {

    /** Log use by this class **/
    private static final Logger logger = Logger.getLogger(ForumIndexJob.class);

    /** Metrics that can contribute to the index */
    public static final int[] WATCHED_METRICS = {193};

    /** Reference data for the Forum Index **/
    public static ValidObjects validObjects;

    /**
     * This method checks if the index needs an incremental or full build; after determining this, calls the
     * buildForumIndex command
     * 
     */
    public void run() {

        // Each run uses its own clone of the main session handler, which is ended in finally.
        RepositorySessionHandler session = null;
        if (JobServer.MAIN_HANDLER != null) {
            session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
        }

        RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
        JobStatus jobStatus = repositoryStatus.getJob("status_forum_index");
        ClosableIterator<IRepositoryAccess.MetricsQueryResult> resultIterator = null;
        ValidObjects validObjects = null;

        try {
            // Skips the run if one is already running. Nulling the status keeps finally from
            // stamping a stop time on the other run.
            if (jobStatus != null && jobStatus.isRunning()) {
                jobStatus = null;
                return;
            }

            // register this job as running
            jobStatus = RepositoryStatus.getInstance().addJob("status_forum_index");

            // build the index if the current index directory can't be determined
            IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
            try {
                validObjects = getValidObjects();
                validObjects.refresh(false, false);
            }
            catch (IOException e) {
                // no index!
                logger.info("Current index directory could not be determined, building the index");
                // With no resolvable index directory, the forum index is built from 0 to the
                // current repository time, and the metric scan is skipped.
                ForumIndexBuilder.buildForumIndex(IRepositoryAccess.FACTORY.getInstance(), 0, repositoryAccess
                        .getCurrentRepositoryTime().getTime(), false);
                return;
            }

            // check if the full index exists
            DocList docList = new DocListImpl(validObjects.getSearchReferenceData().getIndexDir());
            if (docList.exists()) {
                long incVersion = repositoryAccess.getCurrentRepositoryTime().getTime();

                long fullVersion = -1;
                // Starts one millisecond after the last increment version, so metrics already
                // covered by that increment are not read again.
                resultIterator = repositoryAccess.getMetricsQueryIterator(new Timestamp(docList.getIncrementVersion() + 1),
                        new Timestamp(incVersion), false, true, WATCHED_METRICS);

                while (resultIterator.hasNext()) {
                    IRepositoryAccess.MetricsQueryResult result = resultIterator.next();

                    switch (result.getMetricType()) {
                        // a watched change was recorded since the last increment
                        case 193:
                            // Any 193 metric in the window switches the build from -1 to 0.
                            // Repeated hits leave it at 0.
                            fullVersion = 0;
                            break;
                        default:
                            break;
                    }
                }
                // Closed and nulled here so the finally block does not close it again.
                resultIterator.close();
                resultIterator = null;

                // build the forum index
                ForumIndexBuilder.buildForumIndex(IRepositoryAccess.FACTORY.getInstance(), fullVersion, incVersion, false);
            }
            else {
                logger.warn("DocList doesn't exist, kicking off a full build");
                // With no doc list, a full build (0) is requested, as for the asset job.
                ForumIndexBuilder.buildForumIndex(IRepositoryAccess.FACTORY.getInstance(), 0, repositoryAccess
                        .getCurrentRepositoryTime().getTime(), false);
            }
        }
        catch (IndexBuildInProgressException e) {
            logger.warn(e.getMessage());
        }
        catch (IndexBuilderException e) {
            logger.error(e);
        }
        finally {
            // done running, so clear running status
            if (jobStatus != null) {
                jobStatus.setStopTime();
            }

            // close iterator if needed
            if (resultIterator != null) {
                resultIterator.close();
            }

            // clean up session
            if (session != null) {
                session.deleteSessionData();
                session.endForThread();
            }
        }
    }

    /**
     * Gets the index Reference Data entity
     * 
     * @return the index Reference Data entity
     */
    public ValidObjects getValidObjects() {
        if (validObjects == null) {
            // Created on first call and kept in the static field for later runs.
            validObjects = new ValidObjects(new SearchConfigImpl());
        }
        return validObjects;
    }
}
