package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

    protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);
    private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL;
    private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_ORACLE_SQL;
    private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL_SERVER_SQL;
    private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL;
    private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_ORACLE_SQL;
    private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL_SERVER_SQL;
    
    @Override
    protected void processAssetSubmitRelationChanges(Asset_sdo asset, Set<BaseRAMSchemaAccess.RelationProcessType> processTypes, String oldVersion, ManifestAccessor accessor, IUserInformation submitter, Map<Integer, AssetUpdateWrapper> changes) throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException {
        if (processTypes.isEmpty()) {
            return;
        }
        // Only the low 16 bits are compared. For example, a row version of 0x00010002 masks to 2
        // and the asset is skipped.
        if ((asset.getRowVersion() & 0xffff) < 3) {
            // Skip assets stored with an older row version
            return;
        }
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        boolean commit = false;
        try {
            // Move out of retired...
            // 1- Remove old relationships
            // 2- Add new relationships from the manifest
            if (processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.moveToMain)) {
                // Without a submitter, DB user id 2 is recorded as the creator.
                int submitterId = submitter != null ? ((IInternalUserInformation)submitter).getDBUserId() : 2;
                // Maps a relation id to whether it is removed: true removes it, false keeps it
                // because a non-retired range copy of it is in the manifest.
                Map<Integer, Boolean> deletes = new HashMap<Integer, Boolean>(0);
                List<RelationSource> adds = new ArrayList<RelationSource>(0);
                List<RelatedAsset> ras = accessor.getRelatedAssets();
                Set<RelationshipRangeUtility.RelatedRangeInfoKey> ranges = new HashSet<RelationshipRangeUtility.RelatedRangeInfoKey>();
                for (RelatedAsset ra: ras) {
                    RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
                    boolean addit = false;
                    if (info == null) {
                        addit = true;
                    } else {
                        if (info.isReverseRange()) {
                            // Skip reverse range relations
                            continue;
                        }
                        if (info.getId() != 0) {
                            Integer id = info.getId();
                            if (info.getStateId() == 102) {
                                RelationshipRange range = info.getRange();
                                // put(id, false) autoboxes to the cached Boolean.FALSE, so the
                                // identity test holds. For a range entry, an earlier non-retired
                                // copy (false) is kept. A non-range entry, or a missing or true
                                // value, marks the id for removal.
                                if (range == null || deletes.get(id) != Boolean.FALSE) {
                                    // If the range was non-null we're in the second or later
                                    // iteration (for instance if this was a range range
                                    // relation that's been expanded)...and the old value 
                                    // was set to false, meaning we found a non-retired 
                                    // relation in the manifest and don't want this removed.
                                    // Otherwise, add Remove
                                    deletes.put(id, true);
                                }
                            } else {
                                if (info.getRange() != null) {
                                    deletes.put(id, false);
                                }
                            }
                        } else {
                            // Relations without an id are added only when this asset is not their
                            // source.
                            if (!info.isSource()) {
                                addit = true;
                            }
                        }
                    }
                    if (addit) {
                        RelationSource rel = new RelationSource();
                        rel.setTargetTypeId(ra.getRelationshipType());
                        rel.setTargetExternalId(ra.getAssetId());
                        rel.setCreatedByDbid(submitterId);
                        if (info != null && info.getRange() != null) {
                            // Don't include range relations that have the same
                            // information.
                            if (!ranges.add (new RelationshipRangeUtility.RelatedRangeInfoKey(ra, info))) {
                                continue;
                            }
                            RelationshipRange range = info.getRange();
                            RelationshipRangeUtility.RangeInfo ri = range.getRangeInfo();
                            rel.setTargetVersion(ri.toString());
                            rel.setRangeHighest(range.isHighestVersionRangeRelationship());
                        } else {
                            rel.setTargetVersion(ra.getAssetVersion());
                        }
                        
                        
                        adds.add(rel);
                    }
                }
                
                // New relations are added before the old ones are removed.
                if (!adds.isEmpty()) {
                    primAddAssetRelations(asset.getId(), adds, true, changes);
                }
                
                if (!deletes.isEmpty()) {
                    // Removing through the values view also drops the key, so only ids marked true
                    // reach deleteAssetRelations.
                    Iterator<Boolean> delItr = deletes.values().iterator();
                    while (delItr.hasNext()) {
                        if (!delItr.next().booleanValue()) {
                            // Non deletes
                            delItr.remove();
                        }
                    }
                    if (!deletes.isEmpty()) {
                        deleteAssetRelations(deletes.keySet(), changes);
                    }
                }
                
                try {
                    // Commits the move-to-main changes before the scans below.
                    commitConnectionWrapper();
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                }
            }
            
            boolean versionChange = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.versionChange);
            boolean newAsset = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.newAsset);
            boolean retirementChange = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.fromRetired) || processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.toRetired);
            boolean stateChanged = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.stateChanged);
            
            if (newAsset || versionChange || retirementChange || stateChanged) {
                PreparedStatement relationsStmt = null;
                ResultSet relationsRset = null;
                // Stays empty unless the version changed, so the history test applies only then.
                Set<String> versionHistory = Collections.emptySet();

                if (versionChange) {
                    versionHistory = getAssetVersionHistory(asset.getId());
                }
                
                // Adds markDirty, which touches one asset by id using the shared touch statement.
                class Statements extends AddToRelDynaStmts {
                    
                    public Statements(Connection conn) {
                        super(conn);
                    }
                    
                    public void markDirty(int assetid) throws SQLException {
                        PreparedStatement dirtyStmt = touchStmt.getStmt();
                        dirtyStmt.setInt(1, assetid);
                        dirtyStmt.execute();
                    }
                }
                Statements stmts = new Statements(conn);
                // Holds the source asset DBIDs and the relation DBIDs that need updating as a result of this
                // process.
                Map<Integer, Collection<Integer>> srcAssetToRels = null;
                try {
                    // Keyset paging: AR_ID > ? with ORDER BY AR_ID lets each pass of the restart
                    // loop resume just past lastRel instead of rescanning relations already
                    // handled.
                    String query = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED " +
                            "FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_EXTERNALID = ? AND AR_ID > ? ORDER BY AR_ID";
                    srcAssetToRels = new HashMap<Integer, Collection<Integer>>();
                    int deadlockLimit = 0, loopCnt = 0;
                    int lastRel = 0;
                    restart: do {
                        srcAssetToRels.clear();
                        // HOLD_CURSORS_OVER_COMMIT is required because the loop below commits
                        // before every relation, and without holdability those commits would close
                        // this cursor in mid-scan.
                        relationsStmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                        relationsStmt.setString(1, asset.getExternalId());
                        relationsStmt.setInt(2, lastRel);
                        relationsRset = relationsStmt.executeQuery();

                        // The iterator takes ownership of the result set and statement and closes
                        // them.
                        AssetRelationsIterator relations = new AssetRelationsIterator(relationsRset, relationsStmt, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
                        
                        int assetid = asset.getId();
                        
                        try {
                            Object[] versionParts = Utilities.getVersionArray(asset.getVersion());
                            for (RelationSource nextRel: relations) {
                                loopCnt++;
                                // Each relation runs in its own transaction, so work already
                                // committed is not lost when the loop restarts from lastRel.
                                commitConnectionWrapper();
                                // lastRel is set before the relation is processed, so a restart
                                // after a duplicate key resumes after this relation; the deadlock
                                // path decrements it so this relation is read again.
                                lastRel = nextRel.getDbid();
                                // Add this asset as a target of the relation if...
                                // 1- The relation has a range and
                                //    this version is in range
                                // 2- The version changed and the relation
                                //    targets a version from this asset's history
                                // 3- The versions match
                                Boolean rangeHigh = nextRel.getRangeHighest();
                                
                                RelationshipRangeUtility.RangeInfo ri = null;
                                // A non-null rangeHigh marks a range relation; its target version
                                // holds range text that RangeInfo parses. An out-of-range relation
                                // falls through to the existing-target check.
                                if (rangeHigh != null) {
                                    ri = new RelationshipRangeUtility.RangeInfo(nextRel.getTargetVersion());
                                    if (ri.isInRange(versionParts)) {
                                        try {
                                            addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                            addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                            continue;
                                        } catch (RestartException e) {
                                            continue restart;
                                        }
                                    }
                                } else if (versionChange && !UtilitiesCommon.objectsEqual(nextRel.getTargetVersion(), asset.getVersion())) {
                                    if (versionHistory.contains(nextRel.getTargetVersion())) {
                                        try {
                                            addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                            addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                            continue;
                                        } catch (RestartException e) {
                                            continue restart;
                                        }
                                    }
                                } else if (UtilitiesCommon.objectsEqual(nextRel.getTargetVersion(), asset.getVersion())) {
                                    try {
                                        addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                        addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                        continue;
                                    } catch (RestartException e) {
                                        continue restart;
                                    }
                                }
                                
                                // Otherwise record the relation if this asset is already one of its targets.
                                for (RelationTarget relTo: nextRel.getRelationsTargets()) {
                                    if (relTo.getTargetAssetDBid() == assetid) {
                                        // We found me as a target
                                        addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                        break;
                                    } 
                                }
                            }
                            // Leaves the restart loop once every relation has been read without a
                            // restart or deadlock.
                            break;
                        } catch (SQLException e) {
                            if (isDeadlockError(e)) {
                                // A second deadlock on the very row being retried gives up. For
                                // example, a deadlock at loopCnt 5 sets the limit to 6; the retry
                                // rereads that row as loopCnt 6, and a deadlock there is rethrown.
                                // Any further progress allows another retry.
                                if (loopCnt == deadlockLimit) {
                                    throw e;
                                }
                                
                                LOGGER.debug("Got a deadlock on updating relations.", e);
                                deadlockLimit = loopCnt + 1;
                                try {
                                    // Pauses five seconds before retrying. An interrupt only cuts
                                    // the pause short.
                                    Thread.sleep(5000);
                                } catch (InterruptedException e2) {
                                    // Do nothing
                                }
                                // Read the relation that hit the deadlock again
                                lastRel--;
                            } else {
                                // Not deadlock
                                throw e;
                            }
                        } finally {
                            // Each pass prepares a new statement, so this pass's iterator and
                            // statement are closed here.
                            relations.close();
                            relationsStmt = null;
                            relationsRset = null;
                        }
                    } while (true);
                    // Commit as we do the updates for the source asset
                    commitConnectionWrapper();
                    int assetId = asset.getId();
                    for (Map.Entry<Integer, Collection<Integer>> entry: srcAssetToRels.entrySet()) {
                        // A true result means the source asset's relations changed, so that asset
                        // is marked dirty before its commit.
                        if (processRelationChanges(entry.getKey(), entry.getValue(), changes, oldVersion, assetId, cw)) {
                            stmts.markDirty(entry.getKey());
                        }
                        // Commit after each source asset
                        commitConnectionWrapper();
                    }
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    stmts.closeAll();
                    closeAll(relationsRset, relationsStmt, null, commit);
                }
                // Process this asset's own relations after it was created, changed its
                // version or moved in or out of retirement, and touch the asset if
                // anything changed.
                if (newAsset || versionChange || retirementChange) {
                    Map<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
                    boolean iwastouched = false;
                    try {
                        // An empty id list and 0 process this asset's own relations rather than
                        // those of a source asset.
                        iwastouched = processRelationChanges(asset.getId(), Collections.<Integer>emptyList(), tempChanges, oldVersion, 0, cw);
                    } finally {
                        // Runs in finally so changes gathered before a failure still reach the
                        // caller's map.
                        mergeRelatedChanges(tempChanges, changes);
                        if (iwastouched) {
                            try {
                                stmts.markDirty(asset.getId());
                                commitConnectionWrapper();
                            } catch (Exception e) {
                                LOGGER.error("Error touching asset for relations.", e);
                            } finally {
                                stmts.closeAll();
                            }
                        }
                    }
                }
            }
            // On a name change, touch the source and target assets of this
            // asset's relations.
            if (processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.nameChange)) {
                PreparedStatement touchFromsStmt = null;
                try {
                    String sql;
                    // Each database type needs its own form of the touch statement.
                    switch (DB_TYPE) {
                    case SQL_SERVER:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_SQL_SERVER_SQL;
                        break;
                    case ORACLE:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_ORACLE_SQL;
                        break;
                    case DB2:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_SQL;
                        break;
                    default:
                        sql = null;
                    }
                    touchFromsStmt = conn.prepareStatement(sql);
                    touchFromsStmt.setInt(1, asset.getId());
                    touchFromsStmt.executeUpdate();
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    closeAll(null, touchFromsStmt, null, commit);
                }                

                try {
                    String sql;
                    switch (DB_TYPE) {
                    case SQL_SERVER:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_SQL_SERVER_SQL;
                        break;
                    case ORACLE:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_ORACLE_SQL;
                        break;
                    case DB2:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_SQL;
                        break;
                    default:
                        sql = null;
                    }
                    touchFromsStmt = conn.prepareStatement(sql);
                    touchFromsStmt.setInt(1, asset.getId());
                    touchFromsStmt.executeUpdate();
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    closeAll(null, touchFromsStmt, null, commit);
                }                
            }
        } finally {
            // commit becomes true only after a later step succeeds. When only move-to-main runs it
            // stays false, but that work was already committed above.
            closeConnectionWrapper(commit);
        }
        
    }

    /**
     * Groups relation ids by source asset id, creating each list on first use.
     */
    private void addRelForSourceAsset(Map<Integer, Collection<Integer>> srcAssetToRels, int srcAsset, int rel) {
        Integer iSrc = srcAsset;
        Collection<Integer> rels = srcAssetToRels.get(iSrc);
        if (rels == null) {
            srcAssetToRels.put(iSrc , (rels = new ArrayList<Integer>(1)));
        }
        rels.add(rel);
    }

    
    private static enum RelEndpoint {
        none,
        targetAsset,
        sourceAsset,
        bothAssets
    }

    /**
     * Makes targetAssetDBID a target of rel if it is not one yet, touches the chosen endpoints and
     * commits. It returns true only when a new target row was inserted. touchAssetType applies
     * when a row was added, touchIfNoChangeType otherwise.
     */
    private boolean addToRel(RelationSource rel, int targetAssetDBID, AddToRelDynaStmts stmts, boolean markApproved, RelEndpoint touchAssetType, RelEndpoint touchIfNoChangeType) throws SQLException, RestartException {
        boolean added = false;
        try {
            RelEndpoint touchType = touchIfNoChangeType;
            boolean found = false;
            for (RelationTarget relTo: rel.getRelationsTargets()) {
                if (relTo.getTargetAssetDBid() == targetAssetDBID) {
                    found = true;
                    break;
                }
            }
            // Inserts the target row and, when requested, sets the relation's approved state.
            if (!found) {
                touchType = touchAssetType;
                stmts.addTargetRelStmt.getStmt().setInt(1, rel.getDbid());
                stmts.addTargetRelStmt.getStmt().setInt(2, targetAssetDBID);
                stmts.addTargetRelStmt.getStmt().executeUpdate();
                if (markApproved) {
                    stmts.markApprovedStmt.getStmt().setInt   (1, getApprovedStateId());
                    stmts.markApprovedStmt.getStmt().setInt   (2, rel.getDbid());
                    stmts.markApprovedStmt.getStmt().setInt   (3, getApprovedStateId());
                    stmts.markApprovedStmt.getStmt().executeUpdate();
                }
                // Add this so it shows in the action in memory
                RelationTarget newTarget = new RelationTarget();
                newTarget.setTargetAsset(targetAssetDBID);
                // Keeps the in-memory relation in step with the database so later target checks in
                // the same pass see the new target.
                rel.getRelationsTargets().add(newTarget);
                added = true;
            }
            if (touchType != RelEndpoint.none) {
                PreparedStatement touchStmt = stmts.touchStmt.getStmt();
                // Clears any batch left from an earlier call before queuing this call's touches.
                touchStmt.clearBatch();
                switch (touchType) {
                case targetAsset:
                    touchStmt.setInt(1, targetAssetDBID);
                    touchStmt.addBatch();
                    break;
                case sourceAsset:
                    touchStmt.setInt(1, rel.getSourceAssetDbid());
                    touchStmt.addBatch();
                    break;
                // Queues two updates, first the target asset, then the source asset.
                case bothAssets:
                    touchStmt.setInt(1, targetAssetDBID);
                    touchStmt.addBatch();
                    touchStmt.setInt(1, rel.getSourceAssetDbid());
                    touchStmt.addBatch();
                    break;
                default:
                    break;
                }
                touchStmt.executeBatch();
                touchStmt.clearBatch();
            }
            commitConnectionWrapper();
        } catch (SQLException e) {
            // A duplicate key means the target row exists already, likely from concurrent work.
            // The transaction is rolled back and the caller restarts its scan. Any other SQL error
            // is wrapped in RepositoryException.
            if (isDuplicateKeyError(e)) {
                // We'll need to restart the process from scratch
                rollbackConnectionWrapper();
                throw new RestartException();
            }
            throw new IRepositoryAccess.RepositoryException(e);
        }
        return added;
    }

    
    /**
     * Checked signal that the relations scan must start again after a rollback.
     */
    private static class RestartException extends Exception {
        private static final long serialVersionUID = 1L;

        public RestartException() {
        }
    }

    /**
     * Checks the target's legacy flag and state id.
     */
    protected static boolean isValidForRangeTarget(RelationTarget rtgt) {
        return isValidForRangeTarget(rtgt.targetLegacy, rtgt.targetStateId);
    }
}
