/*
 * OracleGetDatabaseSpecificInfo classifies SQLExceptions for one database type by native error
 * code and pulls index or column names out of the error message with regexes. Most checks first
 * unwrap through getNativeSQLException. isResultSetClosedError reads the code of the exception it
 * is given directly.
 */
package com.ibm.ram.repository.core.sdo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains Oracle specific calls
 */
class OracleGetDatabaseSpecificInfo extends GetDatabaseSpecificInfo {
	
	/**
	 * Captures the text inside the first pair of parentheses; a message like "x (S.IDX) y" yields
	 * "S.IDX", qualified exactly as the message prints it.
	 */
	private static final Pattern DUP_INDEX_MATCH = Pattern.compile(".*?\\(([^\\)]*?)\\).*", Pattern.DOTALL );
	
	protected boolean isDuplicateKeyError(SQLException sqle) {
		SQLException sqle1 = getNativeSQLException(sqle);
		int errorCode = sqle1.getErrorCode();
		if( errorCode == 1 ) { // Duplicate key: Violation of unique constraint
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * For a batch exception, this recurses on the first chained exception. It is true only when
	 * that exception is a deadlock and nothing further is chained after it, so a batch with two
	 * chained errors returns false.
	 */
	protected boolean isDeadlockError(SQLException sqle) {
		sqle = getNativeSQLException(sqle);		
		if(sqle instanceof java.sql.BatchUpdateException) {
			SQLException deadlockException = sqle.getNextException();
			if(deadlockException != null && isDeadlockError(deadlockException)) {
				// batch update should only have one deadlock exception
				if(deadlockException.getNextException() == null) {
					return true;
				}
			}
			return false;
		} else {	
			int errorCode = sqle.getErrorCode();
			if( errorCode == 60 || errorCode == 4020 ) { // Deadlock
				return true;
			} else {
				return false;
			}
		}
	}
	
	protected String getIndexNameForDuplicateKeyError(SQLException sqle,
			BaseRAMSchemaAccess ramAccess, Connection con) {
		SQLException sqle1 = getNativeSQLException(sqle);
		if( sqle1.getErrorCode() == 1 ) { 
			// the constraint name is the text inside the parentheses
			Matcher matcher = DUP_INDEX_MATCH.matcher(sqle1.getMessage());
			if( matcher.matches() ) {
				return matcher.group(1);
			}
			else { 
				return null;
			}
		}
		return null;
	}
	
	protected boolean isColumnMustNotBeNullError(SQLException sqle) {
		int errorCode = getNativeSQLException(sqle).getErrorCode();
		if( errorCode == 1400) { // cannot insert NULL
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Captures the last quoted name just before a closing parenthesis; "x ("S"."T"."C") y" yields
	 * C.
	 */
	private static final Pattern NULL_SET_MATCH = Pattern.compile(".*?\\(.*?\"([^\")]*?)\"\\).*?",Pattern.DOTALL);
	/**
	 * Returns the bare column name without schema or table. It gives null for any other error code
	 * or a message the pattern does not match.
	 */
	protected String getColumnNameForNullNotAllowedError( SQLException sqle, BaseRAMSchemaAccess ramAccess, Connection con) throws SQLException {
		SQLException sqle1 = getNativeSQLException(sqle);
		if( sqle1.getErrorCode() == 1400 ) {
			Matcher matcher = NULL_SET_MATCH.matcher(sqle1.getMessage());
			if( matcher.matches() ) {
				return matcher.group(1);
			} else {
				return null;
			}
		} else {
			return null;
		}					   
	}
	
	/**
	 * Uses the code of the exception as given, without native unwrapping.
	 */
	protected boolean isResultSetClosedError(SQLException e) {
		if(e.getErrorCode() == 17010) {
			// only ResultSet closed is treated as a closed connection here
			return true;
		}
		return false;
	}
	
}
