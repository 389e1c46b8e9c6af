package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.LogLine;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Database detection results live in static fields shared by every instance and are written only
 * under the BaseRAMSchemaAccess class lock. They are filled on the first successful connection,
 * and again after resetDBType or after an earlier connect failure.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

    /**
     * Logger for this class.
     */
    protected static final Logger LOGGER = Logger
            .getLogger(BaseRAMSchemaAccess.class);

    /** Default minimum JDBC definition version. */
    private static final Object[] DEFAULT_MIN_JDBC_DEFINITION_VERSION;

    /**
     * Minimum JDBC definition version. Depends on the database type.
     */
    private static Object[] MIN_JDBC_DEFINITION_VERSION;

    /** Minimum JDBC definition version for Oracle. */
    private static final Object[] MIN_ORACLE_JDBC_DEFINITION_VERSION;

    /**
     * db type established on first call to createJDBCConnection.
     */
    protected static volatile RAMSchemaAccess.DbType DB_TYPE;

    /**
     * db sub type established on first call to createJDBCConnection.
     */
    protected static RAMSchemaAccess.DbSubType DB_SUB_TYPE;

    /**
     * db specific info
     */
    protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;

    /**
     * Version of the database. First element is the major version. Second is
     * the minor version.
     */
    public static Object[] DB_VERSION;

    /**
     * Minimum Supported Version
     */
    public static Object[] MIN_DB_VERSION;

    /**
     * Version of the JDBC driver. First element is the major version. Second is
     * the minor version.
     */
    protected static Object[] DB_JDBC_DRIVER_VERSION;

    /**
     * Version of the JDBC driver's display version.
     */
    public static String DB_JDBC_DRIVER_VERSION_DISPLAY;

    /**
     * Version of the JDBC definition. First element is the major version.
     * Second is the minor version.
     */
    protected static Object[] JDBC_DEFINITION_VERSION;

    /**
     * DB product name See DatabaseMetaData#getDatabaseProductName
     */
    protected static String DB_PRODUCTNAME;

    /**
     * DB product version See DatabaseMetaData#getDatabaseProductVersion
     */
    protected static String DB_PRODUCTVERSION;

    /**
     * DB driver name See DatabaseMetaData#getDriverName
     */
    protected static String DB_DRIVERNAME;

    /**
     * DB problems encountered while detecting the database type.
     */
    protected static String[] DB_WARNINGS;

    /**
     * DB URL
     */
    protected static String DB_URL;

    protected void throwRepositoryException(MediatorException mediatorException) {
        throw createRepositoryException(mediatorException);
    }

    protected RepositoryException createRepositoryException(
            MediatorException mediatorException) {
        // The exception carries DB_TYPE as it is at this moment, which is null before any
        // detection.
        return new RepositoryException(mediatorException, DB_TYPE);
    }

    /**
     * Get the database type. Force a database connect if necessary.
     * 
     * @return database type.
     */
    public static RAMSchemaAccess.DbType getDBType() {

        // DB_TYPE is read once, so the null check and the return see the same value.
        RAMSchemaAccess.DbType dbt = DB_TYPE;
        if (dbt != null) {
            return dbt;
        }

        // The connection is opened only so that detection runs, and it is closed at once. A
        // connect failure propagates as RepositoryException or RepositoryDown instead of returning
        // a type.
        Connection c = createJDBCConnection("RAM_Con");
        closeAll(null, null, c, true);
        return DB_TYPE;

    }

    /**
     * Get the database subtype. Force a database connect if necessary.
     * 
     * @return database subtype (maybe null if not found).
     */
    public static RAMSchemaAccess.DbSubType getDBSubType() {
        getDBType();
        // DB_SUB_TYPE can be null or hold the subtype from an earlier detection. Unrecognized
        // products and resetDBType do not assign it.
        return DB_SUB_TYPE;
    }

    /**
     * Get the database URL. Force a database connect if necessary.
     * 
     * @return database URL (maybe null if not found).
     */
    public static String getDBURL() {
        getDBType();
        return DB_URL;
    }

    /**
     * This will reset the DB type. This will reset all the other DB resources
     * that were found like DB_VERSION. It also resets the DB_WARNINGS array.
     * The next connection will detect the database type again.
     */
    public static void resetDBType() {
        // This takes the same lock as the detection block, so a reset never interleaves with a
        // detection in progress.
        synchronized (BaseRAMSchemaAccess.class) {
            DB_TYPE = null;
            DB_URL = null;
            // {-1, -1} is the same "unavailable" value detection stores when the version calls
            // fail.
            DB_VERSION = new Object[] { -1, -1 };
            MIN_DB_VERSION = null;
            DB_JDBC_DRIVER_VERSION = null;
            JDBC_DEFINITION_VERSION = null;
            DB_JDBC_DRIVER_VERSION_DISPLAY = null;
            DB_SPECIFIC_INFO = null;
            DB_PRODUCTNAME = null;
            DB_PRODUCTVERSION = null;
            DB_DRIVERNAME = null;
            DB_WARNINGS = null;
        }
    }

    /** Set DBType to errorconnect (only if it was previously unassigned) */
    private static void setErrorConnectDBType() {
        // This only marks a type that is still unset, so a connect failure never hides an already
        // detected database.
        if (DB_TYPE == null) {
            synchronized (BaseRAMSchemaAccess.class) {
                if (DB_TYPE == null) {
                    DB_TYPE = RAMSchemaAccess.DbType.errorconnect;
                }
            }
        }
    }

    /**
     * Version of the installed RAM.
     */
    private static volatile String RAM_VERSION;

    /**
     * Returns the version number of the installed version of RAM
     * 
     * @return returns the version
     */
    protected static String staticGetVersion() {
        // An empty value means the file has not been read yet. The fallback below keeps it
        // non-empty afterwards, so the file is read at most once per successful pass.
        if (RAM_VERSION.length() == 0) {
            synchronized (RAM_VERSION) {
                // The classpath resource takes precedence. The ram.versionInfo system property is
                // only a URL-decoded fallback.
                VERSIONINFO_URL = BaseRAMSchemaAccess.class
                        .getResource("/versionInfo/version.properties");

                if (VERSIONINFO_URL == null) {
                    String versionProperty = System
                            .getProperty("ram.versionInfo");
                    if (!UtilitiesCommon.isEmptyString(versionProperty)) {
                        try {
                            // A malformed value lands in the IOException handler
                            // (MalformedURLException is an IOException), leaving the URL null.
                            versionProperty = RAMURLDecoder
                                    .decode(versionProperty);
                            VERSIONINFO_URL = new URL(versionProperty);
                        } catch (IOException ioe) {
                            // do nothing
                        }
                    }
                }

                InputStream is = null;
                if (VERSIONINFO_URL != null) {
                    try {
                        is = VERSIONINFO_URL.openStream();
                    } catch (IOException ioe) {
                        // do nothing, is will still be null
                    }
                }

                if (is != null) {

                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new InputStreamReader(is));
                        // Only the first line is used. An empty file yields null, which the
                        // fallback below replaces.
                        RAM_VERSION = br.readLine();
                    } catch (FileNotFoundException fnfe) {
                        LOGGER.debug("Error finding version file: "
                                + fnfe.getMessage());
                    } catch (IOException ioe) {
                        LOGGER.debug("Error reading version file: "
                                + ioe.getMessage());
                    } finally {
                        try {
                            if (br != null) {
                                br.close();
                            }
                            // The raw stream is closed as well, because br is null if wrapping it
                            // failed. Closing an already closed stream has no effect.
                            is.close();
                        } catch (Exception e) {
                            LOGGER.warn("Error closing version file stream: "
                                    + e.getMessage());
                        }
                    }
                }

                if (UtilitiesCommon.isEmptyString(RAM_VERSION)) {
                    RAM_VERSION = "V7.x Development";
                }
            }
        }
        return RAM_VERSION;
    }

    /**
     * Version of the last built war file.
     */
    private static volatile String BUILD_VERSION;

    /**
     * Version of the last built war file. Returns 'development_build' when no
     * build information is found.
     * 
     * @return string representation of built version.
     */
    protected static String staticGetBuildVersion() {
        if (BUILD_VERSION.length() == 0) {
            synchronized (BUILD_VERSION) {

                BUILDINFO_URL = BaseRAMSchemaAccess.class
                        .getResource("/buildInfo/version.properties");

                if (BUILDINFO_URL == null) {
                    String buildProperty = System.getProperty("ram.buildInfo");
                    if (!UtilitiesCommon.isEmptyString(buildProperty)) {
                        try {
                            buildProperty = RAMURLDecoder.decode(buildProperty);
                            BUILDINFO_URL = new URL(buildProperty);
                        } catch (IOException ioe) {
                            // do nothing
                        }
                    }
                }

                InputStream is = null;
                if (BUILDINFO_URL != null) {
                    try {
                        is = BUILDINFO_URL.openStream();
                    } catch (IOException ioe) {
                        // do nothing, is will still be null
                    }
                }

                // "development_build" means no build file was found at all. "unknown_build" means
                // a file was found but gave no version. The DB2 Mac exception depends on this
                // difference.
                if (is == null) {
                    BUILD_VERSION = "development_build";
                } else {
                    try {
                        Properties props = new Properties();
                        props.load(is);
                        // A missing "version" key gives null, which the empty check below turns
                        // into "unknown_build".
                        BUILD_VERSION = props.getProperty("version");

                    } catch (IOException ioe) {
                        LOGGER.debug("Error reading build version file: "
                                + ioe.getMessage());
                    } catch (Exception e) {
                        LOGGER.debug("Error retrieving build version: "
                                + e.getMessage());
                    } finally {
                        try {
                            is.close();
                        } catch (Exception e) {
                            LOGGER.warn("Error closing build version file stream: "
                                    + e.getMessage());
                        }
                    }

                    if (UtilitiesCommon.isEmptyString(BUILD_VERSION)) {
                        BUILD_VERSION = "unknown_build";
                    }
                }
            }
        }
        return BUILD_VERSION;
    }

    /**
     * Returns the version number of the installed version of RAM
     * 
     * @return returns the version
     */
    @Override
    public String getVersion() {
        return staticGetVersion();
    }

    /**
     * Version of the last built war file. Returns 'development_build' when no
     * build information is found.
     * 
     * @return string representation of built version.
     */
    @Override
    public String getBuildVersion() {
        return staticGetBuildVersion();
    }

    /**
     * Creates the JDBC connection using the specified connection id. If there
     * is an error, a RepositoryException is thrown.
     * 
     * @param thisIsConnectionId
     *            id associated with the JDBC connection.
     * 
     * @return Connection object
     */
    public static Connection createJDBCConnection(String thisIsConnectionId) {
        // --------------------------------------------------------------------------------------
        // throw an exception if thisIsConnectionId was not set
        // --------------------------------------------------------------------------------------
        if (thisIsConnectionId == null) {
            // A null id is rejected before the server-down check or any lookup.
            throw new RepositoryException("Connection id cannot be null.");
        }

        // --------------------------------------------------------------------------------------
        // An exception detected in ServerAccess presumes there is a need
        // to stop the server, perhaps because the userid fails authentication.
        // --------------------------------------------------------------------------------------
        if (!ServerAccess.INSTANCE.getServerKaput().isEmpty()) {
            throw new RepositoryDown(CoreMessages.getString("serverdown")); //$NON-NLS-1$
        }

        // --------------------------------------------------------------------------------------
        // Results of method
        // --------------------------------------------------------------------------------------
        Connection connection = null;

        // --------------------------------------------------------------------------------------
        // Get Connection
        // --------------------------------------------------------------------------------------

        Connection tconn = null;

        try {
            DataSource ds = null;
            // "RAM_Con" uses getDatasource. Any other id is looked up as a JNDI name under
            // java:comp/env/.
            if ("RAM_Con".equals(thisIsConnectionId)) {
                ds = getDatasource();
            } else {
                InitialContext ctx = new InitialContext();
                // A JNDI entry that is not a DataSource fails this cast and is handled as
                // ClassCastException below.
                ds = (DataSource) ctx.lookup("java:comp/env/"
                        + thisIsConnectionId);
            }

            // tconn stays non-null until autocommit is switched off, so the finally block closes a
            // connection that could not be handed out. After the hand-off it is cleared so the
            // returned connection stays open.
            tconn = ds.getConnection();
            try {
                // Returned connections never auto-commit, so callers must commit or roll back
                // themselves.
                tconn.setAutoCommit(false);
                connection = tconn;
                tconn = null;
            } catch (SQLException sqle) {
                // This exception is not an SQLException, so the handlers below do not mark the
                // type as errorconnect for it.
                throw new RepositoryException(sqle);
            }

        } catch (NamingException e1) {
            setErrorConnectDBType();
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.connection_not_created"),
                    thisIsConnectionId), e1);
        } catch (ClassCastException e1) {
            setErrorConnectDBType();
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.connection_not_created"),
                    thisIsConnectionId), e1);
        } catch (SQLException sqle) {
            setErrorConnectDBType();
            // Some drivers wrap the real error and leave the outer SQL state null. In that case
            // one level of cause is unwrapped, but only if it is a different SQLException.
            String state = sqle.getSQLState();
            if ((state == null) && (sqle.getCause() != sqle)
                    && (sqle.getCause() instanceof SQLException)) {
                sqle = (SQLException) sqle.getCause();
                state = sqle.getSQLState();
            }
            int ec = sqle.getErrorCode();

            // Only these credential failures are treated as permanent. Any other SQL error falls
            // through to the plain RepositoryException below, and the next call tries the database
            // again.
            if ("28000".equals(state) // userid / password invalid?
                    || ((ec == 1017) && "72000".equals(state)) // Oracle ORA-01017:
                                                               // invalid username/password
                    || (((ec == 28000) || (ec == 28001)) && "99999"
                            .equals(state)) // invalid user/password
                    || ((ec == 18456) && "S0001".equals(state)) // MSSQL login failed
            ) {
                LOGGER.error(
                        "Server is down due userid/password problems.", sqle); //$NON-NLS-1$
                // need to add a message to the server kaput.
                StoredMessage sm = new StoredMessage(CoreMessages.class);
                sm.addMessage("serverdown.authorization"); //$NON-NLS-1$
                sm.addMessage("serverdown.exception", //$NON-NLS-1$
                        sqle.getLocalizedMessage());

                // Once this message is stored, every later createJDBCConnection call fails at the
                // server-down check above without reaching the database, including calls from
                // other threads.
                ServerAccess.INSTANCE.getServerKaput().add(sm);
                throw new RepositoryDown(CoreMessages.getString("serverdown"), //$NON-NLS-1$
                        sqle);

            }
            throw new RepositoryException(sqle);
        } finally {
            // Close the connection if it could not be handed out.
            if (tconn != null) {
                try {
                    tconn.close();
                } catch (SQLException sqle) {
                    LOGGER.warn("Close Exception", sqle);
                }
            }
        }
        RAMSchemaAccess.DbType dt = DB_TYPE;
        // Detection runs when no type is known, and also after an earlier connect failure marked
        // errorconnect. A later successful connect therefore replaces errorconnect with the real
        // type.
        if ((dt == null) || (dt == RAMSchemaAccess.DbType.errorconnect)) {
            synchronized (BaseRAMSchemaAccess.class) {
                // Need this inner check because there is a subtle race between
                // when DB_TYPE is set
                // after the initial check and the synchronized.
                if (!ServerAccess.INSTANCE.getServerKaput().isEmpty()) {
                    throw new RepositoryDown(
                            CoreMessages.getString("serverdown")); //$NON-NLS-1$
                }
                // This rechecks under the lock so that only one thread runs detection.
                if ((DB_TYPE == null) || (DB_TYPE == RAMSchemaAccess.DbType.errorconnect)) {
                    try {
                        // Warnings are rebuilt from scratch on each detection pass.
                        DB_WARNINGS = null;
                        List<String> display = new ArrayList<String>(1);

                        // -------------------------------------------------------------------------------------------
                        // Get DatabaseMetaData
                        // -------------------------------------------------------------------------------------------
                        SQLException sqleHolder = null;
                        DatabaseMetaData dmd = connection.getMetaData();

                        // Get database major version.
                        int dbMajVer = -1;
                        // Each metadata call is guarded separately, so one unsupported call does
                        // not abort detection. A failed call leaves -1 or "<unknown>". sqleHolder
                        // keeps only the last failure.
                        try {
                            dbMajVer = dmd.getDatabaseMajorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get database minor version.
                        int dbMinVer = -1;
                        try {
                            dbMinVer = dmd.getDatabaseMinorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        BaseRAMSchemaAccess.DB_VERSION = new Object[] {
                                dbMajVer, dbMinVer };
                        BaseRAMSchemaAccess.DB_PRODUCTNAME = "<unknown>";
                        try {
                            BaseRAMSchemaAccess.DB_PRODUCTNAME = dmd
                                    .getDatabaseProductName();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC driver major version.
                        int driverMajVer = dmd.getDriverMajorVersion();

                        // Get JDBC driver minor version.
                        int driverMinVer = dmd.getDriverMinorVersion();

                        String driverVersion = "<unknown>"; //$NON-NLS-1$
                        try {
                            driverVersion = dmd.getDriverVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC major version.
                        int jdbcMajVer = -1;
                        try {
                            jdbcMajVer = dmd.getJDBCMajorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC minor version.
                        int jdbcMinVer = -1;
                        try {
                            jdbcMinVer = dmd.getJDBCMinorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        DB_PRODUCTVERSION = "<unknown>"; //$NON-NLS-1$
                        try {
                            DB_PRODUCTVERSION = dmd.getDatabaseProductVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        DB_DRIVERNAME = "<unknown>";
                        try {
                            DB_DRIVERNAME = dmd.getDriverName();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Attempt to get the database url.
                        DB_URL = "<unknown>";
                        try {
                            DB_URL = dmd.getURL();
                            // getURL may return null. It is normalized to "<unknown>" so the
                            // localhost checks further down always have a string to search.
                            if (DB_URL == null) {
                                DB_URL = "<unknown>";
                            }
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // make this a global string.
                        DB_JDBC_DRIVER_VERSION_DISPLAY = driverVersion;

                        // These are reset on every detection pass, so values from an earlier
                        // database do not carry over. Derby, Oracle and SQL Server leave
                        // MIN_DB_VERSION null.
                        MIN_JDBC_DEFINITION_VERSION = DEFAULT_MIN_JDBC_DEFINITION_VERSION;
                        MIN_DB_VERSION = null;

                        // DB2 is matched by prefix, while Derby and Oracle need the exact product
                        // name. Products matching no branch end up as unknown.
                        if (DB_PRODUCTNAME.startsWith("DB2")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            DB_TYPE = RAMSchemaAccess.DbType.db2;
                            MIN_DB_VERSION = new Object[] { 9, 7 };
                            // The DB2 product version prefix selects the subtype: "SQL" gives luw,
                            // "DSN" gives zOS with a minimum of 10.1, and anything else gives
                            // none.
                            if (DB_PRODUCTVERSION.startsWith("SQL")) {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.luw;

                                // A DB2 below 9.7 is accepted only when all of these hold: the
                                // build is "development_build", the OS is Mac OS X, and the URL is
                                // local. For example, a local 9.5 then gets MIN_DB_VERSION {9, 5},
                                // so later minimum checks pass.
                                if ((Utilities.compareVersions(DB_VERSION,
                                        MIN_DB_VERSION) < 0)
                                        && "development_build"
                                                .equals(staticGetBuildVersion())) {
                                    if ("Mac OS X"
                                            .equals(System.getProperty(
                                                    "os.name", "?"))) {
                                        // A local db2 on Mac OS X below the
                                        // minimum version is allowed in
                                        // development mode.
                                        if ((DB_URL.contains("localhost"))
                                                || (DB_URL
                                                        .contains("127.0.0.1"))) {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("DB2 is running locally on a Mac OS X at less than the minimum permitted version of ");
                                            toStringVersion(
                                                    MIN_DB_VERSION, sb);
                                            sb.append(". Since this is in development mode it is being be allowed. But there may be problems in the future.");
                                            // Any entry in display forces a WARN log of the
                                            // database info and is published in DB_WARNINGS.
                                            display.add(sb.toString());

                                            MIN_DB_VERSION = DB_VERSION;
                                        }
                                    }
                                }
                            } else if (DB_PRODUCTVERSION.startsWith("DSN")) {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.zOS;
                                MIN_DB_VERSION = new Object[] { 10, 1 };
                            } else {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                            }
                        }

                        else

                        if (DB_PRODUCTNAME.equals("Apache Derby")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            // Derby is reported as DbType.db2. Only DB_SUB_TYPE derby tells it
                            // apart from a real DB2.
                            DB_TYPE = RAMSchemaAccess.DbType.db2;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.derby;
                        }

                        else

                        if (DB_PRODUCTNAME.equals("Oracle")) {
                            // For Oracle the versions are taken from the
                            // driver version string.
                            JDBC_DEFINITION_VERSION = DB_JDBC_DRIVER_VERSION = Utilities
                                    .getVersionArray(driverVersion);
                            MIN_JDBC_DEFINITION_VERSION = MIN_ORACLE_JDBC_DEFINITION_VERSION;

                            try {

                                // The driver class is loaded by name, so this code runs without
                                // the Oracle driver present. If the class is not found, the
                                // driver-string versions are kept.
                                Class<?> oracleConnClass = Class
                                        .forName("oracle.jdbc.OracleConnection");
                                // isWrapperFor is a JDBC 4 method. A driver without it throws
                                // AbstractMethodError, and that is treated as definition level 3.
                                if (connection.isWrapperFor(oracleConnClass)) {
                                    java.security.ProtectionDomain pd = oracleConnClass
                                            .getProtectionDomain();
                                    if (pd != null) {
                                        // this will indicate the jar or zip
                                        // file
                                        // containing the driver.
                                        java.security.CodeSource cs = pd
                                                .getCodeSource();
                                        if (cs != null) {
                                            java.net.URL locURL = cs
                                                    .getLocation();
                                            if (locURL != null) {
                                                String path = locURL.getPath();
                                                if (path != null) {

                                                    /*
                                                     * This only looks for ojdbc6. Assume all non-ojdbc6 are levels at
                                                     * or lower than jdbc3.
                                                     */
                                                    if (!OJDBC6PATTERN.matcher(
                                                            path).matches()) {
                                                        JDBC_DEFINITION_VERSION = new Object[] { 3 };
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    JDBC_DEFINITION_VERSION = new Object[] { 3 };
                                }
                            } catch (AbstractMethodError ame) {
                                JDBC_DEFINITION_VERSION = new Object[] { 3 };
                            } catch (SecurityException se) {
                                // ignore, we've already assigned some info
                            } catch (IllegalArgumentException iae) {
                                // ignore, we've already assigned some info
                            } catch (ClassNotFoundException cnfe) {
                                // ignore, we've already assigned some info
                            } catch (SQLException sqle) {
                                // isWrapperFor failed, so assume an older
                                // driver at definition level 3.
                                JDBC_DEFINITION_VERSION = new Object[] { 3 };
                            }

                            DB_TYPE = RAMSchemaAccess.DbType.oracle;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                        }

                        else

                        if (DB_PRODUCTNAME.startsWith("Microsoft SQL Server")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            DB_TYPE = RAMSchemaAccess.DbType.sqlServer;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                        }

                        // Warn when the database can't hold cursors open
                        // across a commit.
                        try {
                            // This check runs for every product type, including unknown ones.
                            if (!dmd.supportsResultSetHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT)) {
                                display.add("DB doesn't support holding cursors open across commit.");
                            }
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        if (DB_TYPE == null) {
                            DB_TYPE = RAMSchemaAccess.DbType.unknown;
                        }

                        // Log the database info when it is unknown, has
                        // warnings, or info logging is enabled.
                        Logger dbinfoLogger = Logger
                                .getLogger("com.ibm.ram.repository.RAMSchemaAccess.dbInfo");

                        // Database info is logged at WARN when the type is unknown or there are
                        // warnings. Otherwise it is logged at INFO, and only if the dbInfo logger
                        // has INFO enabled.
                        if ((DB_TYPE == RAMSchemaAccess.DbType.unknown)
                                || dbinfoLogger.isInfoEnabled()
                                || (!display.isEmpty())) {
                            if (!display.isEmpty()) {
                                DB_WARNINGS = display.toArray(new String[display
                                        .size()]);
                            }
                            if ((DB_TYPE != RAMSchemaAccess.DbType.unknown)
                                    && (display.isEmpty())) {
                                if (dbinfoLogger.isInfoEnabled()) {
                                    LogLine.log(printDBInfo(Level.INFO),
                                            dbinfoLogger);
                                }
                            } else {
                                LogLine.log(printDBInfo(Level.WARN), LOGGER);
                            }

                            // The rethrow is caught by the handler just below and only logged, so
                            // the connection is still returned. A metadata failure matters only
                            // when the product could not be classified.
                            if ((DB_TYPE == RAMSchemaAccess.DbType.unknown)
                                    && (sqleHolder != null)) {
                                throw sqleHolder;
                            }
                        }
                    } catch (SQLException sqle) {
                        LOGGER.warn("Error accessing metadata info.", sqle);
                    } finally {
                        // This guarantees DB_SPECIFIC_INFO is built from a non-null type even when
                        // getMetaData itself threw. An earlier errorconnect is left in place, so
                        // the next connection runs detection again.
                        if (DB_TYPE == null) {
                            // assign a value that indicates this isn't a
                            // recognized case.
                            DB_TYPE = RAMSchemaAccess.DbType.unknown;
                        }
                    }
                    // Now calculate Database specific info.
                    DB_SPECIFIC_INFO = GetDatabaseSpecificInfo
                            .createFor(DB_TYPE);
                }
            }
        }

        // Use read committed isolation; log only the first failure in a row.
        try {
            // The isolation level is set on every connection, even when detection was skipped.
            connection
                    .setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            hadIsolationError = false;
        } catch (SQLException e) {
            // Only the first of consecutive isolation failures is logged. A later success re-arms
            // the log.
            if (!hadIsolationError) {
                LOGGER.error(
                        "Shouldn't get an error on setting isolation level", e);
                hadIsolationError = true;
            }
        }

        // The caller owns the returned connection and must close it.
        return connection;
    }

    /**
     * URL for the version file.
     */
    public static URL VERSIONINFO_URL;

    /**
     * URL for the build file.
     */
    public static URL BUILDINFO_URL;

    /**
     * Pattern for the location of an ojdbc6 driver.
     */
    private static final Pattern OJDBC6PATTERN;

    /**
     * This is true after a logged isolation failure until a later connection sets the level
     * successfully.
     */
    private static boolean hadIsolationError = false;

}
