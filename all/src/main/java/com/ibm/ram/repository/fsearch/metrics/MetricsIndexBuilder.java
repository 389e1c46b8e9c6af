/*
 * Builds and incrementally updates a search index of usage metrics, with one document per asset
 * plus aggregate documents keyed "u" + user id, "t" + type id, "g" + group id and "s" + state id,
 * and a single "total" document. updateDocs first runs calculateMetrics, which resets the per-run
 * maps of int[1] counters and, on incremental runs, loads prior counts from the index. It then
 * adds metric events newer than the last increment and subtracts events that have slid out of each
 * rolling window. Next it writes documents for dirty assets, applies deletions and rewrites assets
 * whose counts changed. User, type, group, state and total documents are written last from the
 * same shared maps. Asset documents must come before the aggregate documents, because writing each
 * asset folds its count changes into its type, group and state entries.
 */
package com.ibm.ram.repository.fsearch.metrics;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.index.AbstractIndexBuilder;
import com.ibm.fsearch.index.DocIndexer;
import com.ibm.fsearch.index.Document;
import com.ibm.fsearch.index.IndexBuilder;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.fsearch.index.IndexDoc;
import com.ibm.fsearch.index.IndexStatus;
import com.ibm.fsearch.util.TimeFormatter;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.RAMDateFormat;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.IndexUtilities;
import com.ibm.ram.repository.fsearch.ScoringUtilities;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.RoleTestUtility;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class MetricsIndexBuilder extends AbstractIndexBuilder {
	
	private static Logger logger = Logger.getLogger(MetricsIndexBuilder.class);
	
	// number of documents to index between progress log messages
	private static final int NOTIFICATION_INTERVAL = 100;
	
	public static final String CACHE_KEY = "com.ibm.metrics.index"; //$NON-NLS-1$
	
	/**
	 * Metric type codes fetched together for per-asset counting. addNewAssetMetrics and
	 * subtractOldAssetMetrics each have a case for all six codes, and that case picks which family
	 * of maps changes: downloads, subscriptions, artifact browses, asset browses or usage.
	 */
	public static final int[] ASSET_METRIC_TYPES = {610, 630, 633, 650, 608, 615};
	/**
	 * The single user metric code. Each event adds to or removes from the license maps under the
	 * key "u" + user id.
	 */
	public static final int[] USER_METRIC_TYPES = {80};
	/**
	 * The single search metric code. Its events only move the searchWeek to searchTotal fields,
	 * never a map entry.
	 */
	public static final int[] SEARCH_METRIC_TYPES = {530};
	
	/**
	 * Each span is subtracted from the increment version to get the window cutoffs in
	 * initializeMetrics and the sliding-out ranges in the subtractOld methods. For example, a
	 * version of 1,000,000,000 gives a week cutoff of 395,200,000.
	 */
	public static final long MILLI_IN_WEEK = 604800000; //1 week in milliseconds
	public static final long MILLI_IN_MONTH = 2592000000L; //30 days in milliseconds
	public static final long MILLI_IN_QUARTER = 7776000000L; //90 days in milliseconds
	public static final long MILLI_IN_YEAR = 31536000000L; //365 days in milliseconds
	
	/**
	 * docCounter counts every document written or deleted in a run and triggers a progress log
	 * every NOTIFICATION_INTERVAL documents. startTime is set when updateDocs begins and is the
	 * base of the time-remaining estimate.
	 */
	private int docCounter;
	private long startTime;
	private int numOfDocs;
	
	/**
	 * Used for asset, manifest, user, group, type and state lookups and for marking assets dirty.
	 * The metric add and subtract passes get their own instance from IRepositoryAccess.FACTORY
	 * instead.
	 */
	private IRepositoryAccess repositoryAccess;
	
	/**
	 * Role lists per resource group, filled lazily by getRolesForGroup. The cache is never cleared
	 * by initializeMetrics, so it lasts as long as the builder instance; each group is fetched at
	 * most once.
	 */
	private Map<Integer, List<RepositoryRole>> repositoryRoles = new HashMap<Integer, List<RepositoryRole>>();
	
	/**
	 * Counter maps, recreated by initializeMetrics on each run. Values are int[1] holders, so a
	 * count can be changed in place without another put. Keys are a plain asset id, "u", "t", "g"
	 * or "s" plus an id for aggregates, or "total" for the grand total that incrementCounter and
	 * decrementCounter keep in step with each per-id change.
	 */
	private Map downloadsWeek;
	private Map downloadsMonth;
	private Map downloadsQuarter;
	private Map downloadsYear;
	private Map downloadsTotal;
	
	/**
	 * Weekly subscription counts as they stood in the index before this run. They are stored as
	 * Integer rather than int[1], and only on incremental runs. updatePopularityFields compares
	 * them with the new counts to detect a change in weekly popularity.
	 */
	private Map subscriptionsWeekOriginal;
	private Map subscriptionsWeek;
	private Map subscriptionsMonth;
	private Map subscriptionsQuarter;
	private Map subscriptionsYear;
	private Map subscriptionsTotal;
	
	/**
	 * License counters have no total window. They are keyed "u" + user id and are written only to
	 * user documents.
	 */
	private Map licensesWeek;
	private Map licensesMonth;
	private Map licensesQuarter;
	private Map licensesYear;
	
	private Map artifactBrowsesWeek;
	private Map artifactBrowsesMonth;
	private Map artifactBrowsesQuarter;
	private Map artifactBrowsesYear;
	private Map artifactBrowsesTotal;
	
	/**
	 * Same role as subscriptionsWeekOriginal, for weekly asset browse counts. Both originals feed
	 * the previous weekly popularity.
	 */
	private Map assetBrowsesWeekOriginal;
	private Map assetBrowsesWeek;
	private Map assetBrowsesMonth;
	private Map assetBrowsesQuarter;
	private Map assetBrowsesYear;
	private Map assetBrowsesTotal;
	
	private Map assetUsageWeek;
	private Map assetUsageMonth;
	private Map assetUsageQuarter;
	private Map assetUsageYear;
	private Map assetUsageTotal;
	
	/**
	 * initializedAssets maps an asset id to its document as last indexed. An entry means the
	 * asset's counters were loaded from the index, and updateDocs rewrites every entry left over
	 * after the dirty-asset pass. The sets record which users, types, groups and states have been
	 * loaded or touched, and therefore which aggregate documents get written at the end of the
	 * run.
	 */
	private Map initializedAssets;
	private Set<String> initializedUsers;
	private Set<String> initializedTypes;
	private Set<String> initializedGroups;
	private Set<String> initializedStates;
	
	/**
	 * Ids whose existing index document could not be read. Later metric events for them are
	 * skipped for the rest of the run rather than counted on top of an unknown starting value.
	 */
	private Set<String> skippedAssets;
	private Set<String> skippedUsers;
	
	/**
	 * Window cutoffs, fixed at the increment version minus each span. An event strictly after a
	 * cutoff counts in that window and in every wider one.
	 */
	private Date lastWeek;
	private Date lastMonth;
	private Date lastQuarter;
	private Date lastYear;
	
	/**
	 * Search counters kept as plain longs, since only the total document carries them. On
	 * incremental runs addNewSearchMetrics reseeds them from that document before counting new
	 * events.
	 */
	long searchWeek = 0, searchMonth = 0, searchQuarter = 0, searchYear = 0, searchTotal = 0;
	
	/**
	 * System.setProperty is process-wide, so the lock directory chosen here is visible to any code
	 * in the JVM that reads this property, not only to this builder. It is set again on every
	 * construction.
	 */
	public MetricsIndexBuilder(IRepositoryAccess repositoryAccess) {
		this.repositoryAccess = repositoryAccess;
		setUseCompoundIndex(true);
		System.setProperty("org.apache.lucene.lockDir", StorageAccess.getRAMTempFolder().getAbsolutePath()); //$NON-NLS-1$
	}
	
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * Parses the document id as the asset's database id and returns the first asset of the fetched
	 * data root. Any RepositoryException not caused by an asset lock is rethrown unchanged. A
	 * non-numeric id fails with NumberFormatException before the repository is called, and an
	 * interrupt during the wait surfaces as InterruptedException.
	 */
	private Asset_sdo getAssetById(String docId) throws IRepositoryAccess.RepositoryException, IRepositoryAccess.AssetNotFoundException, InterruptedException {
		int assetdbid = Integer.parseInt(docId);
		RAMDataRoot assetRoot = null;;
		try {
			assetRoot = repositoryAccess.getAssetForId(assetdbid);
		} catch (IRepositoryAccess.RepositoryException e) {
			if (e.getCause() != null && e.getCause() instanceof IRepositoryAccess.AssetLockedException) {
				// if we think we saw an AssetLocked exception, sleep for 
				// five seconds and re-attempt, if it fails again throw
				// the exception
				Thread.sleep(5000);
				assetRoot = repositoryAccess.getAssetForId(assetdbid);
			}
			else {
				throw e;
			}
		}
		return (Asset_sdo) assetRoot.getAssets().get(0);
	}
	
	/**
	 * Consults the cache first. On a miss it fetches the group and stores its roles, so later
	 * assets in the same group reuse the list. A group that no longer exists is cached as an empty
	 * list, so its assets get no group roles and the lookup is not repeated.
	 */
	private List<RepositoryRole> getRolesForGroup(int groupId) {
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
	 * Runs one full build or incremental update covering the range up to incVersion. With
	 * createNew, every non-submission asset returned by the indexing query gets a fresh document,
	 * no deletions are read, and every asset type gets a document. Otherwise only dirty, deleted
	 * and metric-touched assets and the touched users, types, groups and states are rewritten.
	 * Failures for a single item are logged and skipped, so one bad asset does not stop the run.
	 */
	protected IndexStatus updateDocs(com.ibm.fsearch.index.DocIndexer docIndexer, long incVersion, boolean createNew) {
		startTime = System.currentTimeMillis();
		if (!createNew) {
			logger.info("Updating the index, not building a new index"); //$NON-NLS-1$
		} else {
			logger.info("Building a new index"); //$NON-NLS-1$
		}
		
		
		// calculateMetrics must finish before any document is built, because every document writer
		// reads the counter maps it fills and the sets it marks.
		initializeExplicitRoles();
		calculateMetrics(docIndexer);
		// create index status 
		IndexStatus indexStatus = new IndexStatus(numOfDocs + initializedAssets.size(), "status_metrics_index"); //$NON-NLS-1$		
		
		Timestamp sinceTime;
		// A full build queries from the epoch. An incremental one starts one millisecond after the
		// previous increment version, so its start does not repeat the previous run's end value.
		if(createNew){
			sinceTime = new Timestamp(0);
		}else{
			sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
		}
		
		IRepositoryAccess.AssetQueryResult indexQueryResult;
		
		ClosableIterator<IRepositoryAccess.AssetQueryResult> indexIter = null;
		try{
			indexIter = repositoryAccess.getIndexingQueryIterator(sinceTime, new Timestamp(incVersion));
			boolean continueIndexing = true;
			// lastAssetDirtyTime holds the newest dirty time read so far and is the restart point
			// when the iterator fails. The retry flag and startQueryTimeForLastError record that
			// one restart from a known result is in progress.
			Timestamp lastAssetDirtyTime = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			indexQueryResult = null;
			while (continueIndexing) {
				String docId = null;
				try{

					boolean hasNext;
					try{
						hasNext = indexIter.hasNext();
					}
					catch(Throwable t){
						// Recovery when hasNext throws. If a result was read and no restart is
						// pending, the query is reopened once at that result's dirty time.
						// Otherwise, when nothing was read yet or a second failure comes before
						// passing the earlier error point, the start moves one millisecond past
						// lastAssetDirtyTime. Example: a result read at 5000, then a failure,
						// reopens at 5000; a second failure there reopens at 5001.
						if(indexQueryResult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last asset retrieved
							logger.error("The IndexingQueryIterator was unexpectedly closed while attempting to index asset with id "+indexQueryResult.assetId, t);
							startQueryTimeForLastError = indexQueryResult.lastDirty.getTime();
							indexIter.close();
							indexIter = repositoryAccess.getIndexingQueryIterator(indexQueryResult.lastDirty, new Timestamp(incVersion));
							indexQueryResult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The IndexingQueryIterator was unexpectedly closed, but either no assets have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some assets may be skipped!", t);
						// Stop once the advanced start would no longer be before the range end.
						// For example, last time 9999 with incVersion 10000 gives 10000, which is
						// not less than 10000, so indexing ends.
						if(lastAssetDirtyTime.getTime() + 1L < incVersion){
							indexIter.close();
							lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1L);
							indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(incVersion));
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more assets to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							indexQueryResult = indexIter.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving asset, the IndexingQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some assets may be skipped!");
							// Clearing the result makes a following hasNext failure take the
							// one-millisecond path instead of reopening at a point that already
							// failed.
							indexQueryResult = null;
							if(lastAssetDirtyTime.getTime() + 1L < incVersion){
								indexIter.close();
								lastAssetDirtyTime = new Timestamp(lastAssetDirtyTime.getTime() + 1L);
								indexIter = repositoryAccess.getIndexingQueryIterator(lastAssetDirtyTime, new Timestamp(incVersion));	
							}
							else{
								//no more assets to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more assets to query!
						continueIndexing = false;
						continue;
					}
					
					// Each successful read moves the restart point forward. Once a result is
					// strictly newer than the time that failed, the pending restart counts as
					// done, so a later failure may again reopen at its last result.
					lastAssetDirtyTime = indexQueryResult.lastDirty;
					if(retryingQueryAfterErrorCondition && lastAssetDirtyTime.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all assets at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					// Submission assets never get a metrics document from this loop, in either
					// mode.
					if(indexQueryResult.isSubmissionAsset != true){

						docId = Integer.toString(indexQueryResult.assetId);
						// A full build fetches the asset and writes a new document at once. All
						// events since the epoch were already counted into the maps, so nothing
						// has to be loaded from the index first.
						if (createNew) {
							Asset_sdo assetSDO = null;
							Asset asset = null;
	
							if (logger.isDebugEnabled()) {
								logger.debug("Indexing document with id " + docId); //$NON-NLS-1$
							}
	
							try {
								assetSDO = getAssetById(docId);
								asset = repositoryAccess.getManifestFromAsset(assetSDO);
							} catch (IRepositoryAccess.AssetNotFoundException anfe) {
								logger.error("Asset not found in database after initially returned in list",anfe);
								// Asset not found
							} catch (Throwable e) {
								logger.error("Exception thrown while building metrics index for asset:"+indexQueryResult.assetId, e); //$NON-NLS-1$
								asset = null;
							}
							// A failed fetch leaves asset null, and the asset is skipped without a
							// document; the run continues with the next result.
							if (asset != null) {
								try {
									createAssetDoc(assetSDO, asset, docId, indexStatus, true, false);
								} catch (Exception e) {
									logger.error("Error in processing asset : " + docId, e); //$NON-NLS-1$
									// skip the asset if an error occurs
								}
							}
						} 
						else{
	
							// The Document only carries the asset id here. On an incremental
							// update the asset's previous counts are loaded from the index if
							// metric processing has not already done so. Its document is then
							// rewritten and the id is removed from initializedAssets, so the
							// catch-up pass after deletions does not write it a second time.
							Document document = new Document();
							document.setDocumentID(Integer.toString(indexQueryResult.assetId));
							document.setStatus("U");
	
							// updating the existing document
							if (logger.isDebugEnabled()) {
								logger.debug("Indexing document with id " + document.getDocumentID()); //$NON-NLS-1$
							}
	
							if (!initializedAssets.containsKey(document.getDocumentID())) {
								initializeAsset(docIndexer, document.getDocumentID());
							}
							updateAssetDoc(document.getDocumentID(), indexStatus);
							initializedAssets.remove(document.getDocumentID());
	
						}
					}
				} catch (Throwable t) {
					if (indexQueryResult != null)
						logger.error("Error indexing document " + indexQueryResult.assetId + ".  This document has been skipped", t);
					else
						logger.error("Error indexing a document.  The IndexingQueryResults was null", t);
				}
			}

		}
		finally{
			// Recovery may have replaced the iterator several times; this closes whichever one is
			// current when the loop ends or throws.
			if(indexIter != null){
				indexIter.close();				
			}
		}
		
		// delete removed objects (not applicable to full index)
		// the document id is taken from the number data of the cleanup metric
		if (!createNew) {
		
			IRepositoryAccess.MetricsQueryResult deletedResult = null;
			ClosableIterator<IRepositoryAccess.MetricsQueryResult> deletedIterator = null;
			try{
				// Each deletion event in the range removes the asset's document. It also subtracts
				// the asset's indexed counts from its type and group aggregates and its download
				// counts from the grand totals, but only where the asset's prior document was
				// loaded into initializedAssets.
				deletedIterator = repositoryAccess.getMetricsQueryIterator(sinceTime, new Timestamp(incVersion), false, true, new int[]{690});
				while(deletedIterator.hasNext()){
					try{
						deletedResult = deletedIterator.next();
						Document document = new Document();
						document.setDocumentID(Long.toString(deletedResult.getNumberData()));
						document.setStatus("D");
	
						if (logger.isDebugEnabled()) {
							logger.debug("Deleteing document with id " + document.getDocumentID()); //$NON-NLS-1$
						}
						
						createAssetDoc(null, null, document.getDocumentID(), indexStatus, false, true);
						// Removing the id keeps the following catch-up pass from rebuilding a
						// document that was just deleted.
						initializedAssets.remove(document.getDocumentID());
					}catch(Throwable t){
						if(deletedResult != null)
							logger.error("Error deleting asset "+deletedResult.getNumberData()+".  from the index.  It has not been deleted from the index", t);
						else
							logger.error("Error deleting an asset.  The MetricsQueryResult was null", t);
					}
	
				}
			}
			finally{
				if(deletedIterator != null){
					deletedIterator.close();				
				}
			}
		}
		if (!createNew) {
			// Catch-up pass: assets whose counters were loaded because of metric events, but which
			// were not dirty, still need their new counts written. updateAssetDoc refetches each
			// one from the repository, and a failure skips only that asset.
			for (Iterator iter = initializedAssets.keySet().iterator(); iter.hasNext();) {
				String assetId = null;
				try{
					assetId = (String) iter.next();
					updateAssetDoc(assetId, indexStatus);
				}catch(Throwable t){
					logger.error("Unable to create asset document for asset "+assetId+".  It will be skipped", t);
				}
			}
		}
		// Only users with license events in this run, or whose counters were loaded, get a
		// document. A failed user is logged and skipped.
		for (Iterator iter = initializedUsers.iterator(); iter.hasNext();) {
			String userId = null;
			try{
				userId = (String) iter.next();
				createUserDoc(userId, createNew, false);
			
			} catch (Throwable t) {
				logger.error("Unable to create user document for user " + userId + ".  The user will be skipped", t);
			}
			
		}
		
		// A full build writes every asset type, even one with no counted events, so every type has
		// a document. An incremental run writes only the types whose counters were loaded or
		// touched.
		RAMDataRoot typeRoot = repositoryAccess.getAssetTypes();
		
		for(Iterator typeIter = typeRoot.getAssetTypes().iterator(); typeIter.hasNext();){
			AssetType type = null;
			try{
				if (createNew) {
					type = (AssetType)typeIter.next();
					createTypeDoc(Integer.toString(type.getId()), type, true, false);
				} else {
				
					type = (AssetType)typeIter.next();
					String typeIDString = Integer.toString(type.getId());
					if (initializedTypes.contains(typeIDString))
						createTypeDoc(typeIDString, type, false, false);
			
				}
			}catch(Throwable t){
				if(type != null)
					logger.error("Unable to create types document for type id "+type.getId()+".  It will be skipped", t);
				else
					logger.error("Unable to create types document for null type");
			}
		}
		
		// Groups come only from the initialized set, in both modes, because only touched groups
		// have new aggregates. A group that no longer exists in the repository has its document
		// deleted on incremental runs and is simply skipped on full builds.
		for(Iterator groupIter = initializedGroups.iterator(); groupIter.hasNext();){
			String groupId = null;
			try{
				groupId = (String) groupIter.next();
				try {
					RAMDataRoot root = repositoryAccess.getResourceGroup(Integer.parseInt(groupId), false);
					ResourceGroup group = root.getResourceGroups().get(0);
					createGroupDoc(groupId, group, createNew, false);
				} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
					//We only need to delete on incremental index builds, if they haven't used this group for a while it won't exist in our index and won't be in this list, so nothing delete 
					//If they are doing a full index be sure to throw it out since they have deleted groups
					if(!isCreateNew()){
						createGroupDoc(groupId, null, false, true);
					}
				}
			}catch(Throwable t){
				logger.error("Unable to create group document for group id "+groupId+".  It will be skipped", t);
			}
		}
		
		// Same pattern as groups, with "s"-prefixed state documents. A state that can no longer be
		// found is deleted from the index only on incremental runs.
		for(Iterator stateIter = initializedStates.iterator(); stateIter.hasNext();){
			String stateId = null;
			try{
				stateId = (String) stateIter.next();
				try {
					RAMDataRoot root = repositoryAccess.getAssetState(Integer.parseInt(stateId));
					State state = (State) root.getStates().get(0);
					createStateDoc(stateId, state, createNew, false);
				} catch (IRepositoryAccess.StateNotFoundException e) {
					//We only need to delete on incremental index builds, if they haven't used this state for a while it won't exist in our index and won't be in this list, so nothing delete 
					//If they are doing a full index be sure to throw it out since they have deleted states
					if(!isCreateNew()){
						createStateDoc(stateId, null, false, true);
					}
				}
			}catch(Throwable t){
				logger.error("Unable to create group document for group id "+stateId+", It will be skipped", t);
			}
		}
		
		// The totals document is written last, after deletions have adjusted the grand totals, so
		// it reflects every increment and decrement made in this run.
		try{
			createTotalDoc(createNew);
		}catch(Throwable t){
			logger.error("Unable to create totals document", t);
		}
		
		return indexStatus;
	}
	
	/**
	 * Incremental rewrite of one asset's document. It skips submission assets, refetches the asset
	 * and its manifest, and writes a replacement built with createNew false. A missing or
	 * unreadable asset is logged and nothing is written for it.
	 */
	private void updateAssetDoc( String docId, IndexStatus indexStatus ) {
		if(!AssetManager.isSubmissionAsset(Integer.parseInt(docId))){
			Asset_sdo assetSDO = null;
			Asset asset = null;

			try {
				assetSDO = getAssetById(docId);
				asset = repositoryAccess.getManifestFromAsset(assetSDO);
			} catch (IRepositoryAccess.AssetNotFoundException anfe) {
				logger.error("Asset not found after returned in initial list",anfe);
				// Asset not found
			} catch (Throwable e) {
				logger.error("Exception thrown while building asset index for asset:"+docId, e); //$NON-NLS-1$
				asset = null;
			}
			if (asset != null) {
				try {								
					if (logger.isDebugEnabled()) {
						logger.debug("updating the document: " + docId + " in the existing index: "); //$NON-NLS-1$ //$NON-NLS-2$
					}
					createAssetDoc(assetSDO, asset, docId, indexStatus, false, false);
				} catch (Exception e) {
					logger.error("Error is processing asset, id: " + asset.getId(), e); //$NON-NLS-1$
					// skip the asset if an error occurs
				}
			} else {
				logger.warn("Asset: " + docId + " does not exists and so not updated the index"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}
	
	/**
	 * Management styles STANDARD to COMMUNITY_RESOURCE get a doc. Any other style, or a null asset, is left out of the
	 * index unless it is being deleted.
	 */
	private boolean isMetricsAsset(Asset_sdo assetSDO) {
		if(assetSDO != null){
			switch (assetSDO.getManagementStyle().getValue()) {
				case ManagementStyle.STANDARD :
					return true;					
				case ManagementStyle.REMOTE : 
					return true; 
				case ManagementStyle.SHADOW: 
					return true;
				case ManagementStyle.COMMUNITY: 
					return true;
				case ManagementStyle.COMMUNITY_RESOURCE: 
					return true;
				default:
					return false;
			}
		}
		
		return false;
	}
	
	/**
	 * The COMMUNITY style is indexed as "communityAsset". Every other style, and a null asset, is indexed as
	 * "asset".
	 */
	private String getAssetDocType(Asset_sdo assetSDO) {
		if(assetSDO != null){
			// The style is read here as a plain int, while isMetricsAsset reads it through
			// getManagementStyle(); both are compared with the same ManagementStyle constants.
			int managementStyle = assetSDO.getMgmtStyle();
			switch (managementStyle) {
				case ManagementStyle.STANDARD :
					return "asset"; //$NON-NLS-1$					
				case ManagementStyle.REMOTE : 
					return "asset"; //$NON-NLS-1$
				case ManagementStyle.SHADOW: 
					return "asset"; //$NON-NLS-1$
				case ManagementStyle.COMMUNITY: 
					return "communityAsset"; //$NON-NLS-1$					
			}
		}	
		
		return "asset"; //$NON-NLS-1$
	}
	
	/**
	 * Two-argument form for counters that do not need their pre-run value kept.
	 */
	private void initializeCounter(String docId, Doc existingDoc, String field, Map counterMap) {
		initializeCounter(docId, existingDoc, field, counterMap, null);
	}
	
	/**
	 * Seeds counterMap[docId] with the field's value from the existing document, as a fresh
	 * int[1]. A null document leaves the map untouched, so the id starts from zero when first
	 * changed. A missing field also ends as 0, because Integer.parseInt(null) throws
	 * NumberFormatException. On incremental runs the same value is stored as an Integer in
	 * originalMap, when one is given.
	 */
	private void initializeCounter(String docId, Doc existingDoc, String field, Map counterMap, Map originalMap) {
		if (existingDoc != null) {
			int originalCount = 0;
			// A one-element array, so every later increment or decrement changes the value held in
			// the map without another put.
			int[] count = new int[1];
			
			try {
				originalCount = Integer.parseInt(existingDoc.getField(field));
				count[0] = originalCount;
			} catch (NumberFormatException e) { //an unparsable value counts as 0
				originalCount = 0;
				count[0] = 0;
			}
			
			counterMap.put(docId, count);
			// Full builds keep no original value, because there is no earlier indexed popularity
			// to compare with.
			if (!isCreateNew() && originalMap != null) {
				originalMap.put(docId, originalCount);
			}
		}
	}

	/**
	 * Builds and writes one asset document, or deletes it when isDeletion is true. Building
	 * requires both assetSDO and asset, and assets rejected by isMetricsAsset produce nothing.
	 * While building, it folds this asset's count changes into its state, type and group
	 * aggregates, so it must run after calculateMetrics and before the aggregate documents are
	 * written. Every write or delete bumps docCounter and may log progress.
	 */
	private void createAssetDoc(Asset_sdo assetSDO, Asset asset, String docId, IndexStatus indexStatus, boolean createNew, boolean isDeletion) {
		if(isDeletion || isMetricsAsset(assetSDO)){
			IndexDoc indexDoc = new IndexDoc();
	
			// add asset doc
			indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
			
			
			if(!isDeletion){
				if (asset.getName() != null) {
					indexDoc.addField("name", asset.getName()); //$NON-NLS-1$
				}
	
				if (asset.getId() != null) {
					indexDoc.addField("guid", asset.getId()); //$NON-NLS-1$
				}
	
				if (asset.getVersion() != null) {
					indexDoc.addField("version", asset.getVersion()); //$NON-NLS-1$
				}
	
				if (assetSDO.getUserRelationships() != null) {
					
					// For each OWNER relationship, owners gets the user's name, the email if
					// present and the user id, each followed by a space, so the field matches any
					// of them.
					StringBuffer owners = new StringBuffer();
					
					for (Iterator iter = assetSDO.getUserRelationships().iterator(); iter.hasNext();) {
						UserRelationship ur = (UserRelationship) iter.next();
						if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
							owners.append(ur.getUser().getName());
							owners.append(" ");
							if(ur.getUser().getEmail() != null ){
								owners.append(ur.getUser().getEmail());
								owners.append(" ");
							}
							owners.append(ur.getUser().getUserid());
							owners.append(" ");
						}
					}
					
					indexDoc.addField("owners", owners.toString());
				}
	
				if (asset.getState() != null) {
					// Facet fields hold values converted by FacetConverter, while the plain state,
					// type and group fields below keep the display names.
					indexDoc.addField("fState", FacetConverter.convertFacetValue(asset.getState())); //$NON-NLS-1$
				} 
	
				if (assetSDO.getAssetType() != null) {
					indexDoc.addField("fType", FacetConverter.convertFacetValue(assetSDO.getAssetType().getName())); //$NON-NLS-1$
				} 
	
				if (assetSDO.getResourceGroup() != null) {
					indexDoc.addField("fGroup", FacetConverter.convertFacetValue(assetSDO.getResourceGroup().getName())); //$NON-NLS-1$
				} 
	
	
				if (assetSDO.getState() != null) {
					indexDoc.addField("state", SDOUtility.getStateDisplayName(assetSDO.getState())); 	//$NON-NLS-1$
				} 
	
				// stateId, typeId and groupId are written even when the linked object is null,
				// using whatever id the asset holds.
				indexDoc.addField("stateId", Integer.toString(assetSDO.getStateId())); //$NON-NLS-1$
	
				if(assetSDO.getState() != null){
					indexDoc.addField("_stateWorkflowId_", assetSDO.getState().getJazzWorkflowId()); //$NON-NLS-1$
					indexDoc.addField("_stateJazzId_", assetSDO.getState().getJazzStateId()); //$NON-NLS-1$
					// Only assets with a state feed the state aggregate. The aggregate receives
					// the difference between the asset's current counts and those in its
					// previously indexed document.
					incrementStateCounters(docId, Integer.toString(assetSDO.getStateId()));
				}
	
					
				if (assetSDO.getAssetType() != null) {
					indexDoc.addField("type", assetSDO.getAssetType().getName()); 	//$NON-NLS-1$
					// Same delta folding into the "t"-keyed type aggregate, done only when the
					// asset has a type.
					incrementTypeCounters(docId, Integer.toString(assetSDO.getAssetTypeId()));
				} 
	
				indexDoc.addField("typeId", Integer.toString(assetSDO.getAssetTypeId())); //$NON-NLS-1$
	
				if (assetSDO.getLastModified()  != null) {
					// The display date uses fixed English formatting. lastModifiedSort holds the
					// raw milliseconds, so sorting does not depend on the formatted text.
					indexDoc.addField("lastModified", RAMDateFormat.getDateTimeInstance(3,3,Locale.ENGLISH).format(assetSDO.getLastModified()));
					indexDoc.addField("lastModifiedSort", Long.toString(assetSDO.getLastModified().getTime()));
				} 
				
				if (assetSDO.getResourceGroup() != null) {
					indexDoc.addField("group", assetSDO.getResourceGroup().getName()); 	
					// Same delta folding into the "g"-keyed group aggregate, which also carries
					// subscriptions.
					incrementGroupCounters(docId, Integer.toString(assetSDO.getResourceGroupId()));
				} 
				
				indexDoc.addField("groupId", Integer.toString(assetSDO.getResourceGroupId()));
	
				if(asset.getShortDescription() != null){
					indexDoc.addField("shortDescription", asset.getShortDescription());
				}
	
				//Add metric counts
				updateDownloadFields(indexDoc, docId);
				updateArtifactBrowseFields(indexDoc, docId);
				updateSubscriptionFields(indexDoc, docId);
				updateAssetBrowseFields(indexDoc, docId);
				updateAssetUsageFields(indexDoc, docId);
				// Popularity is computed only when IndexUtilities allows it for this asset;
				// otherwise all four fields are written as 0. The last argument forces the weekly
				// change check when the management style value equals 3.
				if( IndexUtilities.isCalculatePopularity(assetSDO)){
					updatePopularityFields(indexDoc, docId, createNew, 3 == assetSDO.getManagementStyle().getValue());
				}
				else{
					clearPopularityFields(indexDoc);					
				}
				
				//set roles
				String[][] applicableRolesIds = getApplicableRoles(assetSDO, asset);
				StringBuffer roleList = new StringBuffer();
				for (int i = 0; i < applicableRolesIds[0].length; i++) {
					roleList.append(applicableRolesIds[0][i]);
					roleList.append(" ");
				}
				indexDoc.addField("roles", roleList.toString());
				
				StringBuffer searchRoleList = new StringBuffer();
				for (int i = 0; i < applicableRolesIds[1].length; i++) {
					searchRoleList.append(applicableRolesIds[1][i]);
					searchRoleList.append(" ");
				}
				indexDoc.addField("searchRoles", searchRoleList.toString());
				
				// add fields that should be out-of-the-box
				indexDoc.addField("docType", getAssetDocType(assetSDO)); //$NON-NLS-1$
			}
			else{
				// A deletion takes the asset's previously indexed counts out of its type and group
				// documents and its in-memory download counts out of the grand totals. State
				// aggregates and other grand totals are not adjusted here.
				decrementTypeCounters(docId);
				decrementGroupCounters(docId);
				decrementGrandTotalCounters(docId);
			}
	
			docCounter++;
			
			// Result codes: 1 is counted as added, 2 as updated and 4 as deleted; any other value
			// records nothing. The add path always reports 1, so IndexStatus counts it as added in
			// either mode.
			int result = 0;
			
			try {
				// Deletion is keyed by the primary key value, which is docId.
				if(isDeletion && !createNew){
					result = getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));	
				}
				else{
					getDocIndexer().addDoc(indexDoc, createNew, false);
					result = 1;
				}
			} catch (IOException e) {
				throw new RAMRuntimeException("Error writing to metrics index", e); //$NON-NLS-1$
			}
	
			// record status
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
			}
	
			// calculate time remaining
			if (docCounter % NOTIFICATION_INTERVAL == 0) {
				long now = System.currentTimeMillis();
				long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
				int secsRemaining = (int) ((endTime - now) / 1000);
	
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(" processed ")
						.append(docCounter)
						.append(" documents. time remaining: ")
						.append(TimeFormatter.format(secsRemaining)).toString());
				}
			}
		}
	}
	
	/**
	 * Writes the "u" + userId document with name, uid and four license windows. A user that cannot
	 * be loaded is logged, and nothing is written or deleted for it. Negative license counts are
	 * written as 0.
	 */
	private void createUserDoc(String userId, boolean createNew, boolean isDeletion) throws IOException{
		User user = null;
		try {
			user = repositoryAccess.getUser(Integer.parseInt(userId));
		} catch (IRepositoryAccess.RepositoryException e) {
			logger.error("RepositoryException caught while updating index",e);
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.error("User not found after user metrics found",e);
		}
		if (user == null) {
			logger.warn("User: " + userId + " does not exists and so not updated in the index");
		} else {
			if (logger.isDebugEnabled()) {
				logger.debug("Updating the user: " + userId + " in the existing index: ");
			}
			IndexDoc indexDoc = new IndexDoc();
	
			// The prefix keeps user keys apart from plain asset ids, from the other aggregate
			// prefixes and from "total" in the shared maps.
			String docId = new StringBuilder("u").append(userId).toString();
			// add user doc
			indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
			
			
			if(!isDeletion){
				if (user.getName() != null) {
					indexDoc.addField("name", user.getName()); //$NON-NLS-1$
				}
	
				if (user.getUserid() != null) {
					indexDoc.addField("uid", user.getUserid()); //$NON-NLS-1$
				}
	
	
				//Add license counts
				indexDoc.addField("licensesWeek", licensesWeek.get(docId) == null ? "0" : String.valueOf(((int[])licensesWeek.get(docId))[0] >= 0 ? ((int[])licensesWeek.get(docId))[0] : 0));
				indexDoc.addField("licensesMonth", licensesMonth.get(docId) == null ? "0" : String.valueOf(((int[])licensesMonth.get(docId))[0] >= 0 ? ((int[])licensesMonth.get(docId))[0] : 0));
				indexDoc.addField("licensesQuarter", licensesQuarter.get(docId) == null ? "0" : String.valueOf(((int[])licensesQuarter.get(docId))[0] >= 0 ? ((int[])licensesQuarter.get(docId))[0] : 0));
				indexDoc.addField("licensesYear", licensesYear.get(docId) == null ? "0" : String.valueOf(((int[])licensesYear.get(docId))[0] >= 0 ? ((int[])licensesYear.get(docId))[0] : 0));
				
				// add fields that should be out-of-the-box
				indexDoc.addField("docType", "user"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			
	
			docCounter++;
	
			if(isDeletion){
				getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));	
				
			}else{
				getDocIndexer().addDoc(indexDoc, createNew, false);	
			}
			
	
			// calculate time remaining
			if (docCounter % NOTIFICATION_INTERVAL == 0) {
				long now = System.currentTimeMillis();
				long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
				int secsRemaining = (int) ((endTime - now) / 1000);
	
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder(" processed ")
						.append(docCounter)
						.append(" documents. time remaining: ")
						.append(TimeFormatter.format(secsRemaining)).toString());
				}
			}
		}
	}
	
	/**
	 * Writes or deletes the "s" + stateId aggregate. Its counts are the "s"-keyed map entries,
	 * which sum the state's assets as built up by incrementStateCounters. State documents carry
	 * downloads, artifact browse total and usage, but no subscriptions or popularity. state must
	 * be non-null unless isDeletion is true.
	 */
	private void createStateDoc(String stateId, State state, boolean createNew, boolean isDeletion) throws IOException{
		IndexDoc indexDoc = new IndexDoc();

		String docId = new StringBuilder("s").append(stateId).toString();
		// add state doc
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
		
		
		if(!isDeletion){
			if (state.getName() != null) {
				indexDoc.addField("name", state.getName()); //$NON-NLS-1$
			}

			indexDoc.addField("stateId", stateId);

			//Add download counts
			indexDoc.addField("downloadsWeek", downloadsWeek.get(docId) == null ? "0" : String.valueOf(((int[])downloadsWeek.get(docId))[0] >= 0 ? ((int[])downloadsWeek.get(docId))[0] : 0));
			indexDoc.addField("downloadsMonth", downloadsMonth.get(docId) == null ? "0" : String.valueOf(((int[])downloadsMonth.get(docId))[0] >= 0 ? ((int[])downloadsMonth.get(docId))[0] : 0));
			indexDoc.addField("downloadsQuarter", downloadsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])downloadsQuarter.get(docId))[0] >= 0 ? ((int[])downloadsQuarter.get(docId))[0] : 0));
			indexDoc.addField("downloadsYear", downloadsYear.get(docId) == null ? "0" : String.valueOf(((int[])downloadsYear.get(docId))[0] >= 0 ? ((int[])downloadsYear.get(docId))[0] : 0));
			indexDoc.addField("downloadsTotal", downloadsTotal.get(docId) == null ? "0" : String.valueOf(((int[])downloadsTotal.get(docId))[0] >= 0 ? ((int[])downloadsTotal.get(docId))[0] : 0));
	
			indexDoc.addField("artifactBrowseTotal", artifactBrowsesTotal.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesTotal.get(docId))[0] >= 0 ? ((int[])artifactBrowsesTotal.get(docId))[0] : 0));
			
			indexDoc.addField("usageWeek", assetUsageWeek.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageWeek.get(docId))[0] >= 0 ? ((int[])assetUsageWeek.get(docId))[0] : 0));
			indexDoc.addField("usageMonth", assetUsageMonth.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageMonth.get(docId))[0] >= 0 ? ((int[])assetUsageMonth.get(docId))[0] : 0));
			indexDoc.addField("usageQuarter", assetUsageQuarter.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageQuarter.get(docId))[0] >= 0 ? ((int[])assetUsageQuarter.get(docId))[0] : 0));
			indexDoc.addField("usageYear", assetUsageYear.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageYear.get(docId))[0] >= 0 ? ((int[])assetUsageYear.get(docId))[0] : 0));
			indexDoc.addField("usageTotal", assetUsageTotal.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageTotal.get(docId))[0] >= 0 ? ((int[])assetUsageTotal.get(docId))[0] : 0));
			
			// add fields that should be out-of-the-box
			indexDoc.addField("docType", "state"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		

		docCounter++;

		if(isDeletion){
			getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));	
			
		}else{
			getDocIndexer().addDoc(indexDoc, createNew, false);	
		}
		

		// calculate time remaining
		if (docCounter % NOTIFICATION_INTERVAL == 0) {
			long now = System.currentTimeMillis();
			long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
			int secsRemaining = (int) ((endTime - now) / 1000);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" processed ")
					.append(docCounter)
					.append(" documents. time remaining: ")
					.append(TimeFormatter.format(secsRemaining)).toString());
			}
		}
	}
	
	/**
	 * Same layout as the state document, keyed "t" + typeId and with a typeId field. type must be
	 * non-null unless isDeletion is true.
	 */
	private void createTypeDoc(String typeId, AssetType type, boolean createNew, boolean isDeletion) throws IOException{
		IndexDoc indexDoc = new IndexDoc();

		String docId = new StringBuilder("t").append(typeId).toString();
		// add type doc
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
		
		
		if(!isDeletion){
			if (type.getName() != null) {
				indexDoc.addField("name", type.getName()); //$NON-NLS-1$
			}

			indexDoc.addField("typeId", typeId);

			//Add download counts
			indexDoc.addField("downloadsWeek", downloadsWeek.get(docId) == null ? "0" : String.valueOf(((int[])downloadsWeek.get(docId))[0] >= 0 ? ((int[])downloadsWeek.get(docId))[0] : 0));
			indexDoc.addField("downloadsMonth", downloadsMonth.get(docId) == null ? "0" : String.valueOf(((int[])downloadsMonth.get(docId))[0] >= 0 ? ((int[])downloadsMonth.get(docId))[0] : 0));
			indexDoc.addField("downloadsQuarter", downloadsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])downloadsQuarter.get(docId))[0] >= 0 ? ((int[])downloadsQuarter.get(docId))[0] : 0));
			indexDoc.addField("downloadsYear", downloadsYear.get(docId) == null ? "0" : String.valueOf(((int[])downloadsYear.get(docId))[0] >= 0 ? ((int[])downloadsYear.get(docId))[0] : 0));
			indexDoc.addField("downloadsTotal", downloadsTotal.get(docId) == null ? "0" : String.valueOf(((int[])downloadsTotal.get(docId))[0] >= 0 ? ((int[])downloadsTotal.get(docId))[0] : 0));
	
			indexDoc.addField("artifactBrowseTotal", artifactBrowsesTotal.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesTotal.get(docId))[0] >= 0 ? ((int[])artifactBrowsesTotal.get(docId))[0] : 0));
			
			indexDoc.addField("usageWeek", assetUsageWeek.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageWeek.get(docId))[0] >= 0 ? ((int[])assetUsageWeek.get(docId))[0] : 0));
			indexDoc.addField("usageMonth", assetUsageMonth.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageMonth.get(docId))[0] >= 0 ? ((int[])assetUsageMonth.get(docId))[0] : 0));
			indexDoc.addField("usageQuarter", assetUsageQuarter.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageQuarter.get(docId))[0] >= 0 ? ((int[])assetUsageQuarter.get(docId))[0] : 0));
			indexDoc.addField("usageYear", assetUsageYear.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageYear.get(docId))[0] >= 0 ? ((int[])assetUsageYear.get(docId))[0] : 0));
			indexDoc.addField("usageTotal", assetUsageTotal.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageTotal.get(docId))[0] >= 0 ? ((int[])assetUsageTotal.get(docId))[0] : 0));
			
			// add fields that should be out-of-the-box
			indexDoc.addField("docType", "type"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		

		docCounter++;

		if(isDeletion){
			getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));	
			
		}else{
			getDocIndexer().addDoc(indexDoc, createNew, false);	
		}
		

		// calculate time remaining
		if (docCounter % NOTIFICATION_INTERVAL == 0) {
			long now = System.currentTimeMillis();
			long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
			int secsRemaining = (int) ((endTime - now) / 1000);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" processed ")
					.append(docCounter)
					.append(" documents. time remaining: ")
					.append(TimeFormatter.format(secsRemaining)).toString());
			}
		}
	}
	
	/**
	 * Same as the type and state documents plus five subscription windows. Those are written as
	 * stored even when negative, unlike the other counts, which are floored at 0. group must be
	 * non-null unless isDeletion is true.
	 */
	private void createGroupDoc(String groupId, ResourceGroup group, boolean createNew, boolean isDeletion) throws IOException{
		IndexDoc indexDoc = new IndexDoc();

		String docId = new StringBuilder("g").append(groupId).toString();
		// add group doc
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
		
		
		if(!isDeletion){
			if (group.getName() != null) {
				indexDoc.addField("name", group.getName()); //$NON-NLS-1$
			}
			indexDoc.addField("groupId", groupId);

			//Add download counts
			indexDoc.addField("downloadsWeek", downloadsWeek.get(docId) == null ? "0" : String.valueOf(((int[])downloadsWeek.get(docId))[0] >= 0 ? ((int[])downloadsWeek.get(docId))[0] : 0));
			indexDoc.addField("downloadsMonth", downloadsMonth.get(docId) == null ? "0" : String.valueOf(((int[])downloadsMonth.get(docId))[0] >= 0 ? ((int[])downloadsMonth.get(docId))[0] : 0));
			indexDoc.addField("downloadsQuarter", downloadsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])downloadsQuarter.get(docId))[0] >= 0 ? ((int[])downloadsQuarter.get(docId))[0] : 0));
			indexDoc.addField("downloadsYear", downloadsYear.get(docId) == null ? "0" : String.valueOf(((int[])downloadsYear.get(docId))[0] >= 0 ? ((int[])downloadsYear.get(docId))[0] : 0));
			indexDoc.addField("downloadsTotal", downloadsTotal.get(docId) == null ? "0" : String.valueOf(((int[])downloadsTotal.get(docId))[0] >= 0 ? ((int[])downloadsTotal.get(docId))[0] : 0));
	
			indexDoc.addField("artifactBrowseTotal", artifactBrowsesTotal.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesTotal.get(docId))[0] >= 0 ? ((int[])artifactBrowsesTotal.get(docId))[0] : 0));
			
			indexDoc.addField("subscriptionsWeek", subscriptionsWeek.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsWeek.get(docId))[0]));
			indexDoc.addField("subscriptionsMonth", subscriptionsMonth.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsMonth.get(docId))[0]));
			indexDoc.addField("subscriptionsQuarter", subscriptionsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsQuarter.get(docId))[0]));
			indexDoc.addField("subscriptionsYear", subscriptionsYear.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsYear.get(docId))[0]));
			indexDoc.addField("subscriptionsTotal", subscriptionsTotal.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsTotal.get(docId))[0]));
			
			indexDoc.addField("usageWeek", assetUsageWeek.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageWeek.get(docId))[0] >= 0 ? ((int[])assetUsageWeek.get(docId))[0] : 0));
			indexDoc.addField("usageMonth", assetUsageMonth.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageMonth.get(docId))[0] >= 0 ? ((int[])assetUsageMonth.get(docId))[0] : 0));
			indexDoc.addField("usageQuarter", assetUsageQuarter.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageQuarter.get(docId))[0] >= 0 ? ((int[])assetUsageQuarter.get(docId))[0] : 0));
			indexDoc.addField("usageYear", assetUsageYear.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageYear.get(docId))[0] >= 0 ? ((int[])assetUsageYear.get(docId))[0] : 0));
			indexDoc.addField("usageTotal", assetUsageTotal.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageTotal.get(docId))[0] >= 0 ? ((int[])assetUsageTotal.get(docId))[0] : 0));
			
			// add fields that should be out-of-the-box
			indexDoc.addField("docType", "group"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		

		docCounter++;

		if(isDeletion){
			getDocIndexer().deleteDoc(indexDoc.getField(getIndexConfig().getPrimaryKey()));	
			
		}else{
			getDocIndexer().addDoc(indexDoc, createNew, false);	
		}
		

		// calculate time remaining
		if (docCounter % NOTIFICATION_INTERVAL == 0) {
			long now = System.currentTimeMillis();
			long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
			int secsRemaining = (int) ((endTime - now) / 1000);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" processed ")
					.append(docCounter)
					.append(" documents. time remaining: ")
					.append(TimeFormatter.format(secsRemaining)).toString());
			}
		}
	}
	
	/**
	 * Writes the fixed "total" document from each map's "total" entry and the search counters. It
	 * is always added, never deleted, and carries no name field.
	 */
	private void createTotalDoc(boolean createNew) throws IOException {
		IndexDoc indexDoc = new IndexDoc();

		String docId = "total";
		// add totals doc
		indexDoc.addField(getIndexConfig().getPrimaryKey(), docId);
		
		//Add metric counts
		updateDownloadFields(indexDoc, docId);
		updateArtifactBrowseFields(indexDoc, docId);
		updateSubscriptionFields(indexDoc, docId);
		updateAssetBrowseFields(indexDoc, docId);
		updateAssetUsageFields(indexDoc, docId);
		
		// Negative search counters are written as 0, but the fields themselves keep their values
		// in memory.
		indexDoc.addField("searchWeek", String.valueOf(searchWeek >= 0 ? searchWeek : 0));
		indexDoc.addField("searchMonth", String.valueOf(searchMonth >= 0 ? searchMonth : 0));
		indexDoc.addField("searchQuarter", String.valueOf(searchQuarter >= 0 ? searchQuarter : 0));
		indexDoc.addField("searchYear", String.valueOf(searchYear >= 0 ? searchYear : 0));
		indexDoc.addField("searchTotal", String.valueOf(searchTotal >= 0 ? searchTotal : 0));
		
		indexDoc.addField("docType", "totals"); 

		docCounter++;

		getDocIndexer().addDoc(indexDoc, createNew, false);			

		// calculate time remaining
		if (docCounter % NOTIFICATION_INTERVAL == 0) {
			long now = System.currentTimeMillis();
			long endTime = (long) ((now - startTime) / ((float) docCounter / numOfDocs)) + startTime;
			int secsRemaining = (int) ((endTime - now) / 1000);

			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder(" processed ")
					.append(docCounter)
					.append(" documents. time remaining: ")
					.append(TimeFormatter.format(secsRemaining)).toString());
			}
		}
	}
	
	/**
	 * Order matters. initializeMetrics resets every map and loads the grand totals. The add passes
	 * then count new events, first loading each touched asset's or user's previous counts on
	 * incremental runs. The subtract passes, on incremental runs only, remove events that crossed
	 * out of each window since the last run. Full builds need no subtraction, because each event
	 * is bucketed against the current cutoffs. Returns true if any pass returned true.
	 */
	private boolean calculateMetrics(DocIndexer docIndexer) {
		initializeMetrics(docIndexer);
		boolean addedNewAssetMetrics = addNewAssetMetrics(docIndexer);
		boolean addedNewUserMetrics = addNewUserMetrics(docIndexer);
		boolean addedNewSearchMetrics = addNewSearchMetrics(docIndexer);
		
		boolean subtractedOldAssetMetrics = false; 
		boolean subtractedOldUserMetrics = false;
		boolean subtractedOldSearchMetrics = false;
		
		if (!isCreateNew()) {
			// Each call passes one window's five maps in the fixed order that
			// subtractOldAssetMetrics indexes by position: downloads, subscriptions, artifact
			// browses, asset browses, usage. Example: a download 6 days old at the previous run
			// and 8 days old now falls in the week range only, so just downloadsWeek drops by one.
			subtractedOldAssetMetrics = subtractOldAssetMetrics(MILLI_IN_WEEK, docIndexer, new Map[] {downloadsWeek, subscriptionsWeek, artifactBrowsesWeek, assetBrowsesWeek, assetUsageWeek});
			subtractedOldAssetMetrics |= subtractOldAssetMetrics(MILLI_IN_MONTH, docIndexer, new Map[] {downloadsMonth, subscriptionsMonth, artifactBrowsesMonth, assetBrowsesMonth, assetUsageMonth});
			subtractedOldAssetMetrics |= subtractOldAssetMetrics(MILLI_IN_QUARTER, docIndexer, new Map[] {downloadsQuarter, subscriptionsQuarter, artifactBrowsesQuarter, assetBrowsesQuarter, assetUsageQuarter});
			subtractedOldAssetMetrics |= subtractOldAssetMetrics(MILLI_IN_YEAR, docIndexer, new Map[] {downloadsYear, subscriptionsYear, artifactBrowsesYear, assetBrowsesYear, assetUsageYear});
			
			
			// License windows are subtracted the same way, with one map per call. Licenses have no
			// total window to leave alone.
			subtractedOldUserMetrics = subtractOldUserMetrics(MILLI_IN_WEEK, docIndexer, new Map[] {licensesWeek});
			subtractedOldUserMetrics |= subtractOldUserMetrics(MILLI_IN_MONTH, docIndexer, new Map[] {licensesMonth});
			subtractedOldUserMetrics |= subtractOldUserMetrics(MILLI_IN_QUARTER, docIndexer, new Map[] {licensesQuarter});
			subtractedOldUserMetrics |= subtractOldUserMetrics(MILLI_IN_YEAR, docIndexer, new Map[] {licensesYear});
			
			
			// Search counters are plain fields, so subtractOldSearchMetrics identifies the window
			// from the timeFrame value itself.
			subtractedOldSearchMetrics = subtractOldSearchMetrics(MILLI_IN_WEEK);
			subtractedOldSearchMetrics |= subtractOldSearchMetrics(MILLI_IN_MONTH);
			subtractedOldSearchMetrics |= subtractOldSearchMetrics(MILLI_IN_QUARTER);
			subtractedOldSearchMetrics |= subtractOldSearchMetrics(MILLI_IN_YEAR);
		}
		
		
		
		if(addedNewAssetMetrics || addedNewUserMetrics || addedNewSearchMetrics || subtractedOldAssetMetrics || subtractedOldUserMetrics || subtractedOldSearchMetrics){
			return true;
		}
		
		return false;
		
		
	}
	
	/**
	 * Decrements one window's counters for asset events whose age crossed timeFrame since the
	 * previous run. Each asset is loaded from the index before its first change, so the decrement
	 * applies to its indexed count rather than to zero. Assets whose document could not be read
	 * are skipped. The iterator uses the same reopen-or-step recovery as the indexing loop, with
	 * incVersion minus timeFrame as the range end.
	 */
	private boolean subtractOldAssetMetrics(long timeFrame, DocIndexer docIndexer, Map[] maps) {
		IRepositoryAccess.MetricsQueryResult qresult = null;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		try {
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			// Selects the metrics that have just slid out of this window: those stamped between
			// the previous increment version and this one, each moved back by timeFrame. Example
			// with the week window, previous version 700,000,000 and new version 800,000,000:
			// metrics from 95,200,001 to 195,200,000 are subtracted.
			Timestamp sinceTime = new Timestamp(getDocList().getIncrementVersion() - timeFrame + 1);
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion() - timeFrame), false, true, ASSET_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastAssetMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				String assetId = null;
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						// Reopen once at the last read metric's timestamp, otherwise step one
						// millisecond past it. Stop when the step reaches incVersion minus
						// timeFrame.
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricsQueryIterator was unexpectedly closed while attempting to subtract asset metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion() - timeFrame), false, true, ASSET_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricsQueryIterator was unexpectedly closed, but either no search metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some search metrics may be skipped!", t);
						if(lastAssetMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
							itr.close();
							lastAssetMetricTimestamp = new Timestamp(lastAssetMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastAssetMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, ASSET_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more asset metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving asset metric to subtract, the MetricsQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some asset metrics may be skipped!");
							qresult = null;
							if(lastAssetMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
								itr.close();
								lastAssetMetricTimestamp = new Timestamp(lastAssetMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastAssetMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, ASSET_METRIC_TYPES);	
							}
							else{
								//no more asset metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more asset metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastAssetMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastAssetMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all search metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					assetId = Integer.toString(qresult.getAssetID());

					try {
						// skippedAssets is shared by every window and by addNewAssetMetrics, so
						// one unreadable document excludes the asset for the rest of the run.
						if (skippedAssets.contains(assetId))
							continue;

						if (!initializedAssets.containsKey(assetId)) {
							initializeAsset(docIndexer, assetId);
						}
					} catch (IOException e) {
						logger.error("Error retrieving existing doc from index, skipping asset, id: "+assetId, e);
						skippedAssets.add(assetId);
						continue;
					}

					// Code 633 is incremented here because addNewAssetMetrics decrements
					// subscriptions for it; as the event leaves the window, that decrement is
					// undone.
					switch (qresult.getMetricType()) {
						case 608 :
							decrementCounter(maps[3], assetId);
							break;
						case 630 :
							decrementCounter(maps[1], assetId);
							break;
						case 633 :
							incrementCounter(maps[1], assetId);
							break;
						case 650 :
							decrementCounter(maps[2], assetId);
							break;
						case 610 :
							decrementCounter(maps[0], assetId);
							break;
						case 615 :
							decrementCounter(maps[4], assetId);
							break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error subtracting asset metric "+qresult.getMetricId()+".  This asset metric has been skipped", t);
					else
						logger.error("Error  subtracting an asset metric.  The MetricsQueryIterator was null", t);
				}
			}
		}
		catch(Throwable t){
			logger.error("Error subtracting asset metrics", t);
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
	}
	
	/**
	 * User counterpart for the license windows, keyed "u" + user id; maps holds the one license
	 * map of the window. It has no outer catch, so a failure opening the query propagates to
	 * calculateMetrics and on to updateDocs.
	 */
	private boolean subtractOldUserMetrics(long timeFrame, DocIndexer docIndexer, Map[] maps) {
		IRepositoryAccess.MetricsQueryResult qresult = null;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		try {
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			Timestamp sinceTime = new Timestamp(getDocList().getIncrementVersion() - timeFrame + 1);
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion() - timeFrame), false, true, USER_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastSearchMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				String userId = null;
				String docId = null;
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricsQueryIterator was unexpectedly closed while attempting to subtract user metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion() - timeFrame), false, true, USER_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricsQueryIterator was unexpectedly closed, but either no user metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some user metrics may be skipped!", t);
						if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
							itr.close();
							lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, USER_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more user metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving user metric, the MetricsQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some user metrics may be skipped!");
							qresult = null;
							if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
								itr.close();
								lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, USER_METRIC_TYPES);
							}
							else{
								//no more user metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more user metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastSearchMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastSearchMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all search metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					userId = Integer.toString(qresult.getUserId());
					docId = new StringBuilder("u").append(userId).toString();

					try {
						if (skippedUsers.contains(userId))
							continue;

						// Users loaded here join initializedUsers and so get a user document later
						// in updateDocs.
						if (!initializedUsers.contains(userId)) {
							initializeUser(docIndexer, userId);
						}
					} catch (IOException e) {
						logger.error("Error retrieving existing doc from index, skipping asset, id: "+userId, e);
						skippedUsers.add(userId);
						continue;
					}

					switch (qresult.getMetricType()) {
						
						// maps[0] is the license map of the window being subtracted. The grand
						// "total" entry of that map moves with it.
						case 80 :
							decrementCounter(maps[0], docId);
							break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error indexing search metric "+qresult.getMetricId()+".  This search metric has been skipped", t);
					else
						logger.error("Error indexing a search metric.  The MetricsQueryIterator was null", t);
				}
			}
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
	}
	
	/**
	 * Search counterpart: for each code-530 event leaving the window, only the field matching
	 * timeFrame is decremented. searchTotal is never decremented, since it has no window. No index
	 * document is loaded, because the counters were already seeded by addNewSearchMetrics.
	 */
	private boolean subtractOldSearchMetrics(long timeFrame) {
		IRepositoryAccess.MetricsQueryResult qresult = null;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		try {
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			Timestamp sinceTime = new Timestamp(getDocList().getIncrementVersion() - timeFrame + 1);
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion() - timeFrame), false, true, SEARCH_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastSearchMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricsQueryIterator was unexpectedly closed while attempting to subtract a search metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion() - timeFrame), false, true, SEARCH_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricsQueryIterator was unexpectedly closed, but either no search metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some search metrics may be skipped!", t);
						if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
							itr.close();
							lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, SEARCH_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more search metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving search metric, the MetricsQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some search metrics may be skipped!");
							qresult = null;
							if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion() - timeFrame){
								itr.close();
								lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion() - timeFrame), false, true, SEARCH_METRIC_TYPES);	
							}
							else{
								//no more search metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more search metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastSearchMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastSearchMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully subtracted all search metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}

					switch (qresult.getMetricType()) {
						
						case 530:
							if(timeFrame == MILLI_IN_WEEK)
								--searchWeek;
							if(timeFrame == MILLI_IN_MONTH)
								--searchMonth;
							if(timeFrame == MILLI_IN_QUARTER)
								--searchQuarter;
							if(timeFrame == MILLI_IN_YEAR)
								--searchYear;
							break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error indexing search metric "+qresult.getMetricId()+".  This search metric has been skipped", t);
					else
						logger.error("Error indexing a search metric.  The MetricsQueryIterator was null", t);
				}
			}
		}
		catch(Throwable t){
			logger.error("Error subtracting search metrics", t);
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
	}
	
	/**
	 * Counts every asset event from just after the previous increment version, or from the epoch
	 * on a full build, up to incVersion. An event lands in every window whose cutoff it is after,
	 * plus the total, so each narrower window is a subset of the wider ones. Opening the first
	 * query is outside any catch, so that failure propagates to the caller.
	 */
	private boolean addNewAssetMetrics(DocIndexer docIndexer) {
		

		IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
		IRepositoryAccess.MetricsQueryResult qresult;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		Timestamp sinceTime = null;
		try {
			if(isCreateNew())
				sinceTime = new Timestamp(0);
			else
				sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion()), false, true, ASSET_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricQueryIterator was unexpectedly closed while attempting to index asset metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion()), false, true, ASSET_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricQueryIterator was unexpectedly closed, but either no asset metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some asset metrics may be skipped!", t);
						if(lastMetricTimestamp.getTime() + 1L < getIncVersion()){
							itr.close();
							lastMetricTimestamp = new Timestamp(lastMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastMetricTimestamp, new Timestamp(getIncVersion()), false, true, ASSET_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more asset metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving asset metric, the MetricQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some asset metrics may be skipped!");
							qresult = null;
							if(lastMetricTimestamp.getTime() + 1L < getIncVersion()){
								itr.close();
								lastMetricTimestamp = new Timestamp(lastMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastMetricTimestamp, new Timestamp(getIncVersion()), false, true, ASSET_METRIC_TYPES);
							}
							else{
								//no more asset metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more asset metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all asset metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					String assetId = Integer.toString(qresult.getAssetID());

					// On incremental runs an asset's previous counts must be loaded before its
					// first increment. Otherwise the written count would hold only this run's
					// events instead of adding to the indexed one. Full builds start every counter
					// at zero.
					if (!isCreateNew()) {
						try {
							if (skippedAssets.contains(assetId))
								continue;

							if (!initializedAssets.containsKey(assetId)) {
								initializeAsset(docIndexer, assetId);
							}
						} catch (IOException e) {
							logger.error("Error retrieving existing doc from index, skipping asset, id: "+assetId, e);
							skippedAssets.add(assetId);
							continue;
						}
					}

					// Bucketing example with increment version T: an event 10 days before T is not
					// after lastWeek (T minus 7 days) but is after lastMonth (T minus 30 days), so
					// it goes into the month, quarter, year and total maps.
					switch (qresult.getMetricType()) {
						case 608 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] abMaps = new Map[] {assetBrowsesWeek, assetBrowsesMonth, assetBrowsesQuarter, assetBrowsesYear, assetBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] abMaps = new Map[] {assetBrowsesMonth, assetBrowsesQuarter, assetBrowsesYear, assetBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] abMaps = new Map[] {assetBrowsesQuarter, assetBrowsesYear, assetBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] abMaps = new Map[] {assetBrowsesYear, assetBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else {
								Map[] abMaps = new Map[] {assetBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							break;
						case 630 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] sMaps = new Map[] {subscriptionsWeek, subscriptionsMonth, subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								incrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] sMaps = new Map[] {subscriptionsMonth, subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								incrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] sMaps = new Map[] {subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								incrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] sMaps = new Map[] {subscriptionsYear, subscriptionsTotal};
								incrementCounters(sMaps, assetId);
							}
							else {
								Map[] sMaps = new Map[] {subscriptionsTotal};
								incrementCounters(sMaps, assetId);
							}
							break;
						// 633 mirrors 630 with decrements, so subscription counts are net values
						// and can drop below zero. Such values are written unclamped by the
						// subscription writers.
						case 633 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] sMaps = new Map[] {subscriptionsWeek, subscriptionsMonth, subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								decrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] sMaps = new Map[] {subscriptionsMonth, subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								decrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] sMaps = new Map[] {subscriptionsQuarter, subscriptionsYear, subscriptionsTotal};
								decrementCounters(sMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] sMaps = new Map[] {subscriptionsYear, subscriptionsTotal};
								decrementCounters(sMaps, assetId);
							}
							else {
								Map[] sMaps = new Map[] {subscriptionsTotal};
								decrementCounters(sMaps, assetId);
							}
							break;
						case 650 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] abMaps = new Map[] {artifactBrowsesWeek, artifactBrowsesMonth, artifactBrowsesQuarter, artifactBrowsesYear, artifactBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] abMaps = new Map[] {artifactBrowsesMonth, artifactBrowsesQuarter, artifactBrowsesYear, artifactBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] abMaps = new Map[] {artifactBrowsesQuarter, artifactBrowsesYear, artifactBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] abMaps = new Map[] {artifactBrowsesYear, artifactBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							else {
								Map[] abMaps = new Map[] {artifactBrowsesTotal};
								incrementCounters(abMaps, assetId);
							}
							break;
						
						case 610 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] dlMaps = new Map[] {downloadsWeek, downloadsMonth, downloadsQuarter, downloadsYear, downloadsTotal};
								incrementCounters(dlMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] dlMaps = new Map[] {downloadsMonth, downloadsQuarter, downloadsYear, downloadsTotal};
								incrementCounters(dlMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] dlMaps = new Map[] {downloadsQuarter, downloadsYear, downloadsTotal};
								incrementCounters(dlMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] dlMaps = new Map[] {downloadsYear, downloadsTotal};
								incrementCounters(dlMaps, assetId);
							}
							else {
								Map[] dlMaps = new Map[] {downloadsTotal};
								incrementCounters(dlMaps, assetId);
							}
							break;
						case 615 :
							if (qresult.getTimestamp().after(lastWeek)) {
								Map[] auMaps = new Map[] {assetUsageWeek, assetUsageMonth, assetUsageQuarter, assetUsageYear, assetUsageTotal};
								incrementCounters(auMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								Map[] auMaps = new Map[] {assetUsageMonth, assetUsageQuarter, assetUsageYear, assetUsageTotal};
								incrementCounters(auMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								Map[] auMaps = new Map[] {assetUsageQuarter, assetUsageYear, assetUsageTotal};
								incrementCounters(auMaps, assetId);
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								Map[] auMaps = new Map[] {assetUsageYear, assetUsageTotal};
								incrementCounters(auMaps, assetId);
							}
							else {
								Map[] auMaps = new Map[] {assetUsageTotal};
								incrementCounters(auMaps, assetId);
							}
							break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error indexing asset metric "+qresult.getMetricId()+".  This asset metric has been skipped", t);
					else
						logger.error("Error indexing an asset metric.  The MetricQueryIterator result was null", t);
				}
			}
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
		
	}
	
	/**
	 * Adds license events into the "u"-keyed maps. Events older than a year change nothing, as
	 * there is no license total. Every user with an event is initialized and therefore gets a user
	 * document, even on a full build, where nothing is read from the index.
	 */
	private boolean addNewUserMetrics(DocIndexer docIndexer) {
		

		IRepositoryAccess.MetricsQueryResult qresult;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		try {
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			Timestamp sinceTime;
			if(isCreateNew()){
				sinceTime = new Timestamp(0);	
			}
			else{
				sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
			}
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion()),false,true, USER_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastUserMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				String userId = null;
				String docId = null;
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricsQueryIterator was unexpectedly closed while attempting to index user metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion()), false, true, USER_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricsQueryIterator was unexpectedly closed, but either no user metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some user metrics may be skipped!", t);
						if(lastUserMetricTimestamp.getTime() + 1L < getIncVersion()){
							itr.close();
							lastUserMetricTimestamp = new Timestamp(lastUserMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastUserMetricTimestamp, new Timestamp(getIncVersion()), false, true, USER_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more user metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving user metric, the MetricsQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some user metrics may be skipped!");
							qresult = null;
							if(lastUserMetricTimestamp.getTime() + 1L < getIncVersion()){
								itr.close();
								lastUserMetricTimestamp = new Timestamp(lastUserMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastUserMetricTimestamp, new Timestamp(getIncVersion()), false, true, USER_METRIC_TYPES);	
							}
							else{
								//no more user metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more user metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastUserMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastUserMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all user metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}
					
					userId = Integer.toString(qresult.getUserId());
					docId = new StringBuilder("u").append(userId).toString();

					try {
						if (skippedUsers.contains(userId))
							continue;

						if (!initializedUsers.contains(userId)) {
							initializeUser(docIndexer, userId);
						}
					} catch (IOException e) {
						logger.error("Error retrieving existing doc from index, skipping user, id: "+userId, e);
						skippedUsers.add(userId);
						continue;
					}
					
					// Each license event is counted under docId, the "u"-prefixed key, while skip
					// and init bookkeeping uses the bare userId.
					switch (qresult.getMetricType()) {
					
					case 80 :
						if (qresult.getTimestamp().after(lastWeek)) {
							Map[] userMaps = new Map[] {licensesWeek, licensesMonth, licensesQuarter, licensesYear};
							incrementCounters(userMaps, docId);
						}
						else if (qresult.getTimestamp().after(lastMonth)) {
							Map[] userMaps = new Map[] {licensesMonth, licensesQuarter, licensesYear};
							incrementCounters(userMaps, docId);
						}
						else if (qresult.getTimestamp().after(lastQuarter)) {
							Map[] userMaps = new Map[] {licensesQuarter, licensesYear};
							incrementCounters(userMaps, docId);
						}
						else if (qresult.getTimestamp().after(lastYear)) {
							Map[] userMaps = new Map[] {licensesYear};
							incrementCounters(userMaps, docId);
						}
						break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error indexing search metric "+qresult.getMetricId()+".  This search metric has been skipped", t);
					else
						logger.error("Error indexing a search metric.  The MetricsQueryIterator was null", t);
				}
			}
		}
		catch(Throwable t){
			logger.error("Error indexing user metrics", t);
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
		
	}
	
	/**
	 * On incremental runs the five search counters are reseeded from the "total" document before
	 * new events are added. Any failure to read or parse them, including a missing document or
	 * field, resets all five to 0 and the run continues. Full builds start from whatever the
	 * fields hold.
	 */
	private boolean addNewSearchMetrics(DocIndexer docIndexer) {
		
		IRepositoryAccess.MetricsQueryResult qresult;
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> itr = null;
		try {
			IRepositoryAccess repAccess = IRepositoryAccess.FACTORY.getInstance();
			Timestamp sinceTime; 
			if(isCreateNew()){
				sinceTime = new Timestamp(0);
			}
			else{
				sinceTime = new Timestamp(getDocList().getIncrementVersion() + 1);
				Doc doc;
				try {
					doc = docIndexer.getDocById("total");
					searchWeek = Long.parseLong(doc.getField("searchWeek"));
					searchMonth = Long.parseLong(doc.getField("searchMonth"));
					searchQuarter = Long.parseLong(doc.getField("searchQuarter"));
					searchYear = Long.parseLong(doc.getField("searchYear"));
					searchTotal = Long.parseLong(doc.getField("searchTotal"));
				} catch (IOException e) {
					logger.error("Unable to retrieve total search metrics from index", e);
					searchWeek = 0;
					searchMonth = 0;
					searchQuarter = 0;
					searchYear = 0;
					searchTotal = 0;
				} catch (Throwable t) {
					logger.error("Unable to retrieve total search metrics from index", t);
					searchWeek = 0;
					searchMonth = 0;
					searchQuarter = 0;
					searchYear = 0;
					searchTotal = 0;
				}
			}
			
			itr = repAccess.getMetricsQueryIterator(sinceTime, new Timestamp(getIncVersion()),false,true, SEARCH_METRIC_TYPES);
			
			boolean continueIndexing = true;
			Timestamp lastSearchMetricTimestamp = sinceTime;
			boolean retryingQueryAfterErrorCondition = false;
			long startQueryTimeForLastError = 0;

			qresult = null;
			while(continueIndexing){
				try{

					boolean hasNext;
					try{
						hasNext = itr.hasNext();
					}
					catch(Throwable t){
						if(qresult != null && !retryingQueryAfterErrorCondition){
							// rerun the query starting at the time of the last metric retrieved
							logger.error("The MetricsQueryIterator was unexpectedly closed while attempting to index search metric with id "+qresult.getMetricId(), t);
							startQueryTimeForLastError = qresult.getTimestamp().getTime();
							itr.close();
							itr = repAccess.getMetricsQueryIterator(qresult.getTimestamp(), new Timestamp(getIncVersion()), false, true, SEARCH_METRIC_TYPES);
							qresult = null;
							retryingQueryAfterErrorCondition = true;
							continue;
						}
						logger.error("The MetricsQueryIterator was unexpectedly closed, but either no search metrics have been retireved or the iterator has been closed twice in a row for the same timestamp. Will rerun query adding 1 to the start time.  Some search metrics may be skipped!", t);
						if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion()){
							itr.close();
							lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
							itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion()), false, true, SEARCH_METRIC_TYPES);
							retryingQueryAfterErrorCondition = false;
						}
						else{
							//no more search metrics to query!
							continueIndexing = false;
						}
						continue;
					}

					if(hasNext){
						try{
							qresult = itr.next();
						}
						catch(Throwable t){
							// the iterator may have been closed; rerun the query starting just after the last timestamp seen
							logger.error("Error retriving search metric, the MetricsQueryIterator may have been unexpectedly closed.", t); // $NON-NLS-1$
							logger.error("Will rerun query adding 1 to the start time.  Some search metrics may be skipped!");
							qresult = null;
							if(lastSearchMetricTimestamp.getTime() + 1L < getIncVersion()){
								itr.close();
								lastSearchMetricTimestamp = new Timestamp(lastSearchMetricTimestamp.getTime() + 1L);
								itr = repAccess.getMetricsQueryIterator(lastSearchMetricTimestamp, new Timestamp(getIncVersion()), false, true, SEARCH_METRIC_TYPES);	
							}
							else{
								//no more search metrics to query!
								continueIndexing = false;
							}
							continue;
						}
					}
					else{
						//no more search metrics to query!
						continueIndexing = false;
						return false;
					}
					
					lastSearchMetricTimestamp = qresult.getTimestamp();
					if(retryingQueryAfterErrorCondition && lastSearchMetricTimestamp.getTime() > startQueryTimeForLastError){
						// we have successfully queried past the point at which we saw the error
						logger.info("Successfully indexed all search metrics at time "+startQueryTimeForLastError+" after initially experiencing an error at this time.");
						retryingQueryAfterErrorCondition = false;
					}

					// Same bucketing as the asset maps, applied to the five search fields, so an
					// event older than a year still adds to searchTotal.
					switch (qresult.getMetricType()) {
						
						case 530:
							if (qresult.getTimestamp().after(lastWeek)) {
								++searchWeek;
								++searchMonth;
								++searchQuarter;
								++searchYear;
								++searchTotal;
							}
							else if (qresult.getTimestamp().after(lastMonth)) {
								++searchMonth;
								++searchQuarter;
								++searchYear;
								++searchTotal;
							}
							else if (qresult.getTimestamp().after(lastQuarter)) {
								++searchQuarter;
								++searchYear;
								++searchTotal;
							}
							else if (qresult.getTimestamp().after(lastYear)) {
								++searchYear;
								++searchTotal;
							}
							else {
								++searchTotal;
							}
							break;
					}
				}
				catch(Throwable t){
					if(qresult != null)
						logger.error("Error indexing search metric "+qresult.getMetricId()+".  This search metric has been skipped", t);
					else
						logger.error("Error indexing a search metric.  The MetricsQueryIterator was null", t);
				}
			}
		}
		catch(Throwable t){
			logger.error("Error indexing search metrics", t);
		}
		finally{
			if(itr != null)
				itr.close();
		}
		
		return true;
		
	}
	
	/**
	 * Loads an asset's previously indexed counts into every asset map. If the asset's type, group
	 * and state aggregates have not been loaded yet, it loads those as well. If the index has no
	 * document for the asset, nothing is recorded, so the asset is looked up again on its next use
	 * and its counters start from zero.
	 */
	private void initializeAsset(DocIndexer docIndexer, String assetId) throws IOException {
		Doc existingDoc = docIndexer.getDocById(assetId);

		if (existingDoc == null)
			return;

		initializeCounter(assetId, existingDoc, "downloadsWeek", downloadsWeek);
		initializeCounter(assetId, existingDoc, "downloadsMonth", downloadsMonth);
		initializeCounter(assetId, existingDoc, "downloadsQuarter", downloadsQuarter);
		initializeCounter(assetId, existingDoc, "downloadsYear", downloadsYear);
		initializeCounter(assetId, existingDoc, "downloadsTotal", downloadsTotal);

		// Only the weekly subscription and browse counts keep an original, because the popularity
		// change check compares weekly values only.
		initializeCounter(assetId, existingDoc, "subscriptionsWeek", subscriptionsWeek, subscriptionsWeekOriginal);
		initializeCounter(assetId, existingDoc, "subscriptionsMonth", subscriptionsMonth);
		initializeCounter(assetId, existingDoc, "subscriptionsQuarter", subscriptionsQuarter);
		initializeCounter(assetId, existingDoc, "subscriptionsYear", subscriptionsYear);
		initializeCounter(assetId, existingDoc, "subscriptionsTotal", subscriptionsTotal);

		initializeCounter(assetId, existingDoc, "artifactBrowseWeek", artifactBrowsesWeek);
		initializeCounter(assetId, existingDoc, "artifactBrowseMonth", artifactBrowsesMonth);
		initializeCounter(assetId, existingDoc, "artifactBrowseQuarter", artifactBrowsesQuarter);
		initializeCounter(assetId, existingDoc, "artifactBrowseYear", artifactBrowsesYear);
		initializeCounter(assetId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);

		initializeCounter(assetId, existingDoc, "browseWeek", assetBrowsesWeek, assetBrowsesWeekOriginal);
		initializeCounter(assetId, existingDoc, "browseMonth", assetBrowsesMonth);
		initializeCounter(assetId, existingDoc, "browseQuarter", assetBrowsesQuarter);
		initializeCounter(assetId, existingDoc, "browseYear", assetBrowsesYear);
		initializeCounter(assetId, existingDoc, "browseTotal", assetBrowsesTotal);

		initializeCounter(assetId, existingDoc, "usageWeek", assetUsageWeek);
		initializeCounter(assetId, existingDoc, "usageMonth", assetUsageMonth);
		initializeCounter(assetId, existingDoc, "usageQuarter", assetUsageQuarter);
		initializeCounter(assetId, existingDoc, "usageYear", assetUsageYear);
		initializeCounter(assetId, existingDoc, "usageTotal", assetUsageTotal);

		// Aggregates are loaded for the type, group and state the asset was indexed under, which
		// are the ones its previous counts were added to.
		if (existingDoc.getField("typeId") != null && !initializedTypes.contains(existingDoc.getField("typeId")))
			initializeType(docIndexer, existingDoc.getField("typeId"));
		
		if (existingDoc.getField("groupId") != null && !initializedGroups.contains(existingDoc.getField("groupId")))
			initializeGroup(docIndexer, existingDoc.getField("groupId"));

		if (existingDoc.getField("stateId") != null && !initializedStates.contains(existingDoc.getField("stateId")))
			initializeState(docIndexer, existingDoc.getField("stateId"));
		
		// Storing the document itself lets later steps read the asset's indexed counts for delta
		// and deletion arithmetic.
		initializedAssets.put(assetId, existingDoc);
	}
	
	/**
	 * Full builds mark the user without reading the index. Incremental runs seed the four license
	 * counters from the "u" document when one exists. Either way the user is marked, so it gets a
	 * document.
	 */
	private void initializeUser(DocIndexer docIndexer, String userId) throws IOException {
		if (!isCreateNew()) {
			String docId = new StringBuilder("u").append(userId).toString();
			Doc existingDoc = docIndexer.getDocById(docId);

			if (existingDoc != null){
				initializeCounter(docId, existingDoc, "licensesWeek", licensesWeek);
				initializeCounter(docId, existingDoc, "licensesMonth", licensesMonth);
				initializeCounter(docId, existingDoc, "licensesQuarter", licensesQuarter);
				initializeCounter(docId, existingDoc, "licensesYear", licensesYear);
			}
		}
		initializedUsers.add(userId);
	}
	
	/**
	 * Seeds the "t"-keyed aggregates from the type's indexed document. A missing document leaves
	 * them absent, so they start from zero. The type is still marked, so it is not looked up again
	 * and gets a document at the end of an incremental run.
	 */
	private void initializeType(DocIndexer docIndexer, String typeId) throws IOException {

		String docId = new StringBuilder("t").append(typeId).toString();
		Doc existingDoc = docIndexer.getDocById(docId);
		initializeCounter(docId, existingDoc, "downloadsWeek", downloadsWeek);
		initializeCounter(docId, existingDoc, "downloadsMonth", downloadsMonth);
		initializeCounter(docId, existingDoc, "downloadsQuarter", downloadsQuarter);
		initializeCounter(docId, existingDoc, "downloadsYear", downloadsYear);
		initializeCounter(docId, existingDoc, "downloadsTotal", downloadsTotal);

		initializeCounter(docId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);
		
		initializeCounter(docId, existingDoc, "usageWeek", assetUsageWeek);
		initializeCounter(docId, existingDoc, "usageMonth", assetUsageMonth);
		initializeCounter(docId, existingDoc, "usageQuarter", assetUsageQuarter);
		initializeCounter(docId, existingDoc, "usageYear", assetUsageYear);
		initializeCounter(docId, existingDoc, "usageTotal", assetUsageTotal);
		
		initializedTypes.add(typeId);
	}
	
	
	/**
	 * Like initializeType but with "g" keys, plus subscriptions, whose weekly value also goes into
	 * subscriptionsWeekOriginal under the "g" key.
	 */
	private void initializeGroup(DocIndexer docIndexer, String groupId) throws IOException {

		String docId = new StringBuilder("g").append(groupId).toString();
		Doc existingDoc = docIndexer.getDocById(docId);
		initializeCounter(docId, existingDoc, "downloadsWeek", downloadsWeek);
		initializeCounter(docId, existingDoc, "downloadsMonth", downloadsMonth);
		initializeCounter(docId, existingDoc, "downloadsQuarter", downloadsQuarter);
		initializeCounter(docId, existingDoc, "downloadsYear", downloadsYear);
		initializeCounter(docId, existingDoc, "downloadsTotal", downloadsTotal);

		initializeCounter(docId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);

		initializeCounter(docId, existingDoc, "subscriptionsWeek", subscriptionsWeek, subscriptionsWeekOriginal);
		initializeCounter(docId, existingDoc, "subscriptionsMonth", subscriptionsMonth);
		initializeCounter(docId, existingDoc, "subscriptionsQuarter", subscriptionsQuarter);
		initializeCounter(docId, existingDoc, "subscriptionsYear", subscriptionsYear);
		initializeCounter(docId, existingDoc, "subscriptionsTotal", subscriptionsTotal);
		
		initializeCounter(docId, existingDoc, "usageWeek", assetUsageWeek);
		initializeCounter(docId, existingDoc, "usageMonth", assetUsageMonth);
		initializeCounter(docId, existingDoc, "usageQuarter", assetUsageQuarter);
		initializeCounter(docId, existingDoc, "usageYear", assetUsageYear);
		initializeCounter(docId, existingDoc, "usageTotal", assetUsageTotal);
		
		initializedGroups.add(groupId);
	}
	
	/**
	 * Like initializeType but with "s" keys. State aggregates carry no subscriptions.
	 */
	private void initializeState(DocIndexer docIndexer, String stateId) throws IOException {

		String docId = new StringBuilder("s").append(stateId).toString();
		Doc existingDoc = docIndexer.getDocById(docId);
		initializeCounter(docId, existingDoc, "downloadsWeek", downloadsWeek);
		initializeCounter(docId, existingDoc, "downloadsMonth", downloadsMonth);
		initializeCounter(docId, existingDoc, "downloadsQuarter", downloadsQuarter);
		initializeCounter(docId, existingDoc, "downloadsYear", downloadsYear);
		initializeCounter(docId, existingDoc, "downloadsTotal", downloadsTotal);

		initializeCounter(docId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);
		
		initializeCounter(docId, existingDoc, "usageWeek", assetUsageWeek);
		initializeCounter(docId, existingDoc, "usageMonth", assetUsageMonth);
		initializeCounter(docId, existingDoc, "usageQuarter", assetUsageQuarter);
		initializeCounter(docId, existingDoc, "usageYear", assetUsageYear);
		initializeCounter(docId, existingDoc, "usageTotal", assetUsageTotal);
		
		initializedStates.add(stateId);
	}
	
	/**
	 * Resets all per-run state, so one builder can run repeatedly without carrying counts over,
	 * and fixes the window cutoffs from incVersion. The role cache is not touched.
	 */
	private void initializeMetrics(DocIndexer docIndexer) {
		downloadsWeek = new HashMap();
		downloadsMonth = new HashMap();
		downloadsQuarter = new HashMap();
		downloadsYear = new HashMap();
		downloadsTotal = new HashMap();
		
		artifactBrowsesWeek = new HashMap();
		artifactBrowsesMonth = new HashMap();
		artifactBrowsesQuarter = new HashMap();
		artifactBrowsesYear = new HashMap();
		artifactBrowsesTotal = new HashMap();
		
		assetBrowsesWeekOriginal = new HashMap();
		assetBrowsesWeek = new HashMap();
		assetBrowsesMonth = new HashMap();
		assetBrowsesQuarter = new HashMap();
		assetBrowsesYear = new HashMap();
		assetBrowsesTotal = new HashMap();
		
		assetUsageWeek = new HashMap();
		assetUsageMonth = new HashMap();
		assetUsageQuarter = new HashMap();
		assetUsageYear = new HashMap();
		assetUsageTotal = new HashMap();
		
		subscriptionsWeek = new HashMap();
		subscriptionsWeekOriginal = new HashMap();
		subscriptionsMonth = new HashMap();
		subscriptionsQuarter = new HashMap();
		subscriptionsYear = new HashMap();
		subscriptionsTotal = new HashMap();
		
		licensesWeek = new HashMap();
		licensesMonth = new HashMap();
		licensesQuarter = new HashMap();
		licensesYear = new HashMap();

		
		
		// With incVersion 40,000,000,000 the week cutoff is 39,395,200,000 and the year cutoff is
		// 8,464,000,000.
		lastWeek = new Timestamp(getIncVersion() - MILLI_IN_WEEK);
		lastMonth = new Timestamp(getIncVersion() - MILLI_IN_MONTH);
		lastQuarter = new Timestamp(getIncVersion() - MILLI_IN_QUARTER);
		lastYear = new Timestamp(getIncVersion() - MILLI_IN_YEAR);
		
		initializedAssets = new HashMap();
		initializedUsers = new HashSet<String>();
		initializedGroups = new HashSet<String>();
		initializedTypes = new HashSet<String>();
		initializedStates = new HashSet<String>();
		
		skippedAssets = new HashSet<String>();
		skippedUsers = new HashSet<String>();
		
		// Incremental runs seed each map's "total" entry from the totals document, so grand totals
		// continue from their indexed values; no weekly original is stored for them. A read
		// failure is only logged, and those totals then start from zero.
		if (!isCreateNew()) {
			try {
				Doc existingDoc = docIndexer.getDocById("total");

				initializeCounter("total", existingDoc, "downloadsWeek", downloadsWeek);
				initializeCounter("total", existingDoc, "downloadsMonth", downloadsMonth);
				initializeCounter("total", existingDoc, "downloadsQuarter", downloadsQuarter);
				initializeCounter("total", existingDoc, "downloadsYear", downloadsYear);
				initializeCounter("total", existingDoc, "downloadsTotal", downloadsTotal);

				initializeCounter("total", existingDoc, "subscriptionsWeek", subscriptionsWeek);
				initializeCounter("total", existingDoc, "subscriptionsMonth", subscriptionsMonth);
				initializeCounter("total", existingDoc, "subscriptionsQuarter", subscriptionsQuarter);
				initializeCounter("total", existingDoc, "subscriptionsYear", subscriptionsYear);
				initializeCounter("total", existingDoc, "subscriptionsTotal", subscriptionsTotal);

				initializeCounter("total", existingDoc, "artifactBrowseWeek", artifactBrowsesWeek);
				initializeCounter("total", existingDoc, "artifactBrowseMonth", artifactBrowsesMonth);
				initializeCounter("total", existingDoc, "artifactBrowseQuarter", artifactBrowsesQuarter);
				initializeCounter("total", existingDoc, "artifactBrowseYear", artifactBrowsesYear);
				initializeCounter("total", existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);

				initializeCounter("total", existingDoc, "browseWeek", assetBrowsesWeek);
				initializeCounter("total", existingDoc, "browseMonth", assetBrowsesMonth);
				initializeCounter("total", existingDoc, "browseQuarter", assetBrowsesQuarter);
				initializeCounter("total", existingDoc, "browseYear", assetBrowsesYear);
				initializeCounter("total", existingDoc, "browseTotal", assetBrowsesTotal);

				initializeCounter("total", existingDoc, "usageWeek", assetUsageWeek);
				initializeCounter("total", existingDoc, "usageMonth", assetUsageMonth);
				initializeCounter("total", existingDoc, "usageQuarter", assetUsageQuarter);
				initializeCounter("total", existingDoc, "usageYear", assetUsageYear);
				initializeCounter("total", existingDoc, "usageTotal", assetUsageTotal);
			} catch (IOException e) {
				logger.warn("IOException while initializing total metrics, total downloads may be off until a full MetricsIndexBuider");
			}
		}
	}
	
	private void incrementCounters(Map[] metricMaps, String docId) {
		for(int i = 0; i < metricMaps.length; i++)
			incrementCounter(metricMaps[i], docId);
	}
	/**
	 * Adds one to the id's counter, creating it at 0 first, and one to the map's "total" entry.
	 * This keeps the grand total in step with each per-id change.
	 */
	private void incrementCounter(Map map, String docId) {
		int[] count = null;;
		if ((count = (int[])map.get(docId)) == null) {
			count = new int[1];
			map.put(docId, count);
		}
		count[0]++;
		
		int[] grandTotalCount = null;;
		if ((grandTotalCount = (int[])map.get("total")) == null) {
			grandTotalCount = new int[1];
			map.put("total", grandTotalCount);
		}
		grandTotalCount[0]++;
	}
	private void decrementCounters(Map[] metricMaps, String docId) {
		for(int i = 0; i < metricMaps.length; i++)
			decrementCounter(metricMaps[i], docId);
	}
	/**
	 * Mirror of incrementCounter. A counter created here starts at -1. Most field writers floor
	 * that at 0, but the subscription writers do not.
	 */
	private void decrementCounter(Map map, String docId) {
		int[] count = null;;
		if ((count = (int[])map.get(docId)) == null) {
			count = new int[1];
			map.put(docId, count);
		}
		count[0]--;
		
		int[] grandTotalCount = null;;
		if ((grandTotalCount = (int[])map.get("total")) == null) {
			grandTotalCount = new int[1];
			map.put("total", grandTotalCount);
		}
		grandTotalCount[0]--;
	}
	
	/**
	 * Folds this asset's change into the "s"-keyed state aggregate for each field it carries. On
	 * incremental runs the state's own indexed aggregates are loaded first, so the delta lands on
	 * top of them. On a full build no asset is in initializedAssets, so existingDoc is null and
	 * the asset's whole count is added.
	 */
	private void incrementStateCounters(String assetId, String stateId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if (!isCreateNew() && !initializedStates.contains(stateId)) {
			try {
				initializeState(getDocIndexer(), stateId);
			} catch (IOException e) {
				logger.error("Error retrieving existing doc from index for state, id: " + stateId, e);
			}
		}
		// The state is marked even after a failed load, so a state document is still written at
		// the end of the run.
		initializedStates.add(stateId);
		String totalId = new StringBuilder("s").append(stateId).toString();
		incrementTotalCounter(assetId, totalId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);
		
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsWeek", downloadsWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsMonth", downloadsMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsQuarter", downloadsQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsYear", downloadsYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsTotal", downloadsTotal);

		incrementTotalCounter(assetId, totalId, existingDoc, "usageWeek", assetUsageWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageMonth", assetUsageMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageQuarter", assetUsageQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageYear", assetUsageYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageTotal", assetUsageTotal);
	}
	
	/**
	 * Same as incrementStateCounters, for the "t"-keyed type aggregate.
	 */
	private void incrementTypeCounters(String assetId, String typeId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if (!isCreateNew() && !initializedTypes.contains(typeId)) {
			try {
				initializeType(getDocIndexer(), typeId);
			} catch (IOException e) {
				logger.error("Error retrieving existing doc from index for type, id: " + typeId, e);
			}
		}
		initializedTypes.add(typeId);
		String totalId = new StringBuilder("t").append(typeId).toString();
		incrementTotalCounter(assetId, totalId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);
		
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsWeek", downloadsWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsMonth", downloadsMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsQuarter", downloadsQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsYear", downloadsYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsTotal", downloadsTotal);

		incrementTotalCounter(assetId, totalId, existingDoc, "usageWeek", assetUsageWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageMonth", assetUsageMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageQuarter", assetUsageQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageYear", assetUsageYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageTotal", assetUsageTotal);
	}
	
	/**
	 * Same as incrementStateCounters, for the "g"-keyed group aggregate, which also carries the
	 * five subscription windows.
	 */
	private void incrementGroupCounters(String assetId, String groupId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if (!isCreateNew() && !initializedGroups.contains(groupId)) {
			try {
				initializeGroup(getDocIndexer(), groupId);
			} catch (IOException e) {
				logger.error("Error retrieving existing doc from index for group, id: " + groupId, e);
			}
		}
		initializedGroups.add(groupId);
		String totalId = new StringBuilder("g").append(groupId).toString();
		incrementTotalCounter(assetId, totalId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);
		
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsWeek", downloadsWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsMonth", downloadsMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsQuarter", downloadsQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsYear", downloadsYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "downloadsTotal", downloadsTotal);
		
		incrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsWeek", subscriptionsWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsMonth", subscriptionsMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsQuarter", subscriptionsQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsYear", subscriptionsYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsTotal", subscriptionsTotal);

		incrementTotalCounter(assetId, totalId, existingDoc, "usageWeek", assetUsageWeek);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageMonth", assetUsageMonth);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageQuarter", assetUsageQuarter);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageYear", assetUsageYear);
		incrementTotalCounter(assetId, totalId, existingDoc, "usageTotal", assetUsageTotal);
	}
	
	/**
	 * On deletion, removes the asset's indexed counts from the type it was indexed under. Assets
	 * never loaded into initializedAssets leave the aggregate unchanged.
	 */
	private void decrementTypeCounters(String assetId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if(existingDoc != null && existingDoc.getField("typeId") != null){
			String totalId = new StringBuilder("t").append(existingDoc.getField("typeId")).toString();
			decrementTotalCounter(assetId, totalId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);

			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsWeek", downloadsWeek);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsMonth", downloadsMonth);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsQuarter", downloadsQuarter);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsYear", downloadsYear);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsTotal", downloadsTotal);

			decrementTotalCounter(assetId, totalId, existingDoc, "usageWeek", assetUsageWeek);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageMonth", assetUsageMonth);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageQuarter", assetUsageQuarter);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageYear", assetUsageYear);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageTotal", assetUsageTotal);
		}
	}
	
	/**
	 * Group counterpart of decrementTypeCounters, also removing the asset's indexed subscription
	 * counts.
	 */
	private void decrementGroupCounters(String assetId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if(existingDoc != null && existingDoc.getField("groupId") != null){
			String totalId = new StringBuilder("g").append(existingDoc.getField("groupId")).toString();
			decrementTotalCounter(assetId, totalId, existingDoc, "artifactBrowseTotal", artifactBrowsesTotal);

			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsWeek", downloadsWeek);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsMonth", downloadsMonth);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsQuarter", downloadsQuarter);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsYear", downloadsYear);
			decrementTotalCounter(assetId, totalId, existingDoc, "downloadsTotal", downloadsTotal);

			decrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsWeek", subscriptionsWeek);
			decrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsMonth", subscriptionsMonth);
			decrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsQuarter", subscriptionsQuarter);
			decrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsYear", subscriptionsYear);
			decrementTotalCounter(assetId, totalId, existingDoc, "subscriptionsTotal", subscriptionsTotal);
			
			decrementTotalCounter(assetId, totalId, existingDoc, "usageWeek", assetUsageWeek);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageMonth", assetUsageMonth);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageQuarter", assetUsageQuarter);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageYear", assetUsageYear);
			decrementTotalCounter(assetId, totalId, existingDoc, "usageTotal", assetUsageTotal);
		}
	}
	
	/**
	 * Subtracts the asset's current in-memory download counts from each download map's "total".
	 * Other metric families' grand totals are not adjusted on deletion.
	 */
	private void decrementGrandTotalCounters(String assetId) {
		Doc existingDoc = (Doc)initializedAssets.get(assetId);
		if(existingDoc != null){
			decrementGrandTotalCounter(assetId, existingDoc, downloadsWeek);
			decrementGrandTotalCounter(assetId, existingDoc, downloadsMonth);
			decrementGrandTotalCounter(assetId, existingDoc, downloadsQuarter);
			decrementGrandTotalCounter(assetId, existingDoc, downloadsYear);
			decrementGrandTotalCounter(assetId, existingDoc, downloadsTotal);
		}
	}
	
	/**
	 * A non-numeric indexed field throws NumberFormatException here, unlike in initializeCounter.
	 * An asset with no counter entry contributes 0, and no entry is created for it.
	 */
	private void incrementTotalCounter(String assetId, String totalId, Doc existingDoc, String field, Map metricMap) {
		
		int existingCount = 0;
		if (existingDoc != null && existingDoc.getField(field) != null)
			existingCount = Integer.parseInt(existingDoc.getField(field));
		
		int[] assetCount = null;
		if ((assetCount = (int[])metricMap.get(assetId)) == null)
			assetCount = new int[1];
		
		int[] typeCount = null;
		if ((typeCount = (int[])metricMap.get(totalId)) == null){
			typeCount = new int[1];
			metricMap.put(totalId, typeCount);
		}
		// Example: aggregate 40, asset count now 7 and indexed 5 gives 42. With no prior document
		// the full 7 is added, giving 47.
		typeCount[0] = typeCount[0] + assetCount[0] - existingCount;
	}
	
	private void decrementTotalCounter(String assetId, String totalId, Doc existingDoc, String field, Map metricMap) { 
		int existingCount = 0;
		if (existingDoc != null && existingDoc.getField(field) != null)
			existingCount = Integer.parseInt(existingDoc.getField(field)); 

		int[] typeCount = null;
		if ((typeCount = (int[])metricMap.get(totalId)) == null){
			typeCount = new int[1];
			metricMap.put(totalId, typeCount);
		}
		// Only the indexed count is subtracted. For example, aggregate 40 with the asset indexed
		// at 5 becomes 35; an absent aggregate is created at 0 first and goes negative.
		typeCount[0] -= existingCount;
	}
	
	private void decrementGrandTotalCounter(String assetId, Doc existingDoc, Map metricMap) {
		int[] assetCount = null;
		if ((assetCount = (int[])metricMap.get(assetId)) == null){
			assetCount = new int[1];
		}
		int[] totalCount = (int[])metricMap.get("total");
		// Example: total 100 and an asset count of 7 gives 93. An asset with no entry subtracts 0.
		totalCount[0] -= assetCount[0];
	}
	
	/**
	 * Computes [read roles, search roles] for an asset from the roles of its resource group. An
	 * asset without a group gets only "0" in both lists.
	 */
	private String[][] getApplicableRoles(Asset_sdo assetSDO, Asset asset){
		Set<String> roleIds = new HashSet<String>();
		Set<String> searchRoleIds = new HashSet<String>();
		
		List<RepositoryRole> groupRoles = assetSDO.getResourceGroup() == null ? Collections.<RepositoryRole>emptyList() : getRolesForGroup(assetSDO.getResourceGroup().getId());
		// The anonymous retriever hands RoleTestUtility the manifest the caller already loaded for
		// this asset.
		RoleTestUtility.ManifestRetriever retriever = new RoleTestUtility.ManifestRetriever() {
			public Asset getManifest() {
				return asset;
			}
		};
		
		// Every asset carries role id "0" in both lists, whatever its group roles.
		final String srole = String.valueOf(0); 
		roleIds.add(srole);
		searchRoleIds.add(srole);
		
		// Override restrictions are read once per asset and shared by every role test below.
		Map<Entitlement,Set<AssetRelationshipKind>> overrides = RoleTestUtility.getOverrideRestrictions(assetSDO);
		// One buffer is reused for each "u" or "ug" id by resetting its length before appending.
		StringBuffer workbuf = new StringBuffer();
		
		for (RepositoryRole role : groupRoles) {
				for (Entitlement entitlement : role.getEntitlements()) {
						// ADMIN adds the role to both lists. For SEARCH_ASSET on an asset
						// relationship role, each user or user group relationship that passes the
						// test adds "u" + user id or "ug" + group id to search roles only. Other
						// SEARCH_ASSET roles are tested against TEST_USER and go into both lists.
						// Other entitlements are ignored.
						switch (entitlement.getValue()) {
						case Entitlement.ADMIN :
							searchRoleIds.add(String.valueOf(role.getId()));
							//roleIds are those roles which apply to any asset in the repository, for reading we always add this
							roleIds.add(String.valueOf(role.getId()));
							break;
						case Entitlement.SEARCH_ASSET:
							if (role.isAssetRelationship()) {
								List<UserRelationship> userRelations = assetSDO.getUserRelationships();
								for (UserRelationship userrel : userRelations) {
									if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement , userrel.getUser())) {
										workbuf.setLength(0);
										searchRoleIds.add(workbuf.append("u").append(userrel.getUserId()).toString()); //$NON-NLS-1$
									}
								}
								List<UserGroupRelationship> usergroupRelations = assetSDO.getUserGroupRelationships();
								for (UserGroupRelationship userrel : usergroupRelations) {
									if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, null, userrel.getUserGroupId())) {
										workbuf.setLength(0);
										searchRoleIds.add(workbuf.append("ug").append(userrel.getUserGroupId()).toString());
									}
								}
							}
							else{
								if (RoleTestUtility.isApplicableForAsset(assetSDO, retriever, role, overrides, entitlement, RoleTestUtility.TEST_USER)) {
									final String srole2 = getSearchRole(role);
									searchRoleIds.add(srole2);	
									roleIds.add(srole2);
								} 
							}
							break;
						default:
							break;
				}
			}					
		}
		// Sets drop duplicates, so a role or principal found through several entitlements or
		// relationships appears once. The order of ids is not defined.
		return new String[][] {roleIds.toArray(new String[roleIds.size()]), searchRoleIds.toArray(new String[searchRoleIds.size()])};
	}
	
	/**
	 * Copies the id set into a list for the indexer's bulk delete.
	 */
	protected void deleteDocs(Set docIds) throws IOException {
		getDocIndexer().deleteDocs(new ArrayList(docIds));		
	}
	
	/**
	 * Static entry point. It creates a new builder per call, so the role cache lasts one build,
	 * and delegates to buildIndex with a new search configuration and false as its last argument.
	 */
	public static IndexStatus buildMetricsIndex(IRepositoryAccess access, long fullVer, long incVer , boolean forceBuild) throws IndexBuilderException {
		return getIndexBuilder(access).buildIndex(new SearchConfigImpl(), fullVer, incVer, forceBuild, false);
	}

	private static IndexBuilder getIndexBuilder(IRepositoryAccess access) {
		return new MetricsIndexBuilder(access); 
	}
	
	/**
	 * Weights each subscription as three browses, ignores a negative subscription count and floors
	 * the result at 0. Examples: 4 browses and 2 subscriptions give 10; 4 and -1 give 4; -5 and 1
	 * give 0.
	 */
	private int calculatePopularity(int browseCount, int subsctiptionCount){
		if(subsctiptionCount < 0)
			subsctiptionCount = 0;
		int retVal = browseCount + (3 * subsctiptionCount);
		return retVal > 0 ? retVal: 0;
	}
	
	/**
	 * Writes the five download windows for any key, whether asset, aggregate or "total". A missing
	 * counter is written as "0" and a negative one as 0.
	 */
	private void updateDownloadFields(IndexDoc indexDoc, String docId) {
		indexDoc.addField("downloadsWeek", downloadsWeek.get(docId) == null ? "0" : String.valueOf(((int[])downloadsWeek.get(docId))[0] >= 0 ? ((int[])downloadsWeek.get(docId))[0] : 0));
		indexDoc.addField("downloadsMonth", downloadsMonth.get(docId) == null ? "0" : String.valueOf(((int[])downloadsMonth.get(docId))[0] >= 0 ? ((int[])downloadsMonth.get(docId))[0] : 0));
		indexDoc.addField("downloadsQuarter", downloadsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])downloadsQuarter.get(docId))[0] >= 0 ? ((int[])downloadsQuarter.get(docId))[0] : 0));
		indexDoc.addField("downloadsYear", downloadsYear.get(docId) == null ? "0" : String.valueOf(((int[])downloadsYear.get(docId))[0] >= 0 ? ((int[])downloadsYear.get(docId))[0] : 0));
		indexDoc.addField("downloadsTotal", downloadsTotal.get(docId) == null ? "0" : String.valueOf(((int[])downloadsTotal.get(docId))[0] >= 0 ? ((int[])downloadsTotal.get(docId))[0] : 0));
	}
	
	/**
	 * Writes all five artifact browse windows, while type, group and state documents carry only
	 * the total.
	 */
	private void updateArtifactBrowseFields(IndexDoc indexDoc, String docId) {
		indexDoc.addField("artifactBrowseWeek", artifactBrowsesWeek.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesWeek.get(docId))[0] >= 0 ? ((int[])artifactBrowsesWeek.get(docId))[0] : 0));
		indexDoc.addField("artifactBrowseMonth", artifactBrowsesMonth.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesMonth.get(docId))[0] >= 0 ? ((int[])artifactBrowsesMonth.get(docId))[0] : 0));
		indexDoc.addField("artifactBrowseQuarter", artifactBrowsesQuarter.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesQuarter.get(docId))[0] >= 0 ? ((int[])artifactBrowsesQuarter.get(docId))[0] : 0));
		indexDoc.addField("artifactBrowseYear", artifactBrowsesYear.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesYear.get(docId))[0] >= 0 ? ((int[])artifactBrowsesYear.get(docId))[0] : 0));
		indexDoc.addField("artifactBrowseTotal", artifactBrowsesTotal.get(docId) == null ? "0" : String.valueOf(((int[])artifactBrowsesTotal.get(docId))[0] >= 0 ? ((int[])artifactBrowsesTotal.get(docId))[0] : 0));
	}
	
	/**
	 * Subscription windows are written unclamped, so a net-negative count appears as a negative
	 * number.
	 */
	private void updateSubscriptionFields(IndexDoc indexDoc, String docId) {
		indexDoc.addField("subscriptionsWeek", subscriptionsWeek.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsWeek.get(docId))[0]));
		indexDoc.addField("subscriptionsMonth", subscriptionsMonth.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsMonth.get(docId))[0]));
		indexDoc.addField("subscriptionsQuarter", subscriptionsQuarter.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsQuarter.get(docId))[0]));
		indexDoc.addField("subscriptionsYear", subscriptionsYear.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsYear.get(docId))[0]));
		indexDoc.addField("subscriptionsTotal", subscriptionsTotal.get(docId) == null ? "0" : String.valueOf(((int[])subscriptionsTotal.get(docId))[0]));
	}
	
	/**
	 * Asset browse counters are stored under the browse* field names, the same names
	 * initializeAsset reads back.
	 */
	private void updateAssetBrowseFields(IndexDoc indexDoc, String docId) {
		indexDoc.addField("browseWeek", assetBrowsesWeek.get(docId) == null ? "0" : String.valueOf(((int[])assetBrowsesWeek.get(docId))[0] >= 0 ? ((int[])assetBrowsesWeek.get(docId))[0] : 0));
		indexDoc.addField("browseMonth", assetBrowsesMonth.get(docId) == null ? "0" : String.valueOf(((int[])assetBrowsesMonth.get(docId))[0] >= 0 ? ((int[])assetBrowsesMonth.get(docId))[0] : 0));
		indexDoc.addField("browseQuarter", assetBrowsesQuarter.get(docId) == null ? "0" : String.valueOf(((int[])assetBrowsesQuarter.get(docId))[0] >= 0 ? ((int[])assetBrowsesQuarter.get(docId))[0] : 0));
		indexDoc.addField("browseYear", assetBrowsesYear.get(docId) == null ? "0" : String.valueOf(((int[])assetBrowsesYear.get(docId))[0] >= 0 ? ((int[])assetBrowsesYear.get(docId))[0] : 0));
		indexDoc.addField("browseTotal", assetBrowsesTotal.get(docId) == null ? "0" : String.valueOf(((int[])assetBrowsesTotal.get(docId))[0] >= 0 ? ((int[])assetBrowsesTotal.get(docId))[0] : 0));
	}
	
	private void updateAssetUsageFields(IndexDoc indexDoc, String docId) {
		indexDoc.addField("usageWeek", assetUsageWeek.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageWeek.get(docId))[0] >= 0 ? ((int[])assetUsageWeek.get(docId))[0] : 0));
		indexDoc.addField("usageMonth", assetUsageMonth.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageMonth.get(docId))[0] >= 0 ? ((int[])assetUsageMonth.get(docId))[0] : 0));
		indexDoc.addField("usageQuarter", assetUsageQuarter.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageQuarter.get(docId))[0] >= 0 ? ((int[])assetUsageQuarter.get(docId))[0] : 0));
		indexDoc.addField("usageYear", assetUsageYear.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageYear.get(docId))[0] >= 0 ? ((int[])assetUsageYear.get(docId))[0] : 0));
		indexDoc.addField("usageTotal", assetUsageTotal.get(docId) == null ? "0" : String.valueOf(((int[])assetUsageTotal.get(docId))[0] >= 0 ? ((int[])assetUsageTotal.get(docId))[0] : 0));
	}
	
	/**
	 * Writes popularity for each window from the browse and subscription maps. On incremental runs
	 * where the caller forces it or the configured popularity scoring is not NONE, it recomputes
	 * last run's weekly popularity from the original values. If that differs, it marks the asset
	 * dirty in the repository. Example: originals of 4 browses and 2 subscriptions give 10; now 6
	 * and 2 give 12, so the asset is marked.
	 */
	private void updatePopularityFields(IndexDoc indexDoc, String docId, boolean createNew, boolean forceAssetIndexUpdateOnPopularityChange){
		int popularityWeek = calculatePopularity(
				assetBrowsesWeek.get(docId) == null ? 0 : ((int[])assetBrowsesWeek.get(docId))[0] >= 0 ? ((int[])assetBrowsesWeek.get(docId))[0] : 0, 
						subscriptionsWeek.get(docId) == null ? 0 : ((int[])subscriptionsWeek.get(docId))[0]);
		
		// Only the weekly value is compared, so a change in the monthly or longer windows alone
		// does not mark the asset dirty.
		if (!createNew && ( forceAssetIndexUpdateOnPopularityChange || ! ScoringUtilities.ScoringEnum.NONE.equals(ConfigurationManager.getInstance().getEnumProperty("com.ibm.ram.index.score.value.popularity", ScoringUtilities.ScoringEnum.class)))) {
			try {
				int originalPopularityWeek = calculatePopularity(
						assetBrowsesWeekOriginal.get(docId) == null ? 0 : ((Integer)assetBrowsesWeekOriginal.get(docId)).intValue() >= 0 ? ((Integer)assetBrowsesWeekOriginal.get(docId)).intValue() : 0, 
								subscriptionsWeekOriginal.get(docId) == null ? 0 : ((Integer)subscriptionsWeekOriginal.get(docId)).intValue());
				if (originalPopularityWeek != popularityWeek) {
					//mark dirty
					try {
						// docId is an asset id here. A non-numeric id is logged and an asset that
						// has vanished is ignored; neither stops the document write.
						repositoryAccess.markAssetDirty(Integer.parseInt(docId));
					} catch (NumberFormatException e) {
						logger.error("Asset ID is not a number.  ID: " + docId, e); //$NON-NLS-1$
					} catch (IRepositoryAccess.AssetNotFoundException e) {
						// do nothing
					}
				}
			} catch (final NumberFormatException e) {
				logger.error("Original popularity is not a number", e); //$NON-NLS-1$
			}
		}
		
		indexDoc.addField("popularityWeek", String.valueOf(popularityWeek));
		indexDoc.addField("popularityMonth", String.valueOf(calculatePopularity(
				assetBrowsesMonth.get(docId) == null ? 0 : ((int[])assetBrowsesMonth.get(docId))[0] >= 0 ? ((int[])assetBrowsesMonth.get(docId))[0] : 0, 
						subscriptionsMonth.get(docId) == null ? 0 : ((int[])subscriptionsMonth.get(docId))[0])));
		indexDoc.addField("popularityQuarter", String.valueOf(calculatePopularity(
				assetBrowsesQuarter.get(docId) == null ? 0 : ((int[])assetBrowsesQuarter.get(docId))[0] >= 0 ? ((int[])assetBrowsesQuarter.get(docId))[0] : 0, 
						subscriptionsQuarter.get(docId) == null ? 0 : ((int[])subscriptionsQuarter.get(docId))[0])));
		indexDoc.addField("popularityYear", String.valueOf(calculatePopularity(
				assetBrowsesYear.get(docId) == null ? 0 : ((int[])assetBrowsesYear.get(docId))[0] >= 0 ? ((int[])assetBrowsesYear.get(docId))[0] : 0, 
						subscriptionsYear.get(docId) == null ? 0 : ((int[])subscriptionsYear.get(docId))[0])));
	}
	
	/**
	 * Writes all four popularity fields as 0, so the document always carries them even when
	 * popularity is not calculated for the asset.
	 */
	private void clearPopularityFields(IndexDoc indexDoc) {
		indexDoc.addField("popularityWeek", "0");	
		indexDoc.addField("popularityMonth", "0");
		indexDoc.addField("popularityQuarter", "0");
		indexDoc.addField("popularityYear", "0");
	}
}
