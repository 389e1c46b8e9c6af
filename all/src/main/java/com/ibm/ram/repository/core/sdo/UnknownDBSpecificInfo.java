/*
 * UnknownDBSpecificInfo is the fallback used when the database type is unknown. It classifies no
 * SQLException as a duplicate key, deadlock, null column or closed result set. It returns null for
 * every index or column name.
 */
package com.ibm.ram.repository.core.sdo;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Null object used when the database type is unknown.
 */
class UnknownDBSpecificInfo extends GetDatabaseSpecificInfo {

	protected boolean isDuplicateKeyError(SQLException sqle) {
		return false;
	}

	protected boolean isDeadlockError(SQLException sqle) {
		return false;
	}

	protected boolean isColumnMustNotBeNullError(SQLException sqle) {
		return false;
	}

	protected String getIndexNameForDuplicateKeyError(SQLException sqle, BaseRAMSchemaAccess ramAccess, Connection con) {
		return null;
	}

	/**
	 * Declares SQLException to match the superclass, but always returns null without throwing.
	 */
	protected String getColumnNameForNullNotAllowedError( SQLException sqle, BaseRAMSchemaAccess ramAccess, Connection con) throws SQLException{
		return null;
	}
	
	protected boolean isResultSetClosedError(SQLException e) {
		return false;
	}

}
