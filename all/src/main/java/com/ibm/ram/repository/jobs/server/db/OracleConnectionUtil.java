/*
 * Builds and registers Oracle JDBC data sources through reflection, so the driver classes are only
 * needed at run time. getDefaultJars finds the driver jar in a folder so it can be loaded. Each
 * createOracleDataSource overload first asks DBConnectionUtil to rebind a source already
 * registered under the id. Only when that fails does it load a driver class through
 * DBConnectionUtil.getClass, set its properties and register it. It tries OracleDataSource first
 * and falls back to OracleConnectionPoolDataSource when that class or a setter is missing; every
 * other reflective failure surfaces as IllegalAccessException.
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
import javax.sql.DataSource;

/**
 * Contains some utility code to configure a DS/CPDS to use the Oracle JDBC driver
 */
public class OracleConnectionUtil {


	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private OracleConnectionUtil(){};
	
	
	/**
	 * Matches the exact name ojdbc6.jar, so the result holds at most one URL. listFiles returns
	 * null when baseFolder is not a directory or cannot be read, and that case yields an empty
	 * list instead of an exception.
	 */
	public static Collection<URL> getDefaultJars(File baseFolder) throws MalformedURLException {
		File[] files = baseFolder.listFiles(new FilenameFilter() {
			
			public boolean accept(File dir, String name) {				
				return "ojdbc6.jar".equals(name);
			}
		});
		if (files !=null){
			
			List<URL> jars = new ArrayList<URL>(files.length);
			
			for (File file : files) {
				// Going through toURI escapes characters such as spaces in the path before the URL
				// is built.
				jars.add(file.toURI().toURL());
			}
			return jars;
		}
		return Collections.emptyList();
	}
	
	/**
	 * Host, port and database overload. dbName "SID:ORCL" sets the database name to "ORCL", while
	 * "orclpdb" sets the service name "orclpdb". The driver type is always thin and the protocol
	 * tcp.
	 */
	public static void createOracleDataSource(String connectionId, String serverName, int port, String dbName, String user, String password) throws NamingException, IllegalAccessException {
		
		// A true result means the id is already served by a registered source, so no new one is
		// built.
		if (DBConnectionUtil.rebindRegisteredDataSourceToExistingDatabase(connectionId)) {
			return;
		} 
		
		try{
			Class<? extends DataSource> dsClass = DBConnectionUtil.getClass("oracle.jdbc.pool.OracleDataSource"); //$NLS-1$
			// The caching setter is looked up before any instance is created, so a driver class
			// without it goes straight to the connection pool fallback.
			Method setConnectionCachingEnabled = dsClass. getMethod( "setConnectionCachingEnabled", boolean.class); //$NLS-1$

			DataSource oracleDataSource = dsClass.newInstance();
			setConnectionCachingEnabled.invoke(oracleDataSource,true);

			Method setDriverType =  dsClass.getMethod( "setDriverType", String.class); //$NLS-1$
			setDriverType.invoke(oracleDataSource,"thin"); //$NLS-1$
			Method setServerName = dsClass.getMethod( "setServerName", String.class); //$NLS-1$
			setServerName.invoke(oracleDataSource,serverName);
			Method setNetworkProtocol = dsClass.getMethod( "setNetworkProtocol", String.class); //$NLS-1$
			setNetworkProtocol.invoke(oracleDataSource,"tcp"); //$NLS-1$

			// a name prefixed with "SID:" is a SID, any other name is a service name
			if (!dbName.startsWith("SID:")) { //$NLS-1$
				Method setServiceName = dsClass.getMethod( "setServiceName", String.class); //$NLS-1$
				setServiceName.invoke(oracleDataSource,dbName);
			} else {
				Method setDBName = dsClass.getMethod( "setDatabaseName", String.class); //$NLS-1$
				// Strips the four-character prefix, so only the SID itself reaches the driver.
				setDBName.invoke(oracleDataSource,dbName.substring("SID:".length())); //$NLS-1$
			}
			Method setPortNumber = dsClass.getMethod( "setPortNumber", int.class); //$NLS-1$
			// Reflection unboxes the Integer to match the int parameter of setPortNumber.
			setPortNumber.invoke(oracleDataSource,new Integer(port));
			Method setUser = dsClass.getMethod( "setUser", String.class); //$NLS-1$
			setUser.invoke(oracleDataSource,user);
			Method setPassword = dsClass.getMethod( "setPassword", String.class); //$NLS-1$
			setPassword.invoke(oracleDataSource,password);
			
			// The early return keeps the fallback block from registering a second source for the
			// same id.
			DBConnectionUtil.registerDataSource(connectionId, oracleDataSource);
			return;
		} catch (SecurityException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (ClassNotFoundException e) {
			//fine -- we try the next class
		} catch (InstantiationException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (NoSuchMethodException e) {
			//fine -- we try the next class
		} catch (InvocationTargetException e) {
			// The setter's own exception is wrapped, so its cause's message is reported instead of
			// the wrapper's.
			throw new IllegalAccessException( e.getCause().getMessage());
		}
		
		// Reached only when the first block hit ClassNotFoundException or NoSuchMethodException. A
		// partly configured OracleDataSource is then discarded. Connection caching is not set
		// here.
		try{
			Class<? extends ConnectionPoolDataSource> dsClass = DBConnectionUtil.getClass("oracle.jdbc.pool.OracleConnectionPoolDataSource"); //$NLS-1$
			ConnectionPoolDataSource oracleConnectionPoolDataSource = dsClass.newInstance();
			Method setDriverType = dsClass.getMethod( "setDriverType", String.class); //$NLS-1$
			setDriverType.invoke(oracleConnectionPoolDataSource,"thin"); //$NLS-1$
			Method setServerName = dsClass.getMethod( "setServerName", String.class); //$NLS-1$
			setServerName.invoke(oracleConnectionPoolDataSource,serverName);
			Method setNetworkProtocol = dsClass.getMethod( "setNetworkProtocol", String.class); //$NLS-1$
			setNetworkProtocol.invoke(oracleConnectionPoolDataSource,"tcp"); //$NLS-1$

			// a name prefixed with "SID:" is a SID, any other name is a service name
			if (!dbName.startsWith("SID:")) { //$NLS-1$
				Method setServiceName = dsClass.getMethod( "setServiceName", String.class); //$NLS-1$
				setServiceName.invoke(oracleConnectionPoolDataSource,dbName);
			} else {
				Method setDBName = dsClass.getMethod( "setDatabaseName", String.class); //$NLS-1$
				setDBName.invoke(oracleConnectionPoolDataSource,dbName.substring("SID:".length())); //$NLS-1$
			}

			Method setPortNumber = dsClass.getMethod( "setPortNumber", int.class); //$NLS-1$
			setPortNumber.invoke(oracleConnectionPoolDataSource,new Integer(port));
			Method setUser = dsClass.getMethod( "setUser", String.class); //$NLS-1$
			setUser.invoke(oracleConnectionPoolDataSource,user);
			Method setPassword = dsClass.getMethod( "setPassword", String.class); //$NLS-1$
			setPassword.invoke(oracleConnectionPoolDataSource,password);
			
			DBConnectionUtil.registerConnectionPoolDataSource(connectionId, oracleConnectionPoolDataSource);
			return;
		} catch (SecurityException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (ClassNotFoundException e) {
			// Unlike the first block, a missing class here ends the attempt, because no further
			// class is tried.
			throw new IllegalAccessException(e.getMessage());
		} catch (InstantiationException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (NoSuchMethodException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (InvocationTargetException e) {
			throw new IllegalAccessException( e.getCause().getMessage());
		}	
	}
	
	/**
	 * JDBC URL overload. The URL is passed to setURL unchanged, so host, port and database must be
	 * encoded in it. The same two-stage attempt and error mapping apply as in the host and port
	 * overload.
	 */
	public static void createOracleDataSource(String connectionId, String jdbcURL, String user, String password) throws NamingException, IllegalAccessException {
		
		if (DBConnectionUtil.rebindRegisteredDataSourceToExistingDatabase(connectionId)) {
			return;
		} 
		
		try{
			Class<? extends DataSource> dsClass = DBConnectionUtil.getClass("oracle.jdbc.pool.OracleDataSource"); //$NLS-1$
			Method setConnectionCachingEnabled = dsClass. getMethod( "setConnectionCachingEnabled", boolean.class); //$NLS-1$

			DataSource oracleDataSource = dsClass.newInstance();
			setConnectionCachingEnabled.invoke(oracleDataSource,true);
			Method setURL = dsClass.getMethod( "setURL", String.class); //$NLS-1$
			setURL.invoke(oracleDataSource,jdbcURL);
			Method setUser = dsClass.getMethod( "setUser", String.class); //$NLS-1$
			setUser.invoke(oracleDataSource,user);
			Method setPassword = dsClass.getMethod( "setPassword", String.class); //$NLS-1$
			setPassword.invoke(oracleDataSource,password);
			
			DBConnectionUtil.registerDataSource(connectionId, oracleDataSource);
			return;
		} catch (SecurityException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (IllegalArgumentException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (ClassNotFoundException e) {
			//fine -- we try the next class
		} catch (InstantiationException e) {
			throw new IllegalAccessException(e.getMessage());
		} catch (NoSuchMethodException e) {
			//fine -- we try the next class
		} catch (InvocationTargetException e) {
			throw new IllegalAccessException( e.getCause().getMessage());
		}
		
		// Fallback used when OracleDataSource or one of its setters is unavailable. It sets only
		// the URL and credentials.
		try{
			Class<? extends ConnectionPoolDataSource> dsClass = DBConnectionUtil.getClass("oracle.jdbc.pool.OracleConnectionPoolDataSource"); //$NLS-1$
			ConnectionPoolDataSource oracleConnectionPoolDataSource = dsClass.newInstance();

			Method setURL = dsClass.getMethod( "setURL", String.class); //$NLS-1$
			setURL.invoke(oracleConnectionPoolDataSource,jdbcURL);
			Method setUser = dsClass.getMethod( "setUser", String.class); //$NLS-1$
			setUser.invoke(oracleConnectionPoolDataSource,user);
			Method setPassword = dsClass.getMethod( "setPassword", String.class); //$NLS-1$
			setPassword.invoke(oracleConnectionPoolDataSource,password);
			
			DBConnectionUtil.registerConnectionPoolDataSource(connectionId, oracleConnectionPoolDataSource);
			return;
		} catch (SecurityException e) {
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
			throw new IllegalAccessException( e.getCause().getMessage());
		}	
	}
}
