package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);
	
	private static class RestartException extends Exception {
		private static final long serialVersionUID = 1L;

		public RestartException() {
		}
	}

	class MarkCleanDynaStmts {
		public final DynaStmt markCleanStmt;
		public final DynaStmt getTimestampsStmt;

		public MarkCleanDynaStmts(Connection conn) {
			// The A_INLINE_CC match means no row is updated if the count changed since it was
			// read.
			markCleanStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSET SET A_INLINE_FLAGS = ? WHERE ID = ? AND A_INLINE_CC = ?", conn);
			getTimestampsStmt = new DynaStmt("SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ?", conn,
					"SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE");
		}

		public void close() {
			markCleanStmt.close();
			getTimestampsStmt.close();
		}
	}

	private final class DynaStmt {
		private PreparedStatement pstmt;
		private boolean notCommitable;
		private final String sql, oracleUpdatableSQL;
		private final Connection conn;

		public DynaStmt(String sql, Connection conn) {
			this(sql, conn, null);
		}

		public DynaStmt(String sql, Connection conn, String oracleUpdatableSQL) {
			this.sql = sql;
			this.conn = conn;
			this.oracleUpdatableSQL = oracleUpdatableSQL;
		}

		public PreparedStatement getStmt() throws SQLException {
			if (pstmt == null) {
				pstmt = conn.prepareStatement(sql);
			}
			return pstmt;
		}

		public PreparedStatement getStmt(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			if (pstmt == null) {
				// Only the first call picks the statement. On Oracle with an updatable result set
				// and a given variant, the FOR UPDATE text is used and notCommitable is set. Later
				// calls return the same statement whatever options they pass.
				notCommitable = (DB_TYPE == DbType.oracle && resultSetConcurrency == ResultSet.CONCUR_UPDATABLE && oracleUpdatableSQL != null);
				pstmt = conn.prepareStatement(notCommitable ? oracleUpdatableSQL : sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return pstmt;
		}

		public void close() {
			closeAll(null, pstmt, null, true);
			pstmt = null;
		}

		/**
		 * True only between the first getStmt and close.
		 */
		public boolean isActive() {
			if (pstmt != null) {
				return true;
			}
			return false;
		}

	}
	
	private class RemoveRelatedAssetsDataImpl extends BaseRAMSchemaAccess.RemoveRelatedAssetsData {

		private Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		private Map <Integer, Collection <Integer>> pendingProcess = new HashMap <Integer, Collection<Integer>> (0);
		private Collection <Integer> pendingDeletes = new ArrayList<Integer> (0);
		
		public RemoveRelatedAssetsDataImpl(boolean communityBeingDeleted) {
			super(communityBeingDeleted);
		}

		@Override
		protected void postProcess(User requestingUser) {
			ConnectionWrapper connectionWrapper = getConnectionWrapper();
			Connection connection = connectionWrapper.getConnection();
			String sql = null;
			switch (DB_TYPE) {
				case db2:
					sql = MARK_ASSET_REL_DIRTY_SQL;
					break;
				case oracle:
					sql = MARK_ASSET_REL_DIRTY_ORACLE_SQL;
					break;
				case sqlServer:
					sql = MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL;
					break;
			}
			// Each pending asset is committed on its own. A SQLException on one entry is logged
			// and skipped, so earlier commits stand and later entries still run.
			DynaStmt dirtyStmt = new DynaStmt(sql, connection);
			try {
				for (Map.Entry <Integer, Collection <Integer>> pendingEntry : pendingProcess.entrySet()) {
					try {
						if (pendingEntry.getValue() != null) {
							RAMSchemaAccess751.this.processRelationChanges(pendingEntry.getKey(), 
									pendingEntry.getValue(), changes, null, 0, connectionWrapper);
						}
						PreparedStatement stmt = dirtyStmt.getStmt();
						stmt.setInt(1, pendingEntry.getKey().intValue());
						stmt.execute();
						commitConnectionWrapper();
					} catch (SQLException ex) {
						LOGGER.error("Error processing pending delete asset relations.", ex);
					}
				}
				for (Integer pendingDelete : pendingDeletes) {
					try {
						RAMSchemaAccess751.this.deleteAssetRelations(Collections.singletonList(pendingDelete), changes);
						commitConnectionWrapper();
					} catch (SQLException ex) {
						LOGGER.error("Error processing pending delete asset relations.", ex);
					}
				}
			} finally {
				try {
					RAMSchemaAccess751.this.processAssetChangesMap(changes, 0, requestingUser.getId());
					commitConnectionWrapper();
				} catch (SQLException ex) {
					LOGGER.error("Error committing delete asset relations connection", ex);
				} finally {
					dirtyStmt.close();
					closeConnectionWrapper(true);
				}
			}
		}
		
		/**
		 * A null value means the asset is only marked dirty. It never replaces a list already
		 * recorded by addProcess.
		 */
		private void addDirty (Integer assetid) {
			if (!pendingProcess.containsKey(assetid)) {
				pendingProcess.put(assetid, null);
			}
		}
		
		/**
		 * Replaces a null dirty marker with a list, so the asset is both reprocessed and marked
		 * dirty whichever of the two was called first.
		 */
		private void addProcess(Integer assetid, Integer relID) {
			Collection <Integer> rels;
			if (!pendingProcess.containsKey(assetid) || null == (rels = pendingProcess.get(assetid))) {
				pendingProcess.put(assetid, rels = new ArrayList<Integer> (1));
			}
			rels.add(relID);
		}
		
		private void addDelete (Integer relID) {
			pendingDeletes.add(relID);
		}

		@Override
		protected void preprocessForRemoveRelatedAssets(Asset_sdo assetFrom) {
			// Nothing is recorded for an asset still pending copy.
			if (assetFrom.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) {
				return;
			}
			AssetRelationsIterator assetRelations = null;
			AssetRelationshipManager.AssetRelationTypesLookup lookups = AssetRelationshipManager.getInstance().getLookupTables();
			try {
				assetRelations = getAssetRelations(assetFrom.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, true, 0, Integer.MAX_VALUE, 
						true, assetFrom.getExternalId(), assetFrom.getVersion(), assetFrom.getName(), assetFrom.getResourceGroupId(), 
						assetFrom.getStateId(), (assetFrom.getLifecycleId() == null));
				// Relations this asset is the source of: each established target records a
				// reverse-direction removal. When the community is being deleted, targets in the
				// same community are skipped because both ends go away.
				for (RelationSource relSrc : assetRelations) {
					String srcRelTypeId = lookups.getReverseNameEvenNoReverse(relSrc.getTargetTypeId());
					for (RelationTarget relTgt : relSrc.getRelationsTargets()) {
						if (!relTgt.isTargetEstablished() || 
								(isCommunityBeingDeleted() && relSrc.sourceCommunityId == relTgt.targetCommunityId)) {
							continue;
						}
						AssetUpdateWrapper.RelatedAssetsChanged tgtChange = getRelatedChanges(relTgt.getTargetAssetDBid(), changes);
						tgtChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource(srcRelTypeId, relSrc,
								AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.deleted), false);
						addDirty(relTgt.getTargetAssetDBid());
					}
				}
			} finally {
				// Closed and cleared here so the second query's finally block never closes this
				// iterator again.
				if (assetRelations != null) {
					assetRelations.close();
					assetRelations = null;
				}
			}
			try {
				assetRelations = getAssetRelations(assetFrom.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.targetAsset, true, 0, Integer.MAX_VALUE, 
						true, assetFrom.getExternalId(), assetFrom.getVersion(), assetFrom.getName(), assetFrom.getResourceGroupId(),
						assetFrom.getStateId(), (assetFrom.getLifecycleId() == null));
				for (RelationSource relSrc : assetRelations) {
					if (isCommunityBeingDeleted() && relSrc.sourceCommunityId == assetFrom.getResourceGroupId()) {
						continue;
					}
					com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged srcChange = getRelatedChanges(relSrc.getSourceAssetDbid(), changes);
					// A relation with no rangeHighest is removed whole and its row deleted later.
					// Otherwise each established target is removed and the source asset's relation
					// is reprocessed.
					if (relSrc.getRangeHighest() == null) {
						srcChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeRelationSource(relSrc, true), false);					
						addDelete(relSrc.getDbid());
					} else {
						for(RelationTarget relTgt : relSrc.getRelationsTargets()) {
							if (!relTgt.isTargetEstablished()) {
								continue;
							}
							srcChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget(relSrc, relTgt, null,
									AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.deleted), false);
							addProcess(relSrc.getSourceAssetDbid(), relSrc.getDbid());
						}
					}
				}
			} finally {
				if (assetRelations != null) {
					assetRelations.close();
					assetRelations = null;
				}
			}
		}
		
		
	}

	private class StaleReaderData {
		PreparedStatement stmt;
		ResultSet rset;
		public Reader rdr;
		public String shortData;

		public StaleReaderData(PreparedStatement stmt, ResultSet rset, String shortData, Reader rdr) {
			this.rdr = rdr;
			this.rset = rset;
			this.stmt = stmt;
			this.shortData = shortData;
		}

		public void complete() {

			// A failure closing the reader is ignored so the result set and statement are still
			// closed.
			try {
				if (rdr != null) {
					rdr.close();
				}
			} catch (IOException ex) {
				//ignore
			}
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	private enum RelEndpoint {
		none,
		targetAsset,
		sourceAsset,
		bothAssets;
	}
	
	protected class AssetRelationsIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<RelationSource> {
		private final int startingTargetNdx;// first target column: 12, or 17 when source columns are queried
		private final boolean querySource, queryTarget, sourceSupplied, targetSupplied;
		private final String externalId, version, name;
		private final int stateId, communityId;
		private final boolean legacy;
		
		public AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint) {
			// No asset details are supplied here, so the -1 and null values are never copied into
			// results.
			this (resultSet, statement, propOptions, local, endpoint, false, null, null, null, -1, -1, false);
		}
		
		AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint,
				String externalId, String version, String name, int stateId, int communityId, boolean legacy) {
			this (resultSet, statement, propOptions, local, endpoint, true, externalId, version, name, stateId, communityId, legacy);
		}
		
		/**
		 * Sets the column layout. Columns 12 to 16 hold source details only when querySource is
		 * set, which shifts the target columns to 17. When otherSupplied is set, the caller's
		 * asset details fill the known end instead of columns.
		 */
		private AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint,
				boolean otherSupplied, String externalId, String version, String name, int stateId, int communityId, boolean legacy) {
			super(resultSet, statement, local);
			// Without manifest info, or with endpoint none, neither end's details are read or
			// supplied, so targets start at column 12.
			if (propOptions.loadToAssetManifestInfo() && endpoint != RelEndpoint.none) {
				switch (endpoint) {
				case bothAssets:
					queryTarget = false;
					querySource = false;
					sourceSupplied = false;
					targetSupplied = false;
					startingTargetNdx = 12;
					break;
				// The given asset is the source, so only target details come from columns.
				case sourceAsset:
					queryTarget = true;
					querySource = false;
					startingTargetNdx = 12;
					sourceSupplied = otherSupplied;
					targetSupplied = false;
					break;
				case targetAsset:
					queryTarget = false;
					querySource = true;
					sourceSupplied = false;
					targetSupplied = otherSupplied;
					startingTargetNdx = 17;
					break;
				default:
					queryTarget = false;
					querySource = false;
					startingTargetNdx = 12;
					targetSupplied = false;
					sourceSupplied = false;
					break;
				}
			} else {
				querySource = false;
				queryTarget = false;
				startingTargetNdx = 12;
				targetSupplied = false;
				sourceSupplied = false;
			}
			this.externalId = externalId;
			this.version = version;
			this.name = name;
			this.stateId = stateId;
			this.communityId = communityId;
			this.legacy = legacy;
		}

		@Override
		protected RelationSource processResultSetRow() {
			try {
				RelationSource queryResult = new RelationSource();
				queryResult.setDbid(resultSet.getInt(1));
				queryResult.setSourceAssetDbid(resultSet.getInt(2));
				queryResult.setTargetTypeId(resultSet.getString(3));
				queryResult.setTargetExternalId(resultSet.getString(4));
				queryResult.setTargetVersion(resultSet.getString(5));
				// getBoolean returns false for SQL NULL, so wasNull keeps rangeHighest null.
				// Removal treats a null rangeHighest as a relation to delete outright.
				boolean highest = resultSet.getBoolean(6);
				if (!resultSet.wasNull()) {
					queryResult.setRangeHighest(Boolean.valueOf(highest));
				}
				queryResult.setCreatedByDbid(resultSet.getInt(7));
				queryResult.setCreated(resultSet.getTimestamp(8));
				queryResult.setStateDbid(resultSet.getInt(9));
				queryResult.setCc(resultSet.getInt(10));
				queryResult.setModified(resultSet.getTimestamp(11));
				if (!sourceSupplied) {
					if (querySource)  {
						queryResult.sourceVersion = resultSet.getString(12);
						queryResult.sourceName = resultSet.getString(13);
						queryResult.sourceExternalId = resultSet.getString(14);
						queryResult.sourceStateId = resultSet.getInt(15);
						queryResult.sourceCommunityId = resultSet.getInt(16);
					}
				} else {
					queryResult.sourceVersion = version;
					queryResult.sourceName = name;
					queryResult.sourceExternalId = externalId;
					queryResult.sourceStateId = stateId;
					queryResult.sourceCommunityId = communityId;
				}
				addToAssets (queryResult);
				return queryResult;
			} catch (SQLException ex) {
				close(false);
				throw new IRepositoryAccess.RepositoryException(ex);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			//do nothing
		}
		
		/**
		 * Folds every consecutive row with the same relation id (column 1) into one
		 * RelationSource, each row adding at most one target. A null target id means that row
		 * carries no target, so a relation with no targets still yields one result.
		 */
		private void addToAssets(RelationSource result) throws SQLException {
			int relid = result.getDbid();
			// Target columns are read by position from startingTargetNdx. For example, with the
			// targetAsset endpoint the target id is column 17 and the established flag is column
			// 18. Without queried target details only those two are read.
			do {
				int startingCol = startingTargetNdx;
				int targetAssetDbId = resultSet.getInt(startingCol++);
				if (!resultSet.wasNull()) {
					RelationTarget relTarget = new RelationTarget();
					relTarget.setTargetAsset(targetAssetDbId);
					relTarget.setTargetEstablished(Boolean.valueOf(resultSet.getBoolean(startingCol++)));
					if (!targetSupplied) {
						if (queryTarget) {
							relTarget.targetVersion = resultSet.getString(startingCol++);
							relTarget.targetName = resultSet.getString(startingCol++);
							relTarget.targetStateId = resultSet.getInt(startingCol++);
							relTarget.targetLegacy = resultSet.getBoolean(startingCol++);
							relTarget.targetCommunityId = resultSet.getInt(startingCol++);
						}
					} else {
						relTarget.targetVersion = version;
						relTarget.targetName = name;
						relTarget.targetStateId = stateId;
						relTarget.targetLegacy = legacy;
						relTarget.targetCommunityId = communityId;
					}
					result.getRelationsTargets().add(relTarget);
					
				}
			} while (advance(relid));
			// The row that ended the loop belongs to another relation or there are no more rows,
			// so it must not be consumed as part of this one.
			returnLastRow();
		}

		private boolean advance(int relid) throws SQLException {
			if (needMoreRows()) {
				if (resultSet.getInt(1) == relid) {
					return true;
				} 
				return false;
			} else {
				return false;
			}
		}
		
	}
	
	protected class IntegerResultSetIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Integer> {

		public IntegerResultSetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected void aboutToClose(boolean commit) {
			//do nothing
		}

		@Override
		protected Integer processResultSetRow() {
			try {
				return Integer.valueOf(resultSet.getInt(1));
			} catch (SQLException ex) {
				close(false);
				throw new IRepositoryAccess.RepositoryException(ex);
			}
		}
		
	}
}
