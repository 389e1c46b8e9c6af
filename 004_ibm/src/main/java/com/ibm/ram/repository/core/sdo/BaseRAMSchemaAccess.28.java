package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Base for repository access that reads and writes rows of RAMSCHEMA.REPOSITORYMETRIC; subclasses
 * provide the connection wrapper, the key mediator and the addMetric overload that takes ids.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	/**
	 * Selects the time filter: all binds no timestamp, from binds only sinceTime, upto binds only
	 * upToTime, between binds sinceTime then upToTime.
	 */
	protected enum TimestampStyle {
		all, from, between, upto
	}

	
	/**
	 * Each map below holds one query per TimestampStyle; the leading placeholders of every variant
	 * must match the switch that binds the timestamps, and the remaining parameters follow in the
	 * order the callers set them.
	 */
	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_3;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_BETWEEN;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE;

	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_3;

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(int, java.sql.Timestamp, java.sql.Timestamp, boolean, int[])
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(int userId,
			final Timestamp sinceTime, final Timestamp upToTime, boolean between,
			int... metricTypes) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		// Stays true until an iterator is built; the finally block closes only when it is still
		// true, so on success the returned iterator owns the statement and result set and must be
		// closed by the caller.
		boolean failed = true;
		int startParm = 1;
		try {
			
			// The between form reads metricTypes[0] and [1], so it needs at least two types; a
			// null or shorter array fails with a runtime exception, which the finally block still
			// cleans up after.
			if (between) {
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN.get(timestampStyle);
				PreparedStatement pstmt;
				// HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits, because it is
				// read through the iterator after this method has returned.
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// Bind order is timestamps, then user id, then the two types; e.g. the between
				// style gives user id at 3 and the types at 4 and 5.
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes == null) {
				// A null array means no type filter: only the time range and user id are bound.
				String query = GET_METRICS_QUERY_USER.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length==0) {
				// Nothing is queried for an empty array; failed is still true, so the finally
				// block calls closeConnectionWrapper with a null result set and statement.
				return EmptyIterator.emptyIterator();
			}
			else if (metricTypes.length==1) {
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length>3) {
				// More than three types cannot use the fixed queries, so the IN list gets one
				// placeholder per type. For the between style with four types: since=1, upto=2,
				// user id=3, types=4 to 7.
				StringBuilder sb = new StringBuilder("SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");
				sb.append(" WHERE ");
				int nextParm = 1;
				int sinceTimeParm = -1;
				int upToTimeParm = -1;
				// The all style adds no clause, so WHERE is followed directly by the user test.
				switch (timestampStyle) {
				case from:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" >= ? AND ");
					sinceTimeParm = nextParm++;
					break;
				case between:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" BETWEEN ? AND ? AND ");
					sinceTimeParm = nextParm++;
					upToTimeParm = nextParm++;
					break;
				case upto:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" <= ? AND ");
					upToTimeParm = nextParm++;
					break;
				default:
					break;
				}
				sb.append(" MT.");
				sb.append("USERID");
				sb.append(" = ?");
				int userIdParm = nextParm++;
				sb.append(" AND MT.");
				sb.append("METRICTYPE");
				sb.append(" IN (");
				boolean first = true;
				int[] metricTypesParm = new int[metricTypes.length];
				for (int i=0; i<metricTypes.length; i++) {
					if (!first) {
						sb.append(", ");
					}
					else {
						first = false;
					}
					sb.append("?");
					metricTypesParm[i] = nextParm++;
				}
				sb.append(')');
				sb.append(" ORDER BY MT.TIME_STAMP DESC");
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
						sb.toString(),
						  ResultSet.TYPE_FORWARD_ONLY,
						  ResultSet.CONCUR_READ_ONLY,
						  ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// -1 marks a timestamp placeholder that was not written into the SQL and must not
				// be bound.
				if (sinceTimeParm != -1) {
					pstmt.setTimestamp(sinceTimeParm,sinceTime);
				}
				if (upToTimeParm != -1) {
					pstmt.setTimestamp(upToTimeParm,upToTime);
				}
				pstmt.setInt(userIdParm, userId);
				for (int i=0; i<metricTypes.length; i++) {
					pstmt.setInt(metricTypesParm[i],metricTypes[i]);
				}
				rset = pstmt.executeQuery();
			}
			else {
				// Reached for exactly two or three types; the query always has three type
				// placeholders.
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE_3.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				if (metricTypes.length == 3) {
					pstmt.setInt(startParm++, metricTypes[2]);
				}
				else {
					// only two types given: fill the third slot with a type that never matches
					pstmt.setInt(startParm++, -1);
				}
				rset = pstmt.executeQuery();
			}

			failed = false;
			// Ownership of rset and stmt passes to the iterator here.
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			// failed is still true, so the statement is closed before the wrapped exception
			// leaves.
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(int, java.sql.Timestamp, java.sql.Timestamp, int, int, java.lang.String)
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(int userid,
			final Timestamp sinceTime, final Timestamp upToTime, int assetdbid,
			int metricType, String stringData) {
		
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		int startParm = 1;
		try {
			
			// Without string data the query has no STRING_DATA filter and one fewer parameter.
			if (stringData == null) {
				String query = GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// Order is timestamps, user id, asset db id, metric type and, in the other branch,
				// the string.
				pstmt.setInt(startParm++, userid);
				pstmt.setInt(startParm++, assetdbid);
				pstmt.setInt(startParm++, metricType);
				
				rset = pstmt.executeQuery();
			}
			else {
				String query = GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userid);
				pstmt.setInt(startParm++, assetdbid);
				pstmt.setInt(startParm++, metricType);
				pstmt.setString(startParm++, stringData);
				
				rset = pstmt.executeQuery();
			}
			

			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(java.sql.Timestamp, java.sql.Timestamp, boolean, boolean, int[])
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(
			final Timestamp sinceTime, final Timestamp upToTime, boolean between, boolean mostRecentFirst, int... metricTypes) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		// The stored queries carry no ORDER BY; it is appended here from mostRecentFirst. None of
		// these queries filter by user.
		StringBuilder query = new StringBuilder();
		int startParm = 1;
		try {
			
			if (between) {
				query.append(GET_METRICS_QUERY_METRIC_TYPE_BETWEEN.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// As in the user-filtered method, the between form needs at least two types.
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes == null) {
				// Unlike the user-filtered method, null is rejected here, but only when between is
				// false.
				throw new IllegalArgumentException("Null not permitted for metric types array for this method.");
			}
			else if (metricTypes.length==0) {
				return EmptyIterator.emptyIterator();
			}
			else if (metricTypes.length==1) {
				query.append(GET_METRICS_QUERY_METRIC_TYPE.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, metricTypes[0]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length>3) {
				
				StringBuilder sb = new StringBuilder("SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");
				sb.append(" WHERE ");
				int nextParm = 1;
				int sinceTimeParm = -1;
				int uptoTimeParm = -1;
				switch (timestampStyle) {
				case from:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" >= ? AND ");
					sinceTimeParm = nextParm++;
					break;
				case between:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" BETWEEN ? AND ? AND ");
					sinceTimeParm = nextParm++;
					uptoTimeParm = nextParm++;
					break;
				case upto:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" <= ? AND ");
					uptoTimeParm = nextParm++;
					break;
				default:
					break;
				}
				// With the all style this directly follows WHERE, so the clause needs no leading
				// AND.
				sb.append("MT.");
				sb.append("METRICTYPE");
				sb.append(" IN (");
				boolean first = true;
				int[] metricTypesParm = new int[metricTypes.length];
				for (int i=0; i<metricTypes.length; i++) {
					if (!first) {
						sb.append(", ");
					}
					else {
						first = false;
					}
					sb.append("?");
					metricTypesParm[i] = nextParm++;
				}
				sb.append(')');
				if (mostRecentFirst) {
					sb.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					sb.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
						sb.toString(),
						  ResultSet.TYPE_FORWARD_ONLY,
						  ResultSet.CONCUR_READ_ONLY,
						  ResultSet.HOLD_CURSORS_OVER_COMMIT);
				if (sinceTimeParm != -1) {
					pstmt.setTimestamp(sinceTimeParm,sinceTime);
				}
				if (uptoTimeParm != -1) {
					pstmt.setTimestamp(uptoTimeParm,upToTime);
				}
				for (int i=0; i<metricTypes.length; i++) {
					pstmt.setInt(metricTypesParm[i],metricTypes[i]);
				}
				rset = pstmt.executeQuery();
			}
			else {
				query.append(GET_METRICS_QUERY_METRIC_TYPE_3.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				if (metricTypes.length == 3) {
					pstmt.setInt(startParm++, metricTypes[2]);
				}
				else {
					// only two types given: fill the third slot with a type that never matches
					pstmt.setInt(startParm++, -1);
				}
				rset = pstmt.executeQuery();
			}

			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getIncVersion(java.sql.Timestamp, java.sql.Timestamp, int)
	 */
	@Override
	public long getIncVersion(final Timestamp sinceTime,
			final Timestamp upToTime, int metricTypes) {
		// The query runs only when both bounds are given; with no since time the result is the
		// up-to time.
		if (sinceTime==null || upToTime==null) {
			return upToTime.getTime();
		}
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		// MAX over no matching rows yields a single NULL row, so sinceTime remains the result.
		// E.g. since 1000 ms and up to 5000 ms with the newest matching row at 3000 ms returns
		// 3000; with no match it returns 1000.
		long incVersion = sinceTime.getTime();
		try {
			pstmt = cw.getConnection().prepareStatement(
					"SELECT MAX(MT.TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC MT WHERE MT.METRICTYPE = ? AND MT.TIME_STAMP BETWEEN ? AND ?", 
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY,
					ResultSet.HOLD_CURSORS_OVER_COMMIT);
			pstmt.setInt(1, metricTypes);
			pstmt.setTimestamp(2, sinceTime);
			pstmt.setTimestamp(3, upToTime);
			
			rset = pstmt.executeQuery();
			if (rset.next()) {
				Timestamp incVersionTS = rset.getTimestamp(1);
				if (incVersionTS != null) {
					incVersion = incVersionTS.getTime();
				}
			}
			return incVersion;
			
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			// Always closed here, since nothing returned from this method holds the result set.
			closeConnectionWrapper(rset,pstmt,true);
		}
	}

	/**
	 * Key generation is serialized on the mediator instance, so callers that share it take keys
	 * one at a time; SQL failures are rethrown as RepositoryException.
	 */
	protected long getNextMetricKey() {
		
		try {
			UniqueKeyMediator uniqueKeyMediator = getMetricsUniqueKeyMediator();
			synchronized (uniqueKeyMediator) {
				return uniqueKeyMediator.getKey();
			}
		} 
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#addMetric(int, java.sql.Timestamp, com.ibm.ram.repository.sdo.Asset_sdo, com.ibm.ram.repository.sdo.User, long, java.lang.String, com.ibm.ram.internal.common.util.ParallelWriterReader.WriterRunnable)
	 */
	@Override
	public long addMetric(int metricType, Timestamp timestamp, Asset_sdo asset, User user, long numberData, String stringData, ParallelWriterReader.WriterRunnable longStringData) {
		
		// A missing asset or user is passed on as Integer.MIN_VALUE instead of an id.
		int assetId = (asset != null) ? asset.getId() : Integer.MIN_VALUE;
		int userId = (user != null) ? user.getId() : Integer.MIN_VALUE;
		return addMetric(metricType, timestamp, assetId, userId, numberData, stringData, longStringData);
	}

}
