package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

	private static boolean testServerVersion;
	
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	
	private class MetricCountsByAssetIterator extends ResultIteratorImpl<MetricCountByAssetResult> {

		public MetricCountsByAssetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		private class MetricCountsResult implements MetricCountByAssetResult {

			int assetid;
			long count;
			
			public int getAssetId() {
				return assetid;
			}

			public long getCount() {
				return count;
			}
		}
		
		/**
		 * A single result object is reused for every row, so callers must copy its values before
		 * advancing.
		 */
		private MetricCountsResult result = new MetricCountsResult();
		
		@Override
		protected void aboutToClose(boolean commit) {
		}

		@Override
		protected MetricCountByAssetResult processResultSetRow() {
			try {
				result.assetid = resultSet.getInt(1);
				result.count = resultSet.getLong(2);
				return result;
			} catch (SQLException e) {
				// A read failure closes the iterator without committing before the error is
				// rethrown.
				close(false);
				throw new RepositoryException(e);
			}
		}
		
	}

	/**
	 * This version interacts with the database to write the adds to the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public long addMetric(int metricType, Timestamp timestamp, int assetId, int userId, long numberData,
			String stringData, ParallelWriterReader.WriterRunnable longStringData) {
		long metricId = getNextMetricKey();
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				String query;
				// With no timestamp the database clock is used (LOCALTIMESTAMP on Oracle). That
				// removes one placeholder, so argNum shifts the later parameter indexes down by
				// one.
				if (timestamp == null) {
					query = DB_TYPE != RAMSchemaAccess.DbType.oracle ? "INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)" : //$NON-NLS-1$
							"INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, LOCALTIMESTAMP, ?, ?, ?, ?)"; //$NON-NLS-1$
				} else {
					query = "INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
				}
				
				stmt = connection.prepareStatement(query);
				stmt.setLong(1, metricId);
				stmt.setInt(2, metricType);
				int argNum = 3;
				if (timestamp != null) {
					stmt.setTimestamp(argNum++, timestamp);
				}
				// Integer.MIN_VALUE for asset or user, and Long.MIN_VALUE for number data, are
				// stored as NULL.
				if (assetId != Integer.MIN_VALUE) {
					stmt.setInt(argNum++, assetId);
				} else {
					stmt.setNull(argNum++, Types.INTEGER);
				}
				if (userId != Integer.MIN_VALUE) {
					stmt.setInt(argNum++, userId);
				} else {
					stmt.setNull(argNum++, Types.INTEGER);
				}
				if (numberData == Long.MIN_VALUE) {
					stmt.setNull(argNum++, Types.BIGINT);	
				} else {
					stmt.setLong(argNum++, numberData);
				}
				if (stringData == null) {
					stmt.setNull(argNum++, Types.VARCHAR);	
				} else if (stringData.length() > 1024) {
					stmt.setString(argNum++, stringData.substring(0, 1024));
				} else {
					stmt.setString(argNum++, stringData);
				}

				stmt.execute();
				
				commitConnectionWrapper();
				
				closeAll(null, stmt, null, true);
				// Cleared so the finally block does not close the statement a second time.
				stmt = null;
				if (longStringData != null) {
					try {
						// The row is already committed, so the long string is written in its own
						// transaction. Passing 0 means the write only matches while the row's
						// COLLISION is still 0; a miss is only logged.
						updateMetricLongStringData(metricId, 0, longStringData);
					} catch (CollisionDetectedException e) {
						LOGGER.warn("Collision detected on creation of metric when writing the long string data. This shouldn't occur. For metric: " +
								metricId); //$NON-NLS-1$
					}
				}
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
			failed = false;
			return metricId;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}

	/*
	 * Older server builds name the column LONG_STRING_DATA instead of LARGE_STRING_DATA.
	 */
	private String migrateMetricLongQuery(String query) {
		// If we have a new enough server build version, we don't need to do the replace
		if (!testServerVersion("7.1.1.v20080922")) {
			// The pattern has no regular expression characters, so replaceAll acts as a plain text
			// replace.
			return query.replaceAll("LARGE_STRING_DATA", "LONG_STRING_DATA");
		}
		return query;
	}
	
	private void updateMetricLongStringData(long metricID, int metricCollision, ParallelWriterReader.WriterRunnable data) throws CollisionDetectedException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			// A metricCollision of -1 skips the collision check throughout this method. On Oracle
			// the CLOB is set to EMPTY_CLOB first, so the FOR UPDATE select below always finds a
			// CLOB to write into.
			if (data != null && DB_TYPE == RAMSchemaAccess.DbType.oracle) {
				// on Oracle, put an empty CLOB in place before it is selected for update
				stmt = connection.prepareStatement(migrateMetricLongQuery(
						metricCollision != -1 ? "UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = EMPTY_CLOB() WHERE ID = ? " +
						" AND COLLISION = ? " :
							"UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = EMPTY_CLOB() WHERE ID = ? "
									));
				try {
					stmt.setLong(1, metricID);
					if (metricCollision != -1) {
						stmt.setInt(2, metricCollision);
					}
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, true);
					stmt = null;
				}
			}
			if (metricCollision != -1) {
				stmt = connection.prepareStatement(migrateMetricLongQuery(DB_TYPE == RAMSchemaAccess.DbType.oracle ?
						"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
						" AND COLLISION = ? FOR UPDATE" :
							"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
							" AND COLLISION = ?"),
						ResultSet.TYPE_FORWARD_ONLY,
					    ResultSet.CONCUR_UPDATABLE);
				
			} else {
				stmt = connection.prepareStatement(migrateMetricLongQuery(DB_TYPE == RAMSchemaAccess.DbType.oracle ?
						"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
						" FOR UPDATE" :
							"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? "),
						ResultSet.TYPE_FORWARD_ONLY,
					    ResultSet.CONCUR_UPDATABLE);
			}
			stmt.setLong(1, metricID);
			if (metricCollision != -1) {
				stmt.setInt(2, metricCollision);
			}
			rset = stmt.executeQuery();
			// No row means the metric is gone or its collision count no longer matches.
			if (!rset.next()) {
				throw new CollisionDetectedException(""); //$NON-NLS-1$
			}
			writeClob(rset, true, 1, data);
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}
	}
	
	protected class ResultSetReader extends FilterReader {

		private ResultSet rset;
		private Statement stmt;
		
		public ResultSetReader(Reader in, ResultSet rset, Statement stmt) {
			super(in);
			this.rset = rset;
			this.stmt = stmt;
			// Each open reader holds one maintain count, given back in close.
			incrementMaintainCount();
		}

		@Override
		public void close() throws IOException {
			// A null rset means the reader is already closed, which makes repeated close calls
			// harmless.
			if (rset == null) {
				return;
			}
			try {
				super.close();
			} finally {
				BaseRAMSchemaAccess.closeAll(rset, stmt, null, true);
				rset = null;
				stmt = null;
				decrementMaintainCount(true);
			}
		}
	}

	/**
	 * Reads the long string data of the metric described by the query result.
	 */
	public Reader getMetricLongStringData(MetricsQueryResult mqr) throws CollisionDetectedException, MetricNotFoundException {
		return getMetricLongStringData(mqr.getMetricId(), mqr.getCollisionCount());
	}
		
	/**
	 * Reads the long string data of a metric, failing if its collision count differs from the given one.
	 * The returned reader keeps the result set open until it is closed.
	 */
	public Reader getMetricLongStringData(long metricID, int metricCollision) throws CollisionDetectedException, MetricNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean closeOnReturn = true;
		try {
			stmt = connection.prepareStatement("SELECT COLLISION, LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? "); //$NON-NLS-1$
			stmt.setLong(1, metricID);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new MetricNotFoundException("The requested metric was not found."); //$NON-NLS-1$
			}
			int cc = rset.getInt(1);
			if (cc != metricCollision) {
				throw new CollisionDetectedException(CoreMessages.getString("RAMSchemaAccess.collisioninmetric")); //$NON-NLS-1$
			} 
			Reader rdr = rset.getCharacterStream(2);
			// A NULL column returns null, and the finally block then closes everything.
			if (rset.wasNull()) {
				return null;
			}
			// From here the returned reader owns the result set and statement. They are released
			// only when the reader is closed, so the finally block must leave them open.
			closeOnReturn = false;
			return new ResultSetReader(rdr, rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (closeOnReturn) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	
	/**
	 * This version interacts with the database to do the updates of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed. A detected collision is ignored.
	 */
	public void updateMetric(ActivityManager.UpdateMetricFields upm) {
		try {
			// Collision checking follows the flag in upm; any detected collision is dropped.
			updateMetric(upm, upm.isCollisionEnabled());
		} catch (CollisionDetectedException e) {
			// collisions are ignored here
		}
	}

	/**
	 * This version interacts with the database to do the updates of the metric table in the database, 
	 * failing if the collision count has changed.
	 */
	public void updateMetricWithCollision(ActivityManager.UpdateMetricFields upm) throws CollisionDetectedException {
		if (!upm.isCollisionEnabled()) {
			throw new IllegalArgumentException("Collision not enabled for the update metric, even through required for this method"); //$NON-NLS-1$
		}
		updateMetric(upm, true);
	}

	/**
	 * This version interacts with the database to do the updates of the metric table in the database.  
	 * When handleCollision is set, the update fails if the collision count has changed.
	 */
	protected void updateMetric(ActivityManager.UpdateMetricFields upm, boolean handleCollision) throws CollisionDetectedException {
		StringBuilder sb = new StringBuilder("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET "); //$NON-NLS-1$
		// Any length beyond this means a column is already in the SET clause and the next one
		// needs a leading comma.
		int unupdatedLen = sb.length();
		if (upm.isMetricTypeUpdated()) {
			sb.append("METRICTYPE");
			sb.append(" = ?"); //$NON-NLS-1$
		}
		if (upm.isTimestampUpdated() || upm.isTimestampReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("TIME_STAMP");
			if (upm.isTimestampUpdated()) {
				sb.append(" = ? ");//$NON-NLS-1$
			} else {
				if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
					sb.append(" = CURRENT_TIMESTAMP "); //$NON-NLS-1$
				} else {
					sb.append(" = LOCALTIMESTAMP ");//$NON-NLS-1$
				}
			}
		}
		if (upm.isAssetUpdated() || upm.isAssetReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("ASSETID");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isUserUpdated() || upm.isUserReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("USERID");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isNumberDataUpdated() || upm.isNumberDataReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("NUMBER_DATA");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isStringDataUpdated() || upm.isStringDataReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("STRING_DATA");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		// A long string update to null is written as a plain NULL here. A non-null value is
		// streamed after the main update succeeds.
		if (upm.isLongStringDataReset() || (upm.isLongStringDataUpdated() && upm.getLongStringData() == null)) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(migrateMetricLongQuery("LARGE_STRING_DATA"));
			sb.append(" = NULL "); //$NON-NLS-1$
		}
	    if (handleCollision) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("COLLISION");
			sb.append(" = ? "); //$NON-NLS-1$
	    } else {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			// Without collision handling the count is still bumped in SQL, so concurrent holders
			// of the old count will see a collision.
			sb.append("COLLISION").append(" = ").append("COLLISION").append(" + 1 "); //$NON-NLS-1$
	    }
		sb.append(" WHERE "); //$NON-NLS-1$
		sb.append("ID");
		sb.append(" = ?"); //$NON-NLS-1$
		if (handleCollision) {
			sb.append(" AND "); //$NON-NLS-1$
			sb.append("COLLISION");
			sb.append(" = ?"); //$NON-NLS-1$
		}
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				// Parameters must be bound in the same order the SET clause was built above.
				// Timestamp reset and long string reset add no placeholder, so they bind nothing
				// here.
				int parm = 0;
				stmt = connection.prepareStatement(sb.toString());
				if (upm.isMetricTypeUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getMetricType());
				}
				if (upm.isTimestampUpdated()) {
					++parm;
					stmt.setTimestamp(parm, upm.getTimestamp());
				}
				if (upm.isAssetUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getAsset().getId());
				} else if (upm.isAssetReset()) {
					++parm;
					stmt.setNull(parm, Types.INTEGER);
				}
				if (upm.isUserUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getUser().getId());
				} else if (upm.isUserReset()) {
					++parm;
					stmt.setNull(parm, Types.INTEGER);
				}
				if (upm.isNumberDataUpdated()) {
					++parm;
					stmt.setLong(parm, upm.getNumberData());
				} else if (upm.isNumberDataReset()) {
					++parm;
					stmt.setNull(parm, Types.BIGINT);
				}
				if (upm.isStringDataUpdated()) {
					++parm;
					stmt.setString(parm, upm.getStringData());
				} else if (upm.isStringDataReset()) {
					++parm;
					stmt.setNull(parm, Types.VARCHAR);
				}
				// This stays 0 when collision handling is off, so upm.reset is then given 0 rather
				// than the database count, which was incremented in SQL.
				int newCollisionCount = 0;
				if (handleCollision) {
					++parm;
					// With collision handling on, the row is set to the next count and the WHERE
					// clause below matches only the old one. For example, a count of 4 writes
					// COLLISION = 5 WHERE COLLISION = 4, and the long string write that follows
					// then checks against 5.
					stmt.setInt(parm, newCollisionCount = upm.getCollisionCount() + 1);
				}
				++parm;
				stmt.setLong(parm, upm.getMetricId());
				if (handleCollision) {
					++parm;
					stmt.setInt(parm, upm.getCollisionCount());
				}
				int updateCnt = stmt.executeUpdate();
				// Zero updated rows under collision handling means the count changed or the row is
				// gone; the two cases are not told apart.
				if (handleCollision && updateCnt == 0) {
					throw new CollisionDetectedException(CoreMessages.getString("RAMSchemaAccess.collisioninmetric")); //$NON-NLS-1$
				}
				if (upm.isLongStringDataUpdated() && upm.getLongStringData() != null) {
					updateMetricLongStringData(upm.getMetricId(), handleCollision ? newCollisionCount : -1, upm.getLongStringData());
				}
				// Runs only after the row update and any long string write succeed, so a failure
				// leaves upm's pending changes in place for a retry.
				upm.reset(newCollisionCount);	// don't reset until successful				
				failed = false;
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}
	
	/**
	 * This version interacts with the database to do the deletes of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public void deleteMetric(long metricId) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ?"); //$NON-NLS-1$
				stmt.setLong(1, metricId);
				// Deleting an ID that has no row is not reported as an error.
				stmt.execute();
				failed = false;
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}

	/**
	 * This version interacts with the database to do the counts of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public ClosableIterator<MetricCountByAssetResult> getMetricCountByAsset(int metricType, Timestamp sinceTime) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			String query;
			switch (DB_TYPE) {
			case oracle:
				query = "SELECT ASSETID, COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID"; //$NON-NLS-1$
				break;
			default:
				// COUNT_BIG keeps the count a BIGINT, matching the getLong read in the iterator.
				query = "SELECT ASSETID, COUNT_BIG(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID"; //$NON-NLS-1$
				break;
			}
			// Held cursors let the iterator keep reading after commits made on the same
			// connection.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, metricType);
			// A null sinceTime becomes the epoch, so every metric of the type is counted.
			stmt.setTimestamp(2, sinceTime != null ? sinceTime : new Timestamp(0));
			rset = stmt.executeQuery();
			failed = false;
			return new MetricCountsByAssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// On success the iterator owns the result set and statement, so they are closed here
			// only on failure.
			if (failed) {
				closeConnectionWrapper(rset, stmt, false);
			}
		}
	}

	/**
	 * Stores a new server context path in the repository configuration. If it equals the current
	 * server context path, nothing is saved and false is returned.
	 * @return true if the context path changed. 
	 */
	public boolean setServer(String newServerContextPath) {
		// save to database.
		if (newServerContextPath.charAt(newServerContextPath.length() - 1) != '/') {
			// make sure that the context path ends with '/'
			newServerContextPath = newServerContextPath + '/';
		}
		// The comparison uses the path already normalized with a trailing '/'. An empty argument
		// throws StringIndexOutOfBoundsException at the charAt call above.
		String oldServerContextPath = getServer();
		
		if (UtilitiesCommon.objectsEqual(oldServerContextPath, newServerContextPath)) {	// no change
			return false;
		}
		
		// The connection is opened before the configuration is read. The finally block closes it,
		// committing only on success.
		getConnectionWrapper().getConnection();

		RAMDataRoot root = null;
		Configuration config = null;
		boolean commit = false;
		try {
			root = getConfiguration("ram.serverPath");
			if (root.getConfigurations().isEmpty()) {
				root.getConfigurations().add(config = SDOFactory.eINSTANCE.createConfiguration());
				config.setKey("ram.serverPath");
			} else {
				config = (Configuration)root.getConfigurations().get(0);
			}
			config.setValue(newServerContextPath);

			primApplyConfigurationChanges(getRAMDataRoot(config));
			setServerPathCache(newServerContextPath);
			commit = true;
			return true;
		}
		finally
		{
			try {
				// On failure the old value is written back and the cached path restored, so cache
				// and database stay aligned.
				if (!commit && (config != null)) {
					config.setValue(oldServerContextPath);
					primApplyConfigurationChanges(root);
					setServerPathCache(oldServerContextPath);
				}
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
	}
	
	
	public boolean convertAssetToServerPath(Asset asset, String oldServerPath) {
		if (oldServerPath.charAt(oldServerPath.length() - 1) != '/') {
			// make sure that the context path ends with '/'
			oldServerPath = oldServerPath + '/';
		}
		// the new prefix is the current server path plus the classification folder
		String currentClassificationPrefix = getServer() + "classif/";
		return convertAssetToNewServerPath(asset, oldServerPath, false, currentClassificationPrefix);
	}
	
	protected boolean convertAssetToNewServerPath(Asset asset, String oldClassificationPrefix, boolean oldHasClassif, String newClassificationPrefix) {
	
		boolean changed = false;
		Map map = EcoreUtil.ProxyCrossReferencer.find(asset);

		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			InternalEObject proxy = (InternalEObject)iter.next();

			String uriString = EcoreUtil.getURI(proxy).toString();
			if (uriString.startsWith(oldClassificationPrefix)) {
				changed = true;
				// look for 'classif/' following the old server path
				int splitPoint = 0;
				if (oldHasClassif) {
					splitPoint = oldClassificationPrefix.length();
				} else {
					// When the old prefix lacks "classif/", a "classif/" directly after it is
					// stripped too, since the new prefix already ends with it. For example, with
					// old "old/" and new "new/classif/", both "old/classif/s.xmi" and "old/s.xmi"
					// become "new/classif/s.xmi".
					if ("classif/".regionMatches(0, uriString, oldClassificationPrefix.length(), "classif/".length())) {
						splitPoint = oldClassificationPrefix.length() + "classif/".length(); 
					} else {
						splitPoint = oldClassificationPrefix.length();
					}
				}
				uriString =  newClassificationPrefix + uriString.substring(splitPoint);
				if (proxy.eIsProxy()) {
					proxy.eSetProxyURI(URI.createURI(uriString));
				} else {
					// A match on a non-proxy is only logged and left unchanged, though the result
					// still reports a change.
					LOGGER.warn("Got a non-proxy for some reason during server rename. " + EcoreUtil.getID(proxy)); //$NON-NLS-1$
				}
			}
		}

		return changed;
	}
	
	/**
	 * Tests whether the given classification schema is the asset types schema.
	 * @param schema The schema to test
	 * @return true if the schema is the Asset Type Schema
	 */
	public boolean isAssetTypeClassificationSchema(ClassificationSchema_sdo schema) {
		// A plain prefix test, so any URI that begins with this path counts as the asset types
		// schema.
		return schema.getURI().startsWith("classif/assetTypesSchema.xmi");
	}
}
