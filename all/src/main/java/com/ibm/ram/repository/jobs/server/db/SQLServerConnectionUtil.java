/*
 * Builds and registers a Microsoft SQL Server connection pool data source through reflection.
 * getDefaultJars finds the driver jar in a folder. createSQLServerDataSource first tries to rebind
 * an existing registration for the id; otherwise it loads SQLServerConnectionPoolDataSource, sets
 * its properties and registers it with DBConnectionUtil. There is no fallback class, so each
 * reflective failure becomes an IllegalAccessException built by createIllegalAccessException.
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
 * Contains some utility code to configure a CPDS to use the Microsoft SQL Server JDBC driver
 */
public class SQLServerConnectionUtil {


	
	private SQLServerConnectionUtil(){};
	

	
	/**
	 * Same lookup as for Oracle, but for sqljdbc4.jar. A folder that cannot be listed yields an
	 * empty list.
	 */
	public static Collection<URL> getDefaultJars(File baseFolder) throws MalformedURLException {
		File[] files = baseFolder.listFiles(new FilenameFilter() {
			
			public boolean accept(File dir, String name) {				
				return "sqljdbc4.jar".equals(name);
			}
		});
		if (files !=null){
			
			List<URL> jars = new ArrayList<URL>(files.length);
			
			for (File file : files) {
				jars.add(file.toURI().toURL());
			}
			return jars;
		}
		return Collections.emptyList();
	}
	
	/**
	 * A null instanceName and a port of -1 each leave that property unset. The database name, user
	 * and password are always passed on, even when null.
	 */
	public static void createSQLServerDataSource(String connectionId, String serverName, int port,String instanceName, String dbName, String user, String password) throws NamingException, IllegalAccessException {
		
		if (DBConnectionUtil.rebindRegisteredDataSourceToExistingDatabase(connectionId)) {
			return;
		} 
		
		Class<? extends ConnectionPoolDataSource> dsClass;
		try{
			dsClass = DBConnectionUtil.getClass("com.microsoft.sqlserver.jdbc.SQLServerConnectionPoolDataSource"); //$NLS-1$
			ConnectionPoolDataSource sqlserverConnectionPoolDataSource = dsClass.newInstance();
			Method setServerName = dsClass.getMethod( "setServerName", String.class); //$NLS-1$
			setServerName.invoke(sqlserverConnectionPoolDataSource,serverName);

			//the instance name is only set when one is given
			if (instanceName!=null){
				Method setInstanceName = dsClass.getMethod( "setInstanceName", String.class); //$NLS-1$
				setInstanceName.invoke(sqlserverConnectionPoolDataSource,instanceName);
			}
	
			Method setDBName = dsClass.getMethod( "setDatabaseName", String.class); //$NLS-1$
			setDBName.invoke(sqlserverConnectionPoolDataSource,dbName);

			//a port of -1 leaves the port unset
			if (port != -1){				
				Method setPortNumber = dsClass.getMethod( "setPortNumber", int.class); //$NLS-1$
				setPortNumber.invoke(sqlserverConnectionPoolDataSource,new Integer(port));
			}

			Method setUser = dsClass.getMethod( "setUser", String.class); //$NLS-1$
			setUser.invoke(sqlserverConnectionPoolDataSource,user);
			Method setPassword = dsClass.getMethod( "setPassword", String.class); //$NLS-1$
			setPassword.invoke(sqlserverConnectionPoolDataSource,password);
			
			// enable adaptive response buffering where the driver supports it
			try{
				// Only a missing setter is tolerated here, so drivers without it still register.
				// An exception thrown by the setter itself reaches the outer catch.
				Method setResponseBuffering = dsClass.getMethod( "setResponseBuffering", String.class); //$NLS-1$
				setResponseBuffering.invoke(sqlserverConnectionPoolDataSource,"adaptive");
			} catch (NoSuchMethodException e) {
				//Ignore
			}			
			
			DBConnectionUtil.registerConnectionPoolDataSource(connectionId, sqlserverConnectionPoolDataSource);
			return;
		} catch (SecurityException e) {
			throw createIllegalAccessException(e);
		} catch (IllegalArgumentException e) {
			throw createIllegalAccessException(e);
		} catch (ClassNotFoundException e) {
			throw createIllegalAccessException(e);
		} catch (InstantiationException e) {
			throw createIllegalAccessException(e);
		} catch (NoSuchMethodException e) {
			throw createIllegalAccessException(e);
		} catch (InvocationTargetException e) {
			// Unwraps the exception so that the setter's failure, not the reflection wrapper, is
			// what the caller sees.
			throw createIllegalAccessException(e.getCause());
		}	
	}

	
	/**
	 * Keeps the original exception type visible in the message. A NoSuchMethodException with
	 * message m becomes "java.lang.NoSuchMethodException: m".
	 */
	private static IllegalAccessException createIllegalAccessException(
			Throwable e) {
		IllegalAccessException ia = new IllegalAccessException(e.getClass().getName()+": "+e.getMessage());
		// Copying the stack trace makes the new exception point at where the failure happened
		// rather than at this helper.
		ia.setStackTrace(e.getStackTrace());
		return ia;
	}
}
