/*
 * Refreshes the asset search index as a Runnable job. run registers a status entry, or returns at
 * once if one is already running, then loads the shared index reference data. From there it either
 * asks AssetIndexBuilder for a full build or scans the repository metrics recorded since the last
 * index version. Each watched metric may mark a community's assets dirty or request a full
 * rebuild, and modifiedRelevantRole and containsRelevantEntitlement decide whether a role change
 * touches the search, read detail or download asset entitlements. The finally block stops the job
 * status, closes an open metrics iterator and ends the cloned session, whichever way the run
 * exits.
 */
package com.ibm.ram.repository.jobs;

import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.index.IndexBuildInProgressException;
import com.ibm.fsearch.index.IndexBuilderException;
import com.ibm.ram.common.status.JobStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.fsearch.assets.AssetIndexBuilder;
import com.ibm.ram.repository.fsearch.assets.AssetValidObjects;
import com.ibm.ram.repository.fsearch.assets.SearchConfigImpl;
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
 * Class to refresh the Asset Index
 * 
 */
public class AssetIndexJob implements Runnable {

    /** Log use by this class **/
    private static final Logger logger = Logger.getLogger(AssetIndexJob.class);

    /** Metrics that can contribute to the index */
    public static final int[] WATCHED_METRICS = {130, 131, 132, 140, 142, 141, 143, 121, 190};

    /** Reference data for the Assets Index **/
    public static AssetValidObjects validObjects;

    /** Magic string to indicate access by any user (anonymous) */
    private static final String ANY_USER = ":U:0";

    /** Magic string to indicate access by any registered user */
    private static final String REGISTERED_USER = ":U:1";

    /**
     * This method determines if the index is up to date. If not, it refreshes it by calling the buildRepositoryIndex
     * method of the asset index builder. Only one instance is allowed at a time; calls to this method are silently
     * ignored when it is already executing.
     */
    public void run() {
        // A session is cloned from the job server's main handler only when one exists; the finally
        // block deletes its data and ends it for this thread, so a run leaves no session state
        // behind.
        RepositorySessionHandler session = null;
        if (JobServer.MAIN_HANDLER != null) {
            session = RepositorySessionHandler.cloneRepositorySessionHandler(JobServer.MAIN_HANDLER);
        }

        RepositoryStatus repositoryStatus = RepositoryStatus.getInstance();
        // The status entry keyed "status_asset_index" is the guard that keeps two runs from
        // overlapping, so it is looked up before any work starts.
        JobStatus jobStatus = repositoryStatus.getJob("status_asset_index");
        ClosableIterator<IRepositoryAccess.MetricsQueryResult> resultIterator = null;
        // This local shadows the static field of the same name; getValidObjects fills the static
        // field, which persists across runs, and the local only holds the returned reference.
        AssetValidObjects validObjects = null;

        try {
            if (jobStatus != null && jobStatus.isRunning()) {
                // Clearing the reference before returning keeps the finally block from calling
                // setStopTime on the status that belongs to the run still in progress.
                jobStatus = null;
                return;
            }
            // From here on jobStatus is this run's own entry, and the finally block stops it on
            // every exit path.
            jobStatus = repositoryStatus.addJob("status_asset_index");

            // build a new index if the current index directory can't be determined
            IRepositoryAccess repositoryAccess = IRepositoryAccess.FACTORY.getInstance();
            try {
                validObjects = getValidObjects();
                // An IOException here means the index directory cannot be determined, which is
                // treated as having no usable index.
                validObjects.refresh(false, false);
            }
            catch (IOException e) {
                logger.info("Current index directory could not be determined, building a new index", e);
                // A full build covers everything from version 0 up to the current repository time.
                // The return skips the metrics scan, while the finally block still cleans up.
                AssetIndexBuilder.buildRepositoryIndex(IRepositoryAccess.FACTORY.getInstance(), 0, repositoryAccess
                        .getCurrentRepositoryTime().getTime(), false, false);
                return;
            }

            // check if the full index exists
            DocList docList = new DocListImpl(validObjects.getSearchReferenceData().getIndexDir());
            if (docList.exists()) {
                long incVersion = repositoryAccess.getCurrentRepositoryTime().getTime();

                // The scan window begins one before the partial index version. If that is negative
                // (for example, partial version 0 gives -1), it falls back to one after the
                // increment version, so an increment version of 5000 gives a start of 5001.
                long metricsQueryIteratorStart = docList.getPartialIndexVersion() - 1;
                if (metricsQueryIteratorStart < 0) {
                    metricsQueryIteratorStart = docList.getIncrementVersion() + 1;
                }

                // Only the metric types in WATCHED_METRICS are requested. The window ends at the
                // same incVersion later passed to the builder, so changes after this instant are
                // left for the next run.
                resultIterator = repositoryAccess.getMetricsQueryIterator(new Timestamp(metricsQueryIteratorStart),
                                new Timestamp(incVersion), false, true, WATCHED_METRICS);

                // Stays -1 unless a full rebuild is requested in the scanned window.
                long fullVersion = -1;
                while (resultIterator.hasNext()) {
                    IRepositoryAccess.MetricsQueryResult result = resultIterator.next();

                    // Each case either marks the assets of one resource group dirty at the
                    // metric's timestamp or requests a full rebuild; metric types without a case
                    // are ignored.
                    switch (result.getMetricType()) {
                        // assets of a community marked dirty
                        case 121:
                            // The metric's number data is cast to int and used directly as the
                            // community id.
                            IRepositoryAccess.FACTORY.getInstance().markAssetsDirty((int) result.getNumberData(), result.getTimestamp());
                            break;
                        // role added or modified
                        case 130:
                        case 131:
                            // This placeholder gives the NumberFormatException log something to
                            // print if reading the string fails first.
                            String activityString = "couldn't read string";
                            try {
                                activityString = repositoryAccess.readLongStringData(repositoryAccess
                                        .getMetricLongStringData(result));
                                // Only role changes that alter the test or one of the three asset
                                // entitlements dirty assets. The role is then reloaded by the id
                                // in the number data, and its first repository role supplies the
                                // resource group.
                                if (modifiedRelevantRole(activityString)) {
                                    RAMDataRoot root = repositoryAccess.getRole((int)result.getNumberData(), false, false);
                                    RepositoryRole role = root.getRepositoryRoles().get(0);
                                    IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(role.getResourceGroupId(), result.getTimestamp());
                                }
                            }
                            catch (IRepositoryAccess.RoleNotFoundException e) {
                                logger.info("Role added/modified but not found at time of indexing", e);
                            }
                            catch (NumberFormatException e) {
                                logger.info("Role added/modified but entitlement data is malformed: " + activityString, e);
                            }
                            catch (IRepositoryAccess.CollisionDetectedException e) {
                                // Collision and missing-metric failures are logged at debug level
                                // and skip only this record; the scan continues with the next
                                // result.
                                logger.debug("error", e);
                            }
                            catch (IRepositoryAccess.MetricNotFoundException e) {
                                logger.debug("error", e);
                            }
                            break;
                            
                        // role deleted
                        case 132:
                            try {
                                String roleActivity = repositoryAccess.readLongStringData(repositoryAccess
                                        .getMetricLongStringData(result));
                                if (!UtilitiesCommon.isEmptyString(roleActivity)) {
                                    boolean isCommunityRole = false;
                                    int commid = 0;
                                    // The activity string is read as space separated fields: a
                                    // boolean community flag, then the community id. For "true 42
                                    // x", regSplit is 4, the flag is true and commid is 42.
                                    int regSplit = roleActivity.indexOf(' ');
                                    try {
                                        // Boolean.valueOf yields false for anything but "true" in
                                        // any letter case, so non-community roles are skipped
                                        // without error.
                                        isCommunityRole = Boolean.valueOf(roleActivity.substring(0, regSplit)).booleanValue();
                                        if (isCommunityRole) {
                                            // If the id is the last field, the inner indexOf
                                            // returns -1 and substring throws
                                            // IndexOutOfBoundsException. A string with no space at
                                            // all fails the same way at regSplit -1. Both are
                                            // logged below rather than ending the scan.
                                            commid = Integer.parseInt(roleActivity.substring(regSplit + 1, roleActivity.indexOf(' ',
                                                                regSplit + 1)));
                                            IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(commid, result.getTimestamp());
                                        }
                                    }
                                    catch (NumberFormatException e) {
                                        logger.info("Role deleted but community id field malformed " + roleActivity, e);
                                    }
                                    catch (IndexOutOfBoundsException e) {
                                        logger.info("Role deleted but community id field malformed " + roleActivity, e);
                                    }
                                }
                            }
                            catch (IRepositoryAccess.CollisionDetectedException e) {
                                logger.debug("error", e);
                            }
                            catch (IRepositoryAccess.MetricNotFoundException e) {
                                logger.debug("error", e);
                            }
                            break;
                        // role assigned to user or group
                        case 140:
                        case 141:
                            try {
                                String uid = result.getStringData();
                                // Assignments to the anonymous or registered pseudo-users, in
                                // either their colon-coded or named form, count regardless of the
                                // role test.
                                boolean specialUser = REGISTERED_USER.equals(uid) || ANY_USER.equals(uid)
                                                || "ram.anyuser".equals(uid)
                                                || "ram.registereduser".equals(uid);
                                RAMDataRoot root = repositoryAccess.getRole((int) result.getNumberData(), false, false);
                                RepositoryRole role = root.getRepositoryRoles().get(0);
                                // For other users the assignment only matters when the role's test
                                // is an AssetRelationshipTest. In both cases the role must also
                                // grant a relevant asset entitlement.
                                if ((specialUser || role.getRoleTest() instanceof AssetRelationshipTest)
                                                && containsRelevantEntitlement(role.getEntitlements())) {
                                    IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(role.getResourceGroupId(), result.getTimestamp());
                                }
                            }
                            catch (IRepositoryAccess.RoleNotFoundException e) {
                                logger.info("Role assigned to group or user but not found at time of indexing", e);
                            }
                            break;
                        // role assignment change on user or group, relevant only for asset relationship roles
                        case 142:
                        case 143:
                            try {
                                RAMDataRoot root = repositoryAccess.getRole((int) result.getNumberData(), false, false);
                                RepositoryRole role = root.getRepositoryRoles().get(0);
                                // Unlike the assignment cases above, no special-user check applies
                                // here; only asset relationship roles with a relevant entitlement
                                // dirty assets.
                                if ((role.getRoleTest() instanceof AssetRelationshipTest)
                                                && containsRelevantEntitlement(role.getEntitlements())) {
                                    IRepositoryAccess.FACTORY.getInstance().markAssetsDirty(role.getResourceGroupId(), result.getTimestamp());
                                }
                            }
                            catch (IRepositoryAccess.RoleNotFoundException e) {
                                logger.info("Role assigned to group or user but not found at time of indexing", e);
                            }
                            break;
                        // full rebuild requested
                        case 190:
                            // A single rebuild request anywhere in the window switches the build
                            // from incremental (-1) to full (0), the same value the full-build
                            // paths pass.
                            fullVersion = 0;
                            break;
                        default:
                            break;
                    }
                }
                // Closing and nulling the iterator here keeps the finally block from closing it a
                // second time.
                resultIterator.close();
                resultIterator = null;

                // build the repository index
                AssetIndexBuilder.buildRepositoryIndex(repositoryAccess, fullVersion, incVersion, false, false);
            }
            else {
                // A missing doc list at the index directory forces a full build from version 0 up
                // to the current repository time.
                logger.warn("DocList doesn't exist, kicking off an full build");
                AssetIndexBuilder.buildRepositoryIndex(repositoryAccess, 0, repositoryAccess.getCurrentRepositoryTime().getTime(),
                                false, false);
            }
        }
        catch (IndexBuildInProgressException e) {
            // Another build already in progress is only logged as a warning, and this run ends
            // without building.
            logger.warn(e.getMessage());
        }
        catch (IndexBuilderException e) {
            logger.error(e);
        }
        finally {
            // done running, so clear running status
            if (jobStatus != null) {
                // Once this run has registered its own status, the stop time is recorded however
                // the try block exits.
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
     * Reports whether a role change affects asset visibility. A changed role test counts at once.
     * Otherwise the decoded entitlement arrays (index 0 before the change, 1 after) are reduced to
     * flags for search, read detail and download, then compared. For example, before {search} and
     * after {search, download} give [t,f,f] against [t,f,t], so the result is true. Other
     * entitlements set no flag, and a null string returns false.
     */
    private boolean modifiedRelevantRole(String activityString) {
        if (activityString != null) {
            if (SecurityManager.getManager().decodeTestChanged(activityString)) {
                return true;
            } else {
                Entitlement[][] decodedEntitlements = SecurityManager.getManager().decodeEntitlements(activityString);
                
                // compare the relevant entitlements before and after the change
                boolean[] before = null;
                // A null side leaves its flag array null. Arrays.equals treats two nulls as equal,
                // but a null against any array, even an all-false one, counts as a change.
                if (decodedEntitlements[0] != null) {
                    before = new boolean[3];
                    for (Entitlement entitlement : decodedEntitlements[0]) {
                        switch(entitlement.getValue()) {
                            case Entitlement.SEARCH_ASSET:
                                before[0] = true;
                                break;
                            case Entitlement.READ_ASSET_DETAIL:
                                before[1] = true;
                                break;
                            case Entitlement.DOWNLOAD_ASSET:
                                before[2] = true;
                                break;
                        }
                    }
                }
                
                boolean[] after = null;
                if (decodedEntitlements[1] != null) {
                    after = new boolean[3];
                    for (Entitlement entitlement : decodedEntitlements[1]) {
                        switch(entitlement.getValue()) {
                            case Entitlement.SEARCH_ASSET:
                                after[0] = true;
                                break;
                            case Entitlement.READ_ASSET_DETAIL:
                                after[1] = true;
                                break;
                            case Entitlement.DOWNLOAD_ASSET:
                                after[2] = true;
                                break;
                        }
                    }
                }
                
                return !Arrays.equals(before, after);
            }
        }
        return false;
    }

    /**
     * Returns true when the set holds at least one of the search, read detail or download asset
     * literals; an empty set returns false.
     */
    private boolean containsRelevantEntitlement(Set<Entitlement> entitlements) {
        if (!entitlements.contains(Entitlement.SEARCH_ASSET_LITERAL)
                && !entitlements.contains(Entitlement.READ_ASSET_DETAIL_LITERAL)
                && !entitlements.contains(Entitlement.DOWNLOAD_ASSET_LITERAL)) {
            return false;
        }
        return true;
    }

    /**
     * Creates the static reference data with a new SearchConfigImpl on the first call and returns
     * that same instance on every later call, across runs.
     */
    public AssetValidObjects getValidObjects() {
        if (validObjects == null) {
            validObjects = new AssetValidObjects(new SearchConfigImpl());
        }
        return validObjects;
    }
}
