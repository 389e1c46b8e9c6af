/*
 * Runs an end-to-end build against a repository server started once for the class. Before the
 * test, the server gets a Tools community with a lifecycle. A generated build file then creates an
 * asset type, submits an asset into that community, writes a configuration and retires the asset.
 * The submit task stores the new asset's GUID in the guid property, which retire reads through
 * ${guid}, so the order of the tasks in the target matters. The result is checked by querying the
 * server's database directly for the asset's state name.
 */
package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * A build submits an asset to a community with a lifecycle and retires it with the retire task.
 */
public class RetireTaskServerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	/**
	 * Sets up the Tools community and its lifecycle once for the class; the build's submit and
	 * config tasks both name this community.
	 */
	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.createCommunityLifecycle(client, WebClient.createCommunity(client, "Tools")); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void retire() throws Exception {
		// The real user.home is saved so that the finally block can restore it for later tests in
		// the same JVM.
		String userHome = System.getProperty("user.home"); //$NON-NLS-1$
		// the configuration the config task keeps in <user.home>/.ram
		System.setProperty("user.home", folder.newFolder("home").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The artifact file the submitted asset refers to; its relative name resolves against
			// the basedir set below.
			Files.write(new File(folder.getRoot(), "readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			File build = new File(folder.getRoot(), "build.xml"); //$NON-NLS-1$
			// create defines the Tool type first because the submitted asset names it; retire
			// carries no server attribute and comes after config, which writes its settings under
			// the redirected user.home.
			Files.write(build.toPath(), ("<project name='t' default='retire' xmlns:ram='antlib:com.ibm.ram.internal.client.ant'>\n" //$NON-NLS-1$
					+ "  <ram:server id='repo' url='" + base + "' user='admin' password='admin'/>\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "  <target name='retire'>\n" //$NON-NLS-1$
					+ "    <ram:create server='repo'><ram:assetType><ram:name>Tool</ram:name><ram:description>A tool</ram:description></ram:assetType></ram:create>\n" //$NON-NLS-1$
					+ "    <ram:submit server='repo' guidProperty='guid'>\n" //$NON-NLS-1$
					+ "      <ram:asset><ram:name>Hammer</ram:name><ram:version>1.0</ram:version><ram:shortDescription>Hits nails</ram:shortDescription>\n" //$NON-NLS-1$
					+ "        <ram:community>Tools</ram:community><ram:assetType>Tool</ram:assetType><ram:artifact file='readme.txt'/></ram:asset>\n" //$NON-NLS-1$
					+ "    </ram:submit>\n" //$NON-NLS-1$
					+ "    <ram:config url='" + base + "' userId='admin' password='admin' community='Tools'/>\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "    <ram:retire id='${guid}' version='1.0'/>\n" //$NON-NLS-1$
					+ "  </target>\n" //$NON-NLS-1$
					+ "</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			Project project = new Project();
			project.init();
			// basedir makes relative paths such as readme.txt resolve in the temporary folder
			// rather than in the working directory.
			project.setUserProperty("basedir", folder.getRoot().getPath()); //$NON-NLS-1$
			project.setUserProperty("ant.file", build.getAbsolutePath()); //$NON-NLS-1$
			ProjectHelper.configureProject(project, build);
			// The whole chain runs in one target; a failing task throws a BuildException, which
			// fails the test before the database is read.
			project.executeTarget("retire"); //$NON-NLS-1$

			// The query joins the asset row to its state row by STATEID and selects by EXTERNALID,
			// matched here against the GUID that submit stored in the guid property.
			try (Connection connection = RepositoryServer.database();
					PreparedStatement query = connection.prepareStatement("SELECT S.NAME FROM RAMSCHEMA.ASSET A, RAMSCHEMA.STATE S WHERE S.ID = A.STATEID AND A.EXTERNALID = ?")) { //$NON-NLS-1$
				query.setString(1, project.getProperty("guid")); //$NON-NLS-1$
				ResultSet row = query.executeQuery();
				// row.next() confirms that the asset row exists, and its state name must then read
				// Retired.
				assertTrue(row.next());
				assertEquals("Retired", row.getString(1)); //$NON-NLS-1$
			}
		} finally {
			// Restored even when the build or an assertion fails.
			System.setProperty("user.home", userHome); //$NON-NLS-1$
		}
	}
}
