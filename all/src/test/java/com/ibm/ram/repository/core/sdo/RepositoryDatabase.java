package com.ibm.ram.repository.core.sdo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.naming.InitialContext;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.apache.derby.tools.ij;

import com.ibm.ram.repository.jobs.server.db.DBConnectionUtil;

/**
 * Test support: the repository's database on Derby, created once a test run from the schema that
 * ships with the code, by Derby's ij as the README does it, and the JNDI names the repository
 * looks up (the data source java:comp/env/RAM_Con and the folders url/RAM_Persist, url/RAM_Local
 * and url/RAM_Index) bound in the naming context the code's own processes use.
 */
public final class RepositoryDatabase {

	private static File folder;

	private RepositoryDatabase() {
	}

	/**
	 * @return the folder holding the database and the repository's folders
	 */
	public static synchronized File start() throws Exception {
		if (folder == null) {
			File dir = Files.createTempDirectory("ramdb").toFile();
			File database = new File(dir, "db");
			Connection connection = DriverManager.getConnection("jdbc:derby:" + database.getPath() + ";create=true"); //$NON-NLS-1$ //$NON-NLS-2$
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			InputStream script = RepositoryDatabase.class.getResourceAsStream("ramschema-derby.sql"); //$NON-NLS-1$
			try {
				int errors = ij.runScript(connection, script, "UTF-8", output, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
				if (errors != 0) {
					throw new IllegalStateException(errors + " errors creating the database:\n" + output.toString("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} finally {
				script.close();
				connection.close();
			}
			DBConnectionUtil.init();
			EmbeddedDataSource dataSource = new EmbeddedDataSource();
			dataSource.setDatabaseName(database.getPath());
			DBConnectionUtil.registerDataSource(BaseRAMSchemaAccess.SDO_CONNECTION_ID, dataSource);
			InitialContext context = new InitialContext();
			for (String name : new String[] { "RAM_Persist", "RAM_Local", "RAM_Index" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				File named = new File(dir, name);
				named.mkdirs();
				context.bind("java:comp/env/url/" + name, named.toURI().toURL()); //$NON-NLS-1$
			}
			folder = dir;
		}
		return folder;
	}
}
