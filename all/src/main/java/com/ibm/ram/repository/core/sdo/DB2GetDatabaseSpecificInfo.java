/*
 * Classifies DB2 SQLExceptions for the GetDatabaseSpecificInfo base: duplicate key, null in a
 * not-null column, deadlock, and closed result set. For the first two it names the index or column
 * involved. The DB2 driver classes are bound by reflection in a static block, so this class loads
 * even without the driver. Any later reflective failure sets DB2_DIAGNOSABLE to null, which turns
 * off token lookups in every instance from then on. Each catalog lookup runs inside a savepoint,
 * so a failed query is rolled back to that point and the exception is logged rather than thrown.
 */
package com.ibm.ram.repository.core.sdo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;

import org.apache.log4j.Logger;

/**
 * On DB2 get error indications from the SQL error.
 * The SQLCA structure nested in the error contains the required
 * information. Convert the error object to its type and then get the SQLCA object
 * and get its 'tokens' array.
 * The 23505 error puts the index id as token[0] and the schemaname.tablename as token[1].
 * Then the id and names are looked up to identify it.
 * The 23502 error has three tokens: the tablespaceid, tableid and the column number that can't be null.
 * With these, the system catalog is queried to give the schemaname.tablename.columnname.
 * In both cases the lookups happen only if the error is one of these indications as the contents of the sqlca 
 * may not contain useful information otherwise.
 */
class DB2GetDatabaseSpecificInfo extends GetDatabaseSpecificInfo {
	
	private static final Logger LOGGER = Logger.getLogger(DB2GetDatabaseSpecificInfo.class);
	
	/**
	 * Used as the guard for all reflective work. Each method checks it for null before calling the
	 * two Method fields.
	 */
	private static Class<?> DB2_DIAGNOSABLE;
	private static Method DB2DIAGNOSABLE_GESQLCA;
	private static Method DB2SQLCA_GETSQLERRMCTOKENS; 
	
	static {
		try {
			// Loaded through the thread context class loader, so the driver has to be visible to
			// the loader of whichever thread first initializes this class.
			DB2_DIAGNOSABLE = Thread.currentThread().getContextClassLoader().loadClass("com.ibm.db2.jcc.DB2Diagnosable"); //$NON-NLS-1$
			DB2DIAGNOSABLE_GESQLCA = DB2_DIAGNOSABLE.getMethod("getSqlca"); //$NON-NLS-1$
			Class<?> DB2SQLCA = Thread.currentThread().getContextClassLoader().loadClass("com.ibm.db2.jcc.DB2Sqlca"); //$NON-NLS-1$
			DB2SQLCA_GETSQLERRMCTOKENS = DB2SQLCA.getMethod("getSqlErrmcTokens"); //$NON-NLS-1$
		} catch (ClassNotFoundException cnfe) {
			LOGGER.warn("DB2 drivers not installed correctly.", cnfe);
		} catch (SecurityException se) {
			LOGGER.warn("DB2 drivers not installed correctly.", se);
		} catch (NoSuchMethodException nsme) {
			LOGGER.warn("DB2 drivers not installed correctly.", nsme);
		}
	}
	

	@Override
	protected boolean isDuplicateKeyError(SQLException sqle) {
		// Tests the SQLSTATE of the exception as passed, without unwrapping it. The index lookup
		// does unwrap first.
		return "23505".equals(sqle.getSQLState());
	}

	@Override
	protected boolean isDeadlockError(SQLException sqle) {
		// Each check runs on the unwrapped exception that getNativeSQLException returns.
		sqle = getNativeSQLException(sqle);
		if (! (sqle instanceof BatchUpdateException) ) {
			// Either the vendor error code or the SQLSTATE alone is enough to count as a deadlock.
			if ((sqle.getErrorCode() == -911) || ("40001".equals(sqle.getSQLState()))) {
				return true;
			}
			
			// For this code, the answer depends on the single SQLCA token. For example, tokens
			// {"-911"} give true, while {"-803"} or two tokens give false.
			if (sqle.getErrorCode() == -1476) {
				if (DB2_DIAGNOSABLE != null) {
					// if the exception is a DB2 exception
					if (DB2_DIAGNOSABLE.isInstance(sqle)) {
					    Object c;
					    String[] sqlErrmcTokens;
				        try {
							c= DB2DIAGNOSABLE_GESQLCA.invoke(sqle);
							// if there are errors, there should be a error code
							if (c == null) return false;
						    sqlErrmcTokens = (String[]) DB2SQLCA_GETSQLERRMCTOKENS.invoke(c);
						} catch (IllegalArgumentException e) {
							LOGGER.error("Found DB2 drivers but error invoking them.", e);
							// Clearing the class-wide guard stops every later call from trying the
							// reflective lookups again.
							DB2_DIAGNOSABLE = null;
							return false;
						} catch (IllegalAccessException e) {
							LOGGER.error("Found DB2 drivers but error invoking them.", e);
							DB2_DIAGNOSABLE = null;
							return false;
						} catch (InvocationTargetException e) {
							LOGGER.error("Found DB2 drivers but error invoking them.", e);
							DB2_DIAGNOSABLE = null;
							return false;
						}
					    if ((sqlErrmcTokens == null) || (sqlErrmcTokens.length != 1)) {
					    	if (LOGGER.isDebugEnabled()) {
					    		if (sqlErrmcTokens == null) {
					    			LOGGER.debug("isDeadlockError: No tokens returned");
					    		} else {
					    			LOGGER.debug("isDeadlockError: Tokens length not 1: (" + sqlErrmcTokens.length + ')');
					    		}
					    	}
					    	return false;
					    }
					    return "-911".equals(sqlErrmcTokens[0]); //$NON-NLS-1$
					}
				}
			}
			return false;
		} else {
			// For a batch failure, the next chained exception is checked recursively. The result
			// is true only when that exception is itself a deadlock and ends the chain, as isEnd
			// defines it.
			SQLException e = sqle.getNextException();
			// it is possible that the actual error is an end of transaction batch deadlock error
			if (e != null && isDeadlockError(e) && isEnd(e))
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Looks at the exception after the given one. With a chain A→B, isEnd(A) is true only if B is
	 * absent, or B has code -4225 and nothing follows it. For example, A→B(-4225)→C gives false.
	 */
	protected boolean isEnd(SQLException sqle) {
		sqle = sqle.getNextException();
		if (sqle == null) {
			return true;
		} else if (sqle.getErrorCode() == -4225) {
				if (sqle.getNextException() == null) {
					return true;
				} else {
					return false;
				}
		} else {
			return false;
		}
	}

	@Override
	protected String getIndexNameForDuplicateKeyError(SQLException sqle,
			BaseRAMSchemaAccess repos, Connection conn) throws SQLException {
		// Returns "INDSCHEMA.INDNAME", or null when the driver is unavailable, the state differs,
		// the tokens are malformed, or no catalog row matches. It also returns null after a query
		// failure that was rolled back. SQLException escapes only when setting the savepoint or
		// rolling back fails.
		sqle = getNativeSQLException(sqle);
		if ((DB2_DIAGNOSABLE != null) && 
			("23505".equals(sqle.getSQLState()))) {
			if (DB2_DIAGNOSABLE.isInstance(sqle)) {
			    Object c;
			    String[] sqlErrmcTokens;
		        try {
					c= DB2DIAGNOSABLE_GESQLCA.invoke(sqle);
					// if there are errors, there should be a error code
					if (c == null) return null;
				    sqlErrmcTokens = (String[]) DB2SQLCA_GETSQLERRMCTOKENS.invoke(c);
				} catch (IllegalArgumentException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				} catch (IllegalAccessException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				} catch (InvocationTargetException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				}
			    if ((sqlErrmcTokens == null) || (sqlErrmcTokens.length != 2)) {
			    	if (LOGGER.isDebugEnabled()) {
			    		if (sqlErrmcTokens == null) {
			    			LOGGER.debug("getIndexNameForDuplicateKeyError: No tokens returned");
			    		} else {
			    			LOGGER.debug("getIndexNameForDuplicateKeyError: Tokens length not 2: (" + sqlErrmcTokens.length + ')');
			    		}
			    	}
			    	return null;
			    }
				int indexid = -1;
				try {
				    // A non-numeric first token ends the lookup with null before any SQL is run.
				    indexid = Integer.valueOf(sqlErrmcTokens[0]);
				} catch (NumberFormatException nfe) {
				   	if (LOGGER.isDebugEnabled()) {
				   		LOGGER.debug("getIndexNameForDuplicateKeyError: Token[0] is not a number: (" + sqlErrmcTokens[0] + ')');  //$NON-NLS-1$
				   	}
				   	return null;
				}
			    // splitSchemaTable's result is used with the schema at index 0 and the table at
			    // index 1.
			    String[] schemaTable = splitSchemaTable(sqlErrmcTokens[1]);
			    Savepoint savepoint = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;
				try {
					// The same savepoint name is used by both catalog lookups. It is set before
					// preparing the query so that any later failure can be rolled back.
					savepoint = conn.setSavepoint("TestDup"); //$NON-NLS-1$
					// don't need a delayed fetch, so the hold cursors over commit is fine
					pstmt = conn.prepareStatement(
							"SELECT INDSCHEMA, INDNAME " +
							" FROM SYSCAT.INDEXES " +
							" WHERE IID = ? " +
							" AND TABSCHEMA = ? " +
							" AND TABNAME = ? " +
							" WITH UR", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, 
							ResultSet.CONCUR_READ_ONLY, 1);
					pstmt.setInt(1, indexid);
					pstmt.setString(2, schemaTable[0]);
					pstmt.setString(3, schemaTable[1]);
					rset = pstmt.executeQuery();
					if (rset.next()) {
						return rset.getString(1) + '.' + rset.getString(2);
					} else {
						return null;
					}					
				} catch (SQLException e) {
					// A null savepoint means setSavepoint itself failed, so there is nothing to
					// roll back to and the exception is rethrown.
					if (savepoint == null) {
						throw e;
					} else {
						LOGGER.warn("Error in get duplicate index name.", e);
						try {
							conn.rollback(savepoint);
						} catch (SQLException sqle2) {
							// Clearing the savepoint keeps the finally block from releasing it
							// after a failed rollback, so the rollback's exception is the one that
							// propagates.
							savepoint = null;
							throw sqle2;
						}
					}
				} finally {
					BaseRAMSchemaAccess.closeAll(rset, pstmt, null, false);
					// A JDBC savepoint stays valid after a rollback to it, so it is released on
					// both the success path and the recovered-failure path.
					if (savepoint != null) {
						conn.releaseSavepoint(savepoint);
					}
				}
				// Reached only after a query failure that was logged and rolled back.
				return null;
			} 
		}
		return null;
	}


	@Override
	protected boolean isColumnMustNotBeNullError(SQLException sqle) {
		return "23502".equals(sqle.getSQLState());
	}

	@Override
	protected String getColumnNameForNullNotAllowedError(SQLException sqle,
			BaseRAMSchemaAccess repos, Connection conn) throws SQLException {
		// Returns "TABSCHEMA.TABNAME.COLNAME" under the same null and exception rules as the index
		// lookup, but it needs exactly three tokens.
		sqle = getNativeSQLException(sqle);
		if ((DB2_DIAGNOSABLE != null) && 
			("23502".equals(sqle.getSQLState()))) {
			if (DB2_DIAGNOSABLE.isInstance(sqle)) {
			    Object c;
			    String[] sqlErrmcTokens;
		        try {
					c= DB2DIAGNOSABLE_GESQLCA.invoke(sqle);
					// if there are errors, there should be a error code
					if (c == null) return null;
				    sqlErrmcTokens = (String[]) DB2SQLCA_GETSQLERRMCTOKENS.invoke(c);
				} catch (IllegalArgumentException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				} catch (IllegalAccessException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				} catch (InvocationTargetException e) {
					LOGGER.error("Found DB2 drivers but error invoking them.", e);
					DB2_DIAGNOSABLE = null;
					return null;
				}
			    if ((sqlErrmcTokens == null) || (sqlErrmcTokens.length != 3)) {
			    	if (LOGGER.isDebugEnabled()) {
			    		if (sqlErrmcTokens == null) {
			    			LOGGER.debug("getColumnNameForNullNotAllowedError: No tokens returned.");
			    		} else {
			    			LOGGER.debug("getColumnNameForNullNotAllowedError: Tokens length not 3: (" + sqlErrmcTokens.length + ')');
			    		}
			    	}
			    	return null;
			    }
			    int[] parms = new int[3];
			    int ndx = -1;
			    // ndx is incremented before use, so the first token goes to parms[0]. The length
			    // check above keeps ndx within 0 to 2.
			    for (String token : sqlErrmcTokens) {
			    	ndx++;
			    	try {
			    		parms[ndx] = Integer.valueOf(token);
			    	} catch (NumberFormatException nfe) {
			    		if (LOGGER.isDebugEnabled()) {
			    			LOGGER.debug("getColumnNameForNullNotAllowedError: Token[" + ndx + "] is not a number: (" + token + ')'); //$NON-NLS-1$ //$NON-NLS-2$
			    		}
			    	   	// Any non-numeric token stops the lookup before the savepoint is set.
			    	   	return null;
			    	}
			    }
				Savepoint savepoint = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;
				try {
					// Uses the same savepoint guard as the index lookup, so a failed catalog query
					// is rolled back instead of thrown.
					savepoint = conn.setSavepoint("TestDup"); //$NON-NLS-1$
					// don't need a delayed fetch, so the hold cursors over commit is ok
					pstmt = conn.prepareStatement(
							"SELECT C.TABSCHEMA, C.TABNAME, C.COLNAME " +
							"      FROM SYSCAT.TABLES AS T, " +
							"          SYSCAT.COLUMNS AS C " +
							"     WHERE T.TBSPACEID = ? " +
							"     AND T.TABLEID = ? " +
							"     AND C.COLNO = ? " +
							"     AND C.TABSCHEMA = T.TABSCHEMA " +
							"     AND C.TABNAME = T.TABNAME " +
							" WITH UR", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, 
							ResultSet.CONCUR_READ_ONLY, 1);
					pstmt.setInt(1, parms[0]);
					pstmt.setInt(2, parms[1]);
					pstmt.setInt(3, parms[2]);
					rset = pstmt.executeQuery();
					if (rset.next()) {
						// For example, schema S, table T and column C give "S.T.C".
						return rset.getString(1) + '.' + rset.getString(2) + '.' + rset.getString(3);
					} else {
						return null;
					}					
				} catch (SQLException e) {
					if (savepoint == null) {
						throw e;
					} else {
						LOGGER.warn("Error in get null to not null column name.", e);
						try {
							conn.rollback(savepoint);
						} catch (SQLException sqle2) {
							// Nulling the savepoint skips its release in the finally block, so the
							// rollback failure itself is what propagates.
							savepoint = null;
							throw sqle2;
						}
					}
				} finally {
					BaseRAMSchemaAccess.closeAll(rset, pstmt, null, false);
					if (savepoint != null) {
						conn.releaseSavepoint(savepoint);
					}
				}
			} 
		}
		// Also reached after a query failure that was logged and rolled back.
		return null;
	}

    @Override
    protected boolean isResultSetClosedError(SQLException e) {
		// Decided only by vendor code -4470, and the exception is not unwrapped first, unlike the
		// deadlock and lookup methods.
		if (e.getErrorCode() == -4470) {
			return true;
		} else {
			return false;
		}
	}


}
