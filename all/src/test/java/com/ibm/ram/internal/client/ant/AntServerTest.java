package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.tools.ant.BuildException;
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
 * A build that loads the antlib, creates a community, an asset type, an attribute and a relationship
 * type and submits an asset with an artifact to the running repository, then, once the server's
 * index holds it, iterates over a search for it and creates a new version of it.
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
				+ "      <ram:attribute name='License' validValues='EPL, MIT'/><ram:relationshipType reverseName='Used by'><ram:name>Uses</ram:name></ram:relationshipType>\n" //$NON-NLS-1$
				+ "    </ram:create>\n" //$NON-NLS-1$
				+ "    <ram:submit server='repo' guidProperty='guid'>\n" //$NON-NLS-1$
				+ "      <ram:asset><ram:name>Hammer</ram:name><ram:version>1.0</ram:version><ram:shortDescription>Hits nails</ram:shortDescription>\n" //$NON-NLS-1$
				+ "        <ram:community>Tools</ram:community><ram:assetType>Tool</ram:assetType><ram:artifact file='readme.txt'/></ram:asset>\n" //$NON-NLS-1$
				+ "    </ram:submit>\n" //$NON-NLS-1$
				+ "  </target>\n" //$NON-NLS-1$
				// a search runs in the task that holds it; iterate then calls a target for each asset found
				+ "  <target name='find'><ram:recordActivity server='repo' activityId='1000' name='Seen'><ram:search id='found'>Hammer</ram:search></ram:recordActivity>\n" //$NON-NLS-1$
				+ "    <ram:iterate target='each' param='a' collection='found'/></target>\n" //$NON-NLS-1$
				+ "  <target name='each'><ram:propertyHelper/><echo file='found.txt' append='true' message='${#a.name} ${#a.identification.version};'/></target>\n" //$NON-NLS-1$
				+ "  <target name='version'><ram:createNewVersion server='repo'><ram:asset guid='${guid}' version='1.0'><ram:version>2.0</ram:version></ram:asset></ram:createNewVersion></target>\n" //$NON-NLS-1$
				+ "</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		Project project = new Project();
		project.init();
		// Maven's basedir property would stand for the build file's folder, here and in the targets iterate calls
		project.setUserProperty("basedir", folder.getRoot().getPath()); //$NON-NLS-1$
		project.setUserProperty("ant.file", build.getAbsolutePath()); //$NON-NLS-1$
		ProjectHelper.configureProject(project, build);
		project.executeTarget("submit"); //$NON-NLS-1$

		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.getAsset(new AssetIdentification(project.getProperty("guid"), "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("Hammer", asset.getName()); //$NON-NLS-1$
			assertEquals("Tool", asset.getAssetType().getName()); //$NON-NLS-1$
			assertEquals("A tool", session.getAssetType("Tool").getDescription()); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("readme.txt", asset.getArtifactsRoot().getChildren()[0].getName()); //$NON-NLS-1$
			assertEquals("[EPL, MIT]", Arrays.toString(session.getAssetAttribute("License").getValidValues())); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("Used by", session.getRelationshipType("Uses").getReverseName()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.release();
		}

		// a search and a new version need the server's index, which its index job builds within a minute or so
		File found = new File(folder.getRoot(), "found.txt"); //$NON-NLS-1$
		for (long end = System.currentTimeMillis() + 180000; !found.exists() && System.currentTimeMillis() < end; Thread.sleep(2000)) {
			try {
				project.executeTarget("find"); //$NON-NLS-1$
			} catch (BuildException e) {
				// no index yet
			}
		}
		assertEquals("Hammer 1.0;", new String(Files.readAllBytes(found.toPath()), StandardCharsets.UTF_8)); //$NON-NLS-1$
		project.executeTarget("version"); //$NON-NLS-1$
		session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertEquals("Hammer", session.getAsset(new AssetIdentification(project.getProperty("guid"), "2.0")).getName()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} finally {
			session.release();
		}
	}
}
