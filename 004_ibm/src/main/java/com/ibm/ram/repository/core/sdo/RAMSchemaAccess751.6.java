package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Database access to the non-SDO relational DB.
 */
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {
	protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);
	protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(RAMSchemaAccess751.class));
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_SQL;
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_DATA_SQL;

	private enum RelEndpoint {
		none,
		targetAsset,
		sourceAsset,
		bothAssets
	}

	@Override
	protected void primAddAssetRelations(int sourceAssetDBID, Collection<? extends RelationSource> relations,
			boolean forceIfLocked, Map<Integer, AssetUpdateWrapper> changes)
			throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException, IllegalArgumentException {
		
		// An empty collection returns without opening a connection or locking the asset.
		if (relations.isEmpty()) {
			return;
		}

		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement addRelationSourceStmt = null;
		PreparedStatement checkRelationSourceStmt_notnull = null;
		PreparedStatement checkRelationSourceStmt_isnull = null;
		PreparedStatement checkRelationSourceStmt = null;
		ResultSet rset = null;
		ResultSet ckrset = null;
		// Adds the source-asset lock query and the target-version update to the shared
		// add-to-relation statements.
		class DynaStmts extends AddToRelDynaStmts {
			public final DynaStmt isAssetLockedStmt;
			public final DynaStmt changeTargetVersion;

			public DynaStmts(Connection connection, Connection stmtConnection) {
				super(connection);

				// Locks the source asset row until the transaction ends. SQL Server takes the lock
				// with the UPDLOCK table hint, and the other databases use FOR UPDATE.
				isAssetLockedStmt = new DynaStmt(
						(DB_TYPE != DbType.sqlServer) ? "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE"
								: "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET (UPDLOCK) WHERE ID = ? ", stmtConnection);
				changeTargetVersion = new DynaStmt(
						"UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ",
						stmtConnection);
			}

			@Override
			public void closeAll() {
				super.closeAll();

				isAssetLockedStmt.close();
				changeTargetVersion.close();
			}
		}
		DynaStmts stmts = new DynaStmts(connection, connection);
		ResultSet lockRset = null;
		boolean commit = false;
		boolean relationAdded = false;
		try {
			PreparedStatement islockedStmt = stmts.isAssetLockedStmt.getStmt();
			islockedStmt.setInt(1, sourceAssetDBID);
			lockRset = islockedStmt.executeQuery();
			// No row means the source asset does not exist, and control falls through to
			// AssetNotFoundException.
			if (lockRset.next()) {
				// A status of 1 (locked) is rejected unless forceIfLocked is set. A status of 2
				// (submission asset) is always rejected.
				switch (AssetPendingStatus.get(lockRset.getInt(1)).getValue()) {
				case 1: // locked
					if (!forceIfLocked) {
						throw new IRepositoryAccess.AssetLockedException(
								MessageFormat.format(
										CoreMessages.getString("exp_ramschemaAccess.asset_locked_internal"), //$NON-NLS-1$
										sourceAssetDBID));
					}
					break;
				case 2: // submission asset
					throw new IllegalArgumentException("Cannot update relations directly on a submission asset"); //$NON-NLS-1$
				default:
					break;
				}

				// Oracle takes AR_ID from a sequence. The other databases generate it, and the key
				// is read back through getGeneratedKeys.
				addRelationSourceStmt = connection
						.prepareStatement(
								(DB_TYPE != DbType.oracle) ?
										"INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE)  VALUES(?, ?, ?, ?, ?, ?, ?)"
										:
										"INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE)  VALUES(RAMSCHEMA.AR_ID_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?)",
								new String[] { "AR_ID" });

				List<Integer> added = new ArrayList<Integer>(relations.size());
				
				// SQL "= ?" never matches a NULL, so a relation without a range type needs its own
				// IS NULL query. Cursors are held over commit because the loop commits on every
				// iteration.
				checkRelationSourceStmt_isnull = connection.prepareStatement(
						"SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE " +
								"WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE IS NULL",
								
								ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY,
								ResultSet.HOLD_CURSORS_OVER_COMMIT);  
				checkRelationSourceStmt_notnull = connection.prepareStatement(
						"SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE " +
								"WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE= ?",
								ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY,
								ResultSet.HOLD_CURSORS_OVER_COMMIT);	
				long start = System.currentTimeMillis();
				int count=0;
				for (RelationSource relationSource : relations) {
					// A relation must carry either a range flag or a non-empty target version.
					if (relationSource.getRangeHighest() == null && UtilitiesCommon.isEmptyString(relationSource.getTargetVersion())) {
						throw new IllegalArgumentException(
								"Relation invalid. Either range highest must be set or there must be a to version"); //$NON-NLS-1$
					}
					checkRelationSourceStmt_isnull.clearParameters();
					checkRelationSourceStmt_notnull.clearParameters();
					addRelationSourceStmt.clearParameters();    

					RelationshipRangeUtility.RangeInfo ri = null;
					Boolean rangeHigh = relationSource.getRangeHighest();
					// The range type is stored as NULL when there is no range, "1" for highest and
					// "0" otherwise. The same value selects the check query.
					if (rangeHigh == null) {
						checkRelationSourceStmt=checkRelationSourceStmt_isnull;
						addRelationSourceStmt.setNull(4, Types.CHAR);
					} else {
						checkRelationSourceStmt=checkRelationSourceStmt_notnull;
						ri = new RelationshipRangeUtility.RangeInfo(relationSource.getTargetVersion());
						if (rangeHigh.booleanValue()) {
							checkRelationSourceStmt.setString(5, "1"); //$NON-NLS-1$
							addRelationSourceStmt.setString(4, "1"); //$NON-NLS-1$
						} else {
							checkRelationSourceStmt.setString(5, "0"); //$NON-NLS-1$
							addRelationSourceStmt.setString(4, "0"); //$NON-NLS-1$
						}
					}
					checkRelationSourceStmt.setString(1, relationSource.getTargetTypeId());
					checkRelationSourceStmt.setString(2, relationSource.getTargetExternalId());
					checkRelationSourceStmt.setString(3, relationSource.getTargetVersion());
					addRelationSourceStmt.setString(1, relationSource.getTargetTypeId());
					addRelationSourceStmt.setString(2, relationSource.getTargetExternalId());
					addRelationSourceStmt.setString(3, relationSource.getTargetVersion());

					checkRelationSourceStmt.setInt(4, sourceAssetDBID);
					addRelationSourceStmt.setInt(5, sourceAssetDBID);
					addRelationSourceStmt.setInt(6, relationSource.getCreatedByDbid());
					addRelationSourceStmt.setInt(7, getSubmitStateId());

					try {
						if (LOGGER.isDebugEnabled()){
							LOGGER.debug(++count + ":Checking relationship source: " + relationSource.getTargetTypeId() + ", " + relationSource.getTargetExternalId() + ", " + relationSource.getTargetVersion() + ", " + sourceAssetDBID); //$NON-NLS-1$
						}
						ckrset = checkRelationSourceStmt.executeQuery();
						// An identical source row already exists, so this relation is skipped. The
						// asset lock is released here as well.
						if (ckrset.next()){
							if (LOGGER.isDebugEnabled())
								LOGGER.debug("\tRelationship source exist, current relationship source & target will be skipped."); //$NON-NLS-1$
							closeAll(lockRset, null, null, commit);
							ckrset.close();
							ckrset=null;
							lockRset=null;
							stmts.isAssetLockedStmt.close();
							continue;
						}else{
							if (LOGGER.isDebugEnabled())
								LOGGER.debug("\tRelationship source is not found in relationship source table, go on to add relationship source."); //$NON-NLS-1$
						}

						if (!relationAdded){
							relationAdded=true;
						}
						// The insert must touch exactly one row and return a generated key.
						if ((addRelationSourceStmt.executeUpdate() != 1)
								|| !(rset = addRelationSourceStmt.getGeneratedKeys()).next()) {
							throw new IRepositoryAccess.RepositoryException("Could not create new relationship of asset."); //$NON-NLS-1$
						}

						relationSource.setDbid(rset.getInt(1));
						relationSource.setSourceAssetDbid(sourceAssetDBID);
					} catch (SQLException e) {
						// A not-null constraint failure becomes an IllegalArgumentException naming
						// the column.
						if (DB_SPECIFIC_INFO.isColumnMustNotBeNullError(e)) {
							String col = DB_SPECIFIC_INFO.getColumnNameForNullNotAllowedError(e, this, connection);
							throw new IllegalArgumentException("Column (" + col //$NON-NLS-1$
									+ ") must have a value. It cannot be null.", e); //$NON-NLS-1$
						}
						throw e;
					}
					// The new source row is committed and the source-asset lock is released before
					// the targets are resolved.
					closeAll(rset, null, null, commit);
					rset = null;

					// Release the lock on the source asset before the calls below.
					closeAll(lockRset, null, null, commit);
					ckrset.close();
					ckrset=null;
					lockRset = null;
					stmts.isAssetLockedStmt.close();
					commitConnectionWrapper();

					// This holds the IDs of every relation inserted so far in this call. A later
					// failure backs out all of them, including ones already committed.
					added.add(relationSource.getDbid());
					boolean backout = true;
					try {
						// No range means an exact version. The target is the current asset for
						// that version, and if its version differs, the source row's AR_VERSION is
						// changed and AR_CC is incremented.
						if (ri == null) {
							try {
								IRepositoryAccess.CurrentAssetFromHistory assetinfo = getAssetCurrentVersionFromHistory(
										relationSource.getTargetExternalId(), relationSource.getTargetVersion(), false,
										true);
								int toasset = assetinfo.getDbid();
								try {
									addToRel(relationSource, toasset, stmts, true, RelEndpoint.none, RelEndpoint.none);
								} catch (RestartException e) {
									// Ignored.
								}
								if (!relationSource.getTargetVersion().equals(assetinfo.getVersion())) {
									// Raise an update on the RELATION_SOURCE
									PreparedStatement cvstmt = stmts.changeTargetVersion.getStmt();
									cvstmt.setString(1, assetinfo.getVersion());
									cvstmt.setInt(2, relationSource.getDbid());
									cvstmt.executeUpdate();
								}
							} catch (IRepositoryAccess.AssetNotFoundException e) {
								// No Op. Target asset doesn't exist
							}
						} else {
							// With a range, every non-submission asset with this external ID whose
							// version falls in the range becomes a target. No match leaves the
							// source row without targets.
							List<Integer> toAssets = new ArrayList<Integer>();
							ClosableIterator<IRepositoryAccess.AssetQueryResult> assets = getAssetsForExternalIdIterator(relationSource
									.getTargetExternalId());
							try {
								for (IRepositoryAccess.AssetQueryResult next : assets) {
									if (next.isSubmissionAsset) {
										continue;
									}
									Object[] v = Utilities.getVersionArray(next.version);
									if (ri.isInRange(v)) {
										toAssets.add(next.assetId);
									}
								}
							} finally {
								assets.close();
								assets = null;
							}
							if (!toAssets.isEmpty()) {
								for (Integer toAsset : toAssets) {
									int toasset = toAsset.intValue();
									try {
										addToRel(relationSource, toasset, stmts, true, RelEndpoint.none,
												RelEndpoint.none);
									} catch (RestartException e) {
										// Ignored.
									}
								}
							}
							toAssets = null;
						}
						commitConnectionWrapper();
						processRelationChanges(sourceAssetDBID, Collections.singletonList(relationSource.getDbid()),
								changes, null, 0, connectionWrapper);
						AssetUpdateWrapper.RelatedAssetsChanged assetChanges = getRelatedChanges(sourceAssetDBID, changes);
						assetChanges
								.addRelationshipChange(
										AssetUpdateWrapper.RelatedAssetsChanged.Relationship
												.addRelationSource(relationSource), true);
						backout = false;
					} finally {
						// Backout rolls back the uncommitted target work, deletes every relation
						// added by this call and commits. If that fails too, the error is logged
						// and rolled back, and the original exception still propagates.
						if (backout) {
							try {
								rollbackConnectionWrapper();
								deleteAssetRelations(added, new HashMap<Integer, AssetUpdateWrapper>());
								commitConnectionWrapper();
							} catch (Exception e) {
								LOGGER.error("Error happened while backing out the add of asset relations.", e); //$NON-NLS-1$
								rollbackConnectionWrapper();
							}
						}
					}
				}

				PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Add Asset relationship source & target"); //$NON-NLS-1$

				if (LOGGER.isDebugEnabled()) {
					if (!relationAdded) {
						LOGGER.debug("\tAsset inline relation will not be touched, since there is no new relationship source & target"); //$NON-NLS-1$
					}
				}

				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Print the stack trace to track where relationship update comes from: ", new Throwable()); //$NON-NLS-1$

				// The asset is touched only when at least one new source row was inserted. Setting
				// commit here is what lets the closes in finally commit the touch.
				if(relationAdded) { // Only touch the asset when a new relationship source & target was added
					stmts.touchStmt.getStmt().setInt(1, sourceAssetDBID);
					stmts.touchStmt.getStmt().executeUpdate();
					commit = true;
				}
				return;
			}
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
				closeAll(ckrset, checkRelationSourceStmt_notnull, null, commit);
				closeAll(ckrset, checkRelationSourceStmt_isnull, null, commit);
				closeAll(lockRset, null, null, commit);
				stmts.closeAll();
				closeConnectionWrapper(rset, addRelationSourceStmt, commit);
		}
		// This is reached only when the lock query found no asset row.
		throw new IRepositoryAccess.AssetNotFoundException(sourceAssetDBID);
	}

	/**
	 * Callers in this class catch this exception and ignore it.
	 */
	private static class RestartException extends Exception {
		private static final long serialVersionUID = 1L;

		public RestartException() {
			super();
		}
	}

	@Override
	public ClosableIterator<RelationSource> getAssetRelationsBySource(int sourceAssetDBID, RelationPropOptions relProps) {
		// Reads the whole relation ID range, 0 to Integer.MAX_VALUE, without data about the other
		// end.
		return getAssetRelations(sourceAssetDBID, relProps, RelEndpoint.sourceAsset, false, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public ClosableIterator<RelationSource> getAssetRelationsByTarget(int targetAssetDBID, RelationPropOptions relProps) {
		return getAssetRelations(targetAssetDBID, relProps, RelEndpoint.targetAsset, false, 0, Integer.MAX_VALUE, false);
	} 

	/**
	 * With gatherOther and manifest info both set, the asset's own columns are read first and
	 * passed to the iterator. When there is no row, the strings stay empty and the integers stay
	 * -1. Column 6 is '1' when A_LCID is null, and it is read as the legacy flag.
	 */
	private AssetRelationsIterator getAssetRelations(int assetDBID, RelationPropOptions relProps, RelEndpoint endpoint, boolean gatherOther, int startingRelId, int endingRelId, boolean local) {
		if (gatherOther && relProps.loadToAssetManifestInfo()) {
			String externalId = "", version = "", name = "";
			int community = -1, stateId = -1;
			boolean legacy = false;
			ConnectionWrapper cw = getConnectionWrapper();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean failed = true;
			try {
				stmt = cw.getConnection().prepareStatement("SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, " +
						"AST.PENDING_STATUS FROM RAMSCHEMA.ASSET AST WHERE ID = ?");

				stmt.setInt(1, assetDBID);	
				rset = stmt.executeQuery();

				if (rset.next()){
					externalId = rset.getString(1);
					version = rset.getString(2);
					name = rset.getString(3);
					community = rset.getInt(4);
					stateId = rset.getInt(5);
					legacy = rset.getBoolean(6);
				}
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, !failed);
			}
			return getAssetRelations(assetDBID, relProps, endpoint, true, startingRelId, endingRelId, local, externalId, version, name, community, stateId, legacy );
		}
		else {
			return getAssetRelations(assetDBID, relProps, endpoint, false, startingRelId, endingRelId, local, null, null, null, -1, -1, false);
		}
	}
 
	/**
	 * The query is chosen by endpoint from one of two maps, depending on manifest data. A null
	 * entry means the combination is unsupported. The parameters are the asset ID and an
	 * inclusive-exclusive span of relation IDs that the query bounds.
	 */
	private AssetRelationsIterator getAssetRelations(int assetDBID, RelationPropOptions relProps,
			RelEndpoint endpoint, boolean otherSupplied, int startingRelId, int endingRelId, boolean local, String externalId, String version, String name, int community, int stateId, boolean legacy) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			String query;
			if (relProps.loadToAssetManifestInfo()) { 
				query = GET_ASSET_RELATIONS_DATA_SQL.get(endpoint);
			}
			else {
				query = GET_ASSET_RELATIONS_SQL.get(endpoint);
			}
			if (query == null) {
				throw new IllegalArgumentException("The combination of database(" + DB_TYPE + "), endpoint(" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ endpoint + ") and manifest data(" + relProps.loadToAssetManifestInfo() + ") is invalid." ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Cursors are held over commit so the returned iterator stays readable while other
			// work commits.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, assetDBID);
			stmt.setInt(2, startingRelId);
			stmt.setInt(3, endingRelId);
			rset = stmt.executeQuery();
			failed = false;
			if (!otherSupplied) {
				return new AssetRelationsIterator(rset, stmt, relProps, local, endpoint);
			}
			else {
				return new AssetRelationsIterator(rset, stmt, relProps, local, endpoint, externalId, version, name, stateId, community, legacy);
			}

		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// On failure everything is closed here. On success the iterator owns rset and stmt,
			// and the connection is freed at once only when local is set.
			if (failed) {
				// Close the cw means free the connection
				closeConnectionWrapper(rset, stmt, true);
			} else {
				if (local) {
					// Processed within this method, free the connection right away
					closeConnectionWrapper(true);
				}
			} 
		}
	}

	@Override
	public void deleteAssetRelationsById(Collection<Integer> relationIds, User user) {
		// finally still processes whatever changes were recorded before a failure.
		if (relationIds.isEmpty()) {
			return;
		}
		Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		try {
			deleteAssetRelations(relationIds, changes);
		} finally {
			processAssetChangesMap(changes, 0, user.getId());
		}
	}

	/**
	 * Leaves processing of the changes map to the caller.
	 */
	public void deleteAssetRelations4Update(Collection<Integer> relationIds,
			Map<Integer, AssetUpdateWrapper> changes) {
		deleteAssetRelations(relationIds, changes);
	}
}
