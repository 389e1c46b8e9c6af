package com.ibm.ram.repository.core.sdo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class contains SQL Server specific calls
 */
class SQLServerGetDatabaseSpecificInfo extends GetDatabaseSpecificInfo {
	/**
	 * Captures the first two single-quoted names in the message, in order.
	 */
	private static final Pattern DUP_INDEX_MATCH = Pattern.compile( ".*?'([^']*?)'.*?'([^']*?)'.*", Pattern.DOTALL );
	
	protected boolean isDuplicateKeyError(SQLException sqle) {
		sqle = getNativeSQLException(sqle);
		int errorCode = sqle.getErrorCode();
		if( errorCode == 2601 ||  // Duplicate Key: Cannot insert duplicate key row with unique index
			errorCode == 2627 ) {  // Duplicate Key: Violation of PRIMARY KEY constraint
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("nls")
	protected boolean isDeadlockError(SQLException sqle) {
		sqle = getNativeSQLException(sqle);
		// A batch counts as a deadlock only when its single chained exception is a deadlock.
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
			if( errorCode == 1205 ) {  // Deadlock
				return true;
			} else {
				return false;
			}
		}
	}

	protected String getIndexNameForDuplicateKeyError(SQLException sqle, BaseRAMSchemaAccess ramAccess, Connection con) {
		sqle = getNativeSQLException(sqle);
		// For 2601 the first quote holds the object and the second the index. The result is the
		// first element of the split object name, then '.', then the index name.
		if( sqle.getErrorCode() == 2601 ) { // Duplicate Key: Cannot insert duplicate key row in object TABLE with unique index NAME
			Matcher matcher = DUP_INDEX_MATCH.matcher(sqle.getMessage());
			if( matcher.matches() ) {
				String[] schemaTable = splitSchemaTable(matcher.group(1));
				return new StringBuilder(String.valueOf(schemaTable[0])).append('.').append(matcher.group(2)).toString(); //$NON-NLS-1$
			}
		}
		else if( sqle.getErrorCode() == 2627 ) {
			//  139) Duplicate Key: Violation of UNIQUE KEY constraint  NAME. Cannot insert duplicate key in object TABLE
			Matcher matcher = DUP_INDEX_MATCH.matcher(sqle.getMessage());
			if( matcher.matches() ) {
				String[] schemaTable = splitSchemaTable(matcher.group(2));
				return new StringBuilder(String.valueOf(schemaTable[0])).append('.').append(matcher.group(1)).toString(); //$NON-NLS-1$
			}
		}
		return null;
	}
	

	protected boolean isColumnMustNotBeNullError(SQLException sqle) {
		int errorCode = getNativeSQLException(sqle).getErrorCode();
		if( errorCode == 515) { // Cannot insert NULL
			return true;
		} else {
			return false;
		}
	}
	
	// Can't insert NULL: CalculationContext CCData Cannot insert NULL value in object RAMSCHEMA.CCData, column CDgen."
	private static final Pattern NOT_NULL_MATCH = Pattern.compile( ".*?'([^']*?)'.*?'([^']*?)'.*", Pattern.DOTALL ); //$NON-NLS-1$

	protected String getColumnNameForNullNotAllowedError(SQLException sqle, BaseRAMSchemaAccess ramAccess, Connection con) throws SQLException {
		sqle = getNativeSQLException(sqle);
		if( sqle.getErrorCode() == 515 ) {
			Matcher matcher = NOT_NULL_MATCH.matcher(sqle.getMessage());
			if( matcher.matches() ) {
				String[] schemaTable = splitSchemaTable(matcher.group(2));
				// Builds entry 1 and entry 0 of the split object name, then the column from the
				// first quote, joined with '.'.
				return new StringBuilder(String.valueOf(getSchemaEntry(1,schemaTable))).append('.').append(getSchemaEntry(0,schemaTable)).append('.').append(matcher.group(1)).toString();
			} else {
				return null;
			}
		} else
			return null;    
	}

	boolean isOptimisticCollisionError(SQLException sqle) {
		sqle = getNativeSQLException(sqle);
		// Only this database variant defines this check here.
		if(sqle.getErrorCode() == 16934) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("nls")
	protected boolean isResultSetClosedError(SQLException e) {
		// Detected by message text. A null message gives false.
		if(e.getMessage() != null) {
			if(e.getMessage().contains("The resultset is closed")) {
				return true;
			}
		}
		return false;
	}
}
