package com.ibm.ram.repository.core.sdo;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import javax.naming.InitialContext;

import org.apache.derby.drda.NetworkServerControl;
import org.apache.derby.jdbc.ClientDataSource;
import org.apache.derby.tools.ij;

import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;
import com.ibm.ram.repository.jobs.server.db.DBConnectionUtil;

/**
 * Test support: the repository's database served by Derby's network server in a process of its
 * own, as the README starts it, for the server's child programs (job server, defect-tracker
 * server), which reach it over the network: created from the shipped schema with the credentials
 * they connect with, and the names the web application's container binds (the data source and the
 * folders) pointing at it.
 */
public final class NetworkDatabase {

	private final Process process;

	private final NetworkServerControl control;

	/** the URL of the database, with the user and password ram */
	public final String url;

	/**
	 * @param home the folder of the database and the repository's folders
	 */
	public NetworkDatabase(File home) throws Exception {
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), //$NON-NLS-1$ //$NON-NLS-2$
				"-Dderby.system.home=" + home, "-cp", System.getProperty("java.class.path"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				NetworkServerControl.class.getName(), "start", "-p", String.valueOf(port)).inheritIO().start(); //$NON-NLS-1$ //$NON-NLS-2$
		control = new NetworkServerControl(InetAddress.getByName("localhost"), port); //$NON-NLS-1$
		for (int i = 0;; i++) {
			try {
				control.ping();
				break;
			} catch (Exception notYet) {
				if (i == 100)
					throw notYet;
				Thread.sleep(200);
			}
		}
		url = "jdbc:derby://localhost:" + port + "/ramdb"; //$NON-NLS-1$ //$NON-NLS-2$
		Connection connection = DriverManager.getConnection(url + ";create=true", "ram", "ram"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		InputStream schema = RAMSchemaAccess.class.getResourceAsStream("ramschema-derby.sql"); //$NON-NLS-1$
		try {
			assertEquals(0, ij.runScript(connection, schema, "UTF-8", new ByteArrayOutputStream(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			// the credentials the child programs connect with
			PreparedStatement insert = connection.prepareStatement("INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES (?, ?)"); //$NON-NLS-1$
			insert.setString(1, "com.ibm.ram.db.user"); //$NON-NLS-1$
			insert.setString(2, "ram"); //$NON-NLS-1$
			insert.executeUpdate();
			insert.setString(1, "com.ibm.ram.db.password"); //$NON-NLS-1$
			insert.setString(2, SimplePasswordConfiguration.encode("ram")); //$NON-NLS-1$
			insert.executeUpdate();
			connection.commit();
		} finally {
			schema.close();
			connection.close();
		}

		// the names the web application's container binds
		DBConnectionUtil.init();
		ClientDataSource dataSource = new ClientDataSource();
		dataSource.setServerName("localhost"); //$NON-NLS-1$
		dataSource.setPortNumber(port);
		dataSource.setDatabaseName("ramdb"); //$NON-NLS-1$
		dataSource.setUser("ram"); //$NON-NLS-1$
		dataSource.setPassword("ram"); //$NON-NLS-1$
		DBConnectionUtil.registerDataSource(RAMSchemaAccess.SDO_CONNECTION_ID, dataSource);
		InitialContext context = new InitialContext();
		for (String name : new String[] { "RAM_Persist", "RAM_Local", "RAM_Index" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			File named = new File(home, name);
			named.mkdirs();
			context.rebind("java:comp/env/url/" + name, named.getPath()); //$NON-NLS-1$
		}
		System.setProperty("LOG_ROOT", home.getPath()); //$NON-NLS-1$
	}

	/** Stops the network server and waits for its process to end. */
	public void stop() throws Exception {
		control.shutdown();
		process.waitFor();
	}
}
