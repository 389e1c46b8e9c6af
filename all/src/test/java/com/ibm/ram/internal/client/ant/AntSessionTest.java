package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.repository.security.SessionStatusManager;
import com.ibm.ram.repository.security.SessionStatusManager.UserSessionCountInformation;
import com.ibm.ram.repository.web.RepositoryServer;

/**
 * Builds against the running repository, each ending as Ant ends a build: the server's session of
 * each is released (else ten builds would lock the user out for the sessions' 30 minutes); an
 * existing relationship type of another reverse name is reported once by its name, and the build
 * goes on.
 */
public class AntSessionTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void buildEndReleasesSession() throws Exception {
		int held = sessions();
		BuildException failure = null;
		final StringBuilder reported = new StringBuilder();
		// the first build creates the type; the second, with another reverse name, is told of it
		for (int i = 0; i < 2; i++) {
			File build = new File(folder.getRoot(), "build" + i + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
			Files.write(build.toPath(), ("<project name='t' default='go' xmlns:ram='antlib:com.ibm.ram.internal.client.ant'>\n" //$NON-NLS-1$
					+ "  <ram:server id='repo' url='" + base + "' user='admin' password='admin'/>\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ "  <target name='go'><ram:create server='repo'>\n" //$NON-NLS-1$
					+ "    <ram:relationshipType reverseName='" + (i == 0 ? "Part of" : "Piece of") + "'><ram:name>Holds</ram:name></ram:relationshipType>\n" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ "  </ram:create></target>\n" //$NON-NLS-1$
					+ "</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			Project project = new Project();
			project.init();
			project.setUserProperty("ant.file", build.getAbsolutePath()); //$NON-NLS-1$
			ProjectHelper.configureProject(project, build);
			project.addBuildListener(new org.apache.tools.ant.DefaultLogger() {
				@Override
				public void messageLogged(org.apache.tools.ant.BuildEvent event) {
					if (event.getMessage().contains("already exists")) //$NON-NLS-1$
						reported.append(event.getMessage()).append(';');
				}

				@Override
				public void buildFinished(org.apache.tools.ant.BuildEvent event) {
				}
			});
			failure = null;
			try {
				project.executeTarget("go"); //$NON-NLS-1$
			} catch (BuildException e) {
				failure = e;
			}
			// Ant's end of a build
			project.fireBuildFinished(failure);
			assertEquals("sessions of admin on the server after build " + i, held, sessions()); //$NON-NLS-1$
			if (failure != null) {
				throw failure;
			}
		}
		assertEquals("The relationship type Holds (reverse Piece of) already exists as Holds (reverse Part of).;", reported.toString()); //$NON-NLS-1$
	}

	/**
	 * @return the sessions of admin that the server holds
	 */
	private static int sessions() {
		UserSessionCountInformation count = SessionStatusManager.getInstance().getUnmodifiableUserSessionCountMap().get("admin"); //$NON-NLS-1$
		return count == null ? 0 : count.getSessionCount();
	}
}
