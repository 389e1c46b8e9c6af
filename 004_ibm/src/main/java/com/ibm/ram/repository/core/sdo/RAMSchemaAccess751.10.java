package com.ibm.ram.repository.core.sdo;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.addToSource;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.addToTarget;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget;

import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("nls")
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	private static enum RelEndpoint { none, targetAsset, sourceAsset, bothAssets }

	// Recomputes which targets of the asset's relationships are established, batches the resulting
	// updates, marks the other touched assets dirty and retries once on a deadlock.
	// Returns whether the asset itself was touched.
	private boolean processRelationChanges(int assetDBID, Collection<Integer> relationIDs,
			Map<Integer, AssetUpdateWrapper> changes, String versionChange, final int tgtChangeAssetId, final ConnectionWrapper cw) {
		final AssetRelationshipManager.AssetRelationTypesLookup lookup = AssetRelationshipManager.getInstance().getLookupTables();
		final Connection conn = cw.getConnection();
		// A deadlock is retried only when connectionUsageCnt is exactly 1. Any other count makes
		// the first deadlock throw DeadlockException.
		final boolean safeForRetry = connectionUsageCnt == 1;
		// There is one batched statement per kind of update, shared by all relation sources and
		// closed once in the outer finally.
		class DynaStmts {
			public final DynaStmt setTargetEstablishedStmt;
			public final DynaStmt markAssetRelDirtyStmt;
			public final DynaStmt delRelToStmt;
			public final DynaStmt changeTargetVersionStmt;
			DynaStmts(Connection connection) {
				this.setTargetEstablishedStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSETRELATION_TARGET SET ART_ESTABLISHED = ?  WHERE ART_ID = ? AND ART_ASSET = ?", connection);
				this.delRelToStmt = new DynaStmt("DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?", connection);
				this.changeTargetVersionStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ", connection);
				String sql;
				// Other database types get no SQL for dirty marking.
				switch (DB_TYPE) {
				case db2: sql = MARK_ASSET_REL_DIRTY_SQL; break;
				case oracle: sql = MARK_ASSET_REL_DIRTY_ORACLE_SQL; break;
				case sqlServer: sql = MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL; break;
				default: sql = null;
				}
				this.markAssetRelDirtyStmt = new DynaStmt(sql, connection);
			}

			public void closeAll() {
				this.setTargetEstablishedStmt.close();
				this.markAssetRelDirtyStmt.close();
				this.delRelToStmt.close();
				this.changeTargetVersionStmt.close();
			}

			/**
			 * This updates the in-memory target as well and queues a row update only when the
			 * value really changes. The return value tells callers whether a change must be
			 * reported.
			 */
			public boolean setEstablished(RelationSource src, RelationTarget trgt, boolean established) throws SQLException {
				if (trgt.isTargetEstablished() != established) {
					trgt.setTargetEstablished(established);
					final PreparedStatement establishStmt = this.setTargetEstablishedStmt.getStmt();
					establishStmt.setBoolean(1, established);
					establishStmt.setInt(2, src.getDbid());
					establishStmt.setInt(3, trgt.getTargetAssetDBid());
					establishStmt.addBatch();
					return true;
				}
				return false;
			}
			
			public void markDirty(int assetID) throws SQLException {
				final PreparedStatement touchStmt = this.markAssetRelDirtyStmt.getStmt();
				touchStmt.setInt(1, assetID);
				touchStmt.addBatch();
			}
			
			public void deleteRelTo(RelationSource src, RelationTarget tgt) throws SQLException {
				final PreparedStatement delStmt = this.delRelToStmt.getStmt();
				delStmt.setInt(1, src.getDbid());
				delStmt.setInt(2, tgt.getTargetAssetDBid());
				delStmt.addBatch();
			}
			
			public void changeTargetVersion(RelationSource src, RelationTarget tgt) throws SQLException {
				final PreparedStatement cvStmt = this.changeTargetVersionStmt.getStmt();
				cvStmt.setString(1, tgt.targetVersion);
				cvStmt.setInt(2, src.getDbid());
				cvStmt.addBatch();
			}
			
			/**
			 * Dirty marks run last, after the relation rows they refer to.
			 */
			public void executeBatch() throws SQLException {
				if (this.setTargetEstablishedStmt.isActive()) {
					this.setTargetEstablishedStmt.getStmt().executeBatch();
					this.setTargetEstablishedStmt.getStmt().clearBatch();
				}
				if (this.delRelToStmt.isActive()) {
					this.delRelToStmt.getStmt().executeBatch();
					this.delRelToStmt.getStmt().clearBatch();
				}
				if (this.changeTargetVersionStmt.isActive()) {
					this.changeTargetVersionStmt.getStmt().executeBatch();
					this.changeTargetVersionStmt.getStmt().clearBatch();
				}
				if (this.markAssetRelDirtyStmt.isActive()) {
					this.markAssetRelDirtyStmt.getStmt().executeBatch();
					this.markAssetRelDirtyStmt.getStmt().clearBatch();
				}
			}
			
			public void clearBatch() throws SQLException {
				if (this.setTargetEstablishedStmt.isActive())
					this.setTargetEstablishedStmt.getStmt().clearBatch();
				if (this.changeTargetVersionStmt.isActive())
					this.changeTargetVersionStmt.getStmt().clearBatch();
				if (this.delRelToStmt.isActive())
					this.delRelToStmt.getStmt().clearBatch();
				if (this.markAssetRelDirtyStmt.isActive())
					this.markAssetRelDirtyStmt.getStmt().clearBatch();
			}
		}
		final DynaStmts stmts = new DynaStmts(conn);
		HashMap<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
		// versionChange belongs to the source asset when tgtChangeAssetId is 0. Otherwise it
		// belongs to the target asset with that ID.
		String srcVersionChange = tgtChangeAssetId == 0?versionChange:null, tgtVersionChange = tgtChangeAssetId!=0?versionChange:null;
		boolean thisGuyTouched = false;
		try {
			commitConnectionWrapper();
			final boolean doAll;
			// An empty relationIDs means every relation of the asset. This is done as one pass
			// from 0 to Integer.MAX_VALUE. Otherwise each ID is read as a range holding only
			// itself.
			if (doAll = relationIDs.isEmpty()) {
				relationIDs = Collections.singleton(0);
			}
			for (Integer fromRelId : relationIDs) {
				int deadlockCnt = 0;
				do_again: while (true) {
					ClosableIterator<RelationSource> relations = 
							getAssetRelations(assetDBID, RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, true, 
							fromRelId, doAll ? Integer.MAX_VALUE : fromRelId, true);
					// This records the last relation read, so a retry can resume there. It stays
					// -1 if the failure comes before the first row.
					int lastRelId = -1;
					try {
						for (RelationSource nextRelSrc : relations) {
							lastRelId = nextRelSrc.getDbid();
							// tempChanges is cleared for each relation source and merged into
							// changes only after that source's batch is committed. Changes from an
							// attempt that ends in a deadlock never reach the caller's map.
							tempChanges.clear();
							final boolean currentRetired = isRetiredStyleStateId(nextRelSrc.sourceStateId);
							final RelationshipRange rrange;
							if (nextRelSrc.getRangeHighest() == null) {
								rrange = null;
							} else {
								rrange = new RelationshipRange(new RelationshipRangeUtility.RangeInfo(nextRelSrc.getTargetVersion()), nextRelSrc.getRangeHighest());
							}
							final RelatedAssetsChanged relSrcChanges = getRelatedChanges(nextRelSrc.getSourceAssetDbid(), tempChanges);
							if (!nextRelSrc.getRelationsTargets().isEmpty()) {
								if (rrange != null) {
									// Only the valid in-range target with the highest version
									// stays established. When a higher one is found, the previous
									// highest is unset and its removal is reported to both sides.
									if (rrange.isHighestVersionRangeRelationship()) {
										RelationTarget highestTarget = null;
										Object[] highestVersion = null;
										for (RelationTarget rtgt : nextRelSrc.getRelationsTargets()) {
											final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
											final String targetVC = rtgt.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null;
											final Object[] vA = Utilities.getVersionArray(rtgt.targetVersion);
											if (rrange.getRangeInfo().isInRange(vA)) {
												// An in-range target is unset when it is not valid
												// for range targets, or when its retired state
												// differs from the source's.
												if (!isValidForRangeTarget(rtgt) || currentRetired != isRetiredStyleStateId(rtgt.targetStateId)) {
													if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
																isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
														relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), nextRelSrc, 
																currentRetired ? Reason.retired : Reason.normal), false);
													}
												} else if (Utilities.compareVersions(highestVersion, vA) < 0) {
													if (highestTarget != null && stmts.setEstablished(nextRelSrc, highestTarget, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, highestTarget, 
																highestTarget.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null, Reason.normal), false);
														getRelatedChanges(highestTarget.getTargetAssetDBid(), tempChanges).
																addRelationshipChange(
																removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
																nextRelSrc, Reason.normal), false);
													}
													highestTarget = rtgt;
													highestVersion = vA;
												} else if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
											} else {
												// A target outside the range has its row deleted.
												// The removal is reported only if the target was
												// established.
												if (rtgt.isTargetEstablished()) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
												stmts.deleteRelTo(nextRelSrc, rtgt);
											}
										}
										// If the highest target was already established but is the
										// asset whose version changed, an add is still reported so
										// the version change is announced.
										if (highestTarget != null && stmts.setEstablished(nextRelSrc, highestTarget, true)) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, highestTarget,
													highestTarget.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null, Reason.normal), true);
											getRelatedChanges(highestTarget.getTargetAssetDBid(), tempChanges).addRelationshipChange(
													addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
										} else if (highestTarget != null && highestTarget.getTargetAssetDBid()==tgtChangeAssetId && tgtVersionChange != null) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, highestTarget,
													tgtVersionChange, Reason.normal), true);
										}
									} else {
										for (RelationTarget rtgt : nextRelSrc.getRelationsTargets()) {
											final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
											final String targetVC = rtgt.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null;
											final Object[] vA = Utilities.getVersionArray(rtgt.targetVersion);
											if (rrange.getRangeInfo().isInRange(vA)) {
												if (!isValidForRangeTarget(rtgt) || currentRetired != isRetiredStyleStateId(rtgt.targetStateId)) {
													if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, tgtVersionChange, 
																isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
														relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
																nextRelSrc, currentRetired ? Reason.retired : Reason.normal), false);
													}
												} else if (stmts.setEstablished(nextRelSrc, rtgt, true)) {
													relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, targetVC, Reason.normal), true);
													relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, srcVersionChange, Reason.normal), true);
												} else if (targetVC != null) {
													relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, targetVC, Reason.normal), true);
												}
											} else {
												if (rtgt.isTargetEstablished()) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
												stmts.deleteRelTo(nextRelSrc, rtgt);
											}
										}
									}
								} else {
									//single relationship that is not a range relationship:
									RelationTarget rtgt = nextRelSrc.getRelationsTargets().get(0);
									final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
									// If the stored target version differs, the source row is
									// updated. Otherwise no version change is reported.
									// tgtVersionChange is declared outside the loops, so clearing
									// it also applies to every later relation source in this call.
									if (tgtVersionChange != null) {
										if (!UtilitiesCommon.objectsEqual(rtgt.targetVersion, nextRelSrc.getTargetVersion())) {
											stmts.changeTargetVersion(nextRelSrc, rtgt);
										} else {
											tgtVersionChange = null;
										}
									}
									// A plain relationship is established exactly when the source
									// and the target have the same retired state.
									if (stmts.setEstablished(nextRelSrc, rtgt, currentRetired == isRetiredStyleStateId(rtgt.targetStateId))) {
										if (rtgt.isTargetEstablished()) {
											relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, tgtVersionChange, Reason.normal), true);
										} else {
											relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, currentRetired ? Reason.retired : Reason.normal), false);
											relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, tgtVersionChange, 
													isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
										}
									} else {
										// The established state did not change, but pending
										// version changes are still reported.
										if (tgtVersionChange != null) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, tgtVersionChange, Reason.normal), true);
										}
										if (rtgt.isTargetEstablished() && srcVersionChange != null) {
											relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
										}
									}
								}
							}
							boolean touchedMe = false;
							// Every other asset with changes gets a dirty mark. The asset itself
							// is reported only through the return value.
							for (Map.Entry<Integer, AssetUpdateWrapper> ue : tempChanges.entrySet()) {
								if (ue.getValue().isAnyChanges()) {
									if (assetDBID == ue.getKey()) {
										touchedMe = true;
									} else {
										stmts.markDirty(ue.getKey());
									}
								}
							}
							// The batch is run and committed once per relation source. Earlier
							// sources are then already stored when a deadlock hits, so the retry
							// can start again at lastRelId.
							stmts.executeBatch();
							commitConnectionWrapper();
							// The counter is reset after every committed source, so each source
							// gets its own single retry.
							deadlockCnt = 0;
							
							thisGuyTouched |= touchedMe;
							mergeRelatedChanges(tempChanges, changes);
						}
						break;
					} catch (SQLException e) {
						if (!isDeadlockError(e)) throw e;
						deadlockCnt++;
						if (deadlockCnt > 1 || safeForRetry==false) {
							throw new IRepositoryAccess.DeadlockException(deadlockCnt, "Deadlock on updating relationship id " + lastRelId, e);
						}
						// retry once, starting again from the relationship that deadlocked
						fromRelId = lastRelId;
						try {
							// Statements queued by the failed attempt are dropped before the
							// retry. An interrupt during the one-second pause is ignored and the
							// retry still runs.
							stmts.clearBatch();
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue do_again;
					} finally {
						// The iterator is closed on every exit from an attempt, including before a
						// retry.
						relations.close();
						relations = null;
					}
				}
			}
			// This runs and commits anything still queued after the last relation source.
			stmts.executeBatch();
			commitConnectionWrapper();
			return thisGuyTouched;
		} catch (SQLException e) {
			// Non-deadlock SQL errors end up here, wrapped as RepositoryException.
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			stmts.closeAll();
		}
	}
}
