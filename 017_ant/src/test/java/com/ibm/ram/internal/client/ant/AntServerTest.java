package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.repository.web.RepositoryServer;

/**
 * A build that loads the antlib, creates a community and an asset type and submits an asset with
 * an artifact to the running repository.
 */
public class AntServerTest {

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
	public void createTypeAndSubmit() throws Exception {
		Files.write(new File(folder.getRoot(), "readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		File build = new File(folder.getRoot(), "build.xml"); //$NON-NLS-1$
		Files.write(build.toPath(), ("<project name='t' xmlns:ram='antlib:com.ibm.ram.internal.client.ant'>\n" //$NON-NLS-1$
				+ "  <ram:server id='repo' url='" + base + "' user='admin' password='admin'/>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "  <target name='submit'>\n" //$NON-NLS-1$
				+ "    <ram:create server='repo'>\n" //$NON-NLS-1$
				+ "      <ram:community><ram:name>Tools</ram:name></ram:community>\n" //$NON-NLS-1$
				+ "      <ram:assetType><ram:name>Tool</ram:name><ram:description>A tool</ram:description></ram:assetType>\n" //$NON-NLS-1$
				+ "    </ram:create>\n" //$NON-NLS-1$
				+ "    <ram:submit server='repo' guidProperty='guid'>\n" //$NON-NLS-1$
				+ "      <ram:asset><ram:name>Hammer</ram:name><ram:version>1.0</ram:version><ram:shortDescription>Hits nails</ram:shortDescription>\n" //$NON-NLS-1$
				+ "        <ram:community>Tools</ram:community><ram:assetType>Tool</ram:assetType><ram:artifact file='readme.txt'/></ram:asset>\n" //$NON-NLS-1$
				+ "    </ram:submit>\n" //$NON-NLS-1$
				+ "  </target>\n" //$NON-NLS-1$
				+ "</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		Project project = new Project();
		project.init();
		// Maven's basedir property would stand for the build file's folder
		project.setBaseDir(folder.getRoot());
		project.setUserProperty("ant.file", build.getAbsolutePath()); //$NON-NLS-1$
		ProjectHelper.configureProject(project, build);
		project.executeTarget("submit"); //$NON-NLS-1$

		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.getAsset(new AssetIdentification(project.getProperty("guid"), "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("Hammer", asset.getName()); //$NON-NLS-1$
			assertEquals("Tool", asset.getAssetType().getName()); //$NON-NLS-1$
			assertEquals("readme.txt", asset.getArtifactsRoot().getChildren()[0].getName()); //$NON-NLS-1$
		} finally {
			session.release();
		}
	}
}
