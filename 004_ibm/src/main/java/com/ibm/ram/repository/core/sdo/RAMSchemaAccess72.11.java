package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

// Job queue access of the RAM schema: builds the SQL for each database type and reads job rows back.
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

	/**
	 * Each SQL Server map is keyed by the stale time unit, because SQL Server statements have the
	 * unit built into their text.
	 */
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_STALE_SQLSERVER_SQL;
	
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOBS_STALE_SQLSERVER_SQL;
	
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_SINGLETON_STALE_SQLSERVER_SQL;
	
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL;
	
	/**
	 * DB2 and Oracle past due statements are keyed by the past due unit only. Their stale unit is
	 * bound as a parameter.
	 */
	private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_DB2_SQL;
    
    private static final Map<IRepositoryAccess.JobTimeUnit, String> QUERY_JOB_PAST_ORACLE_SQL;
    
    // Keyed first by the stale time unit, then by the past due time unit.
    private static final Map<IRepositoryAccess.JobTimeUnit, Map<IRepositoryAccess.JobTimeUnit, String>> QUERY_JOB_PAST_SQLSERVER_SQL;
    
    /**
     * This iterator reads rows in the select order of getJobs, where column 9 is the STALE marker.
     */
    private class JobsIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Job> {
    
    	public JobsIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}
    	
		@Override
		protected void aboutToClose(boolean commit) {
		}

		@Override
		protected Job processResultSetRow() {
			try {
				return new RepoJob(resultSet.getString(1),
								   resultSet.getString(2),
								   resultSet.getLong(3),
								   resultSet.getInt(4),
								   resultSet.getString(5),
								   resultSet.getString(6),
								   resultSet.getTimestamp(7) != null,
								   resultSet.getString(9) != null,
								   resultSet.getTimestamp(8));
			} catch (SQLException e) {
				// The iterator's resources are released without commit before the error is
				// rethrown, so a failed row does not leave the statement open.
				close(false);
				throw new RepositoryException(e);
			}
		}
    	
    }

	@Override
    public Job getNextWaitingJob(String category, JobTime staleTime) {
		// The time unit is checked before any SQL is picked, because each database looks up or
		// binds statements by that unit.
		assertTimeUnit(staleTime);
        String sql = null;    
        switch (DB_TYPE) {
	        case DB2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
  	                  "FROM RAMSCHEMA.JOB_QUEUE " +
  	                  "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) " +
  	                  "ORDER BY JQ_RUN_AFTER " +
  	                  "FETCH FIRST ROW ONLY";
	        	break;
	        case Oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
                      "FROM RAMSCHEMA.JOB_QUEUE " +
                      "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < LOCALTIMESTAMP AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) " +
                      "ORDER BY JQ_RUN_AFTER";
		        break;
	        case SQLSERVER:
	        	// The SQL Server statement has the stale unit built into its text, so only the
	        	// amount is bound. Every later parameter therefore sits one position earlier than
	        	// in DB2 and Oracle.
	        	sql = QUERY_JOB_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
		}
        
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case DB2:
	        		// DB2 takes the unit code before the amount, matching TIMESTAMPDIFF(unit,
	        		// diff) >= amount. Oracle takes the amount first, matching
	        		// NUMTODSINTERVAL(amount, unit).
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		break;
	        	case Oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		break;
	        	case SQLSERVER:
	        		stmt.setInt(2, staleTime.getTime());
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	// Oracle's query has no row limit, so only the first row is read. That row is the
        	// earliest JQ_RUN_AFTER because of the ORDER BY.
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Job getOldestWaitingPastDueJob(String category, JobTime staleTime, JobTime pastDueTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	
    	switch (DB_TYPE) {
	        case DB2:
	        	sql = QUERY_JOB_PAST_DB2_SQL.get(pastDueTime.getTimeUnit());
		        break;
	        case Oracle:
	        	sql = QUERY_JOB_PAST_ORACLE_SQL.get(pastDueTime.getTimeUnit());
		        break;
	        case SQLSERVER:
	        	// SQL Server statements have both units built into the text, so the lookup uses
	        	// the stale unit first and then the past due unit. Only the amounts are bound.
	        	sql = QUERY_JOB_PAST_SQLSERVER_SQL.get(staleTime.getTimeUnit()).get(pastDueTime.getTimeUnit());
		        break;
    	}
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case DB2:
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		stmt.setInt(4, pastDueTime.getTime());
	        		break;
	        	case Oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		
	        		// For these units the cutoff is computed here and bound as a timestamp;
	        		// other units are bound as an interval.
	        		int field = -1;
	        		// Only Minutes and Hours pick a Calendar field. For every other unit the
	        		// amount and unit are bound as parameters 4 and 5, and field stays -1.
	        		switch(pastDueTime.getTimeUnit()){
	        		case Minutes:
	        			field = Calendar.MONTH;
	        			break;
	        		case Hours:
	        			field = Calendar.YEAR;
	        			break;
	        		default:
	        			stmt.setInt(4, pastDueTime.getTime());
	        			stmt.setString(5, getOracleTimeUnitSetting(pastDueTime.getTimeUnit()));
	        			break;
	        		}
	        		
	        		if (field != -1) {
	        			Calendar cal = GregorianCalendar.getInstance();
	        			// The cutoff is measured from getCurrentRepositoryTime rather than the JVM
	        			// clock. cal.add moves it back by pastDueTime in the chosen field. For
	        			// example, an amount of 3 subtracts 3 from that field.
	        			Timestamp timeStamp = getCurrentRepositoryTime();
	        		
	        			cal.setTimeInMillis(timeStamp.getTime());
	        			cal.add(field, -pastDueTime.getTime());
	        			timeStamp = new Timestamp(cal.getTimeInMillis());
	        			stmt.setTimestamp(4, timeStamp);
	        		}
	        		break;
	        	case SQLSERVER:
	        		stmt.setInt(2, staleTime.getTime());
	        		// The amount is bound negated, so the SQL Server statement receives a backward
	        		// offset. For example, a past due time of 5 is bound as -5. The past due unit
	        		// itself is fixed by the statement chosen from the nested map.
	        		stmt.setInt(3, -pastDueTime.getTime());
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public void startupCleanup(String server) {
    	super.startupCleanup(server);
    	// The cleanup runs only when the server version test passes. The base class cleanup has
    	// already run by then.
    	if (!testServerVersion("7.2.0.1.v20091104")) return;
    	
    	ConnectionWrapper cw = getConnectionWrapper();
    	PreparedStatement qStmt = null;
    	boolean commit = false;
    	try {
    		String serverName; 
    		// If no server is given outside a network environment, serverName stays null. The
    		// unfiltered UPDATE then resets every in-progress job. Otherwise only jobs held by
    		// this server or by no server are reset.
    		if (UtilitiesCommon.isEmptyString(server)) {
    			if (ServerAccess.INSTANCE.isNetworkEnvironment())
    				serverName = ServerAccess.INSTANCE.getFullServerName();
    			else
    				serverName = null;
    		} else serverName = server;
    		
			qStmt = (cw.getConnection()).prepareStatement((serverName!=null)?"UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL AND (JQ_SERVER = ? OR JQ_SERVER IS NULL)":
																			 "UPDATE RAMSCHEMA.JOB_QUEUE SET JQ_SERVER = NULL, JQ_PROGRESS = NULL WHERE JQ_PROGRESS IS NOT NULL");
			if (serverName!=null) qStmt.setString(1, serverName);
			qStmt.executeUpdate();
			// Commit is requested only after the update has run. A failure closes the wrapper
			// without committing.
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, qStmt, commit);
		}
    }
    
    @Override
    public Job getJob(String category, String subCategory, long number) throws JobNotFoundException {
    	Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement("SELECT JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
        									   "FROM RAMSCHEMA.JOB_QUEUE " +
        									   "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = ?");
        	stmt.setString(1, category);
        	// The stored subcategory is looked up in its database form. The returned job keeps the
        	// caller's category and subCategory, not the values read from the row.
        	stmt.setString(2, toDBSubcategory(subCategory, false));
        	stmt.setLong(3, number);
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		// An absent job is reported by exception, unlike the other lookups, which return
        		// null.
        		throw new JobNotFoundException(MessageFormat.format("Job ({0}, {1}, {2}) not found.", category, subCategory, number));
        	}
        	return new RepoJob(category,
                               subCategory,
                               number,
                               rset.getInt(1),
                               rset.getString(2),
                               rset.getString(3),
                               rset.getTimestamp(4) != null,
                               false,
                               rset.getTimestamp(5));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public ClosableIterator<Job> getJobs(String category, JobTime staleTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	switch (DB_TYPE) {
	        case DB2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
						"CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? " +
							 "THEN 'STALE' " +
							 "END " +
	        		  "FROM RAMSCHEMA.JOB_QUEUE " +
	        		  "WHERE JQ_CATEGORY = ? " +
	        		  "ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
	        	break;
	        case Oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
						"CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) " +
							"THEN 'STALE' " +
						"END " +
						"FROM RAMSCHEMA.JOB_QUEUE " +
						"WHERE JQ_CATEGORY = ? " +
						"ORDER BY JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER";
		        break;
	        case SQLSERVER:
	        	sql = QUERY_JOBS_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        // This stays true until ownership passes to the iterator, so any earlier failure releases
        // the statement here.
        boolean close = true;
        try {
        	stmt = connection.prepareStatement(sql);
        	
        	// The stale test sits in the select list, which comes before the WHERE clause, so its
        	// parameters come before the category here. This differs from the waiting-job queries.
        	switch (DB_TYPE) {
	        	case DB2:
	        		stmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, category);
	        		break;
	        	case Oracle:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(3, category);
	        		break;
	        	case SQLSERVER:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, category);
	        		break;
	        }
        	
        	rset = stmt.executeQuery();
        	// Once executeQuery succeeds, the result set and statement belong to the returned
        	// iterator. The finally block closes them only if a failure happened before this
        	// point.
        	close = false;
        	return new JobsIterator(rset, stmt);
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	if (close)
        		closeConnectionWrapper(rset, stmt, true);
        }
    }

    /**
     * Singleton jobs are the rows with JQ_NUMBER = 0. The method returns null when no such row
     * exists for the category and subcategory.
     */
    private Job primGetSingletonJob(String category, String subcategory, boolean fromUser, JobTime staleTime) {
    	assertTimeUnit(staleTime);
    	String sql = null;
    	
    	switch (DB_TYPE) {
	        case DB2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
	                  		  "CASE WHEN JQ_PROGRESS IS NOT NULL AND TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ? " +
	                  			   "THEN 'STALE' " +
	                  			   "END " + 
	        		  "FROM RAMSCHEMA.JOB_QUEUE " + 
	                  "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
	        	break;
	        case Oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER, " +
  						  "CASE WHEN JQ_PROGRESS IS NOT NULL AND (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?) " +
  							   "THEN 'STALE' " +
  							   "END " + 
  					  "FROM RAMSCHEMA.JOB_QUEUE " + 
  					  "WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
		        break;
	        case SQLSERVER:
	        	sql = QUERY_SINGLETON_STALE_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
    	
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	switch (DB_TYPE) {
	        	case DB2:
	        		stmt.setInt(1, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, category);
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case Oracle:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(3, category);
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case SQLSERVER:
	        		stmt.setInt(1, staleTime.getTime());
	        		stmt.setString(2, category);
	        		stmt.setString(3, toDBSubcategory(subcategory, fromUser));
	        		break;
	        }
        	rset = stmt.executeQuery();
        	
        	if (!rset.next()) {
        		return null;
        	}
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null, 
		        			   rset.getString(9) != null, 
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }
    
    @Override
    public Job getSingletonJob(String category, JobTime staleTime) {
        // A null subcategory is passed with fromUser false and is mapped by toDBSubcategory before
        // binding.
        return primGetSingletonJob(category, null, false, staleTime);
    }

    private Job primGetNextWaitingSingletonJob(String category, String subcategory, boolean fromUser, JobTime staleTime) {
        assertTimeUnit(staleTime);
        String sql = null;
        switch (DB_TYPE) {
	        case DB2:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
  	                  "FROM RAMSCHEMA.JOB_QUEUE " +
  	                  "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < CURRENT TIMESTAMP AND (JQ_PROGRESS IS NULL OR TIMESTAMPDIFF(CAST(? AS INT), CHAR(CURRENT TIMESTAMP - JQ_PROGRESS)) >= ?) " +
                      " AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
	        	break;
	        case Oracle:
	        	sql = "SELECT JQ_CATEGORY, JQ_SUBCATEGORY, JQ_NUMBER, JQ_COLLISION, JQ_SERVER, JQ_SHORT, JQ_PROGRESS, JQ_RUN_AFTER " +
                      "FROM RAMSCHEMA.JOB_QUEUE " +
                      "WHERE JQ_CATEGORY = ? AND JQ_RUN_AFTER < LOCALTIMESTAMP AND (JQ_PROGRESS IS NULL OR (LOCALTIMESTAMP - JQ_PROGRESS) >= NUMTODSINTERVAL(?, ?)) " +
                      " AND JQ_SUBCATEGORY = ? AND JQ_NUMBER = 0";
		        break;
	        case SQLSERVER:
	        	sql = QUERY_JOB_SINGLETON_NEXT_SQLSERVER_SQL.get(staleTime.getTimeUnit());
		        break;
	    }
        
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
        	stmt = connection.prepareStatement(sql);
        	stmt.setString(1, category);
        	switch (DB_TYPE) {
	        	case DB2:
	        		stmt.setInt(2, getDB2TimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setInt(3, staleTime.getTime());
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case Oracle:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, getOracleTimeUnitSetting(staleTime.getTimeUnit()));
	        		stmt.setString(4, toDBSubcategory(subcategory, fromUser));
	        		break;
	        	case SQLSERVER:
	        		stmt.setInt(2, staleTime.getTime());
	        		stmt.setString(3, toDBSubcategory(subcategory, fromUser));
	        		break;
	        }
        	rset = stmt.executeQuery();	
    
        	if (!rset.next()) {
        		return null;
        	}
		
        	return new RepoJob(rset.getString(1),
		        			   rset.getString(2),
		        			   rset.getLong(3),
		        			   rset.getInt(4),
		        			   rset.getString(5),
		        			   rset.getString(6),
		        			   rset.getTimestamp(7) != null,
		        			   !rset.wasNull(),
                               rset.getTimestamp(8));
        } catch (SQLException e) {
        	throw new RepositoryException(e);
        } finally {
        	closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Job getNextWaitingSingletonJob(String category, JobTime staleTime) {
        return primGetNextWaitingSingletonJob(category, null, false, staleTime);
    }
}
