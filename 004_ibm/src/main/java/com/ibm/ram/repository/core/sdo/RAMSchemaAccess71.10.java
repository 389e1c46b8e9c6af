package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.eclipse.emf.ecore.EObject;

public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

	@Override
	public RAMDataRoot getAsset(final AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.DeadlockException {
		//see if this is a pending asset
		if (!assetIdentification.isPendingAsset()) {
			return getAssetForExternalId(assetIdentification.getGUID(), assetIdentification.getVersion());
		} else {
			return getAssetForExternalIdPending(assetIdentification.getGUID(), assetIdentification.getVersion());
		}
	}

	@Override
	public AssetIdentification getAssetIdentification(int id) throws IRepositoryAccess.AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = cw.getConnection().prepareStatement("SELECT EXTERNALID, VERSION, PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ?");
			stmt.setInt(1, id);
			rset = stmt.executeQuery();
			if (rset.next()) {
				// pending status 2 marks a pending asset
				return new AssetIdentification(rset.getString(1), rset.getString(2), rset.getShort(3) == 2, null);
			}
			throw new IRepositoryAccess.AssetNotFoundException(id);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}


	@Override
	public List<Integer> getUserGroupIdsForUser(int userDBID) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {
			qStmt = cw.getConnection().prepareStatement(" SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?");
			qStmt.setInt(1, userDBID);
			rset = qStmt.executeQuery();
			if (rset.next()) {
				List<Integer> ugids = new ArrayList<Integer>(10);
				do {
					ugids.add(rset.getInt(1));
				} while (rset.next());
				return ugids;
			} else
				return Collections.emptyList();
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}


	@Override
	public IRepositoryAccess.BusyUpdating getBusyUpdatingStatus(int assetID) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {			
			qStmt = cw.getConnection().prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT BA_TIME, CURRENT_TIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?" : "SELECT BA_TIME, LOCALTIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?");
			qStmt.setInt(1, assetID);
			rset = qStmt.executeQuery();
			if (rset.next()) {
				// Both times come from the same row of one query, so the age is measured on the
				// database clock alone. Oracle reads LOCALTIMESTAMP where the others read
				// CURRENT_TIMESTAMP.
				Timestamp upTime = rset.getTimestamp(1);
				Timestamp currentTime = rset.getTimestamp(2);
				if (currentTime.getTime() - upTime.getTime() <= 600000L)		// a record younger than ten minutes is not stale
					return IRepositoryAccess.BusyUpdating.busy;
				//if this is a standalone server, assume busy
				if (!ServerAccess.INSTANCE.isNetworkEnvironment()) {
					return IRepositoryAccess.BusyUpdating.busy;
				}
				// A stale record counts as busy while its server is still known to the
				// notification manager. Otherwise the owner may be gone, so the result is only
				// maybeBusy.
				return NotificationManager.getManager().getKnownServers().contains(rset.getString(3)) ? IRepositoryAccess.BusyUpdating.busy : IRepositoryAccess.BusyUpdating.maybeBusy;
			}
			return IRepositoryAccess.BusyUpdating.notBusy;
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}

	@Override
	public void forceNotBusy(int assetId) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {			
			String stmtsql;
			switch (DB_TYPE) {
			case oracle:
				stmtsql = "SELECT BA_TIME, LOCALTIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
				break;
			default:
				stmtsql = "SELECT BA_TIME, CURRENT_TIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
				break;
			}
			// The cursor is held over commits because cleanupURIs passes a commit flag to closeAll
			// on this same connection while the cursor is still open.
			qStmt = cw.getConnection().prepareStatement(stmtsql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			qStmt.setInt(1, assetId);
			rset = qStmt.executeQuery();

			if (rset.next()) {
				Timestamp upTime = rset.getTimestamp(1);
				Timestamp currentTime = rset.getTimestamp(2);
				// 600000 ms is 10 minutes. A fresh record returns before the delete, so only stale
				// or absent records are removed.
				if (currentTime.getTime() - upTime.getTime() <= 600000L)	// if this isn't a stale record, return
					return;
				String type = rset.getString(3);
				cleanupURIs(assetId, type, cw.getConnection());
			}
			// The read statement is closed before the delete is prepared. The connection stays
			// open because the delete reuses it.
			closeAll(rset, qStmt, null /*not closing connection*/, true);
			qStmt = null;
			rset = null;
			// This delete runs even when no row was found, in which case it removes nothing.
			stmtsql = "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
			
			qStmt = cw.getConnection().prepareStatement(stmtsql);
			qStmt.setInt(1, assetId);
			qStmt.executeUpdate();
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}

	private void cleanupURIs(int assetid, String type, Connection connection)
			throws SQLException, StorageAccess.StorageAccessException {
		PreparedStatement cleanStmt = null;
		ResultSet cleanRset = null;
		boolean commit = false;
		try {
			// This cursor is held over commits for the same reason, since closeAll at the end may
			// commit on the shared connection.
			cleanStmt = connection.prepareStatement(
					"SELECT BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER FROM RAMSCHEMA.BUSY_URIS WHERE BAU_ASSETID = ? ",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			cleanStmt.setInt(1, assetid);
			cleanRset = cleanStmt.executeQuery();

			while (cleanRset.next()) {
				String uri = cleanRset.getString(1);
				String cat = cleanRset.getString(2);
				String subcat = cleanRset.getString(3);
				long number = cleanRset.getLong(4);
				new RepositoryStorageAccess().cleanUp(new java.net.URI(uri), type);
				if (cat != null) {
					try {
						// Only rows with a job category refer to a job. A job that no longer
						// exists is ignored so that cleanup of the remaining URIs goes on.
						getJob(cat, subcat, number).completeJob();
					} catch (IRepositoryAccess.JobNotFoundException e) {
					}
				}
			}
			// The flag reaches true only when every row was processed. A URISyntaxException ends
			// the loop early, leaves later rows untouched and passes false to closeAll.
			commit = true;
		} catch(URISyntaxException e) {
			//do nothing
		} finally {
			closeAll(cleanRset, cleanStmt, null /*not closing connection*/, commit);
		}
	}

	public void startupCleanup(String server) {
		
		// Nothing is cleaned unless testServerVersion accepts this version string.
		if (!testServerVersion("7.5.1.1.v20111214"))
			return;
		
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {	
			String serverName;
			// An empty argument means this server. In a network environment that is its full name.
			// Standalone it is null, and only rows with no server are handled.
			if (UtilitiesCommon.isEmptyString(server)) {
				if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
					serverName = ServerAccess.INSTANCE.getFullServerName();
				} else {
					serverName = null;
				}			
			} else {
				serverName = server;
			}
			String stmtsql;
			stmtsql = serverName != null ? "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL" : "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";
			qStmt = cw.getConnection().prepareStatement(stmtsql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			// The parameter is bound only for the query that has a placeholder. The null-server
			// query has none.
			if (serverName != null)
				qStmt.setString(1, serverName);
			rset = qStmt.executeQuery();

			while (rset.next()) {
				int assetid = rset.getInt(1);
				String type = rset.getString(2);

				//delete any URIs left in file system
				cleanupURIs(assetid, type, cw.getConnection());
			}
			closeAll(rset, qStmt, null /*not closing connection*/, true);
			qStmt = null;
			rset = null;
			// The rows are deleted after their URIs are cleaned, using the same server filter as
			// the select, so exactly the scanned rows go.
			stmtsql = serverName != null ? "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL" : "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";
			qStmt = cw.getConnection().prepareStatement(stmtsql);

			if (serverName != null)
				qStmt.setString(1, serverName);
			qStmt.executeUpdate();
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}

	}

	protected static class RAMLazyLoadSettingsExt extends RAMLazyLoadSettings {


		@Override
		public String getExtensionPoint_Configuration(ExtensionPoint extPoint) {
			// An extension point without an id has no row to read, so no query is made.
			if (!((EObject) extPoint).eIsSet(SDOPackage.eINSTANCE.getExtensionPoint_Id()))
				return null;
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
				stmt = connection.prepareStatement("SELECT EXTP.CONFIGURATION FROM RAMSCHEMA.EXTENSION_POINT EXTP WHERE EXTP.ID = ?");
				stmt.setInt(1, extPoint.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				String result = rset.getString(1);
				return result;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

		@Override
		public Reader getFavorite_Data(Favorite favorate) {
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean close = true;
			try {
				stmt = connection.prepareStatement("SELECT FAV.FV_DATA FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?");
				stmt.setInt(1, favorate.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				
				Reader result = rset.getCharacterStream(1);
				// A NULL column yields null and the result set is closed in the finally block.
				if (rset.wasNull()) {
					return null;
				}
				// The character stream reads from the open result set, so rset and stmt are handed
				// to ResultSetReader instead of being closed here. The caller must close the
				// reader.
				close = false;
				return repo.new ResultSetReader(result, rset, stmt);
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				if (close)
					repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

		@Override
		public InputStream getFavorite_ImageData(Favorite favorate) {
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean close = true;
			try {
				stmt = connection.prepareStatement("SELECT FAV.FV_IMAGE FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?");
				stmt.setInt(1, favorate.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				
				InputStream result = rset.getBinaryStream(1);
				if (rset.wasNull()) {
					return null;
				}
				// As with the favorite data, the binary stream needs the open result set, so
				// ResultSetInputStream takes over rset and stmt.
				close = false;
				return repo.new ResultSetInputStream(result, rset, stmt);
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				if (close)
					repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

	}

	/**
	 * The defaults describe a migration that changed nothing. The revision count is kept and there
	 * is no manifest builder.
	 */
	protected class ShortMigrateData {
		public boolean migrated = false;
		public boolean changeLastDirty = false;
		public ChangeRevisionCount changeRevision = ChangeRevisionCount.keep;
		public boolean changeRowVersion = false;
		public ManifestBuilder manifestBuilderFromAsset = null;
	}


}
