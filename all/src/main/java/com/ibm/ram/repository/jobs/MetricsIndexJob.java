/*
 * Brings the metrics index up to date when run. It refreshes the shared ValidObjects to find the
 * current index directory. If the index doc list exists, it scans the watched metrics recorded
 * between the doc list's increment version and the current repository time. Role metrics that
 * touch search, detail-read or download entitlements mark the role's resource group assets dirty,
 * and a 192 metric switches the start version from -1 to 0. It then calls MetricsIndexBuilder with
 * that start version and the captured end time. An unreadable or missing index falls back to a
 * build from 0, and the finally block always releases status, iterator and session.
 */
package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.RoleNotFoundException;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.metrics.MetricsIndexBuilder;
import com.ibm.ram.repository.fsearch.metrics.SearchConfigImpl;
import com.ibm.ram.repository.fsearch.util.ValidObjects;
import com.ibm.ram.repository.jobs.server.JobServer;
import com.ibm.ram.repository.sdo.AssetRelationshipTest;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.status.RepositoryStatus;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Job used to calculate incremental update to the 
 * metrics index.
 *
 */
public class MetricsIndexJob implements Runnable {

	private static final Logger logger = Logger.getLogger(MetricsIndexJob.class);
	/**
	 * Shared by every instance of the job and created on the first getValidObjects call; each run
	 * refreshes it before reading the index directory.
	 */
	public static ValidObjects validObjects = null;
	
	/**
	 * Metric types passed to the query below; each value has a case in the switch, so a type added
	 * here without a case is read and then ignored.
	 */
	public final static int WATCHED_METRICS[]= {
		130,
		131,
		140,
		142,
		192
	};
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		/*
		 * Obtain a session handler for the repository server, cloned from the main handler.
		 */
		RepositorySessionHandler session = null;
		// The session is cloned only when the job server's main handler is set; otherwise it stays
		// null and the finally block skips session cleanup.
		if (JobServer.MAIN_HANDLER != null){
			session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
		}
		
		RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
		// The status entry guards against overlapping runs: a run proceeds only if no entry exists
		// or the existing one is not running.
		JobStatus jobStatus = repositoryStatus.getJob("status_metrics_index");
		ClosableIterator<MetricsQueryResult> resultIterator = null;
		
		ValidObjects thisValidObjects = null;
		try {
			/*
			 * Only run if the job isn't already running
			 */
			if (jobStatus == null || !jobStatus.isRunning()){
				//Set that the job has started metric calculations 
				jobStatus = RepositoryStatus.getInstance().addJob(
						"status_metrics_index");
				IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
				
				
				/*
				 * First, refresh the valid objects to locate the current index
				 */
				try {
					// If refresh throws IOException, the index location is unknown, so the catch
					// builds from version 0 up to now and returns, while the finally block still
					// stops the status.
					thisValidObjects = getValidObjects();
					thisValidObjects.refresh(false, false);
				} catch (IOException e) {
					/*
					 * Can't even find the current index directory, just update everything
					 */
					logger.info("Current index directory could not be determined, building the index");
					MetricsIndexBuilder.buildMetricsIndex(IRepositoryAccess.FACTORY.getInstance(),
							/*
							 * use a full build
							 */
							0, 
							/*
							 * Mark the current time for the build
							 */
							repositoryAccess.getCurrentRepositoryTime().getTime(), 
							false);
					return;
				}
				// The doc list is read from the index directory that the refresh just resolved.
				DocList docList = new DocListImpl(thisValidObjects.getSearchReferenceData().getIndexDir()); 
				if (docList.exists()) {
					/*
					 * The end time interval for the search results
					 */
					long incVersion = repositoryAccess.getCurrentRepositoryTime().getTime();
					/*
					 * The start time for the interval
					 */
					long fullVersion = -1;
					
					// The interval starts one past the doc list's increment version, so a metric
					// at exactly that time is not read again; an increment version of 1000 queries
					// from 1001 up to incVersion, and the same incVersion is later handed to the
					// builder.
					resultIterator = repositoryAccess.getMetricsQueryIterator(
							new java.sql.Timestamp(docList.getIncrementVersion() + 1), new Timestamp(incVersion),false,true, WATCHED_METRICS);
					while (resultIterator.hasNext()) {
						
						MetricsQueryResult result = resultIterator.next();
						switch (result.getMetricType()) {
							case 130:
							case 131:
									// This placeholder is what the malformed-data log shows if
									// reading the long string fails before it is assigned.
									String entitlementString = "no entitlements could be read.";
									try {
										entitlementString = repositoryAccess.readLongStringData(
												repositoryAccess.getMetricLongStringData(result));
										// Assets are marked dirty only when the role's test
										// changed or its search, detail-read or download
										// entitlements differ before and after.
										if (modifiedRelevantRole(entitlementString)) {
											// The metric's number data is taken as the role id,
											// and only the first role in the returned root is
											// used.
											RAMDataRoot root = repositoryAccess.getRole((int) result.getNumberData(), false,false);
											RepositoryRole role = root.getRepositoryRoles().get(0);
											IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(
													role.getResourceGroupId(), result.getTimestamp());
										}
									} catch (RoleNotFoundException e) {
										// Each of these per-result failures is logged, and the
										// loop moves on to the next result.
										logger.info("Role added/modified but not found at time of indexing", e);
									}  catch (NumberFormatException e) {
										logger.info("Role added/modified but entitlement data is malformed: " + entitlementString, e);
									} catch (CollisionDetectedException e) {
										logger.debug("error", e);
									} catch (MetricNotFoundException e) {
										logger.debug("error", e);
									}
									break;
							case 140 : 
							case 142 : 
								try {
									// For assignment metrics, assets are marked dirty only if the
									// role uses an AssetRelationshipTest and holds at least one
									// relevant entitlement.
									RAMDataRoot root = repositoryAccess.getRole((int) result.getNumberData(), false,false);
									RepositoryRole role = root.getRepositoryRoles().get(0);
									if (role.getRoleTest() instanceof AssetRelationshipTest && containsRelevantEntitlement(role.getEntitlements())) {
										IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(
												role.getResourceGroupId(), result.getTimestamp());
									}
								} catch (RoleNotFoundException e) {
									logger.info("Role assigned to group or user but not found at time of indexing", e);
								}
								break;
							case 192:
								// A single 192 metric anywhere in the interval makes the build
								// start from version 0; the remaining results are still processed.
								fullVersion = 0;
								break;

						
						}
					}
					/*
					 * Close the iterator before building
					 */
					resultIterator.close();
					// Nulled after closing so the finally block does not close the iterator a
					// second time.
					resultIterator = null;
					MetricsIndexBuilder.buildMetricsIndex(IRepositoryAccess.FACTORY.getInstance(),
							fullVersion, 
							incVersion, 
							false);
					
				} else {
					/*
					 * Build was interrupted or missing, just run it again
					 */
					logger.warn("DocList doesn't exist, kicking off an incremental build");
					MetricsIndexBuilder.buildMetricsIndex(IRepositoryAccess.FACTORY.getInstance(),
							0, 
							repositoryAccess.getCurrentRepositoryTime().getTime(), 
							false);
				}
			} else {
				//Already running, leave its status untouched
				jobStatus = null;
			}
		} catch (IndexBuildInProgressException e) {
			// A build already in progress is logged as a warning, and the run ends without
			// rethrowing.
			logger.warn(e.getMessage());
		} catch (IndexBuilderException e) {
			logger.error(e);
		} finally {
			//perform cleanup on the result set 
			if (jobStatus != null) {
				// The stop time is set only for a status this run added, because the
				// already-running branch nulls jobStatus.
				jobStatus.setStopTime();
			}
				
			if (resultIterator != null){
				resultIterator.close();
			}
			/*
			 * Clean up the session
			 */
			if (session != null) {
				// Session data is deleted before the session is ended for this thread.
				session.deleteSessionData();
				session.endForThread();
			}
		}
	}
	
	/**
	 * Whether the role's test changed or its relevant entitlements differ before and after.
	 */
	private boolean modifiedRelevantRole(String activityString) {
		// A null activity string counts as no relevant change.
		if (activityString != null) {
			if (SecurityManager.getManager().decodeTestChanged(activityString)) {
				return true;
			} else {
				// Index 0 of the decoded pair holds the before entitlements and index 1 the after
				// entitlements; a side that is null leaves its flag array null.
				Entitlement[][] decodedEntitlements = 
					SecurityManager.getManager().decodeEntitlements(activityString);
				// Flags go in the order search, read detail, download. Before {SEARCH} and after
				// {SEARCH, DOWNLOAD} give [true,false,false] against [true,false,true], which is a
				// change. A change only in other entitlements yields equal arrays and false. Two
				// null sides compare equal, and one null side against an array compares unequal.
				boolean[] before = null;
				boolean[] after = null;
				if (decodedEntitlements[0] != null) {
					before = new boolean[3];
					/*
					 * Populate the entitlements for before
					 */
					for (Entitlement entitlement : decodedEntitlements[0]) {
						switch (entitlement.getValue()) {
							case Entitlement.SEARCH_ASSET : before[0]= true; break;
							case Entitlement.READ_ASSET_DETAIL : before[1]= true; break;
							case Entitlement.DOWNLOAD_ASSET : before[2]= true; break;
							default: break;
						}
					}
				}
				if (decodedEntitlements[1] != null) {
					after = new boolean[3];
					/*
					 * Populate the entitlements for after
					 */
					for (Entitlement entitlement : decodedEntitlements[1]) {
						switch (entitlement.getValue()) {
							case Entitlement.SEARCH_ASSET : after[0]= true; break;
							case Entitlement.READ_ASSET_DETAIL : after[1]= true; break;
							case Entitlement.DOWNLOAD_ASSET : after[2]= true; break;
							default: break;
						}
					}
				}
				/*
				 * The roles are not the same
				 */
				return !Arrays.equals(before, after);
			}
			
		} else {
			return false;
		}
		
	}
	
	/**
	 * Whether the entitlements include searching, reading details or downloading assets.
	 */
	private boolean containsRelevantEntitlement(Set<Entitlement> entitlements) {
		// Any one of the three literals is enough to return true.
		if (entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL) ||
				entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL) || 
				entitlements.contains(Entitlement.DOWNLOAD_ASSET_LITERAL)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @return the validObjects
	 */
	public ValidObjects getValidObjects() {
		// Lazy creation on the static field, so every caller gets the same instance after the
		// first call.
		if (validObjects == null) {
			validObjects = new ValidObjects(new SearchConfigImpl());
		}
		return validObjects;
	}
	
}
