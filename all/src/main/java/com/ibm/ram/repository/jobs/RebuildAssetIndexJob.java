/*
 * Rebuilds the whole asset search index, from repository time 0 up to the current repository time.
 * It clones the job server's main session handler when one exists. If a job under the
 * "status_rebuild_asset_index" key is already running, it does nothing; otherwise it registers a
 * new job status and refreshes the shared valid-objects cache. A full build then starts on both
 * paths: after a successful refresh, or in the IOException branch when the refresh fails. The
 * finally block stamps the stop time and releases the cloned session.
 */
package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.AssetValidObjects;
import com.ibm.ram.repository.fsearch.assets.RebuildAssetIndexBuilder;
import com.ibm.ram.repository.fsearch.assets.SearchConfigImpl;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;

import org.apache.log4j.Logger;

public class RebuildAssetIndexJob implements Runnable
{
	private static final Logger logger = Logger.getLogger(RebuildAssetIndexJob.class);

	public static final int[] WATCHED_METRICS = { 130, 131, 132, 140, 142,
			141, 143, 121, 190 };

	/**
	 * Static, so every instance of the job shares one cache once getValidObjects has created it.
	 */
	public static AssetValidObjects validObjects;

	public RebuildAssetIndexJob()
	{
	}

	public void run()
	{
		RepositorySessionHandler session = null;

		if (JobServer.MAIN_HANDLER != null)
			session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);

		/* establish up job status */
		RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
		JobStatus jobStatus = repositoryStatus.getJob("status_rebuild_asset_index");

		ClosableIterator<IRepositoryAccess.MetricsQueryResult> resultIterator = null;

		try
		{
			// Clearing jobStatus before returning keeps the finally block from stamping a stop
			// time on the other, still-running job's status.
			if (jobStatus != null && jobStatus.isRunning())
			{
				jobStatus = null;
				return;
			}

			// Registering under the same key makes later runs see this job as running at the check
			// above until it finishes.
			jobStatus = repositoryStatus.addJob("status_rebuild_asset_index");

			IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();

			AssetValidObjects validObjects;
			try {
				validObjects = getValidObjects();
				validObjects.refresh(false, true);
			} catch (IOException e) {
				logger.info("Current index directory could not be determined, building a new index", e);
				RebuildAssetIndexBuilder.buildRepositoryIndex(repositoryAccess, 0L, repositoryAccess.getCurrentRepositoryTime().getTime(), false, true);
				return;
			}
			logger.warn("DocList doesn't exist, kicking off an full build");
			RebuildAssetIndexBuilder.buildRepositoryIndex(repositoryAccess, 0L, repositoryAccess.getCurrentRepositoryTime().getTime(), false, true);
		}
		catch (IndexBuildInProgressException e)
		{
			logger.warn(e.getMessage());
		}
		catch (IndexBuilderException e)
		{
			logger.error(e);
		}
		finally
		{
			if (jobStatus != null)
				jobStatus.setStopTime();

			if (resultIterator != null)
				resultIterator.close();

			if (session != null)
			{
				session.deleteSessionData();
				session.endForThread();
			}
		}
	}

	/**
	 * The first call creates the cache; later calls on any instance return that same object
	 * because the field is static.
	 */
	public AssetValidObjects getValidObjects() {
		if (validObjects == null)
			validObjects = new AssetValidObjects(new SearchConfigImpl());
		return validObjects;
	}
}
