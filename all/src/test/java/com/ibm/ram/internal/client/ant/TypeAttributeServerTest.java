package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * An attribute that the administrator adds to an asset type on its administration page is one that
 * an asset of the type takes in an Ant submit, and the asset's page names it with its value.
 */
public class TypeAttributeServerTest {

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
	public void submitTakesTheAttributeAddedToTheType() throws Exception {
		Files.write(new File(folder.getRoot(), "readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		File build = new File(folder.getRoot(), "build.xml"); //$NON-NLS-1$
		Files.write(build.toPath(), ("<project name='t' xmlns:ram='antlib:com.ibm.ram.internal.client.ant'>\n" //$NON-NLS-1$
				+ "  <ram:server id='repo' url='" + base + "' user='admin' password='admin'/>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "  <target name='create'><ram:create server='repo'><ram:community><ram:name>Crafts</ram:name></ram:community>\n" //$NON-NLS-1$
				+ "    <ram:assetType><ram:name>Kit</ram:name><ram:description>A kit</ram:description></ram:assetType><ram:attribute name='Team'/></ram:create></target>\n" //$NON-NLS-1$
				+ "  <target name='submit'><ram:submit server='repo' guidProperty='guid'>\n" //$NON-NLS-1$
				+ "    <ram:asset><ram:name>Glue</ram:name><ram:version>1.0</ram:version><ram:shortDescription>Sticks</ram:shortDescription>\n" //$NON-NLS-1$
				+ "      <ram:community>Crafts</ram:community><ram:assetType>Kit</ram:assetType><ram:artifact file='readme.txt'/><ram:attribute name='Team' value='A'/></ram:asset>\n" //$NON-NLS-1$
				+ "  </ram:submit></target>\n" //$NON-NLS-1$
				+ "</project>\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		Project project = new Project();
		project.init();
		project.setUserProperty("basedir", folder.getRoot().getPath()); //$NON-NLS-1$
		ProjectHelper.configureProject(project, build);
		project.executeTarget("create"); //$NON-NLS-1$
		// the end of the build releases its session
		project.fireBuildFinished(null);

		int type;
		String team;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			type = session.getAssetType("Kit").getId(); //$NON-NLS-1$
			team = session.getAssetAttribute("Team").getURI().substring(base.length() + 1); //$NON-NLS-1$
		} finally {
			session.release();
		}

		// the administrator adds the attribute to the type's attribute constraints and saves the type
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			WebClient.Page page = admin.get("/admin/repository/modifyAssetType.faces?atid=" + type); //$NON-NLS-1$
			page = admin.post("/admin/repository/modifyAssetType.faces", WebClient.form(page, "form1%3Ab0_doShowConstaints=x")); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher constraints = Pattern.compile("id=\"form1:b0_attributeConstraints\"[^>]*>([^<]*)<").matcher(page.body); //$NON-NLS-1$
			assertTrue(page.body, constraints.find());
			String json = constraints.group(1).replace("&quot;", "\"").replace("&amp;", "&") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.replaceFirst("\"column1\":\\[", "\"column1\":[{\"name\":\"Team\",\"attributeName\":\"" + team + "\",\"required\":false},"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			// posted as a browser posts the form: the type's name and the selections of its constraint panels
			admin.post("/admin/repository/modifyAssetType.faces", WebClient.form(page, "form1%3Ab0_name=Kit&form1%3Ab0_packageType=None" //$NON-NLS-1$
					+ "&form1%3Ab0_artifactNewCountType=exactly&form1%3Ab0_relationshipNewCountType=exactly&form1%3Ab0_selectedRelName=Dependent" //$NON-NLS-1$
					+ "&form1%3Ab0_selectedTargetType=-1&form1%3Ab0_attributeConstraints=" //$NON-NLS-1$
					+ URLEncoder.encode(json, "UTF-8") + "&form1%3Ab0_doUpdate=x")); //$NON-NLS-1$ //$NON-NLS-2$

			// a later run of the build
			project = new Project();
			project.init();
			project.setUserProperty("basedir", folder.getRoot().getPath()); //$NON-NLS-1$
			ProjectHelper.configureProject(project, build);
			project.executeTarget("submit"); //$NON-NLS-1$
			project.fireBuildFinished(null);
			String guid = project.getProperty("guid"); //$NON-NLS-1$
			session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				assertEquals("A", session.getAsset(new AssetIdentification(guid, "1.0")).getAssetAttribute("Team").getValues()[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} finally {
				session.release();
			}
			page = admin.get("/assetDetail/generalDetails.faces?guid=" + guid + "&v=1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(page.body, page.body.contains("<td>Team</td>") && page.body.contains("<td>A</td>")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			admin.get("/logout.jsp"); //$NON-NLS-1$
		}
	}
}
