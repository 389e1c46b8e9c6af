/*
 * Chooses a database-specific helper for reading SQLExceptions, based on the repository's database
 * type. createFor looks up a subclass name for the given type, loads it through the thread's
 * context class loader and creates it reflectively. If there is no entry, or loading or creating
 * fails, it falls back to UnknownDBSpecificInfo, so callers always get an instance. Subclasses
 * decide whether an exception is a duplicate key, not-null, deadlock or closed-result-set error,
 * and they extract index or column names. This base class supplies splitting of schema-qualified
 * names and unwrapping of the WebSphere portable exception.
 */
package com.ibm.ram.repository.core.sdo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.EnumMap;
import java.util.Map;

import org.apache.log4j.Logger;

abstract class GetDatabaseSpecificInfo {
    private static final Logger LOGGER = Logger.getLogger(GetDatabaseSpecificInfo.class);
    /**
     * Maps each supported database type to the fully qualified name of its subclass; any type
     * without an entry here is handled by UnknownDBSpecificInfo.
     */
    private static final Map<RAMSchemaAccess.DbType, String> TYPE_TO_CLASSNAME = new EnumMap<RAMSchemaAccess.DbType, String>(RAMSchemaAccess.DbType.class);
    /**
     * Stays null when the WebSphere class cannot be loaded, and then getNativeSQLException returns
     * its argument unchanged.
     */
    private static Class<?> WAS_PORTABLESQLEXCEPTION;
    
    static {
        TYPE_TO_CLASSNAME.put(RAMSchemaAccess.DbType.db2, "com.ibm.ram.repository.core.sdo.DB2GetDatabaseSpecificInfo");
        TYPE_TO_CLASSNAME.put(RAMSchemaAccess.DbType.oracle, "com.ibm.ram.repository.core.sdo.OracleGetDatabaseSpecificInfo");
        TYPE_TO_CLASSNAME.put(RAMSchemaAccess.DbType.sqlServer, "com.ibm.ram.repository.core.sdo.SQLServerGetDatabaseSpecificInfo");
        
        // Runs once, at class initialization; a ClassNotFoundException just leaves the class
        // reference null, so the code also works outside WebSphere.
        try {
            WAS_PORTABLESQLEXCEPTION =
                Thread.currentThread().getContextClassLoader().loadClass("com.ibm.websphere.ce.cm.PortableSQLException");
        } catch (ClassNotFoundException e) {
            // Not on WAS?
        }
    }

    /**
     * A null or unmapped type gives a null name from the EnumMap, and the method goes straight to
     * the fallback; load and instantiation failures are logged only at debug level before falling
     * back.
     */
    public static GetDatabaseSpecificInfo createFor(RAMSchemaAccess.DbType dbtype) {
        String cn = TYPE_TO_CLASSNAME.get(dbtype);
        if (cn != null) {
            try {
                Class<? extends GetDatabaseSpecificInfo> cl;
                cl = (Class<? extends GetDatabaseSpecificInfo>)Thread.currentThread().getContextClassLoader().loadClass(cn);
                // newInstance needs an accessible no-argument constructor; otherwise
                // IllegalAccessException or InstantiationException leads to the fallback.
                return cl.newInstance();
            } catch (ClassNotFoundException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Could created database specific info class", e);
                }
            } catch (IllegalAccessException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Could created database specific info class", e);
                }
            } catch (InstantiationException e) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Could created database specific info class", e);
                }
            }
        }
        return new UnknownDBSpecificInfo();
    }
    
    protected abstract boolean isDuplicateKeyError(SQLException sqle);
    protected abstract boolean isColumnMustNotBeNullError(SQLException sqle);
    protected String[] splitSchemaTable(String fulltablename) {
        // Splits on a literal dot, so "RAMSCHEMA.LIBRARY" gives ["RAMSCHEMA", "LIBRARY"], and an
        // unqualified name gives a one-element array.
        return fulltablename.split("\\.");
    }
    /**
     * Counts from the end of the split array: for ["RAMSCHEMA", "LIBRARY"], i=0 gives "LIBRARY",
     * i=1 gives "RAMSCHEMA" and i=2 gives "?".
     */
    protected String getSchemaEntry(int i, String[] splitSchemeEntry) {
        if (i < (splitSchemeEntry.length)) {
            return splitSchemeEntry[splitSchemeEntry.length - i - 1];
        }
        return "?";
    }
    
    protected SQLException getNativeSQLException(SQLException sqle) {
        // A WebSphere portable wrapper carries the driver's own exception as the next chained
        // exception, and that is what gets returned.
        if (WAS_PORTABLESQLEXCEPTION != null && WAS_PORTABLESQLEXCEPTION.isInstance(sqle)) {
            return sqle.getNextException();
        }
        return sqle;
    }
    
    protected abstract String getIndexNameForDuplicateKeyError(SQLException sqle, BaseRAMSchemaAccess repo, Connection conn) throws SQLException;
    protected abstract String getColumnNameForNullNotAllowedError(SQLException sqle, BaseRAMSchemaAccess repo, Connection conn) throws SQLException;

    protected abstract boolean isDeadlockError(SQLException sqle);

    protected abstract boolean isResultSetClosedError(SQLException sqle);
    

}
