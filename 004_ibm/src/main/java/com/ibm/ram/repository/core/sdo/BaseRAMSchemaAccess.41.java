package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

	protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));

	/**
	 * The deadlock retry reads this; retrying is allowed only when it is 1.
	 */
	protected int connectionUsageCnt;
	
	private static int OFF_THE_LIST;
	
	private String DELETE_FROM_WHITE_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET WHITELIST_FLAG = ?, " +
		"CREATION_TIME = ?, LAST_DELETION_WHITE = ?  WHERE USERID = ?";
	
	private String CHECK_USER = " SELECT USERID FROM RAMSCHEMA.USER_CONTROL WHERE USERID = ?";
	
	private String ADD_EMPTY_RECORD = "INSERT INTO RAMSCHEMA.USER_CONTROL (USERID, DOWNLOAD_DETAIL) " +
		" VALUES (?, ?)";

	private String UPDATE_TO_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_COUNT = DOWNLOAD_COUNT + 1 " +
	" WHERE USERID = ?";
	
	private String RESET_DWN_COUNT = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_COUNT = 0 ";
	
	private String GET_USER_ID = "SELECT U_LOGINID, USERID, ID FROM RAMSCHEMA.USERID";
	
	private String GET_MAP_LIST = "SELECT U_LOGINID, ID FROM RAMSCHEMA.USERID";
	
	protected static enum TimestampStyle {
		all, from, between, upto
	};

	protected enum AccessUserTable {
		USERID,
		BLACKLIST_FLAG,
		WHITELIST_FLAG,
		DOWNLOAD_COUNT,
		CREATION_TIME,
		LAST_DOWNLOAD,
		LAST_DELETION_BLACK,
		LAST_DELETION_WHITE,
		DOWNLOAD_DETAIL,
		U_LOGINID
		
	}
	

	@Override
	public void removeWhiteListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		boolean failed = true;
		try {
			
			stmt = conn.prepareStatement(DELETE_FROM_WHITE_LIST);
			// WHITELIST_FLAG is set to OFF_THE_LIST, CREATION_TIME is nulled and
			// LAST_DELETION_WHITE is stamped with repository time, all in one update.
			stmt.setInt(1, OFF_THE_LIST);
			stmt.setTimestamp(2, null);
			stmt.setTimestamp(3, getCurrentRepositoryTime());
			stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Passes true only when the update ran without an SQLException.
			closeConnectionWrapper(null, stmt, !failed);
		}
		
	}
	
	
	@Override
	public void addEmptyRecord(int uid){
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		ResultSet rs = null;
		boolean failed = true;
		try { 
		  stmt = conn.prepareStatement(CHECK_USER);
		  stmt.setInt(1, uid);
		  rs = stmt.executeQuery();
		  // Inserts only when no row exists for uid, so repeated calls add no duplicate. A new row
		  // starts with DOWNLOAD_DETAIL "0:".
		  if (!rs.next()) {
			  stmt = conn.prepareStatement(ADD_EMPTY_RECORD);
			  stmt.setInt(1, uid);
			  stmt.setString(2, "0:");
			  stmt.execute();
		  }
		  failed = false;
		
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, !failed);
		}
		
	}
	
	
	@Override
	public Map<String, String> getUserIdMap(String type) {
		// The type is compared case-insensitively: "ldap" or "LDAP" picks the LDAP map, and any
		// other value picks the mapping map. A null type throws NullPointerException.
		if (type.equalsIgnoreCase("LDAP")) {
			return getLdapMap();
		}
		return getMappingMap();
		
	}
	
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getLdapMap() {
		PreparedStatement stmt = null;
		Connection connection = getConnectionWrapper().getConnection();
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(GET_USER_ID);
			rs = stmt.executeQuery();
			Map queryMap = new HashMap();
			while (rs.next()) {
				// The value joins USERID and U_LOGINID with ":!", so "u1" and "L1" give "u1:!L1".
				// A NULL column becomes the text "null", and a later row with the same ID replaces
				// an earlier one.
				queryMap.put(rs.getInt("ID"), rs.getString("USERID") + ":!" + rs.getString("U_LOGINID"));
				
			}
			return queryMap;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, true);
		}

	}
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getMappingMap() {
		PreparedStatement stmt = null;
		Connection connection = getConnectionWrapper().getConnection();
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(GET_MAP_LIST);
			rs = stmt.executeQuery();
			Map queryMap = new HashMap();
			while (rs.next()) {
				// The key is the login id and the value is ID in decimal, so 42 gives "42". JDBC
				// getInt returns 0 for SQL NULL, giving "0", and a duplicate login id keeps the
				// last row read.
				queryMap.put(rs.getString("U_LOGINID"), new Integer(rs.getInt("ID")).toString());
				
			}
			return queryMap;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, true);
		}

	}
	
	@Override
	public void updateDownloadCount(int uid, boolean isReset) {
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		boolean failed = true;
		try {
			// A reset has no WHERE clause and zeroes DOWNLOAD_COUNT for every row, ignoring uid.
			// An increment changes nothing when uid has no row.
			if (isReset) {
				stmt = conn.prepareStatement(RESET_DWN_COUNT);
			}
			else {
			  stmt = conn.prepareStatement(UPDATE_TO_LIST);
			  stmt.setInt(1, uid);
			}
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
		
	}
	

	@Override
	public ClosableIterator<UserAccessReportQueryResult> generateReports(String query) {
		Statement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		ResultSet rs = null;
		boolean failed = true;
	
		try {
			stmt = cw.getConnection().createStatement(
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(query);
			// Once the query succeeds, the result set and statement belong to the returned
			// iterator and the caller must close it. The finally block closes them only on
			// failure.
			failed = false;
			return new UserAccessReportIterator(rs, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rs, stmt, true);
			}
		}
	}
	
	protected class UserAccessValidationIterator extends ResultIteratorImpl<UserAccessValidationQueryResult> {

		protected UserAccessValidationIterator(ResultSet rset, Statement stmt) {
			super(rset, stmt);
		}

		@Override
		protected UserAccessValidationQueryResult processResultSetRow() {
			try {
			  // A new object per row, so results already returned are not changed by later rows.
			  UserAccessValidationQueryResult queryResult = new UserAccessValidationQueryResult();
			  queryResult.id = resultSet.getInt(1);
			  queryResult.userid = resultSet.getString(2);
			  queryResult.email = resultSet.getString(3);
			  queryResult.loginid = resultSet.getString(4);
				return queryResult;
			} catch (SQLException e) {
				// On a read error the iterator closes without committing before the exception
				// propagates.
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}

	}
	
	private static String VALIDATE__USER_SQL;
	
	@Override
	public ClosableIterator<UserAccessValidationQueryResult> validateUser() {
		Statement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		ResultSet rs = null;
		boolean failed = true;
	
		try {
			stmt = cw.getConnection().createStatement(
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(VALIDATE__USER_SQL);
			// Same ownership rule as generateReports: on success the caller closes the returned
			// iterator.
			failed = false;
			return new UserAccessValidationIterator(rs, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rs, stmt, true);
			}
		}
	}

	private JDBCMediator assetVersionsForExternalIdMediator;

	
	@Override
	public RAMDataRoot getAssetVersions(String externalId) throws DeadlockException {
		return primGetAssetVersionsForExternalId(externalId);
	}
	
	private RAMDataRoot primGetAssetVersionsForExternalId(String externalId) throws DeadlockException {
	    long startTime = System.currentTimeMillis();
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// A deadlock retry rolls back the whole connection wrapper, so retrying is allowed
			// only when this call is its sole user (count exactly 1). Otherwise the first deadlock
			// is thrown at once as a DeadlockException with retry count 0.
			boolean safeForRetry = connectionUsageCnt == 1;
			int retryCount = 0;

			
			// The mediator is built once per instance and cached. Later calls only rebind it to
			// the current connection wrapper, so the parameter object is reused and its
			// ASSETEXTERNALID is overwritten each call.
			if (assetVersionsForExternalIdMediator == null) {
				assetVersionsForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(
					JDBCMetaData.getAssetVersionsExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}else{
				assetVersionsForExternalIdMediator.setConnectionWrapper(cw);
			}

			mediator = assetVersionsForExternalIdMediator;
			
			DataObject paramDO = mediator.getParameterDataObject();
			paramDO.setString("ASSETEXTERNALID", externalId);
			while (true) {
				try {
					RAMDataRoot root = (RAMDataRoot) mediator.getGraph(paramDO);
					return root;
				} catch (MediatorException e) {
					/*
					 * See if it is a deadlock exception and if so, retry it as needed.
					 */
					Exception orig = e.getOriginalException();
					// Only an SQLException nested in a QueryEngineException, itself the mediator's
					// original exception, is tested for deadlock. Any other MediatorException is
					// rethrown as is.
					if (orig instanceof QueryEngineException) {
						QueryEngineException qe = (QueryEngineException) orig;
						Exception qeCause = qe.getException();
						if (qeCause instanceof SQLException) {
							SQLException sqle = (SQLException)qeCause;
							if (isDeadlockError(sqle)) {
								if( !safeForRetry){
									// Only wrap when we do not safely retry the operation. 
									throw new DeadlockException(0, MessageFormat.format(CoreMessages
										.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
								}
								retryCount++;
								// At most three retries. If the first four attempts all deadlock,
								// retries 1, 2 and 3 run and the fourth deadlock throws with
								// retryCount - 1 = 3.
								if (retryCount > 3) {
									throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages
											.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
								}
								
								if (retryCount == 1 &&  LOGGER.isInfoEnabled()) { 
									LOGGER.info("Deadlock on getAssetVersionsForExternalId had occurred. We are trying the first retry after 5 seconds. " +
									"This was for asset guid \"" + externalId); 
								}
								
								try {
									// The rollback comes before the wait, so the failed attempt's
									// transaction is ended before the next getGraph starts. A
									// rollback SQLException ends retrying as a
									// RepositoryException.
									rollbackConnectionWrapper();
									// Waits 5000 ms between attempts. An interrupted wait falls
									// through to the DeadlockException below instead of
									// continuing.
									Thread.sleep(5000L);
									continue;
								} catch ( InterruptedException iex) {
								} catch ( SQLException sqlex ) {
									throw new RepositoryException(sqlex);
								}
								// an interrupted wait gives up retrying
								throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages
										.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
							}
						}
					}
					// Rethrown here and caught by the outer MediatorException handler, which
					// converts it through throwRepositoryException.
					throw e;
				}
			}
		}  catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			// Java needs a return after this call. Null reaches the caller only if
			// throwRepositoryException returns normally.
			return null;
		} finally {
			// Runs on every path, including failures. The mediator is still null if
			// getConnectionWrapper or mediator creation threw. Elapsed time is logged either way.
			closeMediator(mediator, true,true);
			   PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER,startTime,
                 "external ID:" + externalId);
		}
	}
	
	@Override
	public void resolveConflictId( String newName, String newUserId, int oldDbid) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			stmt = connection.prepareStatement("UPDATE RAMSCHEMA.USERID SET NAME = ?, USERID = ?  WHERE ID = ?");
			stmt.setString(1, newName);
			stmt.setString(2, newUserId);
			stmt.setLong(3, oldDbid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}
	

	protected enum ChangeRevisionCount {
		change, keep, force
	}

	/**
	 * Classification Resource set uriConverter that avoids recursive loading
	 * resources.
	 * 
	 */
	private static class ClassificationResourceSetURIConverter extends RAMURIConverterImpl {
		private boolean bypassDelegateGet;


		public ClassificationResourceSetURIConverter(RAMSchemaAccess ramAccess){
			super(ramAccess);
		}

		
		/**
		 * Returns the previous value so a caller can restore it afterwards.
		 */
		public boolean setBypassDelegateGet(boolean bypassDelegateGet) {
			boolean old = this.bypassDelegateGet;
			this.bypassDelegateGet = bypassDelegateGet;
			return old;
		}

		@Override
		public Resource delegatedGetResource(URI schemaURI, boolean loadOnDemand) {
			if (!bypassDelegateGet) {
				try {
					bypassDelegateGet = true;
					return super.delegatedGetResource(schemaURI, loadOnDemand);
				}
				finally {
					bypassDelegateGet = false;
				}
			}
			else {
				return null;
			}
		}
	}

	
	protected class AssetIterator extends ResultIteratorImpl<AssetQueryResult> {
		/**
		 * One AssetQueryResult is reused for every row, so each next() overwrites the previous
		 * result. Callers that keep rows must copy the fields.
		 */
		private final AssetQueryResult queryResult = new AssetQueryResult();

		public AssetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected AssetQueryResult processResultSetRow() {
			try {
				queryResult.assetId = resultSet.getInt(1);
				queryResult.stateId = resultSet.getInt(2);
				queryResult.lastModified = resultSet.getTimestamp(3);
				queryResult.lastDirty = resultSet.getTimestamp(4);
				queryResult.lastArtifactsDirty = resultSet.getTimestamp(5);
				queryResult.externalId = resultSet.getString(6);
				queryResult.version = resultSet.getString(7);
				queryResult.rowVersion =  resultSet.getInt(9);
				AssetPendingStatus pending = AssetPendingStatus.get(resultSet.getShort(8));
				// True only for PENDING_COPY_LITERAL. Any other pending status in column 8 counts
				// as not a submission asset.
				queryResult.isSubmissionAsset = pending == AssetPendingStatus.PENDING_COPY_LITERAL;
				queryResult.rowVersion =  resultSet.getInt(9);
				return queryResult;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
		}
	}

	
	protected interface CommitRunnable {
		public void commit();

		public void rollback();
	}	
	
	protected class DownloadDetailIterator extends ResultIteratorImpl<DownloadDetailQueryResult> {

		protected DownloadDetailIterator(ResultSet rset, Statement stmt) {
			super(rset, stmt);
		}

		@Override
		protected DownloadDetailQueryResult processResultSetRow() {
			try {
			  DownloadDetailQueryResult queryResult = new DownloadDetailQueryResult();
			  queryResult.uid = resultSet.getInt(1);
			  queryResult.detail = resultSet.getString(2);
			  queryResult.downloadCount = resultSet.getLong(3);
				return queryResult;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}

	}
	
	private class MetricCountsByAssetIterator extends ResultIteratorImpl<MetricCountByAssetResult> {

		public MetricCountsByAssetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		private class MetricCountsResult implements MetricCountByAssetResult {
			int assetid;
			long count;

			@Override
			public int getAssetId() {
				return assetid;
			}

			@Override
			public long getCount() {
				return count;
			}
		}

		// one result object is reused for every row
		private MetricCountsResult result = new MetricCountsResult();

		@Override
		protected MetricCountByAssetResult processResultSetRow() {
			try {
				result.assetid = resultSet.getInt(1);
				result.count = resultSet.getLong(2);
				return result;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}

	}

}
