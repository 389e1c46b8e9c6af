package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Map;
import net.oauth.OAuthConsumer;

/**
 * Job queue and OAuth consumer storage, with SQL chosen per database type (DB2, Oracle, SQL
 * Server).
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {
	private static final Map<JobTimeUnit,String> QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL;
	private static final Map<JobTimeUnit,String> QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL;

	@Override
	public void deleteJobs(String category) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ?");
			pstmt.setString(1, category);
			pstmt.executeUpdate();
			// The commit comes before noError is set, so a failed commit is treated as an error.
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	
	@Override
	public IRepositoryAccess.Job createJob(String category, String subcategory) {
		// Only validates and builds the job in memory; nothing is written to the queue here.
		assertSubcategory(subcategory, true);
		return new RepoJob(category, subcategory);
	}

	@Override
	public void deleteJobs(String category, String subcategory) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ?");
			pstmt.setString(1, category);
			pstmt.setString(2, toDBSubcategory(subcategory, true));
			pstmt.executeUpdate();
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	@Override
	public void deleteJobsLike(String category, String subcategoryLike) {
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean noError = false;
		try {
			// Backslash is the LIKE escape character, so a literal % or _ in the pattern must be
			// preceded by a backslash.
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\'");
			pstmt.setString(1, category);
			pstmt.setString(2, toDBSubcategory(subcategoryLike, true));
			pstmt.executeUpdate();
			commitConnectionWrapper();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(noError) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}

	/**
	 * Turns each job-queue row into a RepoJob. It needs no extra cleanup when closed.
	 */
	private class JobsIterator extends ResultIteratorImpl<Job> {

		public JobsIterator(ResultSet rs, Statement stmt) {
			super(rs, stmt);
		}
		
		
		@Override
		protected void aboutToClose(boolean normalClose) {
		}

		@Override
		protected Job processResultSetRow() {
			try {
				// The indexes follow the SELECT list. Column 7 (JQ_PROGRESS) being non-null marks
				// a job in progress. Column 9, the CASE result, is non-null only when progress is
				// older than the stale time. Column 8 is JQ_RUN_AFTER. Reordering the select
				// columns requires changing these indexes.
				return new RepoJob(resultSet.getString(1), resultSet.getString(2), resultSet.getLong(3), resultSet.getInt(4), resultSet.getString(5), resultSet.getString(6), resultSet.getTimestamp(7) != null, resultSet.getString(9)!= null, resultSet.getTimestamp(8));
			}catch(SQLException sqle) {
				// Releases the result set and statement before the error escapes, since the caller
				// never gets a usable iterator.
				close(false);
				throw new RepositoryException(sqle);
			}
		}
		
	}

	@Override
	public ClosableIterator<Job> getJobs(String category, String subcategory, JobTime staleTime) {
		// Checked before any SQL is chosen, because the SQL Server statement is looked up by time
		// unit.
		assertTimeUnit(staleTime);
		String querySQL = null;
		switch(DB_TYPE) {
			case DB2_DB_TYPE:
				// The first parameter is the DB2 unit code; TIMESTAMPDIFF applies it to the
				// character form of the timestamp difference.
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case ORACLE_DB_TYPE:
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case SQLSERVER_DB_TYPE: 
				// The time unit is fixed in the statement text, one statement per unit. Only the
				// amount is bound, so this dialect takes three parameters instead of four.
				querySQL = QUERY_JOBS_STALE_SUBCAT_SQLSERVER_SQL.get(staleTime.getTimeUnit());
				break;
		}
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean close = true;
		try {
			pstmt = con.prepareStatement(querySQL);
			
			// parameter order differs per database dialect
			switch(DB_TYPE) {
			case DB2_DB_TYPE:
				// DB2 binds the unit before the amount, while Oracle's NUMTODSINTERVAL takes the
				// amount first and then the unit name.
				pstmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
				pstmt.setInt(2, staleTime.getTime());				
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategory, true));
				break;
			case ORACLE_DB_TYPE:
				pstmt.setInt(1, staleTime.getTime());
				pstmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));			
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategory, true));
				break;
			case SQLSERVER_DB_TYPE: 
				pstmt.setInt(1, staleTime.getTime());			
				pstmt.setString(2, category);
				pstmt.setString(3, toDBSubcategory(subcategory, true));
				break;
			}
			rs = pstmt.executeQuery();
			// From here on the returned iterator owns the result set and statement, so the finally
			// block must not close them.
			close = false;
			return new JobsIterator(rs, pstmt);
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(close) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}
	
	@Override
	public ClosableIterator<Job> getJobsLike(String category, String subcategoryLike, JobTime staleTime) {
		assertTimeUnit(staleTime);
		String querySQL = null;
		switch(DB_TYPE) {
			case DB2_DB_TYPE:
				// Same columns and binding as getJobs; only the subcategory test uses LIKE.
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case ORACLE_DB_TYPE:
				querySQL = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) THEN 'STALE' END FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ESCAPE '\\' ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
				break;
			case SQLSERVER_DB_TYPE: 
				querySQL = QUERY_JOBS_STALE_SUBCATLIKE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
				break;
		}
		Connection con = getConnectionWrapper().getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		boolean close = true;
		try {
			pstmt = con.prepareStatement(querySQL);
			
			// parameter order differs per database dialect
			switch(DB_TYPE) {
			case DB2_DB_TYPE:
				pstmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
				pstmt.setInt(2, staleTime.getTime());				
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategoryLike, true));
				break;
			case ORACLE_DB_TYPE:
				pstmt.setInt(1, staleTime.getTime());
				pstmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));			
				pstmt.setString(3, category);
				pstmt.setString(4, toDBSubcategory(subcategoryLike, true));
				break;
			case SQLSERVER_DB_TYPE: 
				pstmt.setInt(1, staleTime.getTime());			
				pstmt.setString(2, category);
				pstmt.setString(3, toDBSubcategory(subcategoryLike, true));
				break;
			}
			rs = pstmt.executeQuery();
			close = false;
			return new JobsIterator(rs, pstmt);
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			if(close) {
				closeConnectionWrapper(rs, pstmt, true);
			}
		}
	}

	
	@Override
	public Job getNextWaitingSingletonJob(String category, String subcategory, JobTime staleTime) {
		return primGetNextWaitingSingletonJob(category, subcategory, true, staleTime);
	}
	
	@Override
	public Job getSingletonJob(String category, String subcategory, JobTime staleTime) {
		return primGetSingletonJob(category, subcategory, true, staleTime);
	}


	@Override
	public String handleTruncation(String string, ColumnId col, boolean addElipses, int leaveRoom) {
		// A negative value would make size-leaveRoom exceed Integer.MAX_VALUE for unlisted columns
		// and overflow.
		if(leaveRoom < 0) {
			throw new IllegalArgumentException("LeaveRoom must be non-negative"); //$NON-NLS-1$
		}
		int size;
		switch(col) {
		case LIBRARY_ID:
			size = JDBCMetaDataNames.SIZE_LIBRARY_VC_ID.getSize(getDBType());
			break;
		case CLASS_SCHEMA_URI:
			size = JDBCMetaDataNames.SIZE_CLASS_SCHEMA_URI.getSize(getDBType());
			break;
		case ASSETTYPE_URI:
			size = JDBCMetaDataNames.SIZE_ASSETTYPE_URI.getSize(getDBType());
			break;
		case USER_PREF_FIELD:
			size = JDBCMetaDataNames.SIZE_USER_PREFERENCES_STRING.getSize(getDBType());
			break;
		case JOBQ_CATEGORY:
			size = JDBCMetaDataNames.SIZE_JOBQ_CATEGORY.getSize(getDBType());
			break;
		case JOBQ_SUBCAT:
			size = JDBCMetaDataNames.SIZE_JOBQ_SUBCATEGORY.getSize(getDBType());
			break;
		case JOBQ_SHORT_DESC:
			size = JDBCMetaDataNames.SIZE_JOBQ_CATEGORY.getSize(getDBType())/2-1;
			break;
		default:
			size = Integer.MAX_VALUE;
		}
		
		// For example, a 256-character column with leaveRoom 10 truncates to 246 characters.
		// Columns without a listed size get Integer.MAX_VALUE minus leaveRoom.
		return handleTruncation(string, addElipses, size-leaveRoom);
	}
	
	@Override
	public <CI extends OAuthConsumerInfoBase> CI createOAuthConsumer(CI consumerOrFriendInfo) throws EntryAlreadyExistsException {
		// A CC of -1 marks an object that has never been stored. Passing one that came from the
		// table is rejected here rather than inserting a duplicate key.
		if(consumerOrFriendInfo.cc != -1) {
			throw new IllegalArgumentException("Consumer info not a brand new one."); //$NON-NLS-1$
		}
		boolean friend = consumerOrFriendInfo instanceof OAuthFriendServerInfo;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("INSERT INTO RAMSCHEMA.OAUTH_CONSUMER(CONSUMER_KEY, PENDING, FRIEND_URL, CONSUMER) VALUES(?, ?, ?, ?)"); //$NON-NLS-1$
			pstmt.setString(1, consumerOrFriendInfo.getConsumerKey());
			// Pending is stored as 1 or 0. RamOAuthConsumerInfo treats only 1 as pending.
			pstmt.setShort(2, consumerOrFriendInfo.pending ? (short)1 : (short)0);
			if(friend) {
				pstmt.setString(3, ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL());
			}else {
				// plain consumers store a placeholder friend URL derived from the key
				pstmt.setString(3, new StringBuilder("DUMMYFRIEND:").append(consumerOrFriendInfo.getConsumerKey()).toString()); //$NON-NLS-1$
			}
			// The consumer is stored as Java-serialized bytes and read back with deserialize, so
			// its class must stay serialization-compatible.
			pstmt.setBytes(4, serialize(consumerOrFriendInfo.consumer));
			pstmt.executeUpdate();
			noError = true;
			// The insert leaves CC unset. The local counter starts at 0, so the first update
			// matches only a row whose CC is 0.
			consumerOrFriendInfo.cc = 0;
			return consumerOrFriendInfo;
		}catch(SQLException sqle) {
			if(isDuplicateKeyError(sqle)) {
				try {
					if(friend) {
						// A duplicate on the primary-key index means the consumer key is taken.
						// For a friend server, a clash on any other index is reported as the
						// friend URL already being in use.
						if(!"RAMSCHEMA.OACONSUMER_PK".equals(DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, con))) { //$NON-NLS-1$
							throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthfriend_exists"), ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL())); //$NON-NLS-1$
						}
					}
					throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_exists"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
				}catch(SQLException sqle2) {
					throw new RepositoryException(sqle2);
				}
			}else {
				throw new RepositoryException(sqle);
			}
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}
	
	/**
	 * Serializes the given object with Java serialization.
	 */
	private byte[] serialize(Serializable s) throws IOException {
		// 1000 is only the starting buffer size; the stream grows as needed.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(s);
		oos.close();
		return bos.toByteArray();
	}
	
	
	@SuppressWarnings("unchecked")
	private <T extends Serializable> T deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bis);
		return (T)ois.readObject();
	}

	@Override
	public void deleteOAuthConsumer(String consumerKey) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		try {
			pstmt = con.prepareStatement("DELETE FROM RAMSCHEMA.OAUTH_CONSUMER WHERE CONSUMER_KEY = ?"); //$NON-NLS-1$
			pstmt.setString(1, consumerKey);
			pstmt.executeUpdate();
			noError = true;
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}
	
	@Override
	public <CI extends OAuthConsumerInfoBase> CI updateOAuthConsumer(CI consumerOrFriendInfo) throws CollisionDetectedException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		boolean noError = false;
		boolean friend = consumerOrFriendInfo instanceof OAuthFriendServerInfo;
		try {
			// Optimistic locking: the row is changed only if its CC still equals the caller's
			// copy, and CC is bumped in the same statement. Zero rows updated means another writer
			// changed the row or it was deleted, which is reported as a collision.
			pstmt = con.prepareStatement("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET CC = CC+1, FRIEND_URL = ?, CONSUMER = ? WHERE CONSUMER_KEY = ? AND CC = ?"); //$NON-NLS-1$
			pstmt.setString(3, consumerOrFriendInfo.getConsumerKey());
			if(friend) {
				pstmt.setString(1, ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL());
			}else {
				pstmt.setString(1, new StringBuilder("DUMMYFRIEND:").append(consumerOrFriendInfo.getConsumerKey()).toString()); //$NON-NLS-1$
			}
			pstmt.setBytes(2, serialize(consumerOrFriendInfo.consumer));
			pstmt.setInt(4, consumerOrFriendInfo.cc);
			int cnt = pstmt.executeUpdate();
			if(cnt != 1) {
				throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_collide"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
			}
			noError = true;
			// Keeps the in-memory counter equal to the row's new CC so the same object can be
			// updated again without a spurious collision.
			consumerOrFriendInfo.cc++;
			return consumerOrFriendInfo;
		}catch(SQLException sqle) {
			if(isDuplicateKeyError(sqle)) {
				try {
					if(friend) {
						if(!"RAMSCHEMA.OACONSUMER_PK".equals(DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, con))) { //$NON-NLS-1$
							throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthfriend_exists"), ((OAuthFriendServerInfo)consumerOrFriendInfo).getFriendURL())); //$NON-NLS-1$
						}
					}
					throw new EntryAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_exists"), consumerOrFriendInfo.getConsumerKey())); //$NON-NLS-1$
				}catch(SQLException sqle2) {
					throw new RepositoryException(sqle2);
				}
			}else {
				throw new RepositoryException(sqle);
			}
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);
		}finally {
			closeConnectionWrapper(null, pstmt, noError);
		}
	}

	private static class RamOAuthConsumerInfo extends OAuthConsumerInfo {
		protected RamOAuthConsumerInfo(int cc, short pending, OAuthConsumer consumer) {
			super(cc, consumer, pending == 1);
		}				
	}
	
	@Override
	public OAuthConsumerInfo getOAuthConsumer(String consumerKey) throws OAuthNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection con = cw.getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try {
			// Friend-server rows never match this filter, so looking up a friend's key reports not
			// found.
			pstmt = con.prepareStatement("SELECT CC, PENDING, CONSUMER FROM RAMSCHEMA.OAUTH_CONSUMER WHERE CONSUMER_KEY = ? AND FRIEND_URL LIKE 'DUMMYFRIEND:%'"); //$NON-NLS-1$
			pstmt.setString(1, consumerKey);
			rs = pstmt.executeQuery();
			// Only the first matching row is read.
			if(rs.next()) {
				return new RamOAuthConsumerInfo(rs.getInt(1), rs.getShort(2), deserialize(rs.getBytes(3)));
			}
			throw new OAuthNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.oauthconsumer_not_found"), consumerKey)); //$NON-NLS-1$
		}catch(SQLException sqle) {
			throw new RepositoryException(sqle);		
		}catch(IOException ioe) {
			throw new RepositoryException(ioe);		
		}catch(ClassNotFoundException cnfe) {
			throw new RepositoryException(cnfe);
		}finally {
			closeConnectionWrapper(rs, pstmt, true);
		}
	}

}
