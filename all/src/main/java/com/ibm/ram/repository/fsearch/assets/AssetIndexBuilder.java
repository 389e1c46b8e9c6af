/*
 * Builds and incrementally updates the asset search index from the repository database. updateDocs
 * first removes documents for assets whose deletion metrics fall in the time window. It then walks
 * the assets dirtied in that window, indexing each inline or through a bounded pool of
 * ProcessAssetThread tasks, and finally handles the asset ids held by
 * AssetIndexErrorTrackingManager before storing that manager. createLuceneDoc turns one asset into
 * an IndexDoc of text, facet, role, review, lifecycle and scoring fields, then adds or deletes it
 * through the DocIndexer and updates the shared IndexStatus counters. Per-asset metric maps are
 * rebuilt by calculateMetrics under the builder's lock, and group roles are cached per resource
 * group for the builder's lifetime.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.RuntimeIndexField;
import com.ibm.fsearch.index.AbstractIndexBuilder;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.PackageType;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.Activity;
import com.ibm.ram.defaultprofile.ActivityParameter;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactActivity;
import com.ibm.ram.defaultprofile.ArtifactType;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.AssetActivity;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.VariabilityPointBinding;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.devops.DevOpsManager;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.StateHistory;
import com.ibm.ram.internal.jaxb.Vote;
import com.ibm.ram.internal.jaxb.VoteChoice;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.problems.Forum;
import com.ibm.ram.problems.ProblemServiceFactory;
import com.ibm.ram.repository.assets.AssetLocaleHelper;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.IndexUtilities;
import com.ibm.ram.repository.fsearch.ScoringUtilities;
import com.ibm.ram.repository.fsearch.util.ShadowAssetUtility;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.query.CustomAttributeQueryUtilities;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.RAMAssetEntitlementException;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * A class that builds the asset search index.
 */
public class AssetIndexBuilder extends AbstractIndexBuilder {
	/**
	 * A logger used to log debugging and error messages.
	 */
	private static Logger logger = Logger.getLogger(AssetIndexBuilder.class);
	/**
	 * This represents how often we notify the administrator.
	 */
	private static final int NOTIFICATION_INTERVAL = 100;
	/**
	 * Key used by search index specific information in materialized assets
	 */
	public static final String CACHE_KEY = "com.ibm.asset.index";

	/**
	 * Key inside each per-asset state map of stateChangeMap under which calculateMetrics keeps the
	 * latest state-change timestamp; createLuceneDoc indexes that value as stateEntranceDateTime
	 * in epoch milliseconds.
	 */
	public static final String STATE_ENTRANCE_TIME_KEY = "com.ibm.ram.state.entrance.time";

	/**
	 * Metric types recording asset deletions.
	 */
	public static final int[] ASSET_DELETE_METRICS = { 690 };

	/**
	 * Metric types read when computing _popularityScore_: createLuceneDoc adds 1 for each 608,
	 * adds 3 for each 630 and subtracts 3 for each 633 found in the last seven days.
	 */
	public static final int[] POPULARITY_SCORE_METRICS = { 608, 630, 633 };
	/**
	 * Public counts of worker threads and queued tasks; updateDocs in this class sizes its
	 * executor from the configuration properties com.ibm.ram.index.asset.concurrent.threads and
	 * com.ibm.ram.index.asset.threadpoolsize, not from these constants.
	 */
	public static final int CONCURRENT_INDEXING_THREADS_DEFAULT = 2;
	public static final int INDEXING_THREAD_POOL_SIZE_DEFAULT = 50;
	/**
	 * An counter containing the number of assets that have been processed by
	 * this index builder.
	 */
	private int docCounter;
	/**
	 * Time at which the build started. This variable is set in the updateDocs
	 * method. The value of this variable is used in diagnostic messages.
	 */
	private long startTime;
	/**
	 * Gives access to the objects within the repository.
	 */
	private IRepositoryAccess repositoryAccess;
	/**
	 * In memory cache of the repository roles of each group
	 */
	private Map<Integer, List<RepositoryRole>> repositoryRoles = Collections.synchronizedMap(new HashMap<Integer, List<RepositoryRole>>());

	/**
	 * Used when storing the last modified/updated time to a well-defined format
	 * that can be used in queries.
	 */
	private SimpleDateFormat simpleDateFormat;

	/**
	 * Map used to correlate an assets database with the value of the last
	 * modified by field.
	 */
	private Map<String, String> lastModifiedMap;

	/**
	 * Per-asset map from state name to the time the asset entered that state, plus
	 * STATE_ENTRANCE_TIME_KEY for the most recent entry; like the other two maps it is replaced on
	 * each calculateMetrics call and read by createLuceneDoc under the builder's lock.
	 */
	private Map<String, Map<String, Timestamp>> stateChangeMap;
	/**
	 * Map used to correlate an assets database with the submitter that
	 * submitted the latest version of the asset.
	 */
	private Map<String, String> submitterMap;

	/**
	 * Relationship type lookup fetched from AssetRelationshipManager the first time an asset's
	 * relationships are indexed and reused for every later asset of this builder; it maps a
	 * relationship name to its type and reciprocal end.
	 */
	private AssetRelationshipManager.AssetRelationTypesLookup relationshipTables;

	/**
	 * Constructor that takes access to the repository. This is the constructor
	 * that should be used to build an index.
	 * 
	 * @param repositoryAccess
	 *            access to the data of the repository.
	 */
	public AssetIndexBuilder(IRepositoryAccess repositoryAccess) {
		this.repositoryAccess = repositoryAccess;
		// Serves as a pattern holder: createLuceneDoc builds a fresh formatter from this pattern
		// per document, because SimpleDateFormat keeps mutable state and documents may be built on
		// several worker threads at once.
		simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		setUseCompoundIndex(true);
		// Sets a JVM-wide system property, so every Lucene index in the process places its lock
		// files in the RAM temp folder, not only this builder's index.
		System.setProperty("org.apache.lucene.lockDir", StorageAccess.getRAMTempFolder().getAbsolutePath());
	}

	/**
	 * Method to return a logger that is appropriate for the AssetIndexBuilder.
	 * The logger is used to notify log status, error, and debugging information.
	 * 
	 * @return the logger that is appropriate for the AssetDocBuilder.
	 */
	@Override
	protected Logger getLogger() {
		return logger;
	}

	/**
	 * This method is called to update lucene's index document. It performs the
	 * work necessary to create a search index on assets within this repository.
	 */
	@Override
	protected IndexStatus updateDocs(DocIndexer docIndexer, long incVersion, boolean createNew) throws IOException {
		// One status object is shared by the calling thread and every ProcessAssetThread;
		// createLuceneDoc increments its added, updated and deleted counters and reads
		// getDocsAdded to decide when to commit.
		final IndexStatus indexStatus = new IndexStatus(0, "status_asset_index");
		startTime = System.currentTimeMillis();

		initializeExplicitRoles();

		Timestamp sinceTime = null;

		// An incremental build starts one millisecond after the stored increment version, so
		// stored version 5000 gives a since time of 5001; a full build starts at time zero and
		// skips the deletion pass.
		if (!createNew) {
			sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
		} else {
			sinceTime = new Timestamp(0);
		}

		// only purge deleted assets if this is just an incremental build
		if (!createNew) {
			// Retry state for the deletion pass: lastDeletedTimeStamp is the timestamp of the last
			// metric read, lastErrorTime the point where the query was last rerun, and
			// retryAfterError says whether the next failure may rerun from the same timestamp
			// instead of skipping ahead.
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> deletedIter = null;
			IRepositoryAccess.MetricsQueryResult metric = null;
			Timestamp lastDeletedTimeStamp = sinceTime;
			boolean retryAfterError = true;
			Timestamp lastErrorTime = sinceTime;
			try {
				// Reads deletion metrics between the since time and incVersion; each one carries
				// in its number data the asset database id whose document must be removed.
				deletedIter = repositoryAccess.getMetricsQueryIterator(sinceTime, new Timestamp(incVersion), false,
						false, ASSET_DELETE_METRICS);

				// Retriving which assets need to be deleted
				boolean continueDeleting = true;
				while (continueDeleting) {
					try {
						while (deletedIter.hasNext()) {
							metric = deletedIter.next();
							lastDeletedTimeStamp = metric.getTimestamp();
							// Once the rerun query has moved past the timestamp where it failed,
							// progress was made, so a later failure is again allowed one rerun
							// from its own timestamp.
							if (!retryAfterError && lastDeletedTimeStamp.after(lastErrorTime)) {
								// a new metric has been retrieved after error
								// reset retry boolean
								retryAfterError = true;
							}
							if (logger.isDebugEnabled()) {
								logger.debug("deleting the document: " + metric.getNumberData()
										+ " from the existing index");
							}
							try {
								// A null asset with isDeletion true and a partial index version of
								// -1 makes createLuceneDoc build a key-only document and delete
								// it, without checkpointing the doc list.
								createLuceneDoc(Long.toString(metric.getNumberData()), null, indexStatus, false, true,
										-1, repositoryAccess);
							} catch (Throwable t) {
								logger.error("Error deleting asset from index. ID: " + metric.getNumberData(), t);
							}
						}
						// Reached only when the iterator is exhausted without throwing, which ends
						// the outer retry loop.
						continueDeleting = false;
						// there will "not" be an error condition after the loop
						// completes
					} catch (Throwable t) {
						if (metric != null) {
							logger.error("Error deleting asset from index " + metric.getNumberData() + ".", t);
						} else {
							logger.error("Error deleting asset from index.  The metric was null", t);
						}
						// The failed iterator is closed before a replacement is opened; a failure
						// while closing is logged and does not stop the retry.
						try {
							if (deletedIter != null) {
								deletedIter.close();
							}
						} catch (Throwable t2) {
							logger.error(
									"Error closing metrics query iterator while deleting assets from the index", t2);
						}
						// First failure at this timestamp: rerun from the last seen timestamp,
						// which may return metrics at that timestamp that were already processed.
						if (retryAfterError) {
							// an error occured and querry has not yet been
							// continued, construct querry again
							logger.warn(
									"Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",
									t);
							logger.error("Will rerun query with current start time");
							retryAfterError = false;
							lastErrorTime = lastDeletedTimeStamp;
							deletedIter = repositoryAccess.getMetricsQueryIterator(lastDeletedTimeStamp,
									new Timestamp(incVersion), false, false, ASSET_DELETE_METRICS);
						} else if ((lastDeletedTimeStamp.getTime() + 1) > incVersion) {
							logger.error(
									"Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",
									t);
							logger.error("Some assets may be not deleted from the index");
							continueDeleting = false;
						} else {
							// an error occured after the querry was reset (ie
							// after 1st error)
							logger.error(
									"Error retriving delete metric, the MetricsQueryIterator may have been unexpectedly closed.",
									t);
							logger.error("Will rerun query adding 1 to the start time.  Some assets may be not deleted from the index");
							retryAfterError = true;
							// Otherwise skip one millisecond past the failing timestamp and rerun;
							// e.g. two failures at 1500 rerun the query from 1501, so unread
							// metrics sharing timestamp 1500 are skipped.
							lastDeletedTimeStamp = new Timestamp(lastDeletedTimeStamp.getTime() + 1);
							deletedIter = repositoryAccess.getMetricsQueryIterator(lastDeletedTimeStamp,
									new Timestamp(incVersion), false, false, ASSET_DELETE_METRICS);
						}
					}
				}
			} finally {
				// Closes whichever iterator is current, covering normal completion as well as
				// exceptions thrown while reopening.
				try {
					if (deletedIter != null) {
						deletedIter.close();
					}
				} catch (Throwable t2) {
					logger.error("Error closing metrics query iterator while deleting assets from the index", t2);
				}
			}
		}

		ClosableIterator<IRepositoryAccess.AssetQueryResult> indexIter = null;
		try {
			// Returns the assets whose dirty time falls between the since time and incVersion;
			// each result carries the asset database id and its lastDirty timestamp.
			indexIter = repositoryAccess.getIndexingQueryIterator(sinceTime, new Timestamp(incVersion));
			boolean continueIndexing = true;
			IRepositoryAccess.AssetQueryResult indexQueryResult = null;
			// Progress marker for the indexing pass: the lastDirty time of the last asset read,
			// used as the restart point whenever the iterator fails.
			Timestamp lastAssetDirtyTime = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;

			ExecutorService executorService = null;
			// Concurrent indexing is used only when the job server's main session handler exists,
			// since each worker clones it; otherwise every asset is indexed on this thread.
			if (JobServer.MAIN_HANDLER != null) {
				int threadPoolSize = ((Integer) ConfigurationManager.getInstance().getPropertyValue(
						"com.ibm.ram.index.asset.threadpoolsize")).intValue();
				int threads = ((Integer) ConfigurationManager.getInstance().getPropertyValue(
						"com.ibm.ram.index.asset.concurrent.threads")).intValue();
				if (logger.isDebugEnabled()) {
					logger.debug("threadPoolSize=" + threadPoolSize);
					logger.debug("threads=" + threads);
				}
				// Fixed pool with core and maximum both equal to the configured thread count and a
				// queue bounded at threadPoolSize tasks; when the queue is full
				// BlockingExecutionHandler makes this loop wait instead of throwing, which bounds
				// how many loaded assets sit in the queue.
				executorService = new ThreadPoolExecutor(threads, threads, 0l, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>(threadPoolSize), new BlockingExecutionHandler());
			}
			while (continueIndexing) {
				try {
					// Getting result of the AssetQueryResult
					try {
						// hasNext is checked separately from next so a failure here can be told
						// apart from a failure reading a result.
						if (indexIter.hasNext()) {
							// attempt to retrive the next result
						} else {
							continueIndexing = false;
							continue;
						}
					} catch (Throwable t) {
						// No result is held and no retry is pending: reopen once from
						// lastAssetDirtyTime without skipping any time, and mark that a retry is
						// in progress.
						if ((indexQueryResult == null) && (!retryingQueryAfterErrorCondition)) {
							// The iterator was unexpectedly closed and this is
							// the first attempted continuation i.e. no assets
							// have been retrieved and the querry (ie
							// indexIter.next()) has not been restarted (similar
							// code to block below)
							logger.error(
									"The IndexingQueryIterator was unexpectedly closed when no asset is indexed, reopen the iterator.",
									t);
							indexIter.close();
							indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(
									incVersion));
							indexQueryResult = null;
							retryingQueryAfterErrorCondition = true;
						} else {
							// The iterator was unexpectedly closed, but some
							// assets have been processed.
							logger.error(
									"The IndexingQueryIterator was unexpectedly closed, but either some assets have been retireved or the iterator has been closed twice in a row. Will rerun query adding 1 to the start time.  Some assets may be skipped!",
									t);
							// A second failure, or one after results were read: step one
							// millisecond past lastAssetDirtyTime and reopen, or stop when that
							// would reach incVersion; e.g. lastDirty 2000 with incVersion 2001
							// stops, since 2001 is not below 2001.
							if (((lastAssetDirtyTime.getTime()) + 1) < incVersion) {
								lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1);
								indexIter.close();
								indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime,
										new Timestamp(incVersion));
								retryingQueryAfterErrorCondition = false;
							} else {
								continueIndexing = false;
							}
						}
						// Loops back to hasNext on the reopened iterator, or ends the loop when
						// continueIndexing was cleared.
						continue;
					}

					// Retrive the next asset information for indexing
					try {
						// A failure reading a result always skips one millisecond ahead of
						// lastAssetDirtyTime and clears any pending retry, so assets dirtied at
						// that millisecond and not yet read are not indexed in this run.
						indexQueryResult = indexIter.next();
					} catch (Throwable t) {
						// Cannot retrive the AssetQueryResult after an unknown
						// exception
						// Trying from the last Query point by reinitializing
						// the query
						logger.error(
								"Error retriving asset, the IndexingQueryIterator may have been unexpectedly closed.",
								t);
						logger.error("Will rerun query adding 1 to the start time.  Some assets may be skipped!");
						if (retryingQueryAfterErrorCondition) {
							// the query was previously retried after
							// error condition, and another error occured.
							// Reset boolean
							retryingQueryAfterErrorCondition = false;
						}
						indexQueryResult = null;
						if (((lastAssetDirtyTime.getTime()) + 1) < incVersion) {
							lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1);
							indexIter.close();
							indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(
									incVersion));
						} else {
							continueIndexing = false;
						}
						continue;
					}
					// Advances the restart point to this asset's dirty time; the same value is
					// passed to createLuceneDoc as the partial index version used for doc-list
					// checkpoints.
					lastAssetDirtyTime = indexQueryResult.lastDirty;
					if (retryingQueryAfterErrorCondition) {
						logger.info("Successfully indexed all assets at time " + lastAssetDirtyTime
								+ " after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}

					if (logger.isDebugEnabled()) {
						logger.debug("Indexing asset with id: " + indexQueryResult.assetId);
					}
					String assetid = Integer.toString(indexQueryResult.assetId);
					RAMAsset asset = null;
					try {
						// The asset is loaded on this thread before being handed to a worker, so a
						// missing asset surfaces here as AssetNotFoundException and no task is
						// queued for it.
						asset = new RAMAsset(getAssetById(assetid));
						if (executorService != null) {
							// isDeletion is false here; the worker builds the document with its
							// own repository access and cloned session.
							ProcessAssetThread processAsset = new ProcessAssetThread(assetid, asset, indexStatus,
									createNew, false, lastAssetDirtyTime.getTime());
							executorService.execute(processAsset);
						} else {
							try {
								// Inline path: a failure for one asset is logged and recorded in
								// the error tracking manager so the id can be retried in the pass
								// after the main loop.
								createLuceneDoc(assetid, asset, indexStatus, createNew, false,
										lastAssetDirtyTime.getTime(), repositoryAccess);
							} catch (Exception e) {
								logger.error("Error indexing asset " + indexQueryResult.assetId, e);
								AssetIndexErrorTrackingManager.getInstance().addAsset(indexQueryResult.assetId);
							}
						}
					} catch (IRepositoryAccess.AssetNotFoundException anfe) {
						// An asset deleted after the query ran is only logged; it is not recorded
						// for retry.
						logger.info(
								"A request was made to index asset with database ID "
										+ assetid
										+ " but it was not found in the database.  This indicates the asset has been deleted",
								anfe);
					}
				}

				catch (Throwable t) {
					// Catches anything else thrown for one asset so the loop goes on; the asset id
					// is tracked only when a result was read.
					if (indexQueryResult != null) {
						logger.error("Error indexing asset " + indexQueryResult.assetId
								+ ".  This asset has been skipped", t);
						AssetIndexErrorTrackingManager.getInstance().addAsset(indexQueryResult.assetId);
					} else {
						logger.error("Error indexing an asset.  The IndexingQueryResults was null", t);
					}
				}
			}
			// Waiting for the threadPool to complete
			if (executorService != null) {
				try {
					logger.debug("Shutting down artifact indexer executor service");
					// shutdown stops new tasks but lets queued ones finish; awaitTermination then
					// blocks until all have run or the time limit passes.
					executorService.shutdown();
					// The limit is 24*60*60+40 = 86,440 seconds, one day plus 40 seconds; b is
					// true when every task finished within it.
					boolean b = executorService.awaitTermination(24 * 60 * 60 + 40, TimeUnit.SECONDS);
					if (logger.isDebugEnabled()) {
						logger.debug("Completed artifact indexing.  Timeout=" + b);
					}
				} catch (Throwable t) {
					logger.error("Error waiting for asset executor service to shutdown", t);
				}
			}
		} finally {
			// Closes the current indexing iterator, including one reopened after an error.
			if (indexIter != null) {
				indexIter.close();
			}
		}

		// index assets from error tracking file
		try {
			// Second pass over the asset ids held by the error tracking manager; a null
			// enumeration means there is nothing to process.
			AssetIndexErrorTrackingManager errorTrackingManager = AssetIndexErrorTrackingManager.getInstance();
			Enumeration<String> errorAssetsEnumberation = errorTrackingManager.getAssetIdEnumeration();
			if (errorAssetsEnumberation != null) {
				String assetId = null;
				// Read once before the loop, so every id in this pass takes the same branch.
				boolean indexErrorTrackingFileAssets = errorTrackingManager.shouldIndexErrorTrackingFileAssets();
				while (errorAssetsEnumberation.hasMoreElements()) {
					try {
						assetId = errorAssetsEnumberation.nextElement();
						// Not retrying in this run: each id is added back with its delete marker
						// kept, so it remains tracked for a later run.
						if (!indexErrorTrackingFileAssets) {
							// we are not indexing assets from the error tracking
							// file.  Just add this to the list of assets in the
							// in the error tracking file
							if (errorTrackingManager.isAssetToDelete(assetId)) {
								errorTrackingManager.addAssetToDelete(assetId);
							} else {
								errorTrackingManager.addAsset(assetId);
							}
						} else {
							try {
								if (logger.isDebugEnabled()) {
									logger.debug("Indexing asset from error tracking file with id: " + assetId);
								}
								RAMAsset asset = null;
								try {
									asset = new RAMAsset(getAssetById(assetId));
									// A partial index version of -1 means these documents never
									// trigger a doc-list checkpoint, unlike assets from the main
									// pass.
									createLuceneDoc(assetId, asset, indexStatus, createNew, false, -1, repositoryAccess);
								} catch (IRepositoryAccess.AssetNotFoundException anfe) {
									logger.info(
											"A request was made to index asset with database ID "
													+ assetId
													+ " but it was not found in the database.  This indicates the asset has been deleted",
											anfe);
									// Only ids marked for deletion have their document removed
									// when the asset no longer exists; other missing ids are just
									// logged.
									if (errorTrackingManager.isAssetToDelete(assetId)) {
										// the asset is not in the database and
										// has an entry in the error tracking
										// indicating it is to be deleted
										createLuceneDoc(assetId, null, indexStatus, false, true, -1, repositoryAccess);
									}
								}
							} catch (Exception e) {
								logger.error(
										"Undexpected exception while processing asset index error tracking file.  Asset with database id "
												+ assetId + " could not be indexed.", e);
								// A failure re-adds the id so it can be tried again in a later
								// run.
								AssetIndexErrorTrackingManager.getInstance().addAsset(assetId);
							}
						}
					} catch (Throwable t) {
						//ignoring exception for single asset failure while indexing so moving to the next asset
						logger.error(
								"Error indexing asset from asset index error tracking file with database id "
										+ assetId, t);
					}
				}
			}
		} catch (Throwable t) {
			logger.error("Error indexing assets from asset index error tracking file", t);
		}

		// storing asset index error tracking manager
		try {
			// Persists the tracking manager after both passes, so ids added by failures in this
			// run are kept.
			AssetIndexErrorTrackingManager.getInstance().store();
		} catch (Throwable t) {
			logger.error("Error storing assets added to the error tracking manager", t);
		}
		return indexStatus;
	}

	/**
	 * Rebuilds the last-modified-by, submitter and state-change maps for one asset from its 680,
	 * 675 and 220 metrics; it writes instance fields, so callers must hold the builder's lock and
	 * copy the references before releasing it, as createLuceneDoc does.
	 */
	private void calculateMetrics(String docId, IRepositoryAccess repositoryAccess) {
		// New maps on each call mean a caller that already copied the previous references keeps
		// its own maps after another thread recalculates.
		lastModifiedMap = new HashMap<String, String>();
		stateChangeMap = new HashMap<String, Map<String, Timestamp>>();
		submitterMap = new HashMap<String, String>();

		final int[] metricTypes = new int[] { 680, 675, 220 };
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
		try {

			int doc = Integer.parseInt(docId);
			// No time bounds are given, so the asset's whole metric history is read; docId must
			// parse as an integer, otherwise the exception is logged below and the maps stay
			// empty.
			iter = repositoryAccess.getMetricsQueryIterator(null, null, doc, false, metricTypes);

			while (iter.hasNext()) {

				IRepositoryAccess.MetricsQueryResult result = iter.next();
				// For 680 metrics the first result for the asset wins; later ones are ignored, and
				// a missing user is only logged.
				if (result.getMetricType() == 680) {
					if (!lastModifiedMap.containsKey(Integer.toString(result.getAssetID()))) {
						if (result.getUser() != null) {
							lastModifiedMap.put(Integer.toString(result.getAssetID()),
									getLastModifiedMapValue(result.getUser()));
						} else {
							logger.warn("The user with ID " + result.getUserId() + " in metric " + result.getMetricId()
									+ " can not be found");
						}
					}
				} else if (result.getMetricType() == 675) {
					// A 675 metric supplies last-modified-by only when no earlier metric did, and
					// the submitter only on its first occurrence; both maps keep the value from
					// the first result the iterator returns.
					if (result.getUser() != null) {
						if (!lastModifiedMap.containsKey(Integer.toString(result.getAssetID()))) {
							lastModifiedMap.put(Integer.toString(result.getAssetID()),
									getLastModifiedMapValue(result.getUser()));
						}
						if (!submitterMap.containsKey(Integer.toString(result.getAssetID()))) {
							submitterMap.put(Integer.toString(result.getAssetID()), getSubmitterMapValue(result.getUser()));
						}
					} else {
						logger.warn("The user with ID " + result.getUserId() + " in metric " + result.getMetricId()
								+ " can not be found");
					}
					// The state timestamp is recorded even when the user is missing; a map created
					// here has no STATE_ENTRANCE_TIME_KEY entry, so a 675 alone never sets
					// stateEntranceDateTime.
					String assetKey = Integer.toString(result.getAssetID());
					Map<String, Timestamp> states = stateChangeMap.get(assetKey);
					if (states == null) {
						states = new HashMap<String, Timestamp>(11);
						stateChangeMap.put(assetKey, states);
					}
					Timestamp ts = result.getTimestamp();
					// Each 675 overwrites Submitted, so the last one read wins, unlike the
					// first-wins user maps.
					states.put("Submitted", ts);
				} else if (result.getMetricType() == 220) {
					String assetKey = Integer.toString(result.getAssetID());
					Map<String, Timestamp> states = stateChangeMap.get(assetKey);
					if (states == null) {
						states = new HashMap<String, Timestamp>(11);
						// A map created by a 220 metric is seeded with time zero so the comparison
						// below always has a value; any later real timestamp replaces it.
						states.put(STATE_ENTRANCE_TIME_KEY, new Timestamp(0));
						stateChangeMap.put(assetKey, states);
					}
					String sd = result.getStringData();
					// The state name is everything after the first hyphen of the string data, e.g.
					// A-Plan review gives Plan review; data without a hyphen is ignored.
					int i = sd.indexOf('-');
					if (i != -1) {
						String state = sd.substring(i + 1);
						Timestamp ts = result.getTimestamp();
						states.put(state, ts);
						// Keeps the latest state-change time seen, whatever the iteration order;
						// the null check covers maps first created by a 675 metric.
						Timestamp currentMostRecentStateEntranceTimestamp = states.get(STATE_ENTRANCE_TIME_KEY);
						if (currentMostRecentStateEntranceTimestamp == null
								|| ts.after(currentMostRecentStateEntranceTimestamp)) {
							states.put(STATE_ENTRANCE_TIME_KEY, ts);
						}

					}
				}
			}
		} catch (Exception e) {
			// On failure the maps keep whatever was added before it, so the document gets partial
			// metric fields rather than none.
			logger.error("Error while calculating metrics for AssetIndexBuilder", e);
		} finally {
			if (iter != null) {
				iter.close();
			}
		}
	}

	/**
	 * Produces <name> <email> <userid> with a space after each part, including a trailing space;
	 * this text is indexed as _lastModifiedBy_.
	 */
	private String getLastModifiedMapValue(User lastModifier) {
		StringBuilder lastModifiedBy = new StringBuilder();
		lastModifiedBy.append(lastModifier.getName());
		lastModifiedBy.append(" ");
		lastModifiedBy.append(lastModifier.getEmail());
		lastModifiedBy.append(" ");
		lastModifiedBy.append(lastModifier.getUserid());
		lastModifiedBy.append(" ");
		return lastModifiedBy.toString();
	}

	/**
	 * Only the user's name is stored as the submitter, unlike the fuller last-modified-by value.
	 */
	private String getSubmitterMapValue(User submitter) {
		return submitter.getName();
	}

	/**
	 * Loads the asset root by database id and returns its first asset; docId must be a decimal
	 * integer or NumberFormatException is thrown.
	 */
	private Asset_sdo getAssetById(String docId) throws IRepositoryAccess.RepositoryException,
			IRepositoryAccess.AssetNotFoundException, InterruptedException {
		int assetdbid = Integer.parseInt(docId);
		RAMDataRoot assetRoot;
		try {
			assetRoot = repositoryAccess.getAssetForId(assetdbid);
		} catch (IRepositoryAccess.RepositoryException e) {
			// A lock on the asset gets exactly one retry after five seconds; a second failure, or
			// any other repository error, propagates to the caller.
			if ((e.getCause() != null) && (e.getCause() instanceof IRepositoryAccess.AssetLockedException)) {
				Thread.sleep(5000);
				assetRoot = repositoryAccess.getAssetForId(assetdbid);
			} else {
				throw e;
			}
		}
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}

	/**
	 * Returns the repository roles of a resource group, caching them for the life of this builder;
	 * a missing group caches an empty list so it is not looked up again.
	 */
	private List<RepositoryRole> getRolesForGroup(int groupId, IRepositoryAccess repositoryAccess) {
		List<RepositoryRole> roles = repositoryRoles.get(groupId);
		if (roles == null) {
			try {
				RAMDataRoot root = repositoryAccess.getResourceGroup(groupId, false);
				roles = root.getRepositoryRoles();
			} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
				roles = Collections.emptyList();
			}
			repositoryRoles.put(groupId, roles);
		}
		return roles;
	}

	/**
	 * Runnable that indexes one already-loaded asset on a pool thread; failures are logged and
	 * recorded in the error tracking manager instead of propagating to the executor.
	 */
	public class ProcessAssetThread implements Runnable {
		private String docId;
		private RAMAsset asset;
		private IndexStatus indexStatus;
		private boolean createNew;
		private boolean isDeletion;
		private long partialIndexVersion;

		public ProcessAssetThread(String docId, RAMAsset asset, IndexStatus indexStatus, boolean createNew,
				boolean isDeletion, long partialIndexVersion) {
			super();
			this.docId = docId;
			this.asset = asset;
			this.indexStatus = indexStatus;
			this.createNew = createNew;
			this.isDeletion = isDeletion;
			this.partialIndexVersion = partialIndexVersion;
		}

		public void run() {
			RepositorySessionHandler session = null;
			try {

				// With no main handler the task does nothing; updateDocs creates tasks only when
				// the handler exists.
				if (JobServer.MAIN_HANDLER != null) {
					// Cloning repositorySessionHandler
					session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
					IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
					createLuceneDoc(docId, asset, indexStatus, createNew, isDeletion, partialIndexVersion,
							repositoryAccess);
				}

			} catch (Exception e) {
				logger.error("Error indexing asset " + docId, e);
				AssetIndexErrorTrackingManager.getInstance().addAsset(docId);
			} finally {
				if (session != null) {
					// Session data is deleted and the thread's session ended in the finally block,
					// so this runs after failures too.
					session.deleteSessionData();
					session.endForThread();
				}
			}
		}

		/**
		 * Used by BlockingExecutionHandler to name the asset when a queued task is dropped.
		 */
		public RAMAsset getAsset() {
			return asset;
		}

	}

	/**
	 * Rejection handler that turns a full executor queue into back-pressure: the submitting thread
	 * retries offer every 100 ms until the queue accepts the task.
	 */
	public static class BlockingExecutionHandler implements RejectedExecutionHandler {
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
			// keep offering the runnable to the queue until it is accepted,
			// give up if the thread is interrupted while waiting
			boolean blocked = false;
			do {
				// offer returns false while the queue is at its threadPoolSize bound.
				blocked = !executor.getQueue().offer(r);
				if (blocked) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						try {
							// Casts the runnable to ProcessAssetThread to log its database id; any
							// failure there, including a failed cast, falls back to generic log
							// messages.
							ProcessAssetThread processAssetThread = (ProcessAssetThread) r;
							int dbId = processAssetThread.getAsset().getDbId();
							logger.error("Thread interruped while waiting to add asset with database id " + dbId
									+ " to asset indexing queue.  Asset will be skipped");
						} catch (Throwable t) {
							logger.error(
									"Thread interruped while waiting to add asset to asset indexing queue.  Attempting to retrieve the asset information resulted in an additional error",
									t);
							logger.error("Thread interruped while waiting to add asset to asset indexing queue", e);
						}
						// An interrupt ends the wait without queuing the task, so that asset is
						// not indexed in this run and is not added to the error tracking manager.
						blocked = false;
					}
				}
			} while (blocked);
		}
	};

	/**
	 * Builds one IndexDoc for docId and either adds it or deletes by key; with isDeletion true
	 * only the primary key is set. Most sections catch their own failures, tag the document with
	 * an error type and id and go on; anything else lands in the outer catch, and the document
	 * built so far is still written.
	 */
	private void createLuceneDoc(String docId, RAMAsset asset, IndexStatus indexStatus, boolean createNew,
			boolean isDeletion, long partialIndexVersion, IRepositoryAccess repositoryAccess) {
		IndexDoc indexDoc = new IndexDoc();
		// A private copy of the shared pattern, because this method runs on several worker threads
		// and SimpleDateFormat keeps mutable state.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(this.simpleDateFormat.toPattern());
		// The primary key is the asset database id string; deletion looks documents up by this
		// field alone.
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
		// These defaults are set before anything can fail, so even a document for an asset that
		// cannot be loaded is visible to role 0, marked searchable and given shadow value 0; later
		// code adds the asset's real values for the same fields.
		if (!isDeletion) {
			// by default assets read from the model are searchable
			indexDoc.addField("_userSearchableAsset_", "true");
			// The 0 represents the repositoy administrator
			indexDoc.addField("_roles_", String.valueOf(0));
			indexDoc.addField("_detailRoles_", String.valueOf(0));
			indexDoc.addField("_downloadRoles_", String.valueOf(0));

			indexDoc.addField("_shadowfromserver_", Integer.toString(0));

			// Do not let a single asset failure hold up indexing of the rest of
			// the collection.

			try {
				// A null asset on a non-deletion call leaves only the key and defaults in the
				// document.
				if (asset != null) {
					indexDoc.addField("_guid_", asset.getId());
					indexDoc.addField("_version_", asset.getVersion());
					indexDoc.addField("_submission_", String.valueOf(asset
							.isSubmissionAsset()));
					indexDoc.addField("_name_", asset.getName());
					indexDoc.addField("_nameExact_", asset.getName());
					indexDoc.addField("uniqueAssetId", SearchUtil
							.getUniqueAssetQueryValue(new AssetIdentification(asset.getId(), asset.getVersion(), asset
									.isSubmissionAsset())));
					indexDoc.addField("_revisionCount_", String.valueOf(asset.getRevisionCount()));

					ManifestAccessor manifestAccessor = asset.getManifestAccessor();

					// Tags and rating are fetched up front; a failure in either skips every
					// remaining field through the outer catch.
					RAMDataRoot root = repositoryAccess.getTagsForAsset(asset.getAssetSDO());
					List tagList = root.getTags();

					IRepositoryAccess.AssetRating rating = repositoryAccess.getAssetRating(asset.getAssetSDO()
							.getId());

					// handle resource classification if its set
					com.ibm.ram.defaultprofile.Asset manifest = manifestAccessor.getManifest();
					// Descriptor groups write category fields straight into the document and
					// collect classification words into classifMetadata, which becomes the
					// free-text classifications field.
					if (manifest.getClassification() != null) {
						StringBuilder classifMetadata = new StringBuilder();

						// For every first level of Descriptor Group
						for (Iterator iter = manifest.getClassification().getDescriptorGroup().iterator(); iter.hasNext();) {
							DescriptorGroup descriptorGroup = (DescriptorGroup) iter.next();
							// Indexing Descriptor Group
							indexDescriptorGroup(descriptorGroup, indexDoc, classifMetadata);
						}
						indexDoc.addField("classifications", classifMetadata.toString());
					}
					// handle solution topology
					if (manifestAccessor.getSolution() != null) {
						StringBuilder solutionMetadata = new StringBuilder();
						// Artifacts are walked recursively by indexArtifact; the field is added
						// only when the solution has an artifact list.
						if (manifestAccessor.getSolution().getArtifact() != null) {
							for (Iterator iter = manifestAccessor.getSolution().getArtifact().iterator(); iter.hasNext();) {
								Artifact artifact = (Artifact) iter.next();
								indexArtifact(solutionMetadata, artifact);
							}
							indexDoc.addField("_solutionMetadata_",
									solutionMetadata.toString());
						}
					}
					// handle usage characteristics
					if (manifest.getUsage() != null) {
						StringBuilder usageMetadata = new StringBuilder();
						// Activities from both asset-level and artifact-level usage go into the
						// same usageMetadata text, each walked recursively by indexActivity.
						if (manifest.getUsage().getAssetActivity() != null) {
							for (Iterator iter = manifest.getUsage().getAssetActivity().iterator(); iter.hasNext();) {
								AssetActivity activityList = (AssetActivity) iter.next();
								if (activityList.getActivity() != null) {
									for (Iterator iterator = activityList.getActivity().iterator(); iterator.hasNext();) {
										Activity activity = (Activity) iterator.next();
										indexActivity(usageMetadata, activity);
									}
								}
							}
						}
						if (manifest.getUsage().getArtifactActivity() != null) {
							for (Iterator iter = manifest.getUsage().getArtifactActivity().iterator(); iter.hasNext();) {
								ArtifactActivity activityList = (ArtifactActivity) iter.next();
								if (activityList.getActivity() != null) {
									for (Iterator iterator = activityList.getActivity().iterator(); iterator.hasNext();) {
										Activity activity = (Activity) iterator.next();
										indexActivity(usageMetadata, activity);
									}
								}
							}
						}
						indexDoc.addField("_usageMetadata_",
								usageMetadata.toString());
					}

					// handle state facet metadata using the display name
					if (asset.getAssetSDO().getState() != null) {
						// State, type and group facets are each added only when present, using the
						// converted state display name, type name or group name.
						indexDoc.addField("fState", FacetConverter
								.convertFacetValue(SDOUtility.getStateDisplayName(asset.getAssetSDO().getState())));
					}
					// handle type facet metadata => we're going to use type
					// name
					if (asset.getAssetSDO().getAssetType() != null) {
						indexDoc.addField("fType", FacetConverter.convertFacetValue(asset
								.getAssetSDO().getAssetType().getName()));
					}
					// handle community facet metadata
					if (asset.getAssetSDO().getResourceGroup() != null) {
						indexDoc.addField("fGroup", FacetConverter.convertFacetValue(asset
								.getAssetSDO().getResourceGroup().getName()));
					}

					// handle tag metadata
					if (tagList.size() > 0) {
						// Tags are joined by single spaces and the final space removed; the size
						// check guarantees at least one tag was appended.
						StringBuilder tags = new StringBuilder();
						for (Iterator iter = tagList.iterator(); iter.hasNext();) {
							Tag tag = (Tag) iter.next();
							tags.append(tag.getTag());
							tags.append(" ");
						}
						tags.deleteCharAt(tags.length() - 1);
						indexDoc.addField("fTag", tags.toString());
					}
					// handle ratings
					if (rating != null && rating.getRating() >= 0.75) {
						// Ratings round up from .75: floor(rating + 0.25), so 3.8 gives 4 and 3.7
						// gives 3; the facet lists every whole value up to it, e.g. 4 becomes 1 2
						// 3 4.
						int ratingInt = ((int) Math.floor(rating.getRating() + 0.25));
						StringBuilder ratingFacet = new StringBuilder();
						for (int i = 1; i <= ratingInt; i++) {
							ratingFacet.append(i);
							ratingFacet.append(" ");
						}
						ratingFacet.deleteCharAt(ratingFacet.length() - 1);
						indexDoc.addField("fRate", ratingFacet.toString());
					}
					// For a submission asset the main asset's version is recorded as the other
					// version.
					if (asset.isSubmissionAsset()) {
						AssetIdentification mai = asset.getMainAssetIdentification();
						indexDoc.addField("_otherVersion_", mai.getVersion());
					}
					// handling the usersearchable flag
					indexDoc.addField("_userSearchableAsset_",
							Boolean.toString(IndexUtilities.isUserSearchable(asset.getAssetSDO())));
					// Adds the numeric value of the asset's management style to the field that
					// received 0 by default.
					indexDoc.addField("_shadowfromserver_", Integer.toString(asset
							.getManagementStyle().getValue()));

					// handling the server name
					String serverName = ShadowAssetUtility.getServerName(asset);
					if (serverName != null) {
						indexDoc.addField("_remoteservername_", serverName);
					}

					// handling the short description
					if (manifestAccessor.getShortDescription() != null) {
						indexDoc.addField("_shortDescription_",
								manifestAccessor.getShortDescription());
					}
					// handling the description
					if (manifestAccessor.getDescription() != null) {
						indexDoc.addField("_description_",
								manifestAccessor.getDescription());

					}
					// handling the asset owners
					if (asset.getAssetSDO().getUserRelationships() != null) {
						StringBuilder owners = new StringBuilder();
						StringBuilder storedOwners = new StringBuilder();
						// _owners_ holds searchable name, email and uid words; _storedOwners_
						// holds the same data per owner as name, email or the text null, and uid,
						// each ended by the two-character delimiter, with the longer
						// repeated-escape string closing each owner record.
						IUserInformation[] assetOwners = asset.getOwners();
						for (IUserInformation assetOwner : assetOwners) {
							owners.append(assetOwner.getName());
							owners.append(" ");
							storedOwners.append(assetOwner.getName());
							storedOwners.append("\u0926\u0926");

							if (assetOwner.getEmail() != null) {
								owners.append(assetOwner.getEmail());
								owners.append(" ");
								storedOwners.append(assetOwner.getEmail());
								storedOwners.append("\u0926\u0926");
							} else {
								storedOwners.append("null");
								storedOwners.append("\u0926\u0926");
							}

							owners.append(assetOwner.getUid());
							owners.append(" ");
							storedOwners.append(assetOwner.getUid());
							storedOwners.append("\u0926\u0926");

							storedOwners.append("\u0132\u0132\u0132\u0132\u0132");
						}
						indexDoc.addField("_owners_", owners.toString());
						indexDoc.addField("_storedOwners_", storedOwners.toString());
					}
					// handling the lastModified
					if (asset.getAssetSDO().getLastModified() != null) {
						// Date-only value from the per-call formatter, in yyyyMMdd form.
						indexDoc.addField("_lastModifiedDate_", simpleDateFormat
								.format(asset.getAssetSDO().getLastModified()));
					}
					// handling the rating
					if (rating != null) {
						indexDoc.addField("_rating_", Double.toString(rating.getRating()));
					}
					// handling the state
					if (asset.getAssetSDO().getState() != null) {
						indexDoc.addField("_state_", SDOUtility
								.getStateDisplayName(asset.getAssetSDO().getState()));
					}
					Map<String, String> lastModifiedMap;
					Map<String, String> submitterMap;
					Map<String, Map<String, Timestamp>> stateChangeMap;
					// calculateMetrics writes the shared fields, so the call and the copy into
					// locals happen under the builder's lock; because each call makes new maps,
					// the locals stay valid after the lock is released.
					synchronized (this) {
						calculateMetrics(docId, repositoryAccess);// get
																	// last_modified_by
						lastModifiedMap = this.lastModifiedMap;
						submitterMap = this.submitterMap;
						stateChangeMap = this.stateChangeMap;
					}
					// handling the asset lastModifiedBy
					if (lastModifiedMap.get(docId) != null) {
						indexDoc.addField("_lastModifiedBy_", lastModifiedMap
								.get(docId));
					}
					// handling the asset submittedBy
					if (submitterMap.get(docId) != null) {
						indexDoc.addField("_submitter_", submitterMap
								.get(docId));
					}
					Map<String, Timestamp> states = stateChangeMap.get(docId);
					if (states != null) {
						// Epoch milliseconds of the latest state change; a map seeded by a 220
						// metric holds at least time zero.
						Timestamp ts = states.get(STATE_ENTRANCE_TIME_KEY);
						if (ts != null) {
							indexDoc.addField("stateEntranceDateTime", Long.toString(ts.getTime()));
						}

						// handling state metadata
						ts = states.get("Submitted");
						// Each state name listed here yields a yyyyMMdd date field and an
						// epoch-milliseconds field; other state names are collected but not
						// indexed.
						if (ts != null) {
							indexDoc.addField("_submitDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_submitDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Approved");
						if (ts != null) {
							indexDoc.addField("_stateApproveDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateApproveDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Archived");
						if (ts != null) {
							indexDoc.addField("_stateArchiveDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateArchiveDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("As is");
						if (ts != null) {
							indexDoc.addField("_stateAsIsDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateAsIsDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Draft");
						if (ts != null) {
							indexDoc.addField("_stateDraftDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateDraftDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Evaluate review");
						if (ts != null) {
							indexDoc.addField("_stateEvalReviewDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateEvalReviewDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Plan review");
						if (ts != null) {
							indexDoc.addField("_statePlanReviewDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_statePlanReviewDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Retired");
						if (ts != null) {
							indexDoc.addField("_stateRetireDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateRetireDateTime_", Long.toString(ts
									.getTime()));
						}
						ts = states.get("Review");
						if (ts != null) {
							indexDoc.addField("_stateReviewDate_", simpleDateFormat
									.format(ts));
							indexDoc.addField("_stateReviewDateTime_", Long.toString(ts
									.getTime()));
						}
					}
					// When a newer submission is pending, its version is recorded as the other
					// version, in the same field a submission asset uses for its main version.
					indexDoc.addField("_submissionPending_", String.valueOf(asset
							.isSubmissionPending()));
					if (asset.isSubmissionPending()) {
						AssetIdentification sai = asset.getSubmissionAssetIndentification();
						indexDoc.addField("_otherVersion_", sai.getVersion());
					}
					if (asset.getAssetSDO().getAssetType() != null) {
						indexDoc
								.addField("_type_", asset.getAssetSDO().getAssetType()
										.getName());
					}
					if (asset.getAssetSDO().getLastModified() != null) {
						String lastModifiedTime = Long.toString(asset.getAssetSDO().getLastModified().getTime());
						indexDoc.addField("_lastModified_", lastModifiedTime);
					}

					try {
						// The path is the persistence folder, a slash when missing, then the
						// asset's storage URI; the size indexed is that of the URI's parent
						// directory, summed recursively.
						StringBuilder path = new StringBuilder();
						path.append(StorageAccess.getRAMPersistenceFolder());
						if (!path.toString().endsWith("/")) {
							path.append("/");
						}
						path.append(asset.getAssetSDO().getStorageURI());
						long size = getFolderSize(new File(path.toString()).getParentFile());
						indexDoc.addField("_persistFolderSize_", Long.toString(size));
					} catch (Throwable t) {
						// Error type 7 marks a size failure; the rest of the document is still
						// built.
						indexDoc.addField("_indexingErrorType_", String.valueOf(7));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset size for asset with DB ID " + asset.getDbId() + ".  Error ID is: " + errorId, t);
					}
					// handling the group
					if (asset.getAssetSDO().getResourceGroup() != null) {
						indexDoc.addField("_group_", asset.getAssetSDO().getResourceGroup()
								.getName());
					}
					// _stateId_ is always written, while the workflow and Jazz ids below need a
					// non-null state.
					indexDoc.addField("_stateId_", Integer.toString(asset.getAssetSDO()
							.getStateId()));
					/*
					 * New State information
					 */
					if(asset.getAssetSDO().getState() != null) {
						indexDoc.addField("_stateWorkflowId_", asset.getAssetSDO().getState().getJazzWorkflowId());
						indexDoc.addField("_stateJazzId_", asset.getAssetSDO().getState().getJazzStateId());
					}
					
					/*
					 * Retrieve information about legacy and target lifecycles
					 */
					
					// Make sure to retrieve Lifecycle too and not just the
					// defaults.
					AssetLifecycleManager alm = new AssetLifecycleManager();
					String restBaseUrl = RestUtils.getServerBaseURL();
					// The lifecycle is read through the REST data model, so the asset and the
					// ram.repositoryprocess user are converted to their JAXB forms with only the
					// lifecycle option enabled.
					com.ibm.ram.internal.jaxb.User pojoUser = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager()
							.getUser("ram.repositoryprocess"), restBaseUrl);
					com.ibm.ram.internal.jaxb.Asset pojoAsset = RestUtils.getAsset(asset, pojoUser,
							AssetPropOptions.MINIMUM.setLifecycle(true), restBaseUrl);
					// populate its lifecycle
					Lifecycle lifecycle = null;
					// An entitlement failure is logged and leaves lifecycle null, which indexes
					// the asset as having a legacy community lifecycle.
					try {
						lifecycle = alm.getLifecycle(pojoAsset, pojoUser,true);
					} catch (RAMAssetEntitlementException e) {
						logger.error(pojoUser.getName()+": "+e);
					}
					// Three outcomes: no lifecycle gives legacyCommunityLifecycle, a lifecycle
					// without a community link or with an empty href gives noCommunityLifecycle,
					// and otherwise the identifier is parsed from the href.
					if(lifecycle != null) {
						if(lifecycle.getCommunityLifecycle() != null) {
							String communityLifecycleHref = lifecycle.getCommunityLifecycle().getHref();
							if(communityLifecycleHref != null && communityLifecycleHref.length() > 0) {
								String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(communityLifecycleHref);
								indexDoc.addField("_communityLifecycleId_",  communityLifecycleId);
							} else {
								indexDoc.addField("_communityLifecycleId_",  "noCommunityLifecycle");
							}
						} else {
							indexDoc.addField("_communityLifecycleId_",  "noCommunityLifecycle");
						}
					} else {// lifecycle is null
						indexDoc.addField("_communityLifecycleId_",  "legacyCommunityLifecycle");
					}
					// handling the roles
					String applicableRolesIds[][] = getApplicableRoles(asset.getAssetSDO(), manifest, repositoryAccess);
					StringBuilder searchRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[0].length; i++) {
						searchRoleList.append(applicableRolesIds[0][i]);
						searchRoleList.append(" ");
					}
					indexDoc.addField("_roles_", searchRoleList.toString());

					StringBuilder detailsRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[1].length; i++) {
						detailsRoleList.append(applicableRolesIds[1][i]);
						detailsRoleList.append(" ");
					}
					indexDoc.addField("_detailRoles_", detailsRoleList.toString());

					StringBuilder downloadRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[2].length; i++) {
						downloadRoleList.append(applicableRolesIds[2][i]);
						downloadRoleList.append(" ");
					}
					indexDoc.addField("_downloadRoles_", downloadRoleList.toString());

					StringBuilder simpleSearchRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[3].length; i++) {
						simpleSearchRoleList.append(applicableRolesIds[3][i]);
						simpleSearchRoleList.append(" ");
					}
					indexDoc.addField("_searchRoles_", simpleSearchRoleList.toString());

					StringBuilder updateRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[4].length; i++) {
						updateRoleList.append(applicableRolesIds[4][i]);
						updateRoleList.append(" ");
					}
					indexDoc.addField("_updateRoles_", updateRoleList.toString());
					// Every asset document gets the same constant here, the same escape string
					// that ends records in _storedOwners_ and _relationships_.
					indexDoc.addField("_constantValue_", "\u0132\u0132\u0132\u0132\u0132");

					// Parent fields come from the first Publish by relationship whose target
					// loads; none are added otherwise.
					RAMAsset parentRAMAsset = getParentRAMAsset(asset, repositoryAccess);
					if (parentRAMAsset != null) {
						String assetId = Integer.toString(parentRAMAsset.getDbId());
						// handling the asset parent id
						indexDoc.addField("_parent_id_", assetId);
						// handling the asset parent guid
						indexDoc.addField("_parent_guid_", parentRAMAsset.getId());
						// handling the asset parent version
						indexDoc.addField("_parent_version_", parentRAMAsset.getVersion());
					}
					// indexing custom attributes
					StringBuilder allAttributeNames = new StringBuilder();
					StringBuilder allAttributeValues = new StringBuilder();
					StringBuilder pairs = new StringBuilder();
					try {
						// Custom attributes are initialized with resolution enabled; only
						// attributes that are both set and resolved contribute names, values,
						// name-value pair fields and a typed runtime field.
						Map customAttributesMap = manifestAccessor.initializeCustomAttributes(true,
								java.util.Collections.EMPTY_LIST);
						if (!customAttributesMap.isEmpty()) {
							for (Iterator iter = customAttributesMap.values().iterator(); iter.hasNext();) {
								try {
									ManifestAccessor.CustomAttribute ca = (ManifestAccessor.CustomAttribute) iter.next();
									List<String> attributeValues = new ArrayList<String>();
									if (ca.isAttributeSet() && ca.isResolved()) {
										allAttributeNames.append(ca.getName());
										allAttributeNames.append(" ");
										// Restricted attributes index the names of their chosen
										// node descriptors; unrestricted ones index each non-empty
										// text value.
										if (ca.isRestrictedValues()) {
											NodeDescriptor[] attrValues = ca.getRestrictedAttributeValues();
											for (int i = 0; i < attrValues.length; i++) {
												allAttributeValues.append(attrValues[i].getName());
												allAttributeValues.append(" ");
												attributeValues.add(attrValues[i].getName());
												/*
												 * todo we need to get the
												 * format of the nodes, and
												 * the allowParent setting
												 */
												String pair = CustomAttributeQueryUtilities
														.buildCustomAttributePairField(ca.getName(), attrValues[i]
																.getName(), false);
												if (pair != null) {
													pairs.append(pair);
													pairs.append(" ");
												}
											}
										} else {
											List<String> values = ca.getUnrestrictedAttributeValues();
											for (String value : values) {
												if (value != null && value.length() > 0) {
													allAttributeValues.append(value);
													allAttributeValues.append(" ");
													attributeValues.add(value);
													String pair = CustomAttributeQueryUtilities
															.buildCustomAttributePairField(ca.getName(), value,
																	false);
													if (pair != null) {
														pairs.append(pair);
														pairs.append(" ");
													}
												}
											}
										}
										// The runtime field name comes from the attribute's
										// localized classification schema URI and its value from
										// the attribute type plus the collected values; an unknown
										// attribute type is logged and skips only this field.
										try {
											String attributeType = AssetTypeManager.getInstance().getAttribute(
													ca.getURIString()).getAttributeType().toString();

											String attributeLocalizedUri = Utilities
													.getClassificationSchemaURIString(ca.getURIString(),
															manifest.eResource().getResourceSet());
											
											indexDoc
													.addRuntimeIndexField(new RuntimeIndexField(
															CustomAttributeQueryUtilities
																	.buildCustomAttributeFieldName(attributeLocalizedUri),
															CustomAttributeQueryUtilities
																	.buildCustomAttributeFieldValue(attributeType,
																			attributeValues), true, true, true,
															true, false, true, 1.0f));
										} catch (AssetTypeManager.AttributeNotFoundException e) {
											logger
													.info(
															"Unable to index attributes for display in search results as the attribute type could not be found",
															e);
										}
									}
								} catch (Throwable t) {
									// Error type 2 for one attribute; the loop moves on to the
									// next attribute.
									indexDoc
											.addField("_indexingErrorType_", String
													.valueOf(2));
									String errorId = generateErrorId();
									indexDoc.addField("_indexingErrorId_", errorId);
									logger.error(
											"Error indexing custom attribute for asset with DB ID "
													+ asset.getDbId() + ".  Error ID is: " + errorId, t);

								}
							}
						}
					} catch (Throwable t) {
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(2));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing custom attributes for asset with DB ID " + asset.getDbId()
								+ ".  Error ID is: " + errorId, t);
					}
					// These fields are written even when empty or after an error, holding whatever
					// was collected.
					indexDoc.addField("_customAttributesNames_", allAttributeNames.toString());
					indexDoc.addField("_customAttributesValues_", allAttributeValues.toString());

					indexDoc.addField("_customAttributesPairs_", pairs.toString());

					// end custom attributes
					indexDoc.addField("community", asset.getGroupStr());
					// Stores the numeric id of the asset's resource group next to the community
					// name.
					indexDoc.addField("_communityId_", String.valueOf(asset.getAssetSDO()
							.getResourceGroup().getId()));
					try {
						// Asset type failures also use error type 2, the same as custom
						// attributes.
						indexDoc.addField("assetType", asset.getTypeStr());
						// indexed Asset Type and Package Type
						AssetType assetType = asset.getType();
						if (assetType != null) {
							indexDoc.addField("_typeId_", String.valueOf(assetType
									.getId()));
							indexDoc.addField("_typeURI_", assetType.getURI());
							// The package type is looked up by type name and community name and
							// added only when one is defined.
							PackageType packageType = DevOpsManager.getPackageType(assetType.getName(), asset
									.getGroupStr());
							if (packageType != null) {
								indexDoc.addField("packageType", packageType.getName());
							}
						}
					} catch (Throwable t) {
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(2));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset type for asset with DB ID " + asset.getDbId()
								+ " .  Error ID is: " + errorId, t);
					}
					try {
						// Loaded on first use and kept in the builder field for every later asset.
						if (relationshipTables == null) {
							relationshipTables = AssetRelationshipManager.getInstance().getLookupTables();
						}

						Set<String> relationshipTypes = new HashSet<String>();
						Set<String> dRelationshipTypesFacetSet = new HashSet<String>();
						Set<String> relationshipGuids = new HashSet<String>();
						Set<String> relatedAssetsFacet = new HashSet<String>();
						Set<String> relationshipNames = new HashSet<String>();
						StringBuilder relationships = new StringBuilder();
						for (Iterator iter = manifestAccessor.getRelatedAssets().iterator(); iter.hasNext();) {
							try {
								RelatedAsset ra = (RelatedAsset) iter.next();

								// Get the relationship table entry
								AssetRelationType assetRelationType = relationshipTables.getFromName(ra
										.getRelationshipType());

								// Get the reciprocal relationship type
								AssetRelationType otherEnd = assetRelationType != null ? assetRelationType.getOtherEnd()
										: null;

								// An unknown relationship type falls back to the raw type name for
								// display and to a single space for both reverse fields.
								String displayType = assetRelationType != null ? assetRelationType.getDisplayName()
										: ra.getRelationshipType();
								String type = ra.getRelationshipType();
								String reverseType = otherEnd != null ? otherEnd.getName() : " ";
								String displayReverseType = otherEnd != null ? otherEnd.getDisplayName() : " ";
								String guid = ra.getAssetId();
								String name = ra.getName();
								String version = ra.getAssetVersion();

								relationshipTypes.add(type);
								dRelationshipTypesFacetSet.add(FacetConverter.convertFacetValue(type));
								// Sets drop duplicate types, guid-version pairs and names when
								// several relationships repeat them.
								relationshipGuids.add(guid + "\u0926\u0926" + version
										+ " ");
								relatedAssetsFacet.add(FacetConverter.createRelatedAssetFacetValue(guid, version)
										+ " ");

								relationshipNames.add(name + " ");
								// Each relationship record has seven parts: type, display type,
								// reverse type, reverse display type, guid, version and name,
								// joined by the two-character delimiter and ended by the
								// repeated-escape string.
								relationships
										.append(type
												+ "\u0926\u0926"
												+ displayType
												+ "\u0926\u0926"
												+ reverseType
												+ "\u0926\u0926"
												+ displayReverseType
												+ "\u0926\u0926"
												+ guid
												+ "\u0926\u0926"
												+ version
												+ "\u0926\u0926"
												+ name
												+ "\u0132\u0132\u0132\u0132\u0132");
							} catch (Throwable t) {
								// Error type 5 for one bad relationship; the remaining
								// relationships are still processed.
								indexDoc
										.addField("_indexingErrorType_", String
												.valueOf(5));
								String errorId = generateErrorId();
								indexDoc.addField("_indexingErrorId_", errorId);
								logger.error(
										"Error indexing asset relationship asset with DB ID " + asset.getDbId()
												+ " .  Error ID is: " + errorId, t);
							}
						}
						StringBuilder typesBuffer = new StringBuilder();
						Iterator iter = relationshipTypes.iterator();
						while (iter.hasNext()) {
							// Each distinct type is ended by the repeated-escape string, in
							// HashSet iteration order, which is not fixed.
							typesBuffer.append(iter.next() + "\u0132\u0132\u0132\u0132\u0132");
						}
						indexDoc.addField("_relationshipTypes_", typesBuffer.toString());
						// These fields use Set.toString, so the stored text is bracketed and
						// comma-separated, e.g. [a , b ], with each element's own trailing space
						// kept.
						indexDoc.addField("_relationshipGuids_", relationshipGuids
								.toString());
						indexDoc.addField("fRelatedAssets", relatedAssetsFacet
								.toString().trim());
						indexDoc.addField("relationshipNames_", relationshipNames.toString());
						indexDoc.addField("_relationships_", relationships.toString());

						StringBuilder relatipnshipTypeFacetBuilder = new StringBuilder();
						iter = dRelationshipTypesFacetSet.iterator();
						while (iter.hasNext()) {
							String relatipnshipTypeFacet = (String) iter.next();
							relatipnshipTypeFacetBuilder.append(relatipnshipTypeFacet);
							relatipnshipTypeFacetBuilder.append(" ");
						}
						indexDoc
								.addField("fRelationshipType", relatipnshipTypeFacetBuilder
										.toString().trim());

					} catch (Throwable t) {
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(5));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset relationships asset with DB ID " + asset.getDbId()
								+ " .  Error ID is: " + errorId, t);
					}
					// handling forums
					Forum[] forums = ProblemServiceFactory.soleInstance.createProblemService().fetchAllForums(
							asset);
					// Forum ids are space-separated; the field is added even when the asset has no
					// forums.
					StringBuilder forumIdBuffer = new StringBuilder();
					if (forums != null) {
						for (int i = 0; i < forums.length; i++) {
							forumIdBuffer.append(forums[i].getID());
							forumIdBuffer.append(" ");
						}
					}
					indexDoc.addField("_forumId_", forumIdBuffer.toString());

					try {
						// Add info about the review required
						Map<String, Object> requiredReviewers = com.ibm.ram.repository.review.Utilities
								.getRequiredReviewers(asset);
						// The reviewer map is read by fixed keys; each field is added only when
						// its set or map is non-empty, with ids space-separated and trimmed.
						Set<Integer> individualReveiwersWithoutVotes = (Set) requiredReviewers
								.get("KEY_REQUIRED_INDIVIDUAL_USERS_WITHOUT_VOTE");
						if (individualReveiwersWithoutVotes != null && individualReveiwersWithoutVotes.size() > 0) {
							StringBuilder reviewerBuffer = new StringBuilder();
							for (Integer uid : individualReveiwersWithoutVotes) {
								reviewerBuffer.append(uid);
								reviewerBuffer.append(" ");
							}
							indexDoc.addField("reviewersWithoutVotes", reviewerBuffer
									.toString().trim());
						}
						Set<Integer> individualReviewers = (Set) requiredReviewers
								.get("KEY_REQUIRED_INDIVIDUAL_USERS");
						if (individualReviewers != null && individualReviewers.size() > 0) {
							StringBuilder reviewersBuffer = new StringBuilder();
							for (Integer uid : individualReviewers) {
								reviewersBuffer.append(uid);
								reviewersBuffer.append(" ");
							}
							indexDoc.addField("reviewer", reviewersBuffer.toString().trim());
						}
						Set<Integer> reviewBoardMembers = (Set) requiredReviewers
								.get("KEY_REQUIRED_REVIEW_BOARD_USERS");
						if (reviewBoardMembers != null && reviewBoardMembers.size() > 0) {
							StringBuilder reviewBoardBuffer = new StringBuilder();
							for (Integer uid : reviewBoardMembers) {
								reviewBoardBuffer.append(uid);
								reviewBoardBuffer.append(" ");
							}
							indexDoc.addField("reviewBoard", reviewBoardBuffer
									.toString().trim());
						}
						Set<Integer> reviewBoardGroups = (Set) requiredReviewers
								.get("KEY_REQUIRED_REVIEW_BOARD_GROUPS");
						if (reviewBoardGroups != null && reviewBoardGroups.size() > 0) {
							StringBuilder reviewBoardGroupBuffer = new StringBuilder();
							for (Integer gid : reviewBoardGroups) {
								reviewBoardGroupBuffer.append(gid);
								reviewBoardGroupBuffer.append(" ");
							}
							indexDoc.addField("reviewBoardGroups", reviewBoardGroupBuffer
									.toString().trim());
						}
						Map<Integer, Set<Integer>> groupReviewers = (Map) requiredReviewers
								.get("KEY_REQUIRED_USER_GROUPS");
						if (groupReviewers != null && groupReviewers.size() > 0) {
							StringBuilder groupIdsBuffer = new StringBuilder();
							StringBuilder completedGroupReviewers = new StringBuilder();
							// reviewGroups lists the group ids while completedGroupsReviewers
							// flattens the user ids of all groups into one list, so it does not
							// record which group each user belongs to.
							for (Integer groupId : groupReviewers.keySet()) {
								groupIdsBuffer.append(groupId);
								groupIdsBuffer.append(" ");
								Set<Integer> uids = groupReviewers.get(groupId);
								for (Integer completedReviewerUid : uids) {
									completedGroupReviewers.append(completedReviewerUid);
									completedGroupReviewers.append(" ");
								}
							}
							indexDoc.addField("reviewGroups", groupIdsBuffer.toString()
									.trim());
							indexDoc.addField("completedGroupsReviewers",
									completedGroupReviewers.toString().trim());
						}
						Map<Integer, Set<Integer>> groupReviewersWithoutVotes = (Map) requiredReviewers
								.get("KEY_REQUIRED_USER_GROUPS_WITHOUT_VOTES");
						if (groupReviewersWithoutVotes != null && groupReviewersWithoutVotes.size() > 0) {
							StringBuilder groupIdBuffer = new StringBuilder();
							for (Integer groupId : groupReviewersWithoutVotes.keySet()) {
								groupIdBuffer.append(groupId);
								groupIdBuffer.append(" ");
							}
							indexDoc.addField("reviewGroupsWithoutVotes", groupIdBuffer
									.toString().trim());
						}
					} catch (Throwable t) {
						// Error type 4 marks reviewer failures; vote failures below use the same
						// type.
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(4));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing reviewer data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					// handling Votes on an asset
					try {
						// Votes are read only when a lifecycle was found; withdrawn votes and
						// votes whose user href yields no id are skipped.
						if (lifecycle != null) {
							StateHistory history = alm.getActiveStateHistory(pojoAsset, pojoUser, false, false);
							if (history != null && history.getVotes() != null && history.getVotes().size() > 0) {
								StringBuilder approvedByBuilder = new StringBuilder();
								StringBuilder rejectedByBuilder = new StringBuilder();
								for (Vote vote : history.getVotes()) {
									if (!vote.isWithdrawn()) {
										String userId = JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref());
										if (userId != null && userId.length() > 0) {
											// Only approve and reject choices are indexed; any
											// other choice is ignored.
											if (VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
												approvedByBuilder.append(userId);
												approvedByBuilder.append(" ");
											} else if (VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
												rejectedByBuilder.append(userId);
												rejectedByBuilder.append(" ");
											}
										}
									}
								}
								if (approvedByBuilder.length() > 0) {
									indexDoc.addField("_voteApprovedBy_", approvedByBuilder
											.toString().trim());
								}
								if (rejectedByBuilder.length() > 0) {
									indexDoc.addField("_voteRejectedBy_", rejectedByBuilder
											.toString().trim());
								}
							}
						}
					} catch 
					(Throwable t) {
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(4));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing vote data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}

					// translations
					try {
						// For each supported locale the helper is switched to that locale, and
						// name, short description and description are added as locale-specific
						// runtime fields with boosts read from configuration.
						AssetLocaleHelper assetLocaleHelper = new AssetLocaleHelper(asset);
						List<Locale> supportedLocales = assetLocaleHelper.getSupportedLocales();
						if (supportedLocales != null && supportedLocales.size() > 0) {
							for (Locale locale : supportedLocales) {
								assetLocaleHelper.setLocale(locale);

								RuntimeIndexField nameField = new RuntimeIndexField(IndexConfigImpl
										.getTranslatedField("_name_", locale),
										assetLocaleHelper.getName(), true, true, true, true, false, true,
										IndexConfigImpl.loadBoostValue("com.ibm.ram.index.boost.asset.name"));
								indexDoc.addRuntimeIndexField(nameField);

								RuntimeIndexField shortDescriptionField = new RuntimeIndexField(IndexConfigImpl
										.getTranslatedField("_shortDescription_", locale),
										assetLocaleHelper.getShortDescription(), true, true, true, true, false,
										false, IndexConfigImpl
												.loadBoostValue("com.ibm.ram.index.boost.asset.description.short"));
								indexDoc.addRuntimeIndexField(shortDescriptionField);

								RuntimeIndexField descriptionField = new RuntimeIndexField(IndexConfigImpl
										.getTranslatedField("_description_", locale),
										assetLocaleHelper.getDescription(), false, true, true, true, false, false,
										IndexConfigImpl.loadBoostValue("com.ibm.ram.index.boost.asset.description"));
								indexDoc.addRuntimeIndexField(descriptionField);
							}
						}
					} catch (Throwable t) {
						indexDoc.addField("_indexingErrorType_", String
								.valueOf(6));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing translation data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					// handle popularity scoring on asset
					float count = 1;
					// Popularity is computed when its scoring level is not NONE or when the
					// management style value is 3; otherwise the score stays 1.
					if (!ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance()
							.getEnumProperty("com.ibm.ram.index.score.value.popularity",
									ScoringUtilities.ScoringEnum.class))
							|| 3 == asset.getManagementStyle().getValue()) {
						// The window is the last 604,800,000 ms, seven days of 86,400,000 ms,
						// measured from the repository's clock.
						Timestamp since = new Timestamp(repositoryAccess.getCurrentRepositoryTime().getTime()
								- 604800000l);
						ClosableIterator<IRepositoryAccess.MetricsQueryResult> popularityIter = null;
						try {
							popularityIter = repositoryAccess.getMetricsQueryIterator(since, null,
									asset.getDbId(), false, POPULARITY_SCORE_METRICS);
							if (popularityIter != null) {
								float calculatedPopularity = 0;
								while (popularityIter.hasNext()) {
									IRepositoryAccess.MetricsQueryResult metric = popularityIter.next();
									// Worked example: ten 608, two 630 and one 633 metrics give 10
									// + 6 - 3 = 13.
									switch (metric.getMetricType()) {
									case 608:
										calculatedPopularity += 1;
										break;
									case 630:
										calculatedPopularity += 3;
										break;
									case 633:
										calculatedPopularity -= 3;
										break;
									default:
										// ignore all other operations
									}
								}
								Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty(
										"com.ibm.ram.index.score.value.popularity",
										ScoringUtilities.ScoringEnum.class);
								// LOW multiplies by 0.001, HIGH by 0.1 and anything else by 0.01,
								// including NONE when only the management style enabled this
								// block; 13 at MEDIUM gives 0.13 and a score of 1.13.
								if (ScoringUtilities.ScoringEnum.LOW.equals(scoringValue)) {
									calculatedPopularity *= .001f;
								} else if (ScoringUtilities.ScoringEnum.HIGH.equals(scoringValue)) {
									calculatedPopularity *= .1f;
								} else {
									calculatedPopularity *= .01f;
								}
								count += calculatedPopularity;
								// A negative total could pull the score under 1, so it is clamped;
								// 1 is the lowest popularity score indexed.
								if (count < 1) {
									count = 1;
								}
							}
						} catch (Throwable t) {
							logger.error("Error calculating popularity in asset index", t);
							// Any failure while reading metrics resets the score to 1.
							count = 1;
						} finally {
							if (popularityIter != null) {
								popularityIter.close();
							}
						}
					}
					indexDoc.addField("_popularityScore_", Float.toString(count));
					// handle scoring for version
					try {
						String version = manifestAccessor.getVersion();
						// Every non-digit is removed, so version 2.1.3 becomes 213.
						version = version.replaceAll("\\D", "");
						StringBuilder versionScore = new StringBuilder("1.");
						try {
							// Parsing only validates: a version without any digits fails here and
							// the score falls back to 1.
							Float.valueOf(version);
							Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty(
									"com.ibm.ram.index.score.value.version", ScoringUtilities.ScoringEnum.class);
							// Prefix by level: HIGH 1., MEDIUM 1.0, anything else 1.00; 213 gives
							// 1.213, 1.0213 and 1.00213, so higher levels yield larger scores.
							if (ScoringUtilities.ScoringEnum.MEDIUM.equals(scoringValue)) {
								versionScore.append("0");
							} else if (!ScoringUtilities.ScoringEnum.HIGH.equals(scoringValue)) {
								versionScore.append("00");
							}
							versionScore.append(version);
							indexDoc.addField("_versionScore_", versionScore.toString());

						} catch (Throwable t) {
							indexDoc.addField("_versionScore_", "1");
						}
					} catch (Throwable t) {
						indexDoc.addField("_versionScore_", "1");
					}
					// handle scoring for date
					try {
						// Minutes since the epoch of the last modification; the prefix is 1.00 for
						// LOW, 1.0 for MEDIUM and 1. otherwise, e.g. 1,200,000,000,000 ms is
						// 20,000,000 minutes and gives 1.020000000 at MEDIUM. A missing date
						// throws and falls back to 1.
						long time = asset.getAssetSDO().getLastModified().getTime() / 1000 / 60;
						StringBuilder dateScore = new StringBuilder("1.");
						Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty(
								"com.ibm.ram.index.score.value.date", ScoringUtilities.ScoringEnum.class);
						if (ScoringUtilities.ScoringEnum.LOW.equals(scoringValue)) {
							dateScore.append("00");
						} else if (ScoringUtilities.ScoringEnum.MEDIUM.equals(scoringValue)) {
							dateScore.append("0");
						}
						dateScore.append(time);
						indexDoc.addField("_dateScore_", dateScore.toString());
					} catch (Throwable t) {
						indexDoc.addField("_dateScore_", "1");
					}
					// finished handling scoring
				}
			}

			catch (Throwable t) {
				// Error type 1 marks a failure outside the guarded sections; fields added before
				// it stay in the document, and the asset id, or docId when no asset was loaded, is
				// tracked for retry.
				indexDoc.addField("_indexingErrorType_", String
						.valueOf(1));
				String errorId = generateErrorId();
				indexDoc.addField("_indexingErrorId_", errorId);
				
				if (asset != null) {
					logger.error("Error indexing asset:" + asset.getDbId() + ".  This asset will be partially indexed.  Error ID: " + errorId, t);
					AssetIndexErrorTrackingManager.getInstance().addAsset(asset.getDbId());
				} else {
					logger.error("Error indexing asset:" + docId
							+ ".  The asset can not be loaded and only the ID will be indexed. Error ID: " + errorId, t);
					AssetIndexErrorTrackingManager.getInstance().addAsset(docId);

				}
			}
		}
		// docCounter only feeds the debug progress message below.
		docCounter++;
		int result = 0;
		try {
			// Non-deletions always add; a deletion is a delete by primary key unless createNew is
			// set.
			if (!isDeletion || createNew) {
				// create or mod indexes
				// index a large number of assets with this index segment,
				// then start a new one
				// to avoid the default index segement limit of 10K docs
				boolean commitIndexer = (indexStatus.getDocsAdded() > 0) && (indexStatus.getDocsAdded() % 500 == 0);
				// Commits when the shared count of added documents is a non-zero multiple of 500
				// before this add, e.g. together with the 501st document.
				getDocIndexer().addDoc(indexDoc, createNew, commitIndexer);
				// After a commit, a positive partial index version stores the doc list with a
				// value one millisecond before this asset's dirty time; callers passing -1 never
				// checkpoint.
				if (commitIndexer && (partialIndexVersion > 0)) {
					getDocList().store(getConfigLastModified(), getFullVersion(), partialIndexVersion - 1,
							getIncVersion());
				}
				// added
				result = 1;
			} else {
				// delete index
				result = getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));
			}
		} catch (IOException e) {
			// A write failure is not handled per asset here; it propagates as a
			// RAMRuntimeException to updateDocs or the worker.
			throw new RAMRuntimeException("Error writing to asset index", e);
		}

		// Adds always count as added; for deletions the indexer's return code decides: 4 counts as
		// deleted, 2 as updated, and any other value is not counted.
		switch (result) {
		case 1: // added
			indexStatus.incrementDocsAdded();
			break;
		case 4: // deleted
			indexStatus.incrementDocsDeleted();
			break;
		case 2: // updated
			indexStatus.incrementDocsUpdated();
			break;
		default:
			break;
		}
		if (logger.isDebugEnabled()) {
			// Progress is logged every 100 documents when debug logging is on.
			if (docCounter % 100 == 0) {
				logger.debug(" processed " + docCounter + " documents since " + startTime);
			}
		}
	}

	/**
	 * Unique id with hyphens removed, written into the document and the log so the two can be
	 * matched.
	 */
	private String generateErrorId() {
		return UniqueIDGenerator.getUniqueID().replaceAll("-", "");
	}

	/**
	 * Scans related assets in order and returns the first Publish by target that loads; targets
	 * that fail are logged and the scan continues, returning null when none loads.
	 */
	private RAMAsset getParentRAMAsset(RAMAsset asset, IRepositoryAccess repositoryAccess) {
		ManifestAccessor accessor = asset.getManifestAccessor();
		// look for the asset this asset was published from
		List currentRelatedAssets = accessor.getRelatedAssets();
		for (int i = 0; i < currentRelatedAssets.size(); i++) {
			RelatedAsset relatedAsset = (RelatedAsset) currentRelatedAssets.get(i);
			String type = relatedAsset.getRelationshipType();
			if (type.equals("Publish by")) {
				try {
					asset = new RAMAsset(getAssetByExternalId(relatedAsset.getAssetId(), relatedAsset.getAssetVersion(),
							repositoryAccess));
					return asset;
				} catch (IRepositoryAccess.AssetNotFoundException anfe) {
					logger.error("Asset not found in database after initially returned in list", anfe);
				} catch (Exception e) {
					// catch any exception thrown, log a message, but keep
					// trying to process other assets.
					logger.error("Exception thrown while building shadow asset index for asset:" + asset.getId(), e);
				}
			}
		}
		return null;
	}

	/**
	 * Loads by guid and version and returns the first asset of the result root.
	 */
	private Asset_sdo getAssetByExternalId(String assetId, String assetVersion, IRepositoryAccess repositoryAccess)
			throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException {
		RAMDataRoot assetRoot = null;
		assetRoot = repositoryAccess.getAssetForExternalId(assetId, assetVersion);
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}

	/**
	 * Index the contents of the artifact
	 * 
	 * @param solutionMetadata
	 *            The StringBuilder to write the metadata to
	 * @param artifact
	 *            The Artifact to generate the index information from
	 */
	private void indexArtifact(StringBuilder solutionMetadata, Artifact artifact) {
		// Appends the artifact name and, when the first dot is past position 0, the name up to the
		// last dot, e.g. build.xml.bak also adds build.xml while .project adds nothing more; then
		// reference, type and artifact types, and recurses into child artifacts.
		if (artifact.getName() != null) {
			solutionMetadata.append(artifact.getName());
			solutionMetadata.append(" ");
			if (artifact.getName().indexOf('.') > 0) {
				solutionMetadata.append(artifact.getName().substring(0, artifact.getName().lastIndexOf('.')));
				solutionMetadata.append(" ");
			}
		}
		if (artifact.getReference() != null) {
			solutionMetadata.append(artifact.getReference().getValue());
			solutionMetadata.append(" ");
		}
		if (artifact.getType() != null) {
			solutionMetadata.append(artifact.getType());
			solutionMetadata.append(" ");
		}
		if (artifact.getArtifactType() != null) {
			for (Iterator iterator = artifact.getArtifactType().iterator(); iterator.hasNext();) {
				ArtifactType type = (ArtifactType) iterator.next();
				if (type.getType() != null) {
					solutionMetadata.append(type.getType());
					solutionMetadata.append(" ");
				}
			}
		}
		if (artifact.getArtifact() != null) {
			for (Iterator iter = artifact.getArtifact().iterator(); iter.hasNext();) {
				Artifact child = (Artifact) iter.next();
				indexArtifact(solutionMetadata, child);
			}
		}
	}

	/**
	 * Index the contents of the activity
	 * 
	 * @param usageMetadata
	 *            The StringBuilder to write the metadata to
	 * @param activity
	 *            The Activity to generate the index information from
	 */
	private void indexActivity(StringBuilder usageMetadata, Activity activity) {

		// Appends description, role, task and task type when present, then each parameter's name,
		// value and default, then variability binding rules and points, and finally recurses into
		// nested activities, all space-separated in one buffer.
		if (activity.getDescription() != null) {
			usageMetadata.append(activity.getDescription().getValue());
			usageMetadata.append(" ");
		}
		if (activity.getRole() != null) {
			usageMetadata.append(activity.getRole());
			usageMetadata.append(" ");
		}
		if (activity.getTask() != null) {
			usageMetadata.append(activity.getTask());
			usageMetadata.append(" ");
		}
		if (activity.getTaskType() != null) {
			usageMetadata.append(activity.getTaskType());
			usageMetadata.append(" ");
		}
		if (activity.getActivityParameter() != null) {
			for (Iterator iterator = activity.getActivityParameter().iterator(); iterator.hasNext();) {
				ActivityParameter parameter = (ActivityParameter) iterator.next();
				usageMetadata.append(parameter.getName());
				usageMetadata.append(" ");
				usageMetadata.append(parameter.getValue());
				usageMetadata.append(" ");
				usageMetadata.append(parameter.getDefaultValue());
				usageMetadata.append(" ");
			}
		}
		if (activity.getVariabilityPointBinding() != null) {
			for (Iterator varIter = activity.getVariabilityPointBinding().iterator(); varIter.hasNext();) {
				VariabilityPointBinding binding = (VariabilityPointBinding) varIter.next();
				if (binding.getBindingRule() != null) {
					usageMetadata.append(binding.getBindingRule());
					usageMetadata.append(" ");
				}
				if (binding.getVariabilityPoint() != null) {
					if (binding.getVariabilityPoint().getDescription() != null) {
						usageMetadata.append(binding.getVariabilityPoint().getDescription().getValue());
						usageMetadata.append(" ");
					}
					if (binding.getVariabilityPoint().getName() != null) {
						usageMetadata.append(binding.getVariabilityPoint().getName());
						usageMetadata.append(" ");
					}
				}
			}
		}
		if (activity.getActivity() != null) {
			for (Iterator iter = activity.getActivity().iterator(); iter.hasNext();) {
				Activity child = (Activity) iter.next();
				indexActivity(usageMetadata, child);
			}
		}
	}

	/**
	 * Get the role id's that are applicable to the specified asset.
	 * 
	 * @param assetSDO the asset to find the roles for
	 * @param asset the manifest of the asset
	 * @param repositoryAccess access to the repository
	 * @return arrays of role ID's for search, details, download, simple search
	 *         and update, in that order
	 */
	private String[][] getApplicableRoles(Asset_sdo assetSDO, final com.ibm.ram.defaultprofile.Asset asset, IRepositoryAccess repositoryAccess) {
		// Five sets, one per permission kind; sets keep each role token once even when several
		// roles or relationships produce it.
		Set<String> searchRoleIds = new HashSet<String>();
		Set<String> simpleSearchRoleIds = new HashSet<String>();
		Set<String> detailsRoleIds = new HashSet<String>();
		Set<String> downloadRoleIds = new HashSet<String>();
		Set<String> updateRoleIds = new HashSet<String>();
		
		// Uses the per-group role cache, so the roles of the asset's resource group are loaded
		// once per builder.
		List<RepositoryRole> groupRoles = getRolesForGroup(assetSDO.getResourceGroup().getId(), repositoryAccess);
		// Lets RoleTestUtility read the manifest already loaded by the caller.
		RoleTestUtility.ManifestRetriever retriever = new RoleTestUtility.ManifestRetriever() {
			@Override
			public Asset getManifest() {
				return asset;
			}
		};
		String srole;
		// 0 is the administrator role
		srole = String.valueOf(0);
		// Role 0 goes into every set first, so each list written by createLuceneDoc contains it.
		searchRoleIds.add(srole);
		simpleSearchRoleIds.add(srole);
		detailsRoleIds.add(srole);
		downloadRoleIds.add(srole);
		updateRoleIds.add(srole);

		// Override restrictions are computed once per asset and passed to every applicability test
		// below.
		Map<Entitlement, Set<AssetRelationshipKind>> overrides = RoleTestUtility.getOverrideRestrictions(assetSDO);
		StringBuilder workbuf = new StringBuilder();
		for (RepositoryRole role : groupRoles) {
			boolean searchFound = false;
			boolean detailsFound = false;
			boolean downloadFound = false;
			boolean  updateFound = false;
			for (Entitlement entitlement : role.getEntitlements()) {
				// Stops scanning a role's entitlements once search, details, download and update
				// were all seen; ADMIN sets no flag, so it never triggers this early exit.
				if (searchFound && detailsFound && downloadFound && updateFound) {
					break;
				}
				switch (entitlement.getValue()) {
				// ADMIN adds the role id itself to all five sets without any applicability test.
				case Entitlement.ADMIN: // administrate
					srole = String.valueOf(role.getId());
					searchRoleIds.add(srole);
					simpleSearchRoleIds.add(srole);
					detailsRoleIds.add(srole);
					downloadRoleIds.add(srole);
					updateRoleIds.add(srole);
					break;
				case Entitlement.UPDATE_ASSET: // update
					updateFound = true;
					// Relationship roles are expanded per related party: u plus the user id for
					// each user relationship, skipping user id -2, and ug plus the group id for
					// each group relationship that the test accepts.
					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						for (UserRelationship userrel : userRelations) {
							if (userrel.getUserId() != -2) {
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel
										.getUser())) {
									// workbuf is cleared before each token so one builder can be
									// reused for all tokens.
									workbuf.setLength(0);
									updateRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel
									.getUserGroupId())) {
								workbuf.setLength(0);
								updateRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} else {
						// Other roles are tested once against RoleTestUtility.TEST_USER and, when
						// applicable, contribute the token from getSearchRole.
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement,
								RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							updateRoleIds.add(srole);
						}
					}		
					break;	
				case Entitlement.SEARCH_ASSET: // read
					// Search differs from the others: non-relationship roles also go into the
					// simple search set, and for community-managed assets into the details set;
					// relationship tokens go only into the search set.
					searchFound = true;
					// if relationship role apply to others
					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						for (UserRelationship userrel : userRelations) {
							if (userrel.getUserId() != -2) {
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel
										.getUser())) {
									workbuf.setLength(0);
									searchRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel
									.getUserGroupId())) {
								workbuf.setLength(0);
								searchRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} else {
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement,
								RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							searchRoleIds.add(srole);
							simpleSearchRoleIds.add(srole);
							if (ManagementStyle.COMMUNITY_LITERAL == assetSDO.getManagementStyle()) {
								detailsRoleIds.add(srole);
							}
						}
					}
					break;
				case Entitlement.READ_ASSET_DETAIL: // read details
					// Same expansion as update and search, filling the details set.
					detailsFound = true;
					// if relationship role then assign to correct relationship
					// (user vs. group)
					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						for (UserRelationship userrel : userRelations) {
							if (userrel.getUserId() != -2) {
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel
										.getUser())) {
									workbuf.setLength(0);
									detailsRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel
									.getUserGroupId())) {
								workbuf.setLength(0);
								detailsRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} else {
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement,
								RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							detailsRoleIds.add(srole);
						}
					}
					break;
				case Entitlement.DOWNLOAD_ASSET: // download
					// Same expansion again, filling the download set.
					downloadFound = true;
					// if relationship role then assign to correct relationship
					// (user vs. group)
					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						for (UserRelationship userrel : userRelations) {
							if (userrel.getUserId() != -2) {
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel
										.getUser())) {
									workbuf.setLength(0);
									downloadRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel
									.getUserGroupId())) {
								workbuf.setLength(0);
								downloadRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} else {
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement,
								RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							downloadRoleIds.add(srole);
						}
					}
					break;
				default:
					break;
				}
			}
		}
		// Row order must match the indexes createLuceneDoc reads: 0 search, 1 details, 2 download,
		// 3 simple search, 4 update; order within a row follows HashSet iteration.
		return new String[][] { searchRoleIds.toArray(new String[searchRoleIds.size()]),
				detailsRoleIds.toArray(new String[detailsRoleIds.size()]),
				downloadRoleIds.toArray(new String[downloadRoleIds.size()]),
				simpleSearchRoleIds.toArray(new String[simpleSearchRoleIds.size()]),
				updateRoleIds.toArray(new String[updateRoleIds.size()]) };
	}

	/**
	 * Walks a descriptor group depth-first, writing a category field per selected node descriptor
	 * and a Classification category value per schema, and appending plain words to metadata.
	 */
	private void indexDescriptorGroup(DescriptorGroup descriptorGroup, IndexDoc indexDoc, StringBuilder metadata) {

		// Contained groups are visited first, so their categories are indexed even when this group
		// is skipped below for having no name or a standard name.
		for (Iterator groups = descriptorGroup.getContains().iterator(); groups.hasNext();) {

			DescriptorGroup group = (DescriptorGroup) groups.next();

			indexDescriptorGroup(group, indexDoc, metadata);

		}
		if (descriptorGroup.getName() == null
				|| ManifestAccessor.isStandardDescriptorGroup(descriptorGroup.getName())) {
			return;
		}

		List<NodeDescriptor> nodeDescriptors = descriptorGroup.getNodeDescriptor();
		for (NodeDescriptor nodeDescriptor : nodeDescriptors) {

			// A proxy descriptor could not be resolved from its schema; it is logged and skipped.
			if (nodeDescriptor.eIsProxy()) {
				if (logger.isInfoEnabled()) {
					logger
							.info("Category ["
									+ nodeDescriptor
									+ "] cannot be resolved. A category may have been removed from the schema after the asset categorized.");
				}
				continue;
			}
			String fieldValue = nodeDescriptor.getName();

			String convertedFieldValue = FacetConverter.convertFacetValue(fieldValue);
			
			Set<String> nodeDescriptorIdSet = new HashSet<String>();
			
			// The stack holds converted names from the selected node up to, but not including, the
			// root of its general chain; every node's XMI id is collected along the way.
			Stack categoryStack = new Stack();
			categoryStack.push(convertedFieldValue);
			nodeDescriptorIdSet.add(((XMLResource)nodeDescriptor.eResource()).getID(nodeDescriptor));
			
			// Example: Red whose general is Color, whose general is Root. Red is pushed, Color is
			// appended to metadata and pushed, Root is appended but not pushed because it has no
			// general, so metadata gains Color Root and then Red.
			while (nodeDescriptor.getGeneral() != null) {

				nodeDescriptor = nodeDescriptor.getGeneral();
				nodeDescriptorIdSet.add(((XMLResource)nodeDescriptor.eResource()).getID(nodeDescriptor));
				
				metadata.append(nodeDescriptor.getName());
				metadata.append(" ");
				if (nodeDescriptor.getGeneral() != null) {
					categoryStack.push(FacetConverter.convertFacetValue(nodeDescriptor.getName()));
				}
			}

			// After the loop nodeDescriptor is the root, so the field name is the root category's
			// converted name; a node with no general is its own root.
			String fieldName = FacetConverter.convertFacetName(nodeDescriptor.getName());

			metadata.append(fieldValue);
			metadata.append(" ");
			
			StringBuilder categoryValueBuilder = new StringBuilder();
			StringBuilder currentCategory = new StringBuilder();
			
			// Popping builds cumulative paths from the top down; for the example this gives /Color
			// and /Color/Red, using converted names.
			while (!categoryStack.isEmpty()) {
				currentCategory.append("/");
				currentCategory.append(categoryStack.pop());
				
				categoryValueBuilder.append(currentCategory.toString());
				categoryValueBuilder.append(" ");
			}
			
			// One /id entry per collected XMI id follows, in HashSet order, e.g. three entries for
			// Red, Color and Root.
			for (String nodeDescriptorUriId : nodeDescriptorIdSet) {
				categoryValueBuilder.append("/");
				categoryValueBuilder.append(nodeDescriptorUriId);
				categoryValueBuilder.append(" ");				
			}
			
			// Several descriptors under the same root share one field, so a new value is appended
			// to the existing one with a space.
			String existingValue = indexDoc.getCategoryField(fieldName);
			if (existingValue != null) {
				indexDoc.addCategoryField(fieldName, existingValue + " " + categoryValueBuilder.toString().trim());
			} else {
				indexDoc.addCategoryField(fieldName, categoryValueBuilder.toString().trim());
			}

		}

		// indexing classification schemes here
		List<ClassificationSchema> schemas = descriptorGroup.getClassificationSchema();
		// Each resolved schema adds /converted-name and /localized-schema-id to the shared
		// Classification category field and its raw name to metadata; an unresolved schema only
		// logs its proxy URI.
		if (schemas != null) {
			for (ClassificationSchema schema : schemas) {
				if (!schema.eIsProxy()) {
										
					StringBuilder fieldValue = new StringBuilder();
										
					fieldValue.append("/");
					fieldValue.append(FacetConverter.convertFacetValue(schema.getName()));
					
					URI uri = EcoreUtil.getURI(schema);					
										
					String localizedSchemaId = Utilities.getClassificationSchemaURIString(uri, schema);
										
					fieldValue.append(" /");
					fieldValue.append(localizedSchemaId);	
					
					String existingValue = indexDoc.getCategoryField("Classification");
					
					if (existingValue != null) {
						indexDoc.addCategoryField("Classification", existingValue + " " + fieldValue.toString());
					} else {
						indexDoc.addCategoryField("Classification", fieldValue.toString());
					}
					
					metadata.append(schema.getName());
					metadata.append(" ");
										
				} else {
					if (logger.isInfoEnabled()) {
						logger.info("Invalid Schema URI:" + ((InternalEObject)schema).eProxyURI());
					}
				}
			}
		}
	}

	/**
	 * Sums file lengths recursively; listFiles returns null for a missing path or a non-directory,
	 * which counts as 0.
	 */
	private long getFolderSize(java.io.File directory) {
		java.io.File[] files = directory.listFiles();
		if (files == null) {
			return 0;
		}
		long size = 0;
		for (File file : files) {
			if (file.isFile()) {
				// Sum the size of the files
				size += file.length();
			} else if (file.isDirectory()) {
				// Recursively call the method to continue down the folder
				// structure
				size += getFolderSize(file);
			}
		}
		return size;
	}

	/**
	 * Deletes the documents with the given keys from the index.
	 * 
	 * @param docIds
	 *            This parameter is a hash set, containing all keys of assets
	 *            that needs to be deleted.
	 */
	protected void deleteDocs(Set docIds) throws IOException {
		// Copies the key set into a list for the indexer's bulk delete.
		getDocIndexer().deleteDocs(new ArrayList(docIds));
	}

	/**
	 * Method to update the search repository asset index.
	 * 
	 * @param access
	 *            The access to the repository.
	 * @param fullVer
	 *            the full version.
	 * @param incVersion
	 *            the incremental version.
	 * @param forceBuild
	 *            if true, force building the index
	 * @param useBackup
	 *            passed on to the index build
	 * @return the IndexStatus associated with this build.
	 * @see com.ibm.fsearch.index.IndexStatus
	 */
	public static IndexStatus buildRepositoryIndex(IRepositoryAccess access, long fullVer, long incVersion,
			boolean forceBuild, boolean useBackup) throws IndexBuilderException {
		// Each call creates a new builder, so the group role cache and relationship tables start
		// empty for every build; buildIndex is inherited from AbstractIndexBuilder.
		final AssetIndexBuilder indexBuilder = getIndexBuilder(access);
		return indexBuilder.buildIndex(new SearchConfigImpl(), fullVer, incVersion, forceBuild, useBackup);
	}

	private static AssetIndexBuilder getIndexBuilder(IRepositoryAccess access) {
		return new AssetIndexBuilder(access);
	}

}
