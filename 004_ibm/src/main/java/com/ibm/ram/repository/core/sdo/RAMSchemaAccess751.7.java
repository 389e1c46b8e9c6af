package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.sdo.User;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	/**
	 * Indicates which endpoint assets of a relation the {@link RAMSchemaAccess751.AssetRelationsIterator}
	 * should gather.
	 */
	private enum RelEndpoint
	{
		none,
		targetAsset,
		sourceAsset,
		bothAssets
	}


	/**
	 * Do the reciprocating business of deleting relations.
	 * <p>
	 * For each relation, the relation source row is deleted unless its source asset is pending.
	 * While in the loop the reciprocating change records are recorded for the source and the
	 * established targets, and the assets that have been touched are collected. At the end all
	 * touched assets are touched in one batch.
	 * @param relationIds
	 * @param changes
	 */
	@Override
	protected void deleteAssetRelations(Collection<Integer> relationIds, Map<Integer, AssetUpdateWrapper> changes)
	{
		// With no ids, no connection or statements are opened.
		if (relationIds.isEmpty()) {
			return;
		}

		AssetRelationshipManager.AssetRelationTypesLookup lookups =
				AssetRelationshipManager.getInstance().getLookupTables();

		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement delRelStmt = null;
		PreparedStatement delGatherStmt = null;
		PreparedStatement gatherSrcStmt = null;
		ResultSet gatherSrcRset = null;
		AddToRelDynaStmts stmts = new AddToRelDynaStmts(conn);

		@SuppressWarnings("resource")
		ResultSet delGatherRset = null;
		AssetRelationsIterator relItr = null;
		boolean commit = false;

		try {
			// The result set must hold its cursor over commits, because commitConnectionWrapper()
			// runs after each relation source while this cursor is still being iterated.
			delGatherStmt = conn.prepareStatement(
					"SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, "
							+ "ART_ASSET, ART_ESTABLISHED, AST.VERSION, AST.NAME, AST.STATEID, "
							+ "CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.RESOURCEGROUP "
							+ "FROM RAMSCHEMA.ASSET_RELATIONS LEFT OUTER JOIN RAMSCHEMA.ASSET AST " +
							"ON ART_ASSET = AST.ID WHERE AR_ID = ?",
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);

			delRelStmt = conn.prepareStatement(
					"DELETE FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? ");

			gatherSrcStmt = conn.prepareStatement(
					"SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, " +
							"CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.PENDING_STATUS " +
							"FROM RAMSCHEMA.ASSET AST WHERE ID = ?");

			Map<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
			Set<Integer> touchedAssets = new HashSet<Integer>();

			for (Integer relationID : relationIds) {

				delGatherStmt.setInt(1, relationID);
				delGatherRset = delGatherStmt.executeQuery();

				relItr = new AssetRelationsIterator(delGatherRset, null,
						RelationPropOptions.MANIFEST_INFO, true, RelEndpoint.sourceAsset);

				try {

					for (RelationSource relSrc : relItr) {

						// Gather a few items from the source that should be fresh. I will use these
						// source attributes when rebuilding a change record for the target
						// reciprocating side.
						gatherSrcStmt.setInt(1, relSrc.getSourceAssetDbid());

						// A source asset with a pending status keeps its relation.
						boolean pendingSource = false;

						try {

							gatherSrcRset = gatherSrcStmt.executeQuery();

							if (gatherSrcRset.next()) {

								relSrc.sourceExternalId = gatherSrcRset.getString(1);
								relSrc.sourceVersion = gatherSrcRset.getString(2);
								relSrc.sourceName = gatherSrcRset.getString(3);
								relSrc.sourceCommunityId = gatherSrcRset.getInt(4);
								relSrc.sourceStateId = gatherSrcRset.getInt(5);

								// Column 7 is PENDING_STATUS, and any nonzero value counts as
								// pending. If no asset row is found, the source counts as not
								// pending and is deleted with its attributes unchanged.
								pendingSource = gatherSrcRset.getInt(7) != 0;
							}
						}

						finally {

							closeAll(gatherSrcRset, null, null, true);
							// This is reset to null so the outer finally block does not close it a
							// second time.
							gatherSrcRset = null;
						}

						if (pendingSource) {

							continue;
						}

						delRelStmt.setInt(1, relSrc.getDbid());
						delRelStmt.execute();

						// This begins the aggregation of changes to the source asset and all of
						// the targets.
						AssetUpdateWrapper.RelatedAssetsChanged change =
								getRelatedChanges(relSrc.getSourceAssetDbid(), tempChanges);

						// Re-use the original relation source, just mark it as deleted.
						AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel =
								AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeRelationSource(relSrc, false);

								change.addRelationshipChange(rel, false);

						// This type id names the source side in the record added to each
						// established target.
						String srcRelTypeId =
								lookups.getReverseNameEvenNoReverse(relSrc.getTargetTypeId());

						for (RelationTarget relTgt : relSrc.getRelationsTargets()) {

							// Targets that are not established get no reciprocating record.
							if (relTgt.isTargetEstablished()) {

								AssetUpdateWrapper.RelatedAssetsChanged tgtChange =
										getRelatedChanges(relTgt.getTargetAssetDBid(), tempChanges);

								AssetUpdateWrapper.RelatedAssetsChanged.Relationship reciprocatedRelTgt =
										AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource(srcRelTypeId, relSrc,
												AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.normal);

								tgtChange.addRelationshipChange(reciprocatedRelTgt, false);

								// Only a relation with a highest range value also records a
								// remove-to-target on the source's own change record.
								if (relSrc.getRangeHighest() != null) {

									AssetUpdateWrapper.RelatedAssetsChanged.Relationship reciprocatedRelSrc =
											AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget(relSrc, relTgt, null,
													AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.normal);

									change.addRelationshipChange(reciprocatedRelSrc, false);
								}
							}
						}


						// Each relation source's delete is committed on its own, so one pending or
						// failing source does not undo deletions that were already committed.
						commitConnectionWrapper();

						// Finished for the relation source row from the search, so fold this
						// combined change (of source and targets) into the caller's listing.
						mergeRelatedChanges(tempChanges, changes);

						touchedAssets.addAll(tempChanges.keySet());

						// Clearing the map makes every relation source start with empty change
						// records. touchedAssets keeps the asset ids across all relations.
						tempChanges.clear();
					}

					relItr.close();
					// This is set to null so the inner and outer finally blocks skip a second
					// close.
					relItr = null;
					commitConnectionWrapper();
				}
				finally {

					if (relItr != null) {

						relItr.close();
						relItr = null;
					}
				}
			}

			PreparedStatement stmt = stmts.touchStmt.getStmt();

			// touchedAssets is a set, so an asset shared by several relations is added to the
			// batch only once.
			for(int assetid : touchedAssets) {

				stmt.setInt(1, assetid);
				stmt.addBatch();
			}

			stmt.executeBatch();

			// This is set only after the touch batch succeeds. Any earlier exception leaves commit
			// false for closeConnectionWrapper.
			commit = true;
		}
		catch (SQLException e) {

			 throw new IRepositoryAccess.RepositoryException(e);
		}
		finally {
			if (relItr != null) {
				relItr.close();
			}

			closeAll(delGatherRset, delGatherStmt, null, true);
			closeAll(gatherSrcRset, gatherSrcStmt, null, true);
			stmts.closeAll();
			closeConnectionWrapper(null, delRelStmt, commit);
		}
	}


	/**
	 * Returns the related assets change record of the asset in the given changes, creating the
	 * asset's change wrapper and its record when they are not there yet.
	 */
	@Override
	protected AssetUpdateWrapper.RelatedAssetsChanged getRelatedChanges( int assetID,
			Map<Integer, AssetUpdateWrapper> changes)
	{
		AssetUpdateWrapper change = changes.get(assetID);

		if (change == null) {

			// A missing wrapper is created and stored, so later calls for the same asset add to
			// the same record.
			changes.put(assetID, change = new AssetUpdateWrapper());
		}

		AssetUpdateWrapper.RelatedAssetsChanged relChange = change.getRelatedAssetsChanged();

		if (relChange == null) {

			change.setRelatedAssetsChanged(relChange = new AssetUpdateWrapper.RelatedAssetsChanged());
		}

		return relChange;
	}


	/**
	 * Merges every change wrapper that has changes into the related changes of the same asset in
	 * the target map.
	 */
	private void mergeRelatedChanges(Map<Integer, AssetUpdateWrapper> fromChanges,
			Map<Integer, AssetUpdateWrapper> intoChanges)
	{
		for (Map.Entry<Integer, AssetUpdateWrapper> entry : fromChanges.entrySet()) {

			// Wrappers without changes are skipped, so getRelatedChanges does not create empty
			// entries in the caller's map.
			if (entry.getValue().isAnyChanges()) {

				AssetUpdateWrapper.RelatedAssetsChanged into =
						getRelatedChanges(entry.getKey(), intoChanges);

				into.mergeRelationshipChange(entry.getValue());
			}
		}
	}



	@SuppressWarnings("boxing")
	@Override
	public void deleteAssetRelations(Collection<? extends RelationSource> relations, User user)
	{
		// With no relations, there is nothing to delete and deleteAssetRelationsById is not
		// called.
		if (relations.isEmpty()) {
			return;
		}

		List<Integer> relIds = new ArrayList<Integer>(relations.size());

		for (RelationSource relation : relations) {

			relIds.add(relation.getDbid());
		}

		deleteAssetRelationsById(relIds, user);
	}
}
