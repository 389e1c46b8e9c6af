/*
 * Rebuilds the full asset search index by reading every asset the repository reports as dirty from
 * the beginning of time up to the requested version, and turning each one into one index document.
 * updateDocs drives the read loop and recovers from query failures by reopening the iterator. It
 * hands each asset to createLuceneDoc, either inline or through a fixed-size worker pool.
 * createLuceneDoc gathers manifest, metric, lifecycle, role, relationship, reviewer, locale and
 * scoring data into an IndexDoc and writes it, committing every 500 added documents. Assets that
 * fail go to the error tracking manager, which is replayed at the end of each rebuild and then
 * stored. The role cache and the metric maps are shared across worker threads; the metric maps are
 * read only under metricsLock.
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
import com.ibm.ram.internal.jaxb.User;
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
import com.ibm.ram.repository.fsearch.artifacts.ArtifactIndexBuilder;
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
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.search.query.CustomAttributeQueryUtilities;
import com.ibm.ram.repository.security.IUserInformation;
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
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * A new builder is created for each rebuild by getIndexBuilder, so the caches held in its fields
 * last for one build only.
 */
public class RebuildAssetIndexBuilder extends AbstractIndexBuilder {

	private static Logger logger = 
        Logger.getLogger(RebuildAssetIndexBuilder.class);
	
	/**
	 * The debug progress line at the end of createLuceneDoc is written whenever docCounter is a
	 * multiple of this value.
	 */
	private static final int NOTIFICATION_INTERVAL = 100;
	
	public static final String CACHE_KEY = "com.ibm.asset.index";
	/**
	 * Key in each per-asset state map that holds the latest state change time. It is a map key,
	 * not a state name, so it never collides with the state names read back in createLuceneDoc.
	 */
	public static final String STATE_ENTRANCE_TIME_KEY = "com.ibm.ram.state.entrance.time";
	
	// Metrics of types deleted asset has in the metrics table
	public static final int[] ASSET_DELETE_METRICS = {690};
	
	// Metrics of types that contribute to popularity of an asset
	public static final int[] POPULARITY_SCORE_METRICS = {608, 630, 633};
	
	// Default values for Asset index concurrent threads 
	public static final int CONCURRENT_INDEXING_THREADS_DEFAULT = 2 ;
	public static final int INDEXING_THREAD_POOL_SIZE_DEFAULT = 50 ;
			
	/**
	 * Counts createLuceneDoc calls for the progress log only; it plays no part in commit
	 * decisions.
	 */
	private int docCounter;
	/**
	 * Set at the start of updateDocs and only echoed in the debug progress line.
	 */
	private long startTime;
	/**
	 * Used by the inline indexing path and the error-tracking pass; worker threads get their own
	 * repository access instead.
	 */
	private IRepositoryAccess repositoryAccess;
	/**
	 * Per-group role cache filled by getRolesForGroup; it is a synchronized map because worker
	 * threads read and fill it concurrently.
	 */
	private Map<Integer, List<RepositoryRole>> repositoryRoles = Collections.synchronizedMap(new HashMap<Integer, List<RepositoryRole>>());
	/**
	 * Template only: createLuceneDoc clones it for each call rather than formatting with this
	 * instance.
	 */
	private SimpleDateFormat simpleDateFormat;
	
	// Hashmaps to hold metrics data
	private Map<String, String> lastModifiedMap;
	/**
	 * Maps asset id text to state name to the time the asset entered that state, plus the
	 * STATE_ENTRANCE_TIME_KEY entry. It is replaced on every calculateMetrics call.
	 */
	private Map<String, Map<String,Timestamp>> stateChangeMap;
	/**
	 * Maps asset id text to submitter name; replaced on every calculateMetrics call like the other
	 * metric maps.
	 */
	private Map<String, String> submitterMap;
	/**
	 * Relationship type lookup, loaded from AssetRelationshipManager the first time a document
	 * needs it and kept for the rest of the build.
	 */
	private AssetRelationshipManager.AssetRelationTypesLookup relationshipTables;
	/**
	 * Guards the metric maps while they are rebuilt and read for one asset.
	 */
	private final Object metricsLock = new Object();
	
	/**
	 * Initialize instance with specified repository access.
	 * 
	 * @param repositoryAccess access to repository
	 */
	public RebuildAssetIndexBuilder(IRepositoryAccess repositoryAccess) {
		// Stored here and used by the inline path, the error-tracking pass and getAssetById.
		this.repositoryAccess = repositoryAccess;
		// Dates go into the index as eight-digit year, month, day text, for example 20240105, so a
		// plain text sort matches a date sort.
		simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // setUseCompoundIndex is an inherited setting of the index builder; it is switched on here
        // for every build this class performs.
        this.setUseCompoundIndex(true);
        // This is a JVM-wide system property, so it moves the Lucene lock directory for every
        // index in the process, not only this one.
        System.setProperty(
        		"org.apache.lucene.lockDir", 
        		StorageAccess.getRAMTempFolder().getAbsolutePath());
	}

	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Execute an index update.
	 */	
	protected IndexStatus updateDocs(
			DocIndexer docIndexer, 
			long incVersion, 
			boolean createNew) throws IOException {
		//
		// get all new documents from repository
		//
        IndexStatus indexStatus = new IndexStatus(0, "status_rebuild_asset_index"); //$NON-NLS-1$
		// Feeds the debug progress message in createLuceneDoc.
		startTime = System.currentTimeMillis();
		// force cache of explicit roles
		initializeExplicitRoles();
        
		Timestamp sinceTime = null;

		// Index the beginning of time since this will be a complete index
		sinceTime = new Timestamp(0);
		
		ClosableIterator<IRepositoryAccess.AssetQueryResult> indexIter = null;
		
		try{
			// The query spans the whole range from time zero up to incVersion, so every asset
			// dirtied before the target version is returned, in the order the repository gives.
			indexIter =
				repositoryAccess.getIndexingQueryIterator(sinceTime, new Timestamp(incVersion));
			
			boolean continueIndexing = true;
			
			// Tracks the dirty time of the last asset read, so that after a failure the query can
			// restart from there rather than from time zero.
			Timestamp lastAssetDirtyTime = sinceTime;
			// True only between reopening the iterator at the same start time and the next
			// successful read. It allows one same-time reopen; a second failure bumps the start
			// time instead.
			boolean retryingQueryAfterErrorCondition = false;
			
			// The pool exists only when a main session handler is available, because each worker
			// must clone that session; otherwise assets are indexed inline on this thread.
			ExecutorService executorService = null;
			if (JobServer.MAIN_HANDLER != null) {
				int threadPoolSize = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.asset.threadpoolsize");
				int threads = (Integer)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.index.asset.concurrent.threads");
				
				if (logger.isDebugEnabled()) {
					logger.debug("threadPoolSize=" + threadPoolSize);		
					logger.debug("threads=" + threads);			
				}
				
				// Core and maximum sizes are both the configured thread count and idle time is
				// zero, so the pool stays fixed. Its bounded queue holds threadPoolSize tasks, and
				// tasks beyond that go to the ArtifactIndexBuilder execution handler.
				executorService = new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS,
						new LinkedBlockingQueue<Runnable>(threadPoolSize), new ArtifactIndexBuilder.BlockingExecutionHandler());
			}
			
			// Stays null until the first asset is read. The hasNext error handler uses this to
			// tell a failure before any read from one later in the run.
			IRepositoryAccess.AssetQueryResult indexQueryResult = null;
			
			// Each pass reads at most one asset. Every error path either reopens the query and
			// continues, or clears continueIndexing, so the loop ends only through those paths.
			while(continueIndexing){
				try {
					try {
						// If hasNext throws, the handler picks one of two recoveries. It reopens
						// once at the same start time when nothing has been read yet; otherwise it
						// restarts one millisecond later.
						if (!indexIter.hasNext()) {
							continueIndexing = false;
							continue;
						}
					}catch (Throwable t) {
						
						//
						// If indexQueryResult is null and retryingQueryAfterErrorCondition is false, the iterator was
						// closed before any asset was read, so reopen it once at the same start time.
						// Otherwise rerun the query with the last timestamp seen + 1 as the starting point.
						//
						if (indexQueryResult == null && retryingQueryAfterErrorCondition == false) {
							// The index query iterator has been closed unexpectedly, try one more time to reopen it
							logger.error("The IndexingQueryIterator was unexpectedly closed when no asset is indexed, reopen the iterator.", t);
							// Reopens at lastAssetDirtyTime, which is still time zero here, so the
							// first retry loses no assets.
							indexIter.close();
							indexIter =	repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(incVersion));
							indexQueryResult = null;
							
							retryingQueryAfterErrorCondition = true;
							continue;
						}else{
							logger.error("The IndexingQueryIterator was unexpectedly closed, but either some assets have"
									         + " been retireved or the iterator has been closed twice in a row. "
									         + "Will rerun query adding 1 to the start time.  Some assets may be skipped!", t);
							
							// Rerun the query starting at the last timestamp seen + 1.  Other assets sharing the
							// last timestamp may be skipped.
							
							if ((lastAssetDirtyTime.getTime() + 1)  < incVersion){
								// Bumping by one millisecond avoids rereading the asset that was
								// current when the error hit. Example: last dirty time 1000 and
								// incVersion 5000 restart the query at 1001, so other assets
								// dirtied at exactly 1000 are lost.
								lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1);
								indexIter.close();
								indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(incVersion));
								retryingQueryAfterErrorCondition = false;
								continue;
							}else{
								// The start time would reach incVersion, so there is nothing left
								// to query and indexing stops.
								continueIndexing = false;
								continue;
							}
						}
					}
					
					try{
						// A failure inside next() means the asset could not be read at all, so the
						// recovery below always advances the start time instead of retrying the
						// same time.
						indexQueryResult = indexIter.next();
					}catch(Throwable t){
						
						logger.error("Error retriving asset, the IndexingQueryIterator may have been unexpectedly closed.", t);
						logger.error("Will rerun query adding 1 to the start time.  Some assets may be skipped!");
						
						// Clearing the flag means the next hasNext failure goes to the time-bump
						// branch instead of another same-time reopen.
						if (retryingQueryAfterErrorCondition == true){
							//
							// If we couldn't reopen the IndexingQueryIterator, then do not leave the boolean set to true.
							// If it was left true we could potentially continue to bump the timestamp and skip assets
							// (we've already logged that assets could be skipped)
							//
							retryingQueryAfterErrorCondition = false;
						}
						// Resetting to null makes the outer catch log a generic error instead of
						// blaming a stale asset id.
						indexQueryResult = null;
						// Same one-millisecond bump and the same incVersion bound as the hasNext
						// handler above.
						if ((lastAssetDirtyTime.getTime() + 1)  < incVersion){
							lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1);
							indexIter.close();
							indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(incVersion));
							continue;
						}else{
							continueIndexing = false;
							continue;
						}
					}
					
					// Recorded before indexing, so a later query failure restarts from this
					// asset's dirty time even if indexing this asset fails.
					lastAssetDirtyTime = indexQueryResult.lastDirty;
					
					// A successful read after a same-time reopen means the retry worked, so the
					// flag is cleared and the success is logged.
					if (retryingQueryAfterErrorCondition == true){
						logger.info(
						"Successfully indexed all assets at time " + lastAssetDirtyTime + " after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					if (logger.isDebugEnabled())
						logger.debug("Indexing asset with id: " + indexQueryResult.assetId);
					
					// The database id in decimal text is both the index primary key and the lookup
					// key for getAssetById and the metric maps.
					String assetid = Integer.toString(indexQueryResult.assetId);
					RAMAsset asset = null;
					try {
						// The asset is loaded on this thread before it is handed to a worker. A
						// missing asset therefore lands in the AssetNotFoundException handler
						// here, not in a worker.
						asset = new RAMAsset(getAssetById(assetid));
						if (executorService != null) {
							// The asset's dirty time travels with the task so that createLuceneDoc
							// can record it as the partial index version when it commits.
							ProcessAssetThread processAsset = new ProcessAssetThread(
									assetid, 
									asset,
									indexStatus, 
									createNew, 
									false, 
									lastAssetDirtyTime.getTime());
							executorService.execute(processAsset);
							
						} else {
							try{
								// The inline path passes the builder's own repository access. Its
								// failures are tracked here, because createLuceneDoc lets write
								// errors escape as RAMRuntimeException.
								createLuceneDoc(assetid, 
										asset, 
										indexStatus, 
										createNew, 
										false, 
										lastAssetDirtyTime.getTime(),
										repositoryAccess);
							}catch(Exception e){
								logger.error("Error indexing asset " + indexQueryResult.assetId, e);
								AssetIndexErrorTrackingManager.getInstance().addAsset(indexQueryResult.assetId);
							}
						}
						
					}catch(IRepositoryAccess.AssetNotFoundException anfe){
						// A deleted asset is logged at info level and not added to the error
						// tracker, so it is not retried.
						logger.info("A request was made to index asset with database ID " + assetid +
								" but it was not found in the database.  This indicates the asset has been deleted", anfe);
					}
							
				}catch(Throwable t){
					// Any other failure for a read asset adds its id to the error tracker so that
					// a later rebuild can retry it.
					if (indexQueryResult != null){
						logger.error(
								"Error indexing asset " + indexQueryResult.assetId + ".  This asset has been skipped", t);
						AssetIndexErrorTrackingManager.getInstance().addAsset(indexQueryResult.assetId);
					}else{
						logger.error("Error indexing an asset.  The IndexingQueryResults was null", t);
					}	
				}
			}
			
			// Shutdown lets queued tasks finish. The wait below keeps updateDocs from moving on to
			// the error-tracking pass and store() while workers are still writing documents.
			if (executorService != null) {
				try {
					logger.debug("Shutting down artifact indexer executor service");
					executorService.shutdown();
					// Waits up to 86440 seconds; the returned flag is only logged, and the method
					// goes on either way.
					boolean b = executorService.awaitTermination(86440, TimeUnit.SECONDS);
					if (logger.isDebugEnabled()) {
						logger.debug("Completed artifact indexing.  Timeout=" + b);
					}
				}catch (Throwable t) {
					logger.error("Error waiting for asset executor service to shutdown", t);
				}
				
			}
			
		}finally{
			// Closes whichever iterator is current, including one reopened by the recovery code.
			if (indexIter != null)
				indexIter.close();
		}
		
		try{
			// Replays assets that earlier runs failed to index. They are indexed inline on this
			// thread even when a worker pool was used above.
			AssetIndexErrorTrackingManager errorTrackingManager = AssetIndexErrorTrackingManager.getInstance();
			Enumeration<String> errorAssetsEnumberation = errorTrackingManager.getAssetIdEnumeration();

			// Now process assets in the asset index error tracking file.  If this is not null and there are any assets to
			// process, then we must have not been able to reindex an asset at a prior index.
			
			if (errorAssetsEnumberation != null){
				
				String assetId = null;
				// Read once before the loop, so every tracked id in this pass is either indexed or
				// kept.
				boolean indexErrorTrackingFileAssets = errorTrackingManager.shouldIndexErrorTrackingFileAssets(); 
				while (errorAssetsEnumberation.hasMoreElements()){
					
					try{
						assetId = errorAssetsEnumberation.nextElement();
						
						// If the tracked assets should not be indexed now, just keep them in the error tracking file.
						// Otherwise index them.
						if (!indexErrorTrackingFileAssets){
							// Re-adding the id keeps it tracked for a later run, since the
							// tracking data is written back by store() below.
							errorTrackingManager.addAsset(assetId);
							continue;
						}
						
						try{
							if (logger.isDebugEnabled())
								logger.debug("Indexing asset from error tracking file with id: " + assetId);
							
							RAMAsset asset = null;
							try {
								// A tracked asset that has since been deleted is only logged and
								// is not re-added, so it drops out of tracking.
								asset = new RAMAsset(getAssetById(assetId));
								// A partial index version of -1 means these documents never move
								// the stored partial version, even when one of them triggers a
								// commit.
								createLuceneDoc(assetId, 
										asset, 
										indexStatus, 
										createNew, 
										false, 
										-1,
										repositoryAccess);
							}catch(IRepositoryAccess.AssetNotFoundException anfe){
								logger.info("A request was made to index asset with database ID " + assetId +
										" but it was not found in the database.  This indicates the asset has been deleted", anfe);
							}
						}catch(Exception e){
							logger.error("Undexpected exception while processing asset index error tracking file.  Asset with " +
									"database id " + assetId + " could not be indexed.", e);
							// A failure puts the asset back on the tracking list so that it is
							// retried next time.
							errorTrackingManager.addAsset(assetId);
						} 
						
					}catch(Throwable t){
						logger.error("Error indexing asset from asset index error tracking file with database id " + assetId, t);
					}
				}
			}
		}catch(Throwable t){
			logger.error("Error indexing assets from asset index error tracking file", t);
		}
		
		// Store any assets that could not be processed successfully
		try{
			// Persists everything added to the tracker during this run, including assets that
			// failed on worker threads, which have all finished by now.
			AssetIndexErrorTrackingManager.getInstance().store();
		}catch(Throwable t){
			logger.error("Error storing assets added to the error tracking manager", t);
		}
		
		return indexStatus;

	}

	
	/**
	 * Replaces the three metric maps with fresh ones holding only this asset's data. The caller
	 * runs it under metricsLock and reads the maps in the same block, so one thread's results are
	 * not swapped out by another thread.
	 */
	private void calculateMetrics(String docId, IRepositoryAccess repositoryAccess){
		// getMetrics
		
		lastModifiedMap = new HashMap<String, String>();
		// Maps are recreated on each call, so data from the previous asset never leaks into this
		// one.
		stateChangeMap = new HashMap<String, Map<String, Timestamp>>();
		submitterMap = new HashMap<String, String>();
		
		// Only these three metric types are queried, each handled by its own branch below.
		int[] metricTypes = {680,
								675,
								220};
		
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> iter = null;
		
		try {
			int doc = Integer.parseInt(docId);
			
			// Queries with no time bounds, filtered to this asset's id and the three types above.
			iter = repositoryAccess.getMetricsQueryIterator(null, null, doc, false, metricTypes);
			
			while(iter.hasNext()){
				
				IRepositoryAccess.MetricsQueryResult result = iter.next();
				
				// For this type only lastModifiedMap is filled; the first result seen for the
				// asset wins and later ones are ignored.
				if (result.getMetricType() == 680) {

					// Keyed by the asset id in the result, which for this query is the requested
					// doc id, so createLuceneDoc's lookup by docId finds it.
					if (!lastModifiedMap.containsKey(Integer.toString(result.getAssetID()))) {
						if (result.getUser() != null) {
							lastModifiedMap.put(Integer.toString(result.getAssetID()),getLastModifiedMapValue(result.getUser()));
						} else {
							logger.warn("The user with ID " + result.getUserId()
									+ " in metric " + result.getMetricId()
									+ " can not be found");
						}
					}
 
				} else if (result.getMetricType() == 675) {

					// A result whose user cannot be resolved is logged and contributes no name,
					// but its timestamp below is still recorded.
					if (result.getUser() != null ) {
						if (!lastModifiedMap.containsKey(Integer.toString(result.getAssetID()))) {
							lastModifiedMap.put(Integer.toString(result.getAssetID()),
												getLastModifiedMapValue(result.getUser()));
						} 
						// As with last modified, the first user seen for this type becomes the
						// submitter.
						if (!submitterMap.containsKey(Integer.toString(result.getAssetID()))) {
							submitterMap.put(Integer.toString(result.getAssetID()),
											getSubmitterMapValue(result.getUser()));
						}
					} else {
						logger.warn("The user with ID " + result.getUserId()
								+ " in metric " + result.getMetricId()
								+ " can not be found");
					}
					
					// The state map for an asset is created by whichever of the two state-related
					// types arrives first.
					String assetKey = Integer.toString(result.getAssetID());
					Map<String, Timestamp> states = stateChangeMap.get(assetKey);
					if (states == null){
						states = new HashMap<String, Timestamp>(11);
						stateChangeMap.put(assetKey, states);
					}
					
					Timestamp ts = result.getTimestamp();
					// Every result of this type overwrites the Submitted time, so the last one
					// seen wins.
					states.put("Submitted", ts);
					
				} else if (result.getMetricType() == 220) {
					
					// Results of this type record one state transition each.
					String assetKey = Integer.toString(result.getAssetID());
					Map<String, Timestamp> states = stateChangeMap.get(assetKey);
					if (states == null) {
						states = new HashMap<String, Timestamp>(11);
						// In case DB Versions is being indexed where the asset naver really had a state
						// initialise the state entrance time to be 1970 to indicate a dodgy asset.
						final Timestamp minTimestamp = new Timestamp(0);
						states.put(STATE_ENTRANCE_TIME_KEY, minTimestamp);
						stateChangeMap.put(assetKey, states);
					}
					
					// The state name is the text after the first hyphen: string data "A-Approved"
					// records under "Approved". Data without a hyphen is skipped.
					String sd = result.getStringData();
					// Only the first hyphen splits, so a state name that itself contains a hyphen
					// is kept whole.
					int i = sd.indexOf('-');
					if (i != -1){
						String state = sd.substring(i+1);
						Timestamp ts = result.getTimestamp();
						
						// Store this assets state transition dates...
						states.put(state, ts );
						
						// Capture the most recent state change time
						Timestamp currentMostRecentStateEntranceTimestamp = states.get(STATE_ENTRANCE_TIME_KEY);
						// Keeps the newest transition time. A map created by this branch starts at
						// time zero, so the first real transition always replaces it. A map
						// created by the Submitted branch has no entry yet, so the null check
						// covers it.
						if( (currentMostRecentStateEntranceTimestamp == null) ||
							(ts.after(currentMostRecentStateEntranceTimestamp)) ){
							states.put(STATE_ENTRANCE_TIME_KEY, ts);
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged rather than thrown, so the maps may hold partial data and the
			// document is still built from whatever was read.
			logger.error("Error while calculating metrics for AssetIndexBuilder",e);
		} finally {
			if(iter!=null){ iter.close(); };
		}
	}
	
	/**
	 * Builds one index document for the asset and writes it through the inherited doc indexer.
	 * Each section after loading catches its own errors, records an error type and id on the
	 * document and carries on. The only exception that escapes is an index write failure, which is
	 * rethrown as RAMRuntimeException.
	 */
	private void createLuceneDoc(
			String docId, 
			RAMAsset asset, 
			IndexStatus indexStatus, 
			boolean createNew,
			boolean isDeletion,
			long partialIndexVersion,
			IRepositoryAccess repositoryAccess) {

		
		// Each call formats dates with its own copy, since worker threads run this concurrently.
		SimpleDateFormat simpleDateFormat = (SimpleDateFormat) this.simpleDateFormat.clone();
		// Create document
		IndexDoc indexDoc = new IndexDoc();
		
		// Stash the asset id
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);

		// Don't allow for adding deletions when doing an indexDocument
		if (!isDeletion) {
			// Set default values
			indexDoc.addField("_userSearchableAsset_", "true");
			// These defaults are added before anything can fail, so a document whose asset is null
			// or fails early still carries them.
			indexDoc.addField("_roles_", String.valueOf(0));
			indexDoc.addField("_detailRoles_", String.valueOf(0));
			indexDoc.addField("_downloadRoles_", String.valueOf(0));
			indexDoc.addField("_shadowfromserver_", Integer.toString(0));

			try {
				if (asset != null) {
					
					// GUID and version identify the asset independently of its database id, which
					// is the primary key.
					indexDoc.addField("_guid_", asset.getId());
					indexDoc.addField("_version_", asset.getVersion());
					indexDoc.addField("_submission_", 
							String.valueOf(asset.isSubmissionAsset()));

					//
					// extract asset title, description, and facets
					//
					indexDoc.addField("_name_", asset.getName());
					indexDoc.addField(
							"_nameExact_", asset.getName());
					indexDoc.addField(
							"uniqueAssetId", 
							SearchUtil.
								getUniqueAssetQueryValue(
									new AssetIdentification(
											asset.getId(), asset.getVersion(), asset.isSubmissionAsset())));
					indexDoc.addField(
							"_revisionCount_", 
							String.valueOf(asset.getRevisionCount()));

					// The manifest, tags and rating are all fetched up front. A failure here is
					// caught by the outermost handler, so the document keeps only the fields added
					// so far.
					ManifestAccessor manifestAccessor = asset.getManifestAccessor();
					// getTagsForAsset returns a data root; its tag list is used for the fTag facet
					// below.
					RAMDataRoot root = repositoryAccess.getTagsForAsset(asset.getAssetSDO());
					List tagList = root.getTags();
					// Rating may be null; both the rating facet and the _rating_ field are skipped
					// in that case.
					IRepositoryAccess.AssetRating rating = repositoryAccess.getAssetRating(asset.getAssetSDO().getId());
					Asset manifest = manifestAccessor.getManifest();

					// Walks every top-level descriptor group. indexDescriptorGroup adds category
					// fields to the document and appends category names to one shared builder.
					if (manifest.getClassification() != null) {
						StringBuilder classifMetadata = new StringBuilder();
						Iterator iter = manifest.getClassification().getDescriptorGroup().iterator();
						while (iter.hasNext()) {
							DescriptorGroup descriptorGroup = (DescriptorGroup) iter.next();
							indexDescriptorGroup(descriptorGroup, indexDoc, classifMetadata);
						}
						// The builder collects every category and schema name found during the
						// walk, giving one searchable text field.
						indexDoc.addField("classifications", classifMetadata.toString());
					}

					// Artifact names, references and types from the solution, including nested
					// artifacts, become one text field.
					if (manifestAccessor.getSolution() != null) {
						StringBuilder solutionMetadata = new StringBuilder();
						if (manifestAccessor.getSolution().getArtifact() != null) {
							Iterator iter = manifestAccessor.getSolution().getArtifact().iterator();
							while (iter.hasNext()) {
								Artifact artifact = (Artifact) iter.next();
								indexArtifact(solutionMetadata, artifact);
							}
							indexDoc.addField("_solutionMetadata_", solutionMetadata.toString());
						}
					}

					// Usage text is collected from both asset-level and artifact-level activity
					// lists into one field.
					if (manifest.getUsage() != null) {
						StringBuilder usageMetadata = new StringBuilder();
						if (manifest.getUsage().getAssetActivity() != null) {
							Iterator iter = manifest.getUsage().getAssetActivity().iterator();
							while (iter.hasNext()) {
								AssetActivity activityList = (AssetActivity) iter.next();
								if (activityList.getActivity() != null) {
									Iterator iterator = activityList.getActivity().iterator();
									while (iterator.hasNext()) {
										Activity activity = (Activity) iterator.next();
										indexActivity(usageMetadata, activity);
									}
								}
							}
						}
						if (manifest.getUsage().getArtifactActivity() != null) {
							Iterator iter = manifest.getUsage().getArtifactActivity().iterator();
							while (iter.hasNext()) {
								ArtifactActivity activityList = (ArtifactActivity) iter.next();
								if (activityList.getActivity() != null) {
									Iterator iterator = activityList.getActivity().iterator();
									while (iterator.hasNext()) {
										Activity activity = (Activity) iterator.next();
										indexActivity(usageMetadata, activity);
									}
								}
							}
						}
						indexDoc.addField("_usageMetadata_", usageMetadata.toString());
					}

					// Facet values go through FacetConverter, while the plain _state_, _type_ and
					// _group_ fields below keep the raw names.
					if (asset.getAssetSDO().getState() != null) {
						indexDoc.addField("fState",
								FacetConverter.convertFacetValue(
										SDOUtility.getStateDisplayName(asset.getAssetSDO().getState())));
					}

					if (asset.getAssetSDO().getAssetType() != null) {
						indexDoc.addField("fType",
								FacetConverter.convertFacetValue(asset.getAssetSDO().getAssetType().getName()));
					}

					if (asset.getAssetSDO().getResourceGroup() != null) {
						indexDoc.addField("fGroup",
								FacetConverter.convertFacetValue(asset.getAssetSDO().getResourceGroup().getName()));
					}

					// Tags are joined with single spaces. The trailing space is removed, so tags
					// "a" and "b" give "a b".
					if (tagList.size() > 0) {
						StringBuilder tags = new StringBuilder();

						for (Iterator iter = tagList.iterator(); iter.hasNext();) {
							Tag tag = (Tag) iter.next();
							tags.append(tag.getTag());
							tags.append(" ");
						}
						// remove last space
						tags.deleteCharAt(tags.length()-1);
						// Only added when at least one tag exists, so untagged assets carry no
						// fTag field at all.
						indexDoc.addField("fTag", tags.toString());
					}

					// Builds a cumulative rating facet, so a search for any lower star count also
					// matches. Example: rating 2.8 gives floor(3.05) = 3 and the facet "1 2 3";
					// rating 0.75 gives "1"; below 0.75 no facet is added.
					if (rating != null && rating.getRating() >= 0.75) {
						// Adding 0.25 before flooring rounds up from three quarters: 1.75 becomes
						// 2, while 1.7 stays 1.
						int ratingInt = (int) Math.floor(rating.getRating() + 0.25);

						StringBuilder ratingFacet = new StringBuilder();
						for (int i = 1; i <= ratingInt; i++) {
							ratingFacet.append(i);
							ratingFacet.append(" ");
						}
						ratingFacet.deleteCharAt(ratingFacet.length()-1);
						indexDoc.addField("fRate", ratingFacet.toString());
					}

					//
					// If this is a submission asset set the other version id so that it can be used for expansions
					//
					if (asset.isSubmissionAsset()) {
						// Links a submission copy to its main version through _otherVersion_. The
						// pending check further down does the same in the other direction.
						AssetIdentification mai = asset.getMainAssetIdentification();
						indexDoc.addField("_otherVersion_", mai.getVersion());
					}

					//
					// determine if this asset should be visible for search results
					//
					indexDoc.addField("_userSearchableAsset_",
							Boolean.toString(IndexUtilities.isUserSearchable(asset.getAssetSDO())));

					//
					// Get the management style to determine if this asset is a shadow asset or a regular asset
					//
					indexDoc.addField("_shadowfromserver_", Integer.
							toString(asset.getManagementStyle().getValue()));

					//
					// Get the server we are shadowing from ...
					//
					String serverName = ShadowAssetUtility.getServerName(asset);
					// Only shadowed assets report a server name, so the field is absent for local
					// assets.
					if (serverName != null) {
						indexDoc.addField("_remoteservername_",  serverName);
					}
					
					//
					// Index the short description if it is present
					//
					if (manifestAccessor.getShortDescription() != null) {
						indexDoc.addField("_shortDescription_", manifestAccessor.getShortDescription());
					}
					
					//
					// Index the description if it is present
					//
					if (manifestAccessor.getDescription() != null) {
						indexDoc.addField("_description_", manifestAccessor.getDescription());
					}
					
					//
					// Index the owners in userInfo fields...
					//
					if (asset.getAssetSDO().getUserRelationships() != null){
						// Owners are indexed twice: as one space-joined text of names, emails and
						// uids for searching, and as delimited stored records.
						StringBuilder owners = new StringBuilder();
						StringBuilder storedOwners = new StringBuilder();
						
						for (IUserInformation assetOwner : asset.getOwners()) {
							owners.append(assetOwner.getName());
							owners.append(" ");
							storedOwners.append(assetOwner.getName());
							// Each stored owner record has three fields: name, email (or the text
							// null) and uid. Each field is followed by the separator, and the
							// record by the terminator string.
							storedOwners.append("\u0926\u0926");

							if(assetOwner.getEmail()!=null){ 
								owners.append(assetOwner.getEmail());
								owners.append(" ");
								storedOwners.append(assetOwner.getEmail());
								storedOwners.append("\u0926\u0926");
							} else {
								// Writing the literal text null keeps every record at three
								// fields, so a reader can split by position.
								storedOwners.append("null");
								storedOwners.append("\u0926\u0926");
							}
							
							owners.append(assetOwner.getUid());	
							owners.append(" ");
							storedOwners.append(assetOwner.getUid());	
							storedOwners.append("\u0926\u0926");
							// The terminator closes each owner record, so several owners can be
							// split back apart.
							storedOwners.append("\u0132\u0132\u0132\u0132\u0132");
						}

						indexDoc.addField("_owners_", owners.toString());
						indexDoc.addField("_storedOwners_", storedOwners.toString());
					}

					// Date only, through this call's cloned formatter; the millisecond value goes
					// into _lastModified_ further down.
					if (asset.getAssetSDO().getLastModified() != null){
						indexDoc.addField("_lastModifiedDate_", 
								simpleDateFormat.format(asset.getAssetSDO().getLastModified()));
					}
					
					if (rating != null) {
						indexDoc.addField("_rating_",
								Double.toString(rating.getRating()));
					}
					
					if (asset.getAssetSDO().getState() != null)  {
						indexDoc.addField("_state_",
								SDOUtility.getStateDisplayName(asset.getAssetSDO().getState()));
					}
					
					String lastModifiedBy;
					String submitter;
					Map<String, Timestamp> states;
					// Computing and reading the shared metric maps in one synchronized block keeps
					// another worker from replacing them in between.
					synchronized (metricsLock) {
						// Runs a metrics query for every asset, inside the lock, so metric reads
						// are serialized across workers.
						calculateMetrics(docId, repositoryAccess);
						lastModifiedBy = lastModifiedMap.get(docId);
						submitter = submitterMap.get(docId);
						states = stateChangeMap.get(docId);
					}
					
					if (lastModifiedBy != null)
						indexDoc.addField("_lastModifiedBy_",
									  lastModifiedBy);
					
					if (submitter != null)
						indexDoc.addField("_submitter_",
								  submitter);
					
					// States is null when the asset has no state-related metrics, and none of the
					// state date fields are added.
					if (states != null) {
						// For an asset with transitions this is the newest transition time. If no
						// transition string contained a hyphen, it stays at the time-zero marker.
						Timestamp ts = states.get(STATE_ENTRANCE_TIME_KEY);
						if (ts != null){
							indexDoc.addField("stateEntranceDateTime", Long.toString(ts.getTime()));
						}
						
						// Each known state gets a day-precision date for display and a millisecond
						// value for sorting; states never entered are left out.
						ts = states.get("Submitted");
						if (ts != null){
							indexDoc.addField("_submitDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_submitDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("Approved");
						if (ts != null){
							indexDoc.addField("_stateApproveDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateApproveDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("Archived");
						if (ts != null){
							indexDoc.addField("_stateArchiveDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateArchiveDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("As is");
						if (ts != null){
							indexDoc.addField("_stateAsIsDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateAsIsDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("Draft");
						if (ts != null){
							indexDoc.addField("_stateDraftDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateDraftDateTime_", Long.toString(ts.getTime()));
						}
							
						ts = states.get("Evaluate review");
						if (ts != null){
							indexDoc.addField("_stateEvalReviewDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateEvalReviewDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("Plan review");
						if (ts != null){
							indexDoc.addField("_statePlanReviewDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_statePlanReviewDateTime_", Long.toString(ts.getTime()));
						}
						
						ts = states.get("Retired");
						if (ts != null){
							indexDoc.addField("_stateRetireDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateRetireDateTime_", Long.toString(ts.getTime()));
						}
							
						ts = states.get("Review");
						if (ts != null){
							indexDoc.addField("_stateReviewDate_", simpleDateFormat.format(ts));
							indexDoc.addField("_stateReviewDateTime_", Long.toString(ts.getTime()));
						}
					}
					//
					// Indicate if there is a pending version or not.
					// If there is we will also add the id of the other version.
					//
					indexDoc.addField("_submissionPending_", 
							String.valueOf(asset.isSubmissionPending()));
					// A pending submission stores its version as _otherVersion_, so search can
					// expand to the pending copy.
					if (asset.isSubmissionPending()) {
						AssetIdentification sai = asset.getSubmissionAssetIndentification();
						indexDoc.addField("_otherVersion_", sai.getVersion());
					}

					//
					// sort fields ...
					//
					if (asset.getAssetSDO().getAssetType() != null) {
						indexDoc.addField("_type_", asset.getAssetSDO().getAssetType().getName());
					}
					
					// Millisecond text, used as a sort field next to the day-precision
					// _lastModifiedDate_.
					if (asset.getAssetSDO().getLastModified() != null) {
						String lastModifiedTime = Long.toString( asset.getAssetSDO().getLastModified().getTime());
						indexDoc.addField("_lastModified_", lastModifiedTime);
					}
					// Size of the asset's storage folder, which is the parent of its storage file.
					// Failure marks error type 7 but leaves the rest of the document intact.
					try {
						StringBuilder path = new StringBuilder();
						// The separator is added only when missing, so a persistence folder with
						// or without a trailing slash gives one slash.
						path.append(StorageAccess.getRAMPersistenceFolder());
						if (!path.toString().endsWith("/"))
							path.append("/");
						path.append(asset.getAssetSDO().getStorageURI());
						File file = new File(path.toString());
						File assetFolder = file.getParentFile();
						long size = getFolderSize(assetFolder);
						indexDoc.addField("_persistFolderSize_", Long.toString(size));
					} catch (Throwable t) {
						// The error id goes into both the document and the log line, so the two
						// can be matched.
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(7));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset size for asset with DB ID " + asset.getDbId() + ".  Error ID is: " + errorId, t);
					}
					
					if (asset.getAssetSDO().getResourceGroup() != null){
						indexDoc.addField("_group_", asset.getAssetSDO().getResourceGroup().getName());
					}
					
					//
					// workflow ids
					// To deal with the jazzy workflow we need to set these fields when indexing an asset
					//
					indexDoc.addField("_stateId_", Integer.toString(asset.getAssetSDO().getStateId()));
					// Jazz workflow and state ids are added only when the asset has a state, but
					// _stateId_ above is always written.
					if (asset.getAssetSDO().getState() != null) {
						indexDoc.addField("_stateWorkflowId_", asset.getAssetSDO().getState().getJazzWorkflowId());
						indexDoc.addField("_stateJazzId_", asset.getAssetSDO().getState().getJazzStateId());
					}
					
					//
					// Get the community lifecycle identifier for the asset
					//
					 AssetLifecycleManager alm = new AssetLifecycleManager() ;
					 String restBaseUrl = RestUtils.getServerBaseURL();    	   
					 // Using the repository process account means the lifecycle lookup does not
					 // depend on any logged-in user.
					 User pojoUser = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
								"ram.repositoryprocess"), restBaseUrl);
					 com.ibm.ram.internal.jaxb.Asset pojoAsset = 
						RestUtils.getAsset(asset, pojoUser, AssetPropOptions.MINIMUM.setLifecycle(true), restBaseUrl);			
					 // Three outcomes are indexed: the community lifecycle id,
					 // noCommunityLifecycle when there is none or its link is empty, and
					 // legacyCommunityLifecycle when there is no lifecycle at all.
					 Lifecycle lifecycle = alm.getLifecycle(pojoAsset, pojoUser, true);
					 // The id comes from the lifecycle link through JAXBLinksUtil, not from a
					 // separate field.
					 if (lifecycle != null){			
						if (lifecycle.getCommunityLifecycle() != null) { 
							String communityLifecycleHref = lifecycle.getCommunityLifecycle().getHref();
							if ((communityLifecycleHref != null) && 
								(communityLifecycleHref.length() > 0) ){
								String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(communityLifecycleHref);
								indexDoc.addField("_communityLifecycleId_", communityLifecycleId);
							} else {
								indexDoc.addField("_communityLifecycleId_", 
										"noCommunityLifecycle");
							}
						} else { //There is a lifecycle but there is no assigned community lifecycle
							indexDoc.addField("_communityLifecycleId_", 
									"noCommunityLifecycle");
						}
					 } else { // There is no lifecycle for the asset, so it is a legacy community lifecycle
						indexDoc.addField("_communityLifecycleId_",
								"legacyCommunityLifecycle");
					 }



					//
					// Role information...
					//
					String[][] applicableRolesIds = getApplicableRoles(asset.getAssetSDO(), manifest, repositoryAccess);

					// getApplicableRoles returns five arrays in the order search, details,
					// download, simple search, update. The indexes used here and below must stay
					// in step with that order.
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

					// Index 3 is the simple search list, stored as _searchRoles_ rather than under
					// a name with simple in it.
					StringBuilder simpleSearchRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[3].length; i++) {
						simpleSearchRoleList.append(applicableRolesIds[3][i]);
						simpleSearchRoleList.append(" ");
					}
					indexDoc.addField("_searchRoles_", simpleSearchRoleList.toString());

					// Index 4 holds update roles. Every list here keeps a trailing space after its
					// last id.
					StringBuilder updateRoleList = new StringBuilder();
					for (int i = 0; i < applicableRolesIds[4].length; i++) {
						updateRoleList.append(applicableRolesIds[4][i]);
						updateRoleList.append(" ");
					}
					indexDoc.addField("_updateRoles_", updateRoleList.toString());
					
					//
					// Add the constant value to the doc
					//
					indexDoc.addField("_constantValue_", "\u0132\u0132\u0132\u0132\u0132");

					// Parent data is added only when a related asset of the publishing
					// relationship type can be loaded.
					RAMAsset parentRAMAsset = getParentRAMAsset(asset, repositoryAccess);
					
					if( parentRAMAsset != null){
						String assetId = Integer.toString(parentRAMAsset.getDbId());

						indexDoc.addField("_parent_id_", assetId);
						indexDoc.addField("_parent_guid_", parentRAMAsset.getId());
						indexDoc.addField("_parent_version_", parentRAMAsset.getVersion());
					}

					// Names, values and name-value pairs are built up across all custom attributes
					// and written as three fields after the loop, even if every attribute failed.
					StringBuilder allAttributeNames = new StringBuilder();
					StringBuilder allAttributeValues = new StringBuilder();
					StringBuilder pairs = new StringBuilder();

					try {
						@SuppressWarnings("unchecked")
						Map customAttributesMap = manifestAccessor.initializeCustomAttributes(true, Collections.emptyList());
						// Each attribute is caught on its own, so one bad attribute marks error
						// type 2 and the rest are still indexed.
						if (!customAttributesMap.isEmpty()) {
							for (Iterator iter = customAttributesMap.values().iterator(); iter.hasNext();) {
								try {
									ManifestAccessor.CustomAttribute ca = (ManifestAccessor.CustomAttribute) iter.next();

									List<String> attributeValues = new ArrayList<String>();

									// Only attributes that are both set and resolved are indexed;
									// all others are skipped silently.
									if (ca.isAttributeSet() && ca.isResolved()) {
										allAttributeNames.append(ca.getName());
										allAttributeNames.append(" ");

										// Restricted attributes index the names of the chosen
										// values; unrestricted ones index their free text,
										// skipping null and empty entries.
										if (ca.isRestrictedValues()) {
											NodeDescriptor[] attrValues = ca.getRestrictedAttributeValues();
											for (int i = 0; i < attrValues.length; i++) {
												allAttributeValues.append(attrValues[i].getName());
												allAttributeValues.append(" ");
												attributeValues.add(attrValues[i].getName());
												// A pair field lets a query match a value under one
												// attribute only; pairs for which the builder
												// returns null are left out.
												String pair = CustomAttributeQueryUtilities.buildCustomAttributePairField(ca.getName(),
														attrValues[i].getName(), false);
												if (pair != null) {
													pairs.append(pair);
													pairs.append(" ");
												}
											}
										} else {
											// Empty values are left out of names, values and pairs
											// alike.
											for (String value : ca.getUnrestrictedAttributeValues()) {
												if (value != null && value.length() > 0) {
													allAttributeValues.append(value);
													allAttributeValues.append(" ");
													attributeValues.add(value);
													String pair = CustomAttributeQueryUtilities.buildCustomAttributePairField(ca.getName(),
															value, false);
													if (pair != null) {
														pairs.append(pair);
														pairs.append(" ");
													}
												}
											}
										}

										//
										// Add the custom attribute field to the index so that it can be displayed on the 
										// search results page.
										//
										try {
											// Looks up the attribute type for the display field.
											// An unknown attribute only skips this field; its name
											// and value text above are kept.
											String attributeType = AssetTypeManager.getInstance().getAttribute(ca.getURIString()).getAttributeType().toString();
											String attributeLocalizedUri = Utilities.getClassificationSchemaURIString(
													ca.getURIString(), 
													manifest.eResource().getResourceSet());
											// A runtime field named after the attribute's
											// localized URI holds its values, so search results
											// can show them.
											indexDoc.addRuntimeIndexField(
											new RuntimeIndexField(
													CustomAttributeQueryUtilities.buildCustomAttributeFieldName(attributeLocalizedUri),
													CustomAttributeQueryUtilities.buildCustomAttributeFieldValue(attributeType,attributeValues),
													true, 
													true, 
													true, 
													true, 
													false, 
													true, 
													1.0f));
										} catch (AssetTypeManager.AttributeNotFoundException e) {
											logger.info("Unable to index attributes for display in search results as the attribute type could not be found", e);
										}

									}
								} catch (Throwable t) {
									// Error type 2 marks a failed custom attribute. Several
									// failures can add several type and id fields to the same
									// document.
									indexDoc.addField("_indexingErrorType_", 
											String.valueOf(2));
									String errorId = generateErrorId();
									indexDoc.addField("_indexingErrorId_", errorId);								
									logger.error("Error indexing custom attribute for asset with DB ID " + asset.getDbId() + ".  Error ID is: " + errorId , t);
								}
							}
						}

					} catch (Throwable t) {	
						// An error outside the per-attribute loop uses the same type 2 code.
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(2));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing custom attributes for asset with DB ID " + asset.getDbId() + ".  Error ID is: " + errorId, t);
						
					}

					// Written even when empty, so every fully built document carries these three
					// fields.
					indexDoc.addField("_customAttributesNames_",
							allAttributeNames.toString());
					indexDoc.addField("_customAttributesValues_",
							allAttributeValues.toString());
					indexDoc.addField("_customAttributesPairs_",
							pairs.toString());
					
					// getResourceGroup() is used here without a null check, unlike the earlier
					// facet code. A null group therefore lands in the outer handler as error type
					// 1.
					indexDoc.addField("community", asset.getGroupStr());
					// The community id is indexed alongside the display name used in the community
					// field.
					indexDoc.addField("_communityId_",
								String.valueOf(asset.getAssetSDO().getResourceGroup().getId()));
					
					try{
						// The type name, id, URI and DevOps package type share one handler with
						// error type 2.
						indexDoc.addField("assetType", asset.getTypeStr());
						
						AssetType assetType = asset.getType();
						if (assetType != null) {
							indexDoc.addField("_typeId_", String.valueOf(assetType.getId()));
							indexDoc.addField("_typeURI_", assetType.getURI());
							// The package type comes from the type name and community name
							// together; nothing is added when there is none.
							PackageType packageType = DevOpsManager.getPackageType(assetType.getName(), asset.getGroupStr());
							if (packageType != null) {
								indexDoc.addField("packageType", packageType.getName());
							}
						}
					}catch(Throwable t){
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(2));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset type for asset with DB ID " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					
					try{
					//
					// Asset relationship information
					//
					
					if(relationshipTables == null)
						relationshipTables = AssetRelationshipManager.getInstance().getLookupTables();

					// Sets remove duplicates when an asset lists the same related asset or type
					// more than once.
					Set<String> relationshipTypes = new HashSet<String>();
					Set<String> relationshipTypesFacetSet = new HashSet<String>();
					Set<String> relationshipGuids = new HashSet<String>();
					Set<String> relatedAssetsFacet = new HashSet<String>();
					Set<String> relationshipNames = new HashSet<String>();
					
					StringBuilder relationships = new StringBuilder();
					Iterator<RelatedAsset> iter = manifestAccessor.getRelatedAssets().iterator();
					while(iter.hasNext()){
						try{
							RelatedAsset ra = iter.next();
						
							// An unknown relationship type falls back to its raw name for display
							// and to a single space for the reverse type and its display name.
							AssetRelationType at = relationshipTables.getFromName(ra.getRelationshipType());
							AssetRelationType otherEnd =  (at!=null ? at.getOtherEnd() : null );
							
							String displayType = ( at != null ? at.getDisplayName() : ra.getRelationshipType() );
							
							String type = ra.getRelationshipType();
							// The single space keeps the seven-field record below aligned when
							// there is no other end.
							String reverseType = (otherEnd != null ? otherEnd.getName() : " ");
							String displayReverseType = (otherEnd != null ? otherEnd.getDisplayName() : " ");
							String guid = ra.getAssetId();
							String name = ra.getName();
							String version = ra.getAssetVersion();
							
							// The facet set holds the reverse type, not the forward type, after
							// facet conversion.
							relationshipTypes.add(type);
							relationshipTypesFacetSet.add(FacetConverter.convertFacetValue(reverseType));
							// Each GUID entry is the GUID, the separator and the version, with a
							// trailing space, so equal GUIDs at different versions stay distinct.
							relationshipGuids.add(guid + "\u0926\u0926" + version + " ");
							relatedAssetsFacet.add(FacetConverter.createRelatedAssetFacetValue(guid,version) + " ");
							// Each relationship is also appended as a seven-field record: type,
							// display type, reverse type, reverse display type, GUID, version,
							// name. Records end with the terminator string.
							relationshipNames.add(name + " ");
						
							// Format: type, display type, reverse type, reverse display type, guid, version, name
							// this saves repeated lookups of the relationship meta data
							relationships.append(type + "\u0926\u0926" +
									displayType + "\u0926\u0926" +
								    reverseType + "\u0926\u0926" +
								    displayReverseType + "\u0926\u0926" +
								    guid + "\u0926\u0926" +  
								    version + "\u0926\u0926" +
								    name + "\u0132\u0132\u0132\u0132\u0132");
 
						}catch(Throwable t){
							// Error type 5 marks a relationship failure. Per-entry failures skip
							// that entry only, and the other relationships are still indexed.
							indexDoc.addField("_indexingErrorType_", 
									String.valueOf(5));
							String errorId = generateErrorId();
							indexDoc.addField("_indexingErrorId_", errorId);
							logger.error("Error indexing asset relationship asset with DB ID " + asset.getDbId() + " .  Error ID is: " + errorId, t);	
						}
					}
					
					// Every type is followed by the terminator string, including the last one.
					StringBuilder typesBuffer = new StringBuilder();
					Iterator<String> iter1 = relationshipTypes.iterator();
					while(iter1.hasNext()){ typesBuffer.append( iter1.next() + "\u0132\u0132\u0132\u0132\u0132" ); }
					
					indexDoc.addField("_relationshipTypes_", typesBuffer.toString());
					// These three fields hold each set's own toString text, and their element
					// order follows the HashSet.
					indexDoc.addField("_relationshipGuids_", relationshipGuids.toString());
					indexDoc.addField("fRelatedAssets", relatedAssetsFacet.toString().trim());
					indexDoc.addField("relationshipNames_", relationshipNames.toString());
					indexDoc.addField("_relationships_", relationships.toString());
					
					// Facet values are joined with single spaces and trimmed, unlike the set-text
					// fields above.
					StringBuilder relatipnshipTypeFacetBuilder = new StringBuilder();
					
					for(String relatipnshipTypeFacet : relationshipTypesFacetSet){
						relatipnshipTypeFacetBuilder.append(relatipnshipTypeFacet);
						relatipnshipTypeFacetBuilder.append(" ");
					}
					
					// Remove trailing space
					indexDoc.addField("fRelationshipType",
							relatipnshipTypeFacetBuilder.toString().trim());
					
					}catch(Throwable t){
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(5));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing asset relationships asset with DB ID " + asset.getDbId() + " .  Error ID is: " + errorId, t);		
					}
					
					// get the forums that have the asset as an access element
					Forum[] forums 
					= ProblemServiceFactory.soleInstance.createProblemService().fetchAllForums(asset);
					// Forum ids are joined with a trailing space. The field is written as empty
					// text when the asset has no forums.
					String forumId = "";
					if(forums != null) {
						for(int i=0;i<forums.length; i++) {
							forumId += forums[i].getID()+ " ";
						}
					}
					indexDoc.addField("_forumId_", forumId);

					// index reviewer data of individual users, review boards and user groups
					try {
						// The reviewer map is read under fixed string keys. The casts assume each
						// key holds the type used below, and a wrong type lands in the handler as
						// error type 4.
						Map<String, Object> requiredReviewers 
						= com.ibm.ram.repository.review.Utilities.getRequiredReviewers(asset) ;
						
						// The ids of individual reviewers who have not voted yet are space-joined
						// and trimmed; the field is written only when there is at least one id.
						Set<Integer> individualReveiwersWithoutVotes  = 
							(Set<Integer>) requiredReviewers.get("KEY_REQUIRED_INDIVIDUAL_USERS_WITHOUT_VOTE");
						if(individualReveiwersWithoutVotes!=null 
								&& individualReveiwersWithoutVotes.size()>0){
							StringBuilder reviewerBuffer = new StringBuilder();
							for (int uid : individualReveiwersWithoutVotes) {
								reviewerBuffer.append(uid);
								reviewerBuffer.append(" ");
							}
							indexDoc.addField("reviewersWithoutVotes", reviewerBuffer.toString().trim());
							
						}
						
						Set<Integer> individualReviewers  = (Set<Integer>) requiredReviewers.get("KEY_REQUIRED_INDIVIDUAL_USERS");
						if(individualReviewers!=null && individualReviewers.size()>0){
							StringBuilder reviewersBuffer = new StringBuilder();
							for (int uid : individualReviewers) {
								reviewersBuffer.append(uid);
								reviewersBuffer.append(" ");
							}
							indexDoc.addField("reviewer", reviewersBuffer.toString().trim());
							
						}
						
						Set<Integer> reviewBoardMembers = (Set<Integer>) requiredReviewers.get("KEY_REQUIRED_REVIEW_BOARD_USERS");
						if(reviewBoardMembers!=null && reviewBoardMembers.size()>0){
							StringBuilder reviewBoardBuffer = new StringBuilder();
							for (int uid : reviewBoardMembers) {
								reviewBoardBuffer.append(uid);
								reviewBoardBuffer.append(" ");
							}
							indexDoc.addField("reviewBoard", reviewBoardBuffer.toString().trim());
						}
						
						Set<Integer> reviewBoardGroups = (Set<Integer>) requiredReviewers.get("KEY_REQUIRED_REVIEW_BOARD_GROUPS");
						if(reviewBoardGroups!=null && reviewBoardGroups.size()>0){
							StringBuilder reviewBoardGroupBuffer = new StringBuilder();
							for (int gid : reviewBoardGroups) {
								reviewBoardGroupBuffer.append(gid);
								reviewBoardGroupBuffer.append(" ");
							}
							indexDoc.addField("reviewBoardGroups", reviewBoardGroupBuffer.toString().trim());
						}
						
						// groups as reviewers
						int groupId ;
						// Keys are reviewing user group ids; each value is the set of user ids
						// listed for that group.
						Map <Integer, Set<Integer>> groupReviewers
						= (Map <Integer, Set<Integer>>) requiredReviewers.get("KEY_REQUIRED_USER_GROUPS");
						// reviewGroups gets the group ids. completedGroupsReviewers gets the user
						// ids from all groups, merged into one list.
						if(groupReviewers!=null && groupReviewers.size()>0){
							StringBuilder groupIdsBuffer = new StringBuilder();
							StringBuilder completedGroupReviewers = new StringBuilder();
							for(Iterator it = groupReviewers.keySet().iterator(); it.hasNext();){
								groupId = (Integer) it.next();
								groupIdsBuffer.append(groupId);
								groupIdsBuffer.append(" ");
								// The same user id can appear twice if it is listed under two
								// groups, since the ids go into a plain builder.
								for(Iterator itr = (groupReviewers.get(groupId)).iterator(); itr.hasNext();){
									int completedReviewerUid = (Integer)itr.next() ;
									completedGroupReviewers.append(completedReviewerUid);
									completedGroupReviewers.append(" ");
								}
							}
							indexDoc.addField("reviewGroups", groupIdsBuffer.toString().trim());
							indexDoc.addField("completedGroupsReviewers", completedGroupReviewers.toString().trim());
						}
						
						// groups as reviewers without votes
						Map <Integer, Set<Integer>> groupReviewersWithoutVotes
							= (Map <Integer, Set<Integer>>) requiredReviewers.get("KEY_REQUIRED_USER_GROUPS_WITHOUT_VOTES");
						// Only the group ids are indexed here; the member sets in this map are not
						// used.
						if(groupReviewersWithoutVotes!=null && groupReviewersWithoutVotes.size()>0){
							StringBuilder groupIdBuffer = new StringBuilder();
							for(Iterator it = groupReviewersWithoutVotes.keySet().iterator(); it.hasNext();){
								groupId = (Integer)it.next();
								groupIdBuffer.append(groupId);
								groupIdBuffer.append(" ");
							}
							indexDoc.addField("reviewGroupsWithoutVotes", groupIdBuffer.toString().trim());
						}
						
						
					}catch(Throwable t ){
						// Error type 4 covers reviewer data; vote data below uses the same code.
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(4));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing reviewer data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					
					// get the votes and index the user ids of those who approved or rejected
					try{
						// Votes are read only when a lifecycle was found earlier. The pojo asset
						// and user built for the lifecycle lookup are reused.
						if(lifecycle!=null ){
							StateHistory history = alm.getActiveStateHistory(pojoAsset, pojoUser, false, false);
							if (history != null 
									&& history.getVotes() !=null
									&& history.getVotes().size() > 0) {

								StringBuilder approvedByBuilder = new StringBuilder();
								StringBuilder rejectedByBuilder = new StringBuilder();
								for (Vote vote : history.getVotes()) {
									// Withdrawn votes are ignored, and so are votes whose user
									// link gives no identifier.
									if(!vote.isWithdrawn()) {
										String userId = JAXBLinksUtil.getUserIdentifier(vote.getUser().getHref());
										if(userId != null && userId.length()>0) {
											// Only approve and reject choices are indexed; any
											// other choice adds nothing.
											if(VoteChoice.APPROVE.equals(vote.getChoice().getValue())) {
												approvedByBuilder.append(userId);
												approvedByBuilder.append(" ");
											} else if(VoteChoice.REJECT.equals(vote.getChoice().getValue())) {
												rejectedByBuilder.append(userId);
												rejectedByBuilder.append(" ");
											}
										}
									}
								}
								if(approvedByBuilder.length()>0)
									indexDoc.addField("_voteApprovedBy_", approvedByBuilder.toString().trim());
								if(rejectedByBuilder.length()>0)
									indexDoc.addField("_voteRejectedBy_", rejectedByBuilder.toString().trim());
							}
						}
					}catch(Throwable t ){
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(4));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing vote data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					
					//
					// Index all of the locales for the asset (if any)
					//
					try{
						// Adds name, short description and description fields for each supported
						// locale; nothing is added for assets with no locales.
						AssetLocaleHelper assetLocaleHelper = new AssetLocaleHelper(asset);
						
						List<Locale> supportedLocales = assetLocaleHelper.getSupportedLocales();
						if (supportedLocales != null && supportedLocales.size() > 0){
							//
							// If the asset has locales then create a new field for each locale found with an asset name
							//
							for (Locale locale : supportedLocales){
								// setLocale switches what the helper's getters return, so the
								// three getters below read that locale's text.
								assetLocaleHelper.setLocale(locale);
								//
								// Asset Name
								//
								RuntimeIndexField nameField = new RuntimeIndexField(
										IndexConfigImpl.getTranslatedField(
												"_name_",
												locale),
												assetLocaleHelper.getName(), 
												true, 
												true, 
												true, 
												true,
												false, 
												true, 
												IndexConfigImpl.loadBoostValue("com.ibm.ram.index.boost.asset.name"));
										// Each translated field's name comes from
										// IndexConfigImpl.getTranslatedField and its boost from
										// configuration, one boost per kind of text.
										indexDoc.addRuntimeIndexField(nameField);
								//
								// Asset Short Description
								//
								RuntimeIndexField shortDescriptionField = new RuntimeIndexField(
										IndexConfigImpl.getTranslatedField(
												"_shortDescription_",
												locale),
												assetLocaleHelper.getShortDescription(), 
												true, 
												true, 
												true, 
												true,
												false, 
												false, 
												IndexConfigImpl.loadBoostValue("com.ibm.ram.index.boost.asset.description.short"));
										// The short description uses a different flag set from the
										// name; the flags are passed straight to
										// RuntimeIndexField.
										indexDoc.addRuntimeIndexField(shortDescriptionField);
								//
								// Asset Description
								//
								RuntimeIndexField descriptionField = new RuntimeIndexField(
										IndexConfigImpl.getTranslatedField(
												"_description_",
												locale),
												assetLocaleHelper.getDescription(), 
												false, 
												true, 
												true, 
												true,
												false, 
												false, 
												IndexConfigImpl.loadBoostValue("com.ibm.ram.index.boost.asset.description"));
										// Error type 6 below marks a failure in any locale. Fields
										// already added for earlier locales stay on the document.
										indexDoc.addRuntimeIndexField(descriptionField);
							}
						}
							
					}catch(Throwable t){
						// Error type 6 marks a translation failure.
						indexDoc.addField("_indexingErrorType_", 
								String.valueOf(6));
						String errorId = generateErrorId();
						indexDoc.addField("_indexingErrorId_", errorId);
						logger.error("Error indexing translation data for asset " + asset.getDbId() + " .  Error ID is: " + errorId, t);
					}
					
					// The popularity score starts at 1 and never ends below 1, so a low score can
					// only leave the asset's ranking unchanged.
					float count = 1f;
					// Popularity is computed unless the configured score is NONE. Assets whose
					// management style value is 3 are scored even when it is NONE.
					if(!ScoringUtilities.ScoringEnum.NONE.equals(
							ConfigurationManager.getInstance().getEnumProperty(
									"com.ibm.ram.index.score.value.popularity", 
									ScoringUtilities.ScoringEnum.class))
							|| 3 == asset.getManagementStyle().getValue()) {
						//
						// Calculates the popularity score.  
						//
						// This is calculated from the popularity metrics of the last week relating to the asset.
						//
						// This is dependent on the configured property.  
						// The score is modified by a multiplier based on the property. 
						
						// get current date
						Timestamp since =  new Timestamp(
								repositoryAccess.getCurrentRepositoryTime().getTime()- (((long)1000*60*60*24*7))); 
						// Only metrics from the last seven days count: repository time minus 7 ×
						// 24 × 60 × 60 × 1000 milliseconds.
						ClosableIterator<IRepositoryAccess.MetricsQueryResult> popularityIter = null;
					
						try{
							
							// Queries just the three popularity metric types for this asset since
							// the cut-off.
							popularityIter = repositoryAccess.getMetricsQueryIterator(since, null, asset.getDbId(), false, POPULARITY_SCORE_METRICS);
							
							if (popularityIter != null){
								
								float calculatedPopularity = 0.0f;
								while(popularityIter.hasNext()){
									IRepositoryAccess.MetricsQueryResult metric = popularityIter.next();
									
									// Per-type weights are +1, +3 and −3, and other types add
									// nothing. Example: five results of type 608 and one of 630
									// sum to 8.
									switch(metric.getMetricType()){
										
										case 608:
											calculatedPopularity += 1f;
											break;
										case 633:
											calculatedPopularity -= 3f;
											break;
										case 630:
											calculatedPopularity += 3f;
											break;
									}
								}
								
								// LOW scales the sum by 0.001, HIGH by 0.1, and any other value,
								// NONE included, by 0.01. Example: a sum of 8 at the default gives
								// 1 + 0.08 = 1.08.
								Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity", 
										ScoringUtilities.ScoringEnum.class);
								
								if (ScoringUtilities.ScoringEnum.LOW.equals(scoringValue))
									calculatedPopularity *= 0.001f;
								else if (ScoringUtilities.ScoringEnum.HIGH.equals(scoringValue))
									calculatedPopularity *= 0.1f;
								else
									calculatedPopularity *= 0.01f;
									
								// A negative sum would push the score below 1, and the clamp below
								// resets it to 1.
								count += calculatedPopularity;
								
								// Make sure popularity never yields a negative effect on overall score
								if (count < 1f)
									count = 1f;
							}
						}catch(Throwable t){
							// Any failure resets the score to the neutral 1.
							logger.error("Error calculating popularity in asset index", t);
							count = 1f;
						}finally{
							if (popularityIter != null)
								popularityIter.close();
						}
					}
					
					// Always written, and it is exactly 1 when popularity was not computed.
					indexDoc.addField("_popularityScore_", Float.toString(count));
					
					try{
						// All non-digit characters are stripped from the version, so "2.1.0"
						// becomes "210".
						String version = manifestAccessor.getVersion();
						version = version.replaceAll("\\D", "");
						
						// The score is "1." followed by zero padding chosen by the configured
						// level and the digits. For "210": HIGH gives 1.210, MEDIUM 1.0210, any
						// other value 1.00210.
						StringBuilder versionScore = new StringBuilder("1.");
						try{
							// Make sure its a valid float
							Float.valueOf(version);
							
							// Float.valueOf above throws for an empty string, so a version with no
							// digits falls back to a score of "1".
							Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.version", 
									ScoringUtilities.ScoringEnum.class);

							// Unlike the date score, any level other than MEDIUM or HIGH gets the
							// widest padding here.
							if (ScoringUtilities.ScoringEnum.MEDIUM.equals(scoringValue))
								versionScore.append("0");
							else if (!ScoringUtilities.ScoringEnum.HIGH.equals(scoringValue))
								versionScore.append("00");
							
							versionScore.append(version);

							indexDoc.addField("_versionScore_", versionScore.toString());
						}catch(Throwable t){
							// Falls back to a neutral "1" when the digits do not parse or the
							// score setting cannot be read.
							indexDoc.addField("_versionScore_", "1");
						}
					}catch(Throwable t){
						// Also covers a null version, where replaceAll throws.
						indexDoc.addField("_versionScore_", "1");
					}
					
					try{
						// Last modified time of the asset in minutes
						long time = asset.getAssetSDO().getLastModified().getTime()/1000/60;
						
						// Same "1." prefix scheme as the version score, applied to last-modified
						// time in minutes since the epoch.
						StringBuilder dateScore = new StringBuilder("1.");
						Enum scoringValue = ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.date", 
								ScoringUtilities.ScoringEnum.class);

						// LOW pads with two zeros and MEDIUM with one; HIGH and any other value
						// get no padding, the reverse of the version score's default.
						if (ScoringUtilities.ScoringEnum.LOW.equals(scoringValue))
							dateScore.append("00");
						else if (ScoringUtilities.ScoringEnum.MEDIUM.equals(scoringValue))
							dateScore.append("0");
						// Example: a time of 28000000 minutes at MEDIUM gives 1.028000000.
						dateScore.append(time);

						indexDoc.addField("_dateScore_", dateScore.toString());
					}catch(Throwable t){
						indexDoc.addField("_dateScore_", "1");
					}
					
				}
			} catch(Throwable t) {
				// Error type 1 marks a failure outside the per-section handlers. The document is
				// still written below with whatever fields were added, and the asset is queued for
				// retry.
				indexDoc.addField("_indexingErrorType_", 
						String.valueOf(1));
				String errorId = generateErrorId();
				indexDoc.addField("_indexingErrorId_", errorId);
				// With a null asset, only the id and the defaults were indexed, so the raw doc id
				// is tracked instead of the database id.
				if (asset != null) {
					logger.error("Error indexing asset:" + asset.getDbId() + ".  This asset will be partially indexed.  Error ID: " + errorId, t);
					AssetIndexErrorTrackingManager.getInstance().addAsset(asset.getDbId());
				}else{
					logger.error("Error indexing asset:" + docId + ".  The asset can not be loaded and only the ID will be indexed. Error ID: " + errorId, t);
					AssetIndexErrorTrackingManager.getInstance().addAsset(docId);
				}
			}

		} 

		// Counted for every call, including failed assets, since it only feeds the progress log.
		docCounter++;
		int result = 0;
		
		try {
			// 
			// Commit the index every 500 documents and store the last successfully indexed version
			//
			boolean commitIndexer = (indexStatus.getDocsAdded() > 0) && (indexStatus.getDocsAdded() % 500 == 0);
			
			// The commit test uses the added count from before this document is counted. Example:
			// after 500 documents have been added, the 501st call commits.
			getDocIndexer().addDoc(indexDoc, createNew, commitIndexer);
			
			// On commit, the partial version stored is the asset's dirty time minus 1, so a rerun
			// starts just before this time and rereads assets sharing it. Callers passing 0 or -1
			// never move the stored version.
			if (commitIndexer) {
				// Only raise the latest version if we have saved some changes
				if (partialIndexVersion > 0) {
					//
					// Need to remove 1 from the last dirty time, so that a rerun of the index update
					// starts again at the last dirty time and does not skip assets sharing it.
					//
					getDocList().store(getConfigLastModified(), getFullVersion(), partialIndexVersion - 1, getIncVersion());
				}
			}
			// Result 1 is set only after addDoc returns, so a write failure is rethrown without
			// counting the document.
			result = 1;
		} catch(IOException e) {
			// Write errors are not caught by the callers' error tracking on the inline path; they
			// end up in the outer loop handler in updateDocs.
			throw new RAMRuntimeException("Error writing to asset index", e);
		}		
		
		// Only result 1 is ever set in this method, so every written document counts as added.
		switch (result) {
		case 1:
			indexStatus.incrementDocsAdded();
			break;
		case 2:
			indexStatus.incrementDocsUpdated();
			break;
		case 4:
			indexStatus.incrementDocsDeleted();
			break;
		default:
			// skip docs with unknown state
			break;
		}

		// Reports progress every NOTIFICATION_INTERVAL documents while debug logging is on.
		if (logger.isDebugEnabled() && (docCounter % NOTIFICATION_INTERVAL) == 0) {
			logger.debug(" processed " + docCounter 
					+ " documents since " + startTime);
		}
	}

	/**
	 * Hyphens are stripped from the unique id before it goes into the index and the log message.
	 */
	private String generateErrorId() {
		return UniqueIDGenerator.getUniqueID().replaceAll("-", "");
	}
	
	/**
	 * Returns the first related asset of type "Publish by" that can be loaded; null when there is
	 * none. A related asset that fails to load is logged and the search moves on to the next one.
	 */
	private RAMAsset getParentRAMAsset(RAMAsset asset, IRepositoryAccess repositoryAccess){
		
		ManifestAccessor     accessor             = asset.getManifestAccessor();
		List                 currentRelatedAssets = accessor.getRelatedAssets();

		for (int i = 0; i < currentRelatedAssets.size(); i++) {

			RelatedAsset relatedAsset = (RelatedAsset) currentRelatedAssets.get(i);

			String type = relatedAsset.getRelationshipType();

			// The match is exact and case-sensitive on the relationship type string.
			if (type.equals("Publish by")) {

				try {
					// Looked up by external GUID and version, not by database id.
					asset = new RAMAsset(getAssetByExternalId(relatedAsset.getAssetId(), relatedAsset.getAssetVersion(), repositoryAccess));
					return asset;
				} catch (IRepositoryAccess.AssetNotFoundException anfe) {
					logger.error("Asset not found in database after initially returned in list", anfe);
				} catch (Exception e) {
					logger.error("Exception thrown while building shadow asset index for asset:" + asset.getId(),e);
				}
			}
		}
		
		return null;
		
	}

	/**
	 * Returns the first asset in the data root the repository returns for the GUID and version.
	 */
	private Asset_sdo getAssetByExternalId(String assetId, String assetVersion,IRepositoryAccess repositoryAccess)
			throws IRepositoryAccess.DeadlockException,
			IRepositoryAccess.AssetNotFoundException {
		RAMDataRoot assetRoot = repositoryAccess.getAssetForExternalId(assetId, assetVersion);
		// Only the first asset of the returned root is used.
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}
	
	/**
	 * Appends an artifact's name, a name without its last extension, reference, type and artifact
	 * types, then recurses into nested artifacts. Every token is followed by a space.
	 */
	private void indexArtifact(StringBuilder solutionMetadata, Artifact artifact) {
		if (artifact.getName() != null) {
			solutionMetadata.append(artifact.getName());
			solutionMetadata.append(" ");
			// The name without its extension is added only when a dot appears after the first
			// character. "lib.jar" adds "lib", "a.b.c" adds "a.b", and ".project" adds nothing
			// extra.
			if (artifact.getName().indexOf('.') > 0) {
				solutionMetadata.append(artifact.getName().substring(0,
						artifact.getName().lastIndexOf('.')));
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
			Iterator iterator = artifact.getArtifactType().iterator();
			while (iterator.hasNext()) {
				ArtifactType type = (ArtifactType) iterator.next();
				if (type.getType() != null) {
					solutionMetadata.append(type.getType());
					solutionMetadata.append(" ");
				}
			}
		}
		// Recursion follows nested artifacts to any depth, all into the same builder.
		if (artifact.getArtifact() != null) {
			Iterator iter = artifact.getArtifact().iterator();
			while (iter.hasNext()) {
				Artifact child = (Artifact) iter.next();
				indexArtifact(solutionMetadata, child);
			}
		}
	}

	/**
	 * Appends an activity's description, role, task, task type, parameters and variability
	 * bindings, then recurses into child activities, into the shared usage text.
	 */
	private void indexActivity(StringBuilder usageMetadata, Activity activity) {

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
		// Parameter name, value and default are appended with no null check. StringBuilder writes
		// a null as the text null.
		if (activity.getActivityParameter() != null) {
			Iterator iterator = activity.getActivityParameter().iterator();
			while (iterator.hasNext()) {
				ActivityParameter parameter = (ActivityParameter) iterator
						.next();
				usageMetadata.append(parameter.getName());
				usageMetadata.append(" ");
				usageMetadata.append(parameter.getValue());
				usageMetadata.append(" ");
				usageMetadata.append(parameter.getDefaultValue());
				usageMetadata.append(" ");
			}
		}
		if (activity.getVariabilityPointBinding() != null) {
			Iterator varIter = activity.getVariabilityPointBinding().iterator();
			while (varIter.hasNext()) {
				VariabilityPointBinding binding = (VariabilityPointBinding) varIter
						.next();
				if (binding.getBindingRule() != null) {
					usageMetadata.append(binding.getBindingRule());
					usageMetadata.append(" ");
				}
				if (binding.getVariabilityPoint() != null) {
					if (binding.getVariabilityPoint().getDescription() != null) {
						usageMetadata.append(binding.getVariabilityPoint()
								.getDescription().getValue());
						usageMetadata.append(" ");
					}
					if (binding.getVariabilityPoint().getName() != null) {
						usageMetadata.append(binding.getVariabilityPoint()
								.getName());
						usageMetadata.append(" ");
					}
				}
			}
		}
		// Child activities are indexed recursively into the same builder.
		if (activity.getActivity() != null) {
			Iterator iter = activity.getActivity().iterator();
			while (iter.hasNext()) {
				Activity child = (Activity) iter.next();
				indexActivity(usageMetadata, child);
			}
		}
	}

	/**
	 * Works out which role ids may see this asset at each access level and returns five arrays:
	 * search, details, download, simple search, update. Ids are role ids as text, "u" plus a user
	 * id, or "ug" plus a user group id. Every array always contains "0".
	 */
	private String[][] getApplicableRoles(Asset_sdo assetSDO, Asset manifest, IRepositoryAccess repositoryAccess) {
		//
		// get rolesForAsset ...
		//
		Set<String> searchRoleIds = new HashSet<String>();
		Set<String> simpleSearchRoleIds = new HashSet<String>();
		Set<String> detailsRoleIds = new HashSet<String>();
		Set<String> downloadRoleIds = new HashSet<String>();
	    Set<String> updateRoleIds = new HashSet<String>();

		//
		// Get all roles associated with group (to which asset belongs)
		//
		List<RepositoryRole> groupRoles = getRolesForGroup(assetSDO.getResourceGroup().getId(), repositoryAccess);
		
		// RoleTestUtility takes a manifest retriever rather than the manifest, so this one hands
		// back the already-loaded manifest.
		final Asset finalManifest = manifest;
		RoleTestUtility.ManifestRetriever retriever = new RoleTestUtility.ManifestRetriever() {
			public Asset getManifest() {
				return finalManifest;
			}
		};
		
		// role 0 is always added
		String srole = String.valueOf(0);
		// Role "0" is in all five sets for every asset, matching the "0" defaults written before
		// the document was built.
		searchRoleIds.add(srole);
		simpleSearchRoleIds.add(srole);
		detailsRoleIds.add(srole);
		downloadRoleIds.add(srole);
		updateRoleIds.add(srole);

		//
		// Iterate each role to determine if it applies to this asset
		//
		Map<Entitlement, Set<AssetRelationshipKind>> overrides = RoleTestUtility.getOverrideRestrictions(assetSDO);
		// One builder is reused for every "u" and "ug" id; setLength(0) clears it before each new
		// id.
		StringBuilder workbuf = new StringBuilder();
		// Roles come from the asset's community only. A deleted community yields an empty list and
		// just the "0" entries.
		for (RepositoryRole role : groupRoles) {

			// If search, details, download and update have been found, then no need to keep checking
			boolean searchFound = false;
			boolean detailsFound = false;
			boolean downloadFound = false;
			boolean updateFound = false;

			// Sets remove duplicates, so a role that grants the same entitlement twice adds its id
			// once.
			for (Entitlement entitlement : role.getEntitlements()) {
				
				// Already have entitlements, then no need to keep looking
				if (searchFound && detailsFound && downloadFound && updateFound) {	
					break;
				}
				
				// Each case sets its found flag. Once all four flags are set the remaining
				// entitlements of this role are skipped.
				switch (entitlement.getValue()) {

				// The admin entitlement puts the role id in all five sets but sets no flag, so the scan of
				// this role continues.
				case Entitlement.ADMIN:
				{
					// Admin adds the role id to all five sets but sets no flag, so the role's
					// other entitlements are still checked.
					String allrole = String.valueOf(role.getId()); 
					searchRoleIds.add(allrole);
					simpleSearchRoleIds.add(allrole);
					detailsRoleIds.add(allrole);
					downloadRoleIds.add(allrole);
				    updateRoleIds.add(allrole);
					break;
				}
				// Update access, like the other cases, has two paths. Relationship roles add
				// per-user and per-group ids; other roles add the role's search id when the test
				// user qualifies.
				case Entitlement.UPDATE_ASSET:
				{
					// User can update this asset, so set flag
					updateFound = true;
					
					// There are only user relationship in assetSDO for relationship roles
					if (role.isAssetRelationship()) {	
				        List<UserRelationship> userRelations = assetSDO.getUserRelationships();
				        for (UserRelationship userrel : userRelations) {
				        	// User id -2 is skipped here as in the other relationship loops.
				        	if (userrel.getUserId() == -2)
				        		continue;
				        	if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel.getUser())) {
				        		workbuf.setLength(0);
								// Example: user 42 who qualifies adds "u42" to the update set.
								updateRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
				        	}
				        }

				        List<UserGroupRelationship> usergroupRelations = assetSDO
						.getUserGroupRelationships();
				        for (UserGroupRelationship userrel : usergroupRelations) {
							// Group checks pass a null user and the group id, so the test applies
							// to the group itself.
							if (RoleTestUtility.isApplicableForAsset(assetSDO,retriever, role, overrides, entitlement, null, userrel.getUserGroupId())) {
								workbuf.setLength(0);
								updateRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
				        }
					} else {
						// Non-relationship roles are tested with the fixed test user, and
						// getSearchRole gives the id stored for the role.
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							updateRoleIds.add(srole);
						}
					}
					break;
				}
				// Search access for a non-relationship role also fills the simple search set. For
				// community-managed assets it fills the details set as well.
				case Entitlement.SEARCH_ASSET:
				{
					searchFound = true;
					
					//
					// If role is for asset relationship, then add all asset relationship userids
					// (so that they can be added in combination with components user)
					//
					if (role.isAssetRelationship()) {
						//
						// User relationships
						//
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						// for asset relationship (direct or indirect roles)
						// add any user-asset relationships (that meet the role conditions)
						// and create role that is: "u#" where (#=user id)
						for (UserRelationship userrel : userRelations) {
							// skip guests
							if (userrel.getUserId() != -2) {
								// If user has entitlement access
								// check to ensure that this role will allow content to be returned
	
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel.getUser())) {
									workbuf.setLength(0);
									searchRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						//
						// User group relationships
						//
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							// If user has entitlement access
							// check to ensure that this role will allow content to be returned
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel.getUserGroupId())) {
								workbuf.setLength(0);
								searchRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} 
					// Otherwise test the asset meets the criteria
					else {
						// Only this non-relationship branch writes to simpleSearchRoleIds, so
						// relationship roles never appear in the simple search list.
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							searchRoleIds.add(srole);
							simpleSearchRoleIds.add(srole);
							//
							// If the asset is community managed, then users
							// of this asset who have this role permission can view details
							//
							if (ManagementStyle.COMMUNITY_LITERAL == assetSDO.getManagementStyle()) {
								// Detail access here comes from the management style, with no
								// detail entitlement needed.
								detailsRoleIds.add(srole);
							}
						}
					}
					break;
				}
				// Download follows the same relationship and non-relationship split as search,
				// without the simple search or details extras.
				case Entitlement.DOWNLOAD_ASSET:
				{
					//
					// If role is for asset relationship (then play direct or indirect rules)
					//
					downloadFound = true;
					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						//
						// User relationships
						//
						for (UserRelationship userrel : userRelations) {

							// skip guests
							if (userrel.getUserId() != -2) {
								// If user has entitlement access
								// check to ensure that this role will allow content to be returned

								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel.getUser())) {
									workbuf.setLength(0);
									downloadRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						//
						// User group relationships
						//
						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel.getUserGroupId())) {
								workbuf.setLength(0);
								downloadRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} 
					// Otherwise test asset meets criteria
					else {
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							downloadRoleIds.add(srole);
						}
					}
					break;
				}
				// Detail access uses the same two paths and adds only to the details set.
				case Entitlement.READ_ASSET_DETAIL:
					//
					// If role is for asset relationship (then play direct or indirect rules)
					//
					detailsFound = true;

					if (role.isAssetRelationship()) {
						List<UserRelationship> userRelations = assetSDO.getUserRelationships();
						//
						// User relationships
						//
						for (UserRelationship userrel : userRelations) {
							// skip guests
							if (userrel.getUserId() != -2) {
								// If user has entitlement access
								// check to ensure that this role will allow content to be returned

								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, userrel.getUser())) {
									workbuf.setLength(0);
									detailsRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString());
								}
							}
						}
						//
						// User group relationships
						//

						List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
						for (UserGroupRelationship userrel : usergroupRelations) {
							if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel.getUserGroupId())) {
								workbuf.setLength(0);
								detailsRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
							}
						}
					} 
					// Otherwise test asset meets criteria
					else {
						if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, RoleTestUtility.TEST_USER)) {
							srole = getSearchRole(role);
							detailsRoleIds.add(srole);
						}
					}
					break;
				}
			}
		}			
		// The array order here is what createLuceneDoc reads by index, and it differs from the
		// order the sets are declared in.
		return new String[][]{
				searchRoleIds.toArray(new String[searchRoleIds.size()]),
				detailsRoleIds.toArray(new String[detailsRoleIds.size()]),
				downloadRoleIds.toArray(new String[downloadRoleIds.size()]),
				simpleSearchRoleIds.toArray(new String[simpleSearchRoleIds.size()]),
			    updateRoleIds.toArray(new String[updateRoleIds.size()])};
	}
	
	/**
	 * Walks a descriptor group depth first, nested groups before its own descriptors. Each
	 * resolved category becomes a path facet and its schemas go into the Classification field.
	 * Category and schema names are appended to the shared metadata text.
	 */
	private void indexDescriptorGroup(DescriptorGroup descriptorGroup, IndexDoc indexDoc, StringBuilder metadata) {
		// Nested groups are handled before this group's own descriptors, so their category values
		// are appended first.
		Iterator groups = descriptorGroup.getContains().iterator();
		while (groups.hasNext()) {
			DescriptorGroup group = (DescriptorGroup) groups.next();
			indexDescriptorGroup(group, indexDoc, metadata);
		}
		// Groups without a name, or with a standard name, contribute only through their nested
		// groups.
		if ((descriptorGroup.getName() != null)
				&& (!ManifestAccessor.isStandardDescriptorGroup(
						descriptorGroup.getName()))) {
			List<NodeDescriptor> nodeDescriptors = descriptorGroup
					.getNodeDescriptor();
			for (NodeDescriptor nodeDescriptor : nodeDescriptors) {
				// Categories that no longer resolve are logged and skipped, so a schema edit does
				// not fail the asset.
				if (nodeDescriptor.eIsProxy()) {
					if (logger.isInfoEnabled()) {
						logger.info("Category ["+ nodeDescriptor+ "] cannot be resolved."
								+ " A category may have been removed from the schema after the asset categorized.");
					}
					continue;
				}
				
				// Add the definition of the category
				String fieldValue = nodeDescriptor.getName();
				// The chosen category's value is pushed first, so it ends up last in every path
				// built below.
				String convertedFieldValue = FacetConverter.convertFacetValue(fieldValue);
				
				Set<String> nodeDescriptorIdSet = new HashSet<String>();
				
				// Builds a path from the top category down. Example: chosen D under C under B
				// under root A pushes D, C, B. The values become "/B /B/C /B/C/D", and A gives the
				// field name.
				Stack<String> categoryStack = new Stack<String>();
				categoryStack.push(convertedFieldValue);
				
				// The XML ids of the chosen category and every ancestor, root included, are also
				// indexed as "/id" values.
				nodeDescriptorIdSet.add(((XMLResource)nodeDescriptor.eResource()).getID(nodeDescriptor));
				
				// Climbs to the root; every ancestor's name, root included, goes into the metadata
				// text.
				while (nodeDescriptor.getGeneral() != null) {
					nodeDescriptor = nodeDescriptor.getGeneral();
					nodeDescriptorIdSet.add(((XMLResource)nodeDescriptor.eResource()).getID(nodeDescriptor));
					metadata.append(nodeDescriptor.getName()).append(" ");
					if (nodeDescriptor.getGeneral() != null) {
						categoryStack.push(FacetConverter.convertFacetValue(nodeDescriptor.getName()));
					}
				}
				// After the climb nodeDescriptor is the root, so the field is named after the root
				// category.
				String fieldName = FacetConverter.convertFacetName(nodeDescriptor.getName());
				
				metadata.append(fieldValue).append(" ");
				
				StringBuilder categoryValueBuilder = new StringBuilder();
				StringBuilder currentCategory = new StringBuilder();
				// Each pop extends the running path, so every prefix is indexed and a facet search
				// on any ancestor path matches.
				while (!categoryStack.isEmpty()) {
					currentCategory.append("/").append(categoryStack.pop());
					categoryValueBuilder.append(currentCategory.toString()).append(" ");
				}
				
				// The id values follow the paths in HashSet order.
				for (String nodeDescriptorUriId : nodeDescriptorIdSet) {
					categoryValueBuilder
						.append("/")
						.append(nodeDescriptorUriId)
						.append(" ");
				}
				
				// Several categories under the same root merge into one field, separated by a
				// space.
				String existingValue = indexDoc.getCategoryField(fieldName);
				if (existingValue != null) {
					indexDoc.addCategoryField(fieldName, existingValue + " " + categoryValueBuilder.toString().trim());
				} else {
					indexDoc.addCategoryField(fieldName, categoryValueBuilder.toString().trim());
				}
			}

			// Schemas are handled only for named, non-standard groups, since this sits inside the
			// same check.
			List<ClassificationSchema> schemas = descriptorGroup
					.getClassificationSchema();

			if (schemas != null) {
				for (ClassificationSchema schema : schemas) {
					if (!schema.eIsProxy()) {
						StringBuilder fieldValue = new StringBuilder();
						// Each schema adds its converted name and its localized schema id, both
						// with a leading slash.
						fieldValue.append("/").append(FacetConverter.convertFacetValue(schema.getName()));
						
						URI uri = EcoreUtil.getURI(schema);
						// The localized schema id comes from the schema's URI through the profile
						// Utilities class.
						String localizedSchemaId = Utilities.getClassificationSchemaURIString(uri, schema);
						fieldValue.append(" /").append(localizedSchemaId);
						
						// Values from every group are appended to the single Classification field.
						String existingValue = indexDoc.getCategoryField("Classification");
						if (existingValue != null) {
							indexDoc.addCategoryField("Classification", existingValue + " " + fieldValue.toString());
						} else {
							indexDoc.addCategoryField("Classification", fieldValue.toString());
						}
						metadata.append(schema.getName()).append(" ");
						
					} else {
						if (logger.isInfoEnabled()) {
							logger.info("Invalid Schema URI:" + ((InternalEObject)schema).eProxyURI());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sums file sizes under the folder recursively. An unreadable or missing folder, where
	 * listFiles returns null, counts as 0.
	 */
	private long getFolderSize(File directory) {
		File[] files = directory.listFiles();
		if (files == null)
			return 0;
		long size = 0;

		for (File file : files) {
			if (file.isFile()) {
				size += file.length();
			} else if (file.isDirectory()) {
				size += getFolderSize(file);
			}
		}
		return size;
	}
	
	private String getLastModifiedMapValue(com.ibm.ram.repository.sdo.User lastModifier) {
		StringBuilder lastModifiedBy = new StringBuilder();
		lastModifiedBy.append(lastModifier.getName()).append(" ");
		lastModifiedBy.append(lastModifier.getEmail()).append(" ");
		lastModifiedBy.append(lastModifier.getUserid()).append(" ");
		
		return lastModifiedBy.toString();
	}
	
	/**
	 * Only the user's name is stored as submitter; the other user fields are not used.
	 */
	private String getSubmitterMapValue(com.ibm.ram.repository.sdo.User submitter) {
		return submitter.getName();
	}
	
	/**
	 * Loads an asset by database id. A locked asset gets exactly one retry after a five-second
	 * sleep; any other repository error, or a second failure, is thrown to the caller.
	 */
	private Asset_sdo getAssetById(String docId)
	    throws IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetNotFoundException, InterruptedException {
		// Text that is not an integer throws NumberFormatException, which the callers' general
		// handlers catch.
		int assetdbid = Integer.parseInt(docId);
		RAMDataRoot assetRoot;
		try {
			assetRoot = repositoryAccess.getAssetForId(assetdbid);
		}catch(IRepositoryAccess.RepositoryException e){
			//
			// check if we have been locked ... if locked, then wait a little and try again
			//
			if(e.getCause()!=null && e.getCause() instanceof IRepositoryAccess.AssetLockedException){
				// sleep for 5 seconds
				Thread.sleep(5000);
				// A failure on this second attempt is not caught here and goes to the caller.
				assetRoot = repositoryAccess.getAssetForId(assetdbid);
			}
			else{
				throw e;
			}
		}
		// Only the first asset of the returned root is used.
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}
	
	/**
	 * Return the roles of this group, cached per group.
	 * 
	 * @param groupId the id of the group for which to get the roles
	 * @param repositoryAccess access to repository
	 * @return roles for the group
	 */

	private List<RepositoryRole> getRolesForGroup(int groupId, IRepositoryAccess repositoryAccess) {
		// On a miss the roles are loaded and cached. A deleted community is cached as an empty
		// list, so it is not queried again in this build.
		List<RepositoryRole> roles = repositoryRoles.get(groupId);
		if (roles == null) {
			try {
				RAMDataRoot root = repositoryAccess.getResourceGroup(groupId, false);
				roles = root.getRepositoryRoles();
			} catch(IRepositoryAccess.ResourceGroupNotFoundException e) {
				// deleted community, so handle as empty and allow other processing to continue
				// (that is, do not propagate this error)
				roles = Collections.emptyList();
			}
			// Cached per builder, and each build uses a new builder, so role changes show up on
			// the next rebuild.
			repositoryRoles.put(groupId, roles);
		}
		return roles;
	}
	
    /**
     * Indexes a single asset on a worker thread.
     */
	public class ProcessAssetThread implements Runnable {

		/**
		 * Holds the arguments for one createLuceneDoc call, captured on the reading thread and
		 * used unchanged on the worker.
		 */
		private String docId;
		private RAMAsset asset;
		private IndexStatus indexStatus;
		private boolean createNew;
		private boolean isDeletion;
		private long partialIndexVersion;
		
		public ProcessAssetThread(String docId, RAMAsset asset, IndexStatus indexStatus, boolean createNew, boolean isDeletion, long partialIndexVersion) {
			this.docId = docId;
			this.asset = asset;
			this.indexStatus = indexStatus;
			this.createNew = createNew;
			this.isDeletion = isDeletion;
			this.partialIndexVersion = partialIndexVersion;
		}
		
		/**
		 * Runs one createLuceneDoc call with its own cloned session and its own repository access.
		 * Session cleanup in finally runs even when indexing fails.
		 */
		public void run() {
			RepositorySessionHandler session = null;
			try {

				// With no main handler the task does nothing. updateDocs creates the pool only
				// when a main handler exists.
				if (JobServer.MAIN_HANDLER != null) {
					RepositorySessionHandler repositorySessionHandler = JobServer.MAIN_HANDLER;
					// Each worker clones the main session, so repository calls run in a session
					// owned by this thread.
					session = RepositorySessionHandler
							.cloneRepositorySessionHandler(repositorySessionHandler);
					// get an instance of repository access based on the logged in user
					IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
					// Uses the factory's repository access tied to the cloned session, not the
					// builder's field.
					createLuceneDoc(docId, asset, indexStatus, createNew, isDeletion, partialIndexVersion, repositoryAccess);
				}
			} catch (Exception e) {
				logger.error("Error indexing asset " + docId, e);
				// Exceptions are tracked for retry. Errors that are not Exceptions are not caught
				// here and still pass through the finally block.
				AssetIndexErrorTrackingManager.getInstance().addAsset(docId);
			} finally {
				// Deletes the cloned session's data and ends it for this thread, so pool threads
				// do not keep stale sessions between tasks.
				if (session != null) {
					session.deleteSessionData();
					session.endForThread();
				}
			}
		}
	}
	
	/**
	 * Executes a custom index rebuild.
	 */	
	public static IndexStatus buildRepositoryIndex(
		IRepositoryAccess access, 
		long fullVer, 
		long incVersion, 
		boolean forceBuild, 
		boolean useBackup) throws IndexBuilderException{
			// Creates a fresh builder with a new search configuration and passes the version and
			// flags to the inherited buildIndex.
			return getIndexBuilder(access).buildIndex(new SearchConfigImpl(), fullVer, incVersion, forceBuild, useBackup);
	}
	
	/**
	 * Gets an index builder instance.
	 */
	public static RebuildAssetIndexBuilder getIndexBuilder(IRepositoryAccess access){
		// Each call returns a new instance, so role and relationship caches are never shared
		// between builds.
		return new RebuildAssetIndexBuilder(access);
	}
}
