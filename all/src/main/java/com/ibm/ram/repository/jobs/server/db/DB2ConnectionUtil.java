/*
 * Builds DB2 connection pool data sources through reflection, so the DB2 driver classes are needed
 * only at run time, and finds the DB2 driver jars in a folder. getDefaultJars picks two named jars
 * out of a directory and returns their URLs. createDBDataSource loads the driver's pool class
 * through DBConnectionUtil, sets each connection property with its setter, and registers the
 * result under the connection id. A second call with an id that is already registered does
 * nothing, even if its settings differ.
 */
package com.ibm.ram.repository.jobs.server.db;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.sql.ConnectionPoolDataSource;

/**
 * Creates DB2 data sources and registers the DB2 Connection Pool
 */
public class DB2ConnectionUtil {
    /**
     * All members are static, so instances are never needed.
     */
    private DB2ConnectionUtil() {
        
    }
    
    public static Collection<URL> getDefaultJars(File baseFolder)
    throws MalformedURLException {
         // listFiles returns null when baseFolder is not a directory or cannot be read.
         final File[] files = baseFolder.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                // Names must match exactly, including case; any other file in the folder is
                // ignored.
                if (!"db2jcc4.jar".equals(name) && !"db2jcc_license_cisuz.jar".equals(name))
                    return false;
               
                return true;
            }
           
        });
        // A null result from listFiles gives an empty list rather than an exception.
        if (files != null) {
            List<URL> jars = new ArrayList<URL>(files.length);
            for (File file : files) {
                jars.add(file.toURI().toURL());
            }
            return jars;
        }
        
        return Collections.emptyList();
    }
    
    /**
     * Creates a DB2ConnectionPoolDataSource and registers it in the DBConnectionUtil
     * @throws NamingException
     * @throws IllegalAccessException
     */
    public static void createDBDataSource(String connectionId, String server, int port, String dbname,
            String userid, String password, String traceFile, int traceLevel)
            throws NamingException, IllegalAccessException {

        // Check to see if we have already created the connection pool
        if (DBConnectionUtil.dbDataSourceRegistered(connectionId)) {
            // The existing registration is kept, so new server, port or credentials passed here
            // are ignored.
            return;
        }
        
        // get the DB2 distributed (traditional) data source class
        try {
            Class db2Class = DBConnectionUtil.getClass("com.ibm.db2.jcc.DB2ConnectionPoolDataSource");
            // The class must have a public no-argument constructor; a cast failure here is a
            // ClassCastException, which none of the catch blocks below handle.
            ConnectionPoolDataSource db2ConnectionPoolDataSource = (ConnectionPoolDataSource)db2Class.newInstance();
            
            // set the server name
            if (server != null) {
                // A null server leaves the driver's own default server name in place.
                Method setServerName = db2Class.getMethod("setServerName", String.class);
                setServerName.invoke(db2ConnectionPoolDataSource, server);
            }
            
            // set the optional port number - port 50000 is the default used by DB2
            if (port > 0) {
                // Integer.TYPE matches a primitive int parameter; invoke unboxes the Integer
                // argument.
                Method setPortNumber = db2Class.getMethod("setPortNumber", new Class[] {Integer.TYPE});
                setPortNumber.invoke(db2ConnectionPoolDataSource, new Integer(port));
            }
            
            // Database name, user and password are always set, even when null.
            Method setDatabaseName = db2Class.getMethod("setDatabaseName", String.class);
            setDatabaseName.invoke(db2ConnectionPoolDataSource, dbname);
            
            Method setUser = db2Class.getMethod("setUser", String.class);
            setUser.invoke(db2ConnectionPoolDataSource, userid);
            
            Method setPassword = db2Class.getMethod("setPassword", String.class);
            setPassword.invoke(db2ConnectionPoolDataSource, password);
            
            // setting type 4 driver
            Method setDriverType = db2Class.getMethod("setDriverType", new Class[] {Integer.TYPE});
            // Driver type 4 is the pure Java network driver, which is why the server and port
            // above matter.
            setDriverType.invoke(db2ConnectionPoolDataSource, 4);
            
            // Set trace parms, if any
            if (traceFile != null) {
                Method setTraceFile = db2Class.getMethod("setTraceFile", String.class);
                setTraceFile.invoke(db2ConnectionPoolDataSource, traceFile);
            }
            
            // A trace level of 0 leaves the driver's trace level unchanged.
            if (traceLevel !=0) {
                Method setTraceLevel = db2Class.getMethod("setTraceLevel", new Class[] {Integer.TYPE});
                setTraceLevel.invoke(db2ConnectionPoolDataSource, traceLevel);
            }
            
            // Register the DB connection source with the name we were given
            DBConnectionUtil.registerConnectionPoolDataSource(connectionId, db2ConnectionPoolDataSource);
            
        } catch (SecurityException e) {
            // Every reflective failure is rethrown as IllegalAccessException carrying only the
            // message, so the original stack trace is lost.
            throw new IllegalAccessException(e.getMessage());            
        } catch (IllegalArgumentException e) {
            throw new IllegalAccessException(e.getMessage());
        } catch (ClassNotFoundException e) {
            throw new IllegalAccessException(e.getMessage());
        } catch (InstantiationException e) {
            throw new IllegalAccessException(e.getMessage());
        } catch (NoSuchMethodException e) {
            throw new IllegalAccessException(e.getMessage());
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps the exception thrown by the setter, so the message
            // comes from that cause.
            throw new IllegalAccessException(e.getCause().getMessage());
        }
    }
}
