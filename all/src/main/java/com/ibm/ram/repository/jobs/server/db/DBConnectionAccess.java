package com.ibm.ram.repository.jobs.server.db;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.bundles.StoredMessageException;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.SimpleConfiguration;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.sdo.RAMSchemaAccess;
import com.ibm.ram.repository.jobs.server.RAMJobServerException;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Utility to create and access the data sources required by the job server that
 * connects directly to the Rational Asset Manager database.
 * 
 */
public class DBConnectionAccess {
    private static final Logger logger = Logger.getLogger(DBConnectionAccess.class);
		
	public static final String DBTYPE = "dbtype";
	public static final String DB2TYPE = "db2";
	public static final String DERBYTYPE = "derby";
    public static final String ORACLETYPE = "oracle";
    public static final String SQLSERVERTYPE = "sqlserver";
    public static final String FAKE_DB_INSTANCE = "com.ibm.ram.fake.instance"; // an instance that should never
                                                                               // exist; used for DBs that need
                                                                               // an instance ID
	
	/**
	 * Derby, which the repository treats as db2, has the same network URL form:
	 * "jdbc:derby://localhost:1527/RAMDB".
	 */
	public static final Pattern DB2_URL_PATTERN = Pattern.compile("jdbc:(?:db2|derby):(//(.*):(\\d+)/)?(\\w*)"); //$NON-NLS-1$
	/**
	 * Example: "jdbc:oracle:thin:@//dbhost:1521/ORCL" gives host "dbhost", port "1521", separator
	 * "/" and service "ORCL"; the ":" separator covers the SID form.
	 */
	public static final Pattern ORACLE_THIN_URL_PATTERN = Pattern.compile("jdbc:oracle:thin:(?:.*)@(?://)?(.*):(\\d+)(:|/)(.*)"); //$NON-NLS-1$
	/**
	 * These three match the parenthesised descriptor form case-insensitively. The greedy prefix
	 * picks the last "(host=", "(port=" or "(sid=|service_name=" key, and the lazy group stops at
	 * its first ")".
	 */
	public static final Pattern ORACLE_THIN_STANDARD_HOST_URL_PATTERN = Pattern.compile("jdbc:oracle:thin:(?:.*)@.*\\(host=(.*?)\\).*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
    public static final Pattern ORACLE_THIN_STANDARD_PORT_URL_PATTERN = Pattern.compile("jdbc:oracle:thin:(?:.*)@.*\\(port=(\\d*)\\).*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
    public static final Pattern ORACLE_THIN_STANDARD_DB_URL_PATTERN = Pattern.compile("jdbc:oracle:thin:(?:.*)@.*\\((sid|service_name)=(.*?)\\).*", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

    
    // Listener checking the DB configuration every time it is touched
    private static SimpleConfiguration.ConfigurationInvalidationAdapter<String []> authenticationListener = new SimpleConfiguration.ConfigurationInvalidationAdapter<String[]>() {
        @Override
        protected void touched(Cache.ICacheEntry<String[]> cacheEntry, boolean local) {
            // Touching the credentials configuration clears the flag, so the next test tries a
            // real connection again.
            authenticationError = false;
        }
    };
    
    /**
     * Volatile because the listener writes it outside the lock held by testConnectionWithErrors.
     */
    private static volatile boolean authenticationError = false;
	
    
	/**
	 * Get the default database class paths for the requested database type
	 * @throws MalformedURLException 
	 */
	public static Collection<URL> getDefaultJars(String dbType, File baseFolder) throws MalformedURLException, IllegalAccessException{
	    // Type names are compared case-sensitively, and derby is not accepted here.
	    if (DB2TYPE.equals(dbType))
	        return DB2ConnectionUtil.getDefaultJars(baseFolder);
	    else if (ORACLETYPE.equals(dbType))
            return OracleConnectionUtil.getDefaultJars(baseFolder);
	    else if (SQLSERVERTYPE.equals(dbType))
            return SQLServerConnectionUtil.getDefaultJars(baseFolder);
	    else
            throw new IllegalAccessException(MessageFormat.format("Invalid default database type \"{0}\"", dbType)); //$NON-NLS-1$
	}
	
	/**
	 * Create the data source to read Rational Asset Manager's database.
	 * @param dbType a String with the type of database (db2, sqlserver, oracle)
	 * @param dbServer the server name
	 * @param dbPort the port used locate the database
	 * @param dbName the database name
	 * @param dbUser a user name granted access to the RAM schema
	 * @param dbPassword the password for the user
	 * @param dbInstance instance name
	 * @throws NamingException
	 * @throws IllegalAccessException
	 */
	public static void createRepositoryAccess(String dbType, String dbServer, String dbPort, 
	                      String dbName, String dbUser, String dbPassword, String dbInstance) throws Exception {
	    
	    // The placeholder instance becomes null, so the SQL Server data source is built without an
	    // instance name.
	    if (dbInstance.equals(FAKE_DB_INSTANCE)) {
	        dbInstance = null;
	    }
	    
	    // The type string is also passed on as the connection id. DB2 gets no trace file and level
	    // 0, so tracing stays off. The port must parse as an int, or NumberFormatException is
	    // thrown.
	    if (DB2TYPE.equals(dbType))
	        DB2ConnectionUtil.createDBDataSource(dbType, dbServer, Integer.parseInt(dbPort), dbName, 
	                                         dbUser, dbPassword, null, 0);	
	    else if (ORACLETYPE.equals(dbType)) {
            OracleConnectionUtil.createOracleDataSource(dbType, dbServer, Integer.parseInt(dbPort), dbName, 
                                                        dbUser, dbPassword);
	    }
	        
	    else if (SQLSERVERTYPE.equals(dbType)) {
            SQLServerConnectionUtil.createSQLServerDataSource(dbType, dbServer, Integer.parseInt(dbPort), 
                                dbInstance, dbName, dbUser, dbPassword);
	    }
	       
	    else
	       throw new IllegalAccessException(MessageFormat.format("Invalid default database type \"{0}\"", dbType)); //$NON-NLS-1$
	}
	
    /**
     * Create the data source to read Rational Asset Manager's database from a JDBC URL.
     * @param dbType a String with the type of database (db2, sqlserver, oracle)
     * @param dbJdbcURL a JDBC URL
     * @param dbUser a user name granted access to the RAM schema
     * @param dbPassword the password for the user
     * @throws NamingException
     * @throws IllegalAccessException
     */
    public static void createRepositoryAccess(String dbType, String dbJdbcURL, 
                          String dbUser, String dbPassword) throws Exception {        
        // Only Oracle can be built from a URL. This matches getDBConnectionInformation, which
        // returns the Oracle URL in [1] and "." as its port.
        if (ORACLETYPE.equals(dbType)) {
            OracleConnectionUtil.createOracleDataSource(dbType, dbJdbcURL, dbUser, dbPassword);
        
        } else 
            throw new IllegalAccessException(MessageFormat.format("Invalid default database type \"{0}\"", dbType)); //$NON-NLS-1$
    }
	
    /**
     * Parse the DB url to find the connection information
     * @return an array with:<ul>
     * <li>[0]: db type</li>
     * <li>[1]: db server</li>
     * <li>[2]: db port</li>
     * <li>[3]: db name</li>
     * <li>[4]: db instance</li>
     * </ul>
     */
    public static String[] getDBConnectionInformation() throws RAMJobServerException {
        // Always five slots. For a database type not handled below, all of them stay null.
        String[] retVal = new String[5]; // Type, Server, Port, Name and Db Instance
        String dbUrl = RAMSchemaAccess.getDBURL();
        switch (RAMSchemaAccess.getDBType()) {
            case db2:
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("parse db2 connection info for URL=\"").append(dbUrl).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                Matcher matcher = DB2_URL_PATTERN.matcher(dbUrl);
                boolean match = matcher.matches();
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("Matches found : ").append(match).toString()); //$NON-NLS-1$
                }
                
                if (!match)
                    throw new RAMJobServerException(MessageFormat.format("URL for DB2 access could not be parsed for JobServer. URL=\"{0}\"", dbUrl)); //$NON-NLS-1$
                retVal[0] = DB2TYPE;
                retVal[1] = matcher.group(2) != null ? matcher.group(2) : "localhost"; //$NON-NLS-1$
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("server name : ").append(retVal[1]).toString()); //$NON-NLS-1$
                }
                retVal[2] = matcher.group(3) != null ? matcher.group(3) : "50000"; //$NON-NLS-1$
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("port : ").append(retVal[2]).toString()); //$NON-NLS-1$
                }
                retVal[3] = matcher.group(4);
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("database name : ").append(retVal[3]).toString()); //$NON-NLS-1$
                }
                // DB2 has no instance, so the placeholder is stored to keep the slot non-null.
                retVal[4] = FAKE_DB_INSTANCE;
                break;
            case oracle:
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("parse Oracle connection info for URL=\"").append(dbUrl).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                // for oracle, we use only the URL to connect. Therefor, filling the rest of the array is useless except to check the array is not null
                Arrays.fill(retVal, 2, retVal.length, "."); //$NON-NLS-1$
                retVal[0] = ORACLETYPE;
                // The whole URL goes into the server slot; callers connect with it unchanged.
                retVal[1] = dbUrl;
                break;
            case sqlServer:
                if (logger.isDebugEnabled()) {
                    logger.debug(new StringBuilder("parse SQL Server connection info for URL=\"").append(dbUrl).append("\"").toString()); //$NON-NLS-1$ //$NON-NLS-2$
                }
                retVal[0] = SQLSERVERTYPE;
                if ( !dbUrl.startsWith("jdbc:sqlserver://")) { //$NON-NLS-1$
                    throw new RAMJobServerException(MessageFormat.format("URL for SQL Server access could not be parsed for JobServer. URL=\"{0}\"", dbUrl)); //$NON-NLS-1$
                }
                dbUrl = dbUrl.substring(dbUrl.indexOf("jdbc:sqlserver://")+17); //$NON-NLS-1$
                
                // look for the semicolon that marks the end of host part of the URL
                int semindx = dbUrl.indexOf(';');
                // A URL without any ";" is rejected, because the database name must follow one.
                if (semindx == -1){
                    throw new RAMJobServerException(MessageFormat.format("URL for SQL Server access could not be parsed for JobServer. URL=\"{0}\"", dbUrl)); //$NON-NLS-1$
                }
                // parse the host part for the host name and port, if present
                int colonndx = dbUrl.indexOf(':');
                // Example: "dbhost:1433;databaseName=RAM" has its first ";" at 11 and ":" at 6.
                // That gives server "dbhost" and port "1433", with no instance because the ";"
                // comes after the ":".
                if (colonndx != -1) {
                    // have a port
                    retVal[1] = dbUrl.substring(0,colonndx);
                    // now we find the port, which ends at the semicolon
                    int portend = dbUrl.indexOf(';', colonndx+1);
                    if (portend == -1){
                        throw new RAMJobServerException(MessageFormat.format("URL for SQL Server access could not be parsed for JobServer. URL=\"{0}\"", dbUrl)); //$NON-NLS-1$
                    }
                    retVal[2] = dbUrl.substring(colonndx+1, portend);
                    
                    // When the first ";" comes before the first ":", the text between them is
                    // taken as the instance name.
                    if (semindx < colonndx) {
                        // have an instance name
                        retVal[4] = dbUrl.substring(semindx+1, colonndx);
                    } else {
                        retVal[4] = FAKE_DB_INSTANCE;
                    }                    
                } else {
                    // no port name
                    retVal[1] = dbUrl.substring(0,semindx);
                    // Without a colon the port defaults to 1433.
                    retVal[2] = "1433"; //$NON-NLS-1$
                    
                    // check to see if we have optional properties
                    int endInstance = dbUrl.indexOf(';',semindx+1);
                    if (endInstance == -1) {
                        // no further semicolon, the segment runs to the end of the URL
                        endInstance = dbUrl.length();
                    }
                    
                    // in case there is a ; in this string, parms come after that
                    // so separate those out from the instance name
                    // look for the semicolon followed by a parm= sequence
                    int eqndx = dbUrl.indexOf('=', semindx+1);
                    // Example: "dbhost;inst1;databaseName=RAM" has its first "=" at 25, past the
                    // next ";" at 12, so the instance is "inst1". With "dbhost;databaseName=RAM",
                    // the "=" falls in the first segment, so no instance is recorded.
                    if ((eqndx != -1) && (eqndx <= endInstance)) {
                       // we have an = before the next semicolon so we don't have an instance
                       retVal[4] = FAKE_DB_INSTANCE;
                    } else {                    
                       retVal[4] = dbUrl.substring(semindx+1,endInstance);
                    }                    
                    
                }
                
                // get the database name
                int dbndx = dbUrl.indexOf("databaseName=", semindx); //$NON-NLS-1$
                if (dbndx == -1) {
                    throw new RAMJobServerException(MessageFormat.format("URL for SQL Server access could not be parsed for JobServer. URL=\"{0}\"", dbUrl)); //$NON-NLS-1$
                }
                dbndx += "databaseName=".length(); //$NON-NLS-1$
                // may be a semicolon after the database name
                semindx = dbUrl.indexOf(";", dbndx); //$NON-NLS-1$
                if (semindx == -1) {
                    retVal[3] = dbUrl.substring(dbndx);                    
                } else {
                    // "trim off" everything up to and including the ";" 
                    retVal[3] = dbUrl.substring(dbndx, dbUrl.indexOf(";", dbndx)); //$NON-NLS-1$                    
                }             
                break;
            default:
        }
        return retVal;
    }
    
    /**
     * Test the connection to the database
     * @return the status of the connection to the database
     */
    public static boolean testConnection() {
        // Only StoredMessageException maps to false; any runtime exception still propagates.
        try {
            testConnectionWithErrors();
            return true;
        } catch (StoredMessageException e) {
            return false;
        }
    }
    
    /**
     * Test the connection to the database
     * @throws StoredMessageException Describing the error that was encountered preventing us from using the 
     * database.
     */
    public static synchronized void testConnectionWithErrors() throws StoredMessageException {
        // After an authentication failure, no connection is attempted until the credentials
        // configuration is touched and the listener clears the flag.
        if (authenticationError) {
            throw new StoredMessageException(new StoredMessage(CoreMessages.class).addMessage("configstat_baddbpassword").getStoredMessage()); //$NON-NLS-1$
        }
        
        String dbUrl = RAMSchemaAccess.getDBURL();
        String dbDriver = ""; //$NON-NLS-1$
        try
        {
            switch (RAMSchemaAccess.getDBType()) {
                case db2:
                    dbDriver = "com.ibm.db2.jcc.DB2Driver"; //$NON-NLS-1$
                    // Loading the class is enough for DriverManager to find the driver. An unknown
                    // database type loads nothing and leaves dbDriver empty.
                    Class.forName(dbDriver);
                    break;
                case oracle:
                    dbDriver = "oracle.jdbc.driver.OracleDriver"; //$NON-NLS-1$
                    Class.forName(dbDriver);
                    break;
                case sqlServer:
                    dbDriver = "com.microsoft.sqlserver.jdbc.SQLServerDriver"; //$NON-NLS-1$
                    Class.forName(dbDriver);
                    break;
                default: 
            }
        } catch (ClassNotFoundException e) {
            logger.error("Unable to find database driver", e); //$NON-NLS-1$
            throw new StoredMessageException(new StoredMessage(CoreMessages.class).addMessage("configstat_dbdriverbad", dbDriver).getStoredMessage()); //$NON-NLS-1$
        }
        
        // Grab the credentials information to attempt to open a connection
        ConfigurationManager configManager = ConfigurationManager.getInstance();
        // credentials[0] is passed as the user and credentials[1] as the password.
        SimpleConfiguration<String[]> credentialsConfig = (SimpleConfiguration<String[]>) configManager.getConfiguration("com.ibm.ram.db.credentials"); //$NON-NLS-1$
        String [] credentials = credentialsConfig.getProperty();
        
        Connection conn = null;
        try
        {
            conn = DriverManager.getConnection(dbUrl, credentials[0], credentials[1]);
            // all good we can say that we have a good credentials 
            // set back the authentication boolean value to false
            authenticationError = false;
            // remove the listener since all the credentials are good
            credentialsConfig.removeInvalidationListener(authenticationListener);
        } catch (SQLException e) {
            // check if error is related to authentication
            SQLException sqlError = e;
            String state = sqlError.getSQLState();
            
            // Some drivers wrap the real error. When the outer state is null, the state and code
            // are read from a distinct SQLException cause.
            if (state == null && sqlError.getCause() != sqlError && sqlError.getCause() instanceof SQLException) {
                sqlError = (SQLException) sqlError.getCause();
                state = sqlError.getSQLState();
            }
            
            boolean authError = false;
            // The error code is taken from the same exception as the state, after unwrapping.
            int errorCode = sqlError.getErrorCode();
            // Database types not listed here never count as an authentication error.
            switch (RAMSchemaAccess.getDBType()) {
                case db2:
                    // Code -99999: [jcc][195][10205][3.50.152] Invalid authorization specification ATR2-QL-1-1K0:23
                    authError = "28000".equals(state); //$NON-NLS-1$
                    break;
                case oracle:
                    //Code -99999: [Oracle]ORA-01017: invalid username/password; logon denied
                    authError = errorCode == 1017 && "72000".equals(state); //$NON-NLS-1$
                    break;
                case sqlServer:
                    //Code -99999: [Microsoft][SQLServer 2005 JDBC Driver][SQLServer]Login failed for user
                    authError = errorCode == 18456 && "S0001".equals(state); //$NON-NLS-1$
                    break;
            }
            
            if (authError) {
                authenticationError = true;
                // Add a listener so we tryAuthentication as soon as the configuration is touched
                if (authenticationListener.getConfiguration() == null) {
                    credentialsConfig.addInvalidationListener(authenticationListener);
                }
                logger.error("Unable to connect to the database due to authentication error.", sqlError); //$NON-NLS-1$
                throw new StoredMessageException(new StoredMessage(CoreMessages.class).addMessage("configstat_baddbpassword").getStoredMessage()); //$NON-NLS-1$
            } else {
                logger.error("Unable to connect to the database", sqlError); //$NON-NLS-1$
                throw new StoredMessageException(new StoredMessage(CoreMessages.class).addMessage("configstat_dbsqlerror").getStoredMessage());                 //$NON-NLS-1$
            }
        }
        finally
        {        
            try
            {
                // conn is still null when getConnection threw, so only an opened connection is
                // closed.
                if (conn != null) conn.close();
            } 
            catch (SQLException e) 
            { 
                logger.error("Unable to close DB connection, it was probably never opened", e); //$NON-NLS-1$
            }
        }
    }
}
