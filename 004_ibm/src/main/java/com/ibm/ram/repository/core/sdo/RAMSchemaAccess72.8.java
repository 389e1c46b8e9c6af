package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.license.LicenseManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * A set of helper functions for the data access to the RAM database, this class handles the migration of assets from short running migrations
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

	/**
	 * Date used to do range checking in the MIN_VALUE of a timestamp
	 */
	private static final Timestamp OLDEST;

	/**
	 * Migrates the asset to the latest long running version, including the migration of its usage to flat metrics.
	 */
	public boolean migrateAsset(Asset_sdo asset) throws DeadlockException, CollisionDetectedException, AssetLockedException,
			AssetNotFoundException {
		boolean migrated = false;
		
		boolean changeLastDirty = false;
		ChangeRevisionCount changeRevision = ChangeRevisionCount.keep;
		
		// ROW_VERSION packs two counters: the high 16 bits hold the long running version and the
		// low 16 bits the short running version. For example, 0x00030004 is long version 3 and
		// short version 4.
		int rowVersion = (asset.getRowVersion() & 0xffff0000) >> 16;

		ManifestBuilder manifestBuilderFromAsset = null;
		
		boolean didStep4 = false;
		
		// The cases deliberately fall through, so an asset at an older long version runs every
		// later step in turn. Version 5 is current and only breaks out.
		switch (rowVersion) {
		case 0:
			manifestBuilderFromAsset = getManifestBuilderFromAsset(asset, 0);
			migrated = true;
		case 1:
			migrated = true;
			migrateUsage(asset);
		case 2:
			// The short running migration to version 3 must have completed before this step.
			if ((asset.getRowVersion() & 0x0000ffff) < 0x3) {
				throw new RepositoryException("Asset " + asset.getId() + " could not be migrated to long run version 3 because it was not successfully migrated to short running version 3");
			}
			migrated = true;
		case 3:
			didStep4 = true;
			try {
				changeLastDirty |= migrateAssetLong4(asset);
				migrated = true;
			} catch (AssetNotFoundException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			} catch (SQLException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			}
		case 4:
			// When entry was at version 3 or lower, migrateAssetLong4 has already run and
			// migrateAssetLong5 is skipped. Only assets entering at version 4 run
			// migrateAssetLong5.
			if (!didStep4) {
				try {
					changeLastDirty |= migrateAssetLong5(asset);
				} catch (SQLException e) {
					throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
				}
			}
			migrated = true;
		case 5:
			//Latest Version
			break;
		default:
			throw new RepositoryException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess71.nomigrateunknownversion"),
					new Object[] { Integer.valueOf(rowVersion), Integer.valueOf(asset.getId()), asset.getName() }));
		}
		
		if (migrated) {
			try {
				
				if (manifestBuilderFromAsset == null) {
					// Sets the long version to 5 and keeps the short version. For example,
					// 0x00030004 becomes 0x00050004.
					rowVersion = (asset.getRowVersion() & 0x0000ffff) | 0x00050000;
					
					ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement stmt = null;
					
					boolean commit = false;
					try {
						// The update changes the last dirty stamp, which is used as the RAS value.
						// So unless the last dirty stamp is to change, we do this update twice. The second update
						// sets the timestamp back to what it was originally.
						Timestamp originalLastDirty = asset.getLastDirty();
						Timestamp newTimestamp;
						// On SQL Server the original stamp is written once and never restored.
						// Other databases first write a stamp 10 ms later so that LAST_DIRTY
						// really changes, then restore it below.
						if (RAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
							newTimestamp = originalLastDirty;
						} else {
							newTimestamp = new Timestamp(asset.getLastDirty().getTime() + 10);
						}
						// The parameter positions depend on changeLastDirty. ID is parameter 2
						// when LAST_DIRTY is left out of the update, and parameter 3 otherwise.
						stmt = cw.getConnection().prepareStatement(changeLastDirty ?
								"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ? WHERE ID = ?" :
								"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ?, LAST_DIRTY = ? WHERE ID = ?");
						stmt.setInt(1, rowVersion);
						if (!changeLastDirty) {
							stmt.setTimestamp(2, newTimestamp);
							stmt.setInt(3, asset.getId());
						} else {
							stmt.setInt(2, asset.getId());
						}
						stmt.executeUpdate();
						
						if (!changeLastDirty && RAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
							// Only parameter 2 is rebound. The row version and ID stay bound from
							// the first execution.
							stmt.setTimestamp(2, originalLastDirty);
							stmt.executeUpdate();
						}
						
						commitConnectionWrapper();
						
						// The in-memory row version is updated only after the commit succeeds, so
						// a failed commit leaves the asset at its old version.
						asset.setRowVersion(rowVersion);
						
						clearSDOLogging(getRAMDataRoot(asset));
						commit = true;
					} catch (SQLException e) {
						throw new RepositoryException(e);
					} finally {
						closeConnectionWrapper(null, stmt, commit);
					}
					
				} else {
					//If we have to save to create the manifest, let that do a migration for us
					asset.setRowVersion(-((asset.getRowVersion() & 0x0000ffff) | 0x00050000));
					// A manifest builder exists only when migration started at version 0. In that
					// case the row version is stored negated before saving, and the returned asset
					// replaces the local reference.
					asset = saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(asset), manifestBuilderFromAsset, null, asset
							.getManagementStyle(), false, null,
							new AccessContext(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser()), changeRevision, false,
							changeLastDirty, new HashMap<>(), null);
				}
			} catch (AssetAlreadyExistsException e) {
				throw new RepositoryException("Shouldn't of happened for asset " + asset.getId(), e);
			}
		}
		
		return migrated;
	}

	/**
	 * <p>This function performs steps that need to run inside a large transaction holding table locks on the RAMSCHEMA.ASSET table</p>
	 * 
	 * @param asset
	 * @return true if the migration performed has changed past a point at which the LAST_DIRTY field could be used as an asset lock.
	 * @throws SQLException
	 * @throws CollisionDetectedException
	 */
	protected abstract boolean migrateAssetLong4(Asset_sdo asset
			) throws AssetNotFoundException, SQLException, CollisionDetectedException;

	/**
	 * <p>This function performs steps that need to run inside a large transaction holding table locks on the RAMSCHEMA.ASSET table</p>
	 * 
	 * @param asset
	 * @return true if the migration performed has changed past a point at which the LAST_DIRTY field could be used as an asset lock.
	 * @throws SQLException
	 * @throws CollisionDetectedException
	 */
	protected abstract boolean migrateAssetLong5(Asset_sdo asset
			) throws AssetNotFoundException, SQLException, CollisionDetectedException;

	/**
	 * <p>This function queries all the usage that is currently tied to an asset and create the flat usage for it.</p>
	 * 
	 * @param asset
	 */
	private void migrateUsage(Asset_sdo asset) {
		
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			// First we delete any flat usage that ahs previously been created
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 615");
			
			stmt.setInt(1, asset.getId());
			stmt.executeUpdate();
			
			// The statement is nulled after closing so that the finally block does not close it a
			// second time.
			closeAll(null, stmt, null, true);
			stmt = null;
			
			// Iterate over the usage activity recorded for the asset
			ClosableIterator<MetricsQueryResult> actIterator = getMetricsQueryIterator(null, null, asset.getId(), false, new int[] { 610, 650 } );
			
			try {
				
				Map<Integer, Long> userMap = new HashMap<Integer, Long>();
				
				for (MetricsQueryResult act : actIterator) {
					Long lastUsed = userMap.get(act.getUserId());
					Timestamp actTime = act.getTimestamp();
					
					// A user with no counted usage yet is always counted.
					if (lastUsed != null && lastUsed != null){
						// Skip usage by the same user within an hour of the last counted usage
						if (lastUsed - actTime.getTime() < 3600000) {
							continue;
						}
					}
					
					addMetric(615, actTime, asset.getId(), act.getUserId(), Long.MIN_VALUE, null, null);
					// Each counted usage is committed on its own, so usage added before a failure
					// stays in the database.
					commitConnectionWrapper();
					
					userMap.put(act.getUserId(), actTime.getTime());
				}
				
			} finally {
				actIterator.close();
			}
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
		
	}

	/**
	 * This function contains business logic for finding an assets DbId given its identification information
	 */
	@Override
	public int getAssetId(AssetIdentification ai) throws AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			// PENDING_STATUS 2 selects the pending asset. Any other status matches the non-pending
			// asset. Only the first matching row is used.
			stmt = cw.getConnection().prepareStatement(
					ai.isPendingAsset() ? 
							"SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS = 2" :
								"SELECT ID FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS <> 2");
			stmt.setString(1, ai.getGUID());
			stmt.setString(2, ai.getVersion());
			rset = stmt.executeQuery();
			
			if (!rset.next()) {
				throw new AssetNotFoundException(ai.getGUID(), ai.getVersion());
			}
			
			return rset.getInt(1);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}		
	}
	
	@Override
	public Map<LicenseManager.Feature, LicenseAssignment> getLicenseAssignments(int userDBID) {
		// Servers older than this schema level report no assignments at all.
		if (!testServerVersion("7.2.v20090714")) {
			return Collections.emptyMap();
		}
			
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement("SELECT LIC_LICENSE, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ?");
			stmt.setInt(1, userDBID);
			
			rset = stmt.executeQuery();
			
			if (rset.next()) {
				Map<LicenseManager.Feature, LicenseAssignment> assignments = new EnumMap<LicenseManager.Feature, LicenseAssignment>(LicenseManager.Feature.class);
				do {
					try {
						// valueOf throws IllegalArgumentException for names that are not enum
						// constants. Such rows are skipped, so the map may hold fewer entries than
						// the table.
						LicenseManager.Feature license = LicenseManager.Feature.valueOf(rset.getString(1));
						
						assignments.put(license, new LicenseAssignment(userDBID, license, checkForOldest(rset.getTimestamp(2))));
					} catch (IllegalArgumentException e) {
						//Skip license names that are not a known feature
					}
				} while (rset.next());
				
				return assignments;
			}
			
			return Collections.emptyMap();
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}				
	}

	@Override
	public boolean isLicenseAssigned(int userDBID, LicenseManager.Feature license) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?");
			stmt.setInt(1, userDBID);
			stmt.setString(2, license.name());
			
			rset = stmt.executeQuery();
			
			if (rset.next()) {
				return rset.getInt(1) > 0;
			}
			
			return false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}			
	}

	@Override
	public void assignLicenses(int userDBID, LicenseManager.Feature... licenses) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			stmt = cw.getConnection().prepareStatement("INSERT INTO RAMSCHEMA.LICENSE (LIC_USER, LIC_LICENSE) VALUES(?, ?)");
			
			for (LicenseManager.Feature license : licenses) {
				stmt.setInt(1, userDBID);
				stmt.setString(2, license.name());
				
				try {
					stmt.executeUpdate();
				} catch (SQLException e) {
					// Assigning a license the user already holds is a no-op. Any other SQL error
					// aborts the whole call without committing.
					if (isDuplicateKeyError(e)) {
						// Ignored as the license is already assigned
					} else {
						throw e;
					}
				}
				stmt.clearParameters();
			}
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}		
	}

	@Override
	public void removeLicenses(int userDBID, LicenseManager.Feature... licenses) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.LICENSE WHERE LIC_USER = ? AND LIC_LICENSE = ?");
			
			for (LicenseManager.Feature license : licenses) {
				stmt.setInt(1, userDBID);
				stmt.setString(2, license.name());
				
				// All deletes go out in one batch. An empty argument list runs an empty batch and
				// still commits.
				stmt.addBatch();
				stmt.clearParameters();
			}
			
			stmt.executeBatch();
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}		
	}

	@Override
	public long getAssignedLicenseCounts(LicenseManager.Feature license) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT CNT_VALUE FROM RAMSCHEMA.COUNTS WHERE CNT_KEY = ? ");

			// Counts are keyed by "lic." plus the enum name. A missing row counts as 0.
			stmt.setString(1, "lic." + license.name());
			rset = stmt.executeQuery();

			if (!rset.next()) {
				return 0;
			} 

			return rset.getLong(1);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	/**
	 * Treats timestamps before {@link #OLDEST} as unset.
	 * @param timestamp 
	 * @return null if the timestamp is before {@link #OLDEST}, otherwise the timestamp
	 */
	protected Timestamp checkForOldest(Timestamp timestamp) {
		// A null timestamp is returned unchanged.
		if (timestamp != null && timestamp.before(OLDEST)) {
			return null;
		} else {
			return timestamp;
		}
	}
	
	protected class LicenseAssignmentIterator extends ResultIteratorImpl<LicenseAssignment> {
		/**
		 * The same LicenseAssignment instance is refilled for every row. Callers must copy any
		 * values they keep before advancing.
		 */
		private final LicenseAssignment queryResult = new LicenseAssignment();
		
		public LicenseAssignmentIterator(ResultSet resultSet, Statement statement, LicenseManager.Feature license) {
			super(resultSet, statement);
			queryResult.license = license;
		}

		@Override
		protected LicenseAssignment processResultSetRow() {
			
			try {
				queryResult.userDBID = resultSet.getInt(1);
				queryResult.lastAllocation = checkForOldest(resultSet.getTimestamp(2));
				
				return queryResult;
			} catch (SQLException e) {
				// The iterator is closed as failed before the error propagates.
				close(false);
				throw new RepositoryException(e);
			}
		}
		
		@Override
		protected void aboutToClose(boolean success) {
		}
	}
	
	@Override
	public ClosableIterator<LicenseAssignment> getLicenseAssignments(LicenseManager.Feature license, boolean mostRecentFirst) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		boolean failed = true;
		
		try {
			String sql;
			if (mostRecentFirst) {
				sql = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE DESC";
			} else {
				sql = "SELECT LIC_USER, LIC_LAST_ALLOCATE FROM RAMSCHEMA.LICENSE WHERE LIC_LICENSE = ? ORDER BY LIC_LAST_ALLOCATE ASC";
			}
			// HOLD_CURSORS_OVER_COMMIT keeps the cursor open if the connection commits while the
			// caller is still iterating.
			stmt = cw.getConnection().prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setString(1, license.name());
			
			rset = stmt.executeQuery();
			
			failed = false;
			
			return new LicenseAssignmentIterator(rset, stmt, license);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// On success the returned iterator owns the result set and statement. They are closed
			// here only when creating the iterator failed.
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}						
	}

	@Override
	public void markLicenseAllocated(int userDBID, LicenseManager.Feature license) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		
		boolean commit = false;
		
		try {
			// Oracle's CURRENT_TIMESTAMP carries a time zone, whereas LOCALTIMESTAMP matches the
			// plain TIMESTAMP the other databases use. If no assignment row exists, nothing is
			// updated.
			stmt = connection.prepareStatement(RAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.oracle ? 
					"UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = CURRENT_TIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?" :
						"UPDATE RAMSCHEMA.LICENSE SET LIC_LAST_ALLOCATE = LOCALTIMESTAMP WHERE LIC_USER = ? AND LIC_LICENSE = ?"
					);
			stmt.setInt(1, userDBID);
			stmt.setString(2, license.name());
			
			stmt.execute();
			
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}						
	}

	/**
	 * This function makes sure timestamps are truncated to whole seconds.
	 * 
	 * @param before
	 * @return
	 */
	protected Timestamp truncateTimeToSeconds(Timestamp before) {
		// Integer division drops the milliseconds. For example, 12345 ms becomes 12000 ms. Times
		// before 1970 round toward zero, so -1500 ms becomes -1000 ms.
		return new Timestamp(before.getTime() / 1000 * 1000);
	}
	
	String getMaster(Lifecycle lifecycle) {
		// Returns null when the lifecycle has no master or the master has no resource.
		if (lifecycle.getMaster() != null && lifecycle.getMaster().getResource() != null) {
			return JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getMaster().getResource());
		}
		
		return null;
	}
}
