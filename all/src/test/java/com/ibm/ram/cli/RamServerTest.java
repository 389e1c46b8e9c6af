package com.ibm.ram.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.GetCommand;
import com.ibm.ram.internal.cli.command.PublishCommand;
import com.ibm.ram.internal.cli.command.SearchCommand;
import com.ibm.ram.internal.cli.command.SetCommand;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The command line against the running repository: config, publish of a folder with a package.json,
 * search, get (with a dependency) and set of an attribute, as a user runs them one after the other.
 */
public class RamServerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	private static String userHome;

	private static PrintStream err;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		// the community and the asset type a package is published in
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createCommunity("Dev"), new NullProgressMonitor()); //$NON-NLS-1$
			session.put(session.createAssetType("Implementation"), new NullProgressMonitor()); //$NON-NLS-1$
		} finally {
			session.release();
		}
		// Ram.execute sends System.err to <user.home>/.ram/error.log
		userHome = System.getProperty("user.home"); //$NON-NLS-1$
		err = System.err;
		System.setProperty("user.home", folder.newFolder("home").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		new File(folder.getRoot(), "home/.ram").mkdirs(); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		System.setErr(err);
		System.setProperty("user.home", userHome); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void publishSearchGet() throws Exception {
		String config = new File(folder.getRoot(), "ram.properties").getPath(); //$NON-NLS-1$
		assertEquals(0, Ram.execute(new ConfigCommand(new String[] { "config", "-url", base, "-u", "admin", "-p", "admin", "-c", "Dev", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		File pkg = folder.newFolder("lib"); //$NON-NLS-1$
		Files.write(new File(pkg, "package.json").toPath(), "{\"name\": \"lib\", \"version\": \"1.0\"}".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(new File(pkg, "lib.txt").toPath(), "code".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, Ram.execute(new PublishCommand(new String[] { "publish", pkg.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$

		// the index job of the server takes the package in within a minute or so (it builds the index first)
		SearchCommand search = null;
		int found = 1;
		for (long end = System.currentTimeMillis() + 180000; found != 0 && System.currentTimeMillis() < end; Thread.sleep(2000)) {
			search = new SearchCommand(new String[] { "search", "lib", "-config", config }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try {
				found = Ram.execute(search);
			} catch (RAMRuntimeException e) {
				// no index yet
			}
		}
		assertEquals(0, found);
		assertEquals("lib", search.getAssetId().getGUID()); //$NON-NLS-1$
		assertEquals("1.0", search.getAssetId().getVersion()); //$NON-NLS-1$

		File out = new File(folder.getRoot(), "out"); //$NON-NLS-1$
		assertEquals(0, Ram.execute(new GetCommand(new String[] { "get", "lib", "-d", out.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals("code", new String(Files.readAllBytes(new File(out, "lib.txt").toPath()), StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		// a package that depends on the one published: get fetches both
		File app = folder.newFolder("app"); //$NON-NLS-1$
		Files.write(new File(app, "package.json").toPath(), "{\"name\": \"app\", \"version\": \"2.1\", \"dependencies\": {\"lib\": \"1.0\"}}".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(new File(app, "app.txt").toPath(), "main".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(0, Ram.execute(new PublishCommand(new String[] { "publish", app.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$
		File appOut = new File(folder.getRoot(), "appOut"); //$NON-NLS-1$
		assertEquals(0, Ram.execute(new GetCommand(new String[] { "get", "app", "2.1", "-d", appOut.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertTrue(new File(appOut, "app.txt").isFile() && new File(appOut, "lib.txt").isFile()); //$NON-NLS-1$ //$NON-NLS-2$

		assertEquals(0, Ram.execute(new SetCommand(new String[] { "set", "lib", "1.0", "-a", "License=MIT", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertEquals("MIT", session.getAsset(new AssetIdentification("lib", "1.0")).getAssetAttribute("License").getValues()[0]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		} finally {
			session.release();
		}
		// a package the repository does not hold
		assertEquals(1, Ram.execute(new GetCommand(new String[] { "get", "nolib", "1.0", "-d", out.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	@Test
	public void aBuildIdIsTheBuildLabelAndItsUrlALinkOfAPackageStoredAsGiven() throws Exception {
		// the administrator imports the DevOps sample library on the Libraries page and enables it
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			admin.enableDevOpsLibrary();

			// a build publishes an environment with its id in BUILD_ID and its URL in BUILD_URL
			String config = new File(folder.getRoot(), "ram.properties").getPath(); //$NON-NLS-1$
			assertEquals(0, Ram.execute(new ConfigCommand(new String[] { "config", "-url", base, "-u", "admin", "-p", "admin", "-c", "Dev", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			File pkg = folder.newFolder("stage"); //$NON-NLS-1$
			Files.write(new File(pkg, "package.json").toPath(), "{\"name\": \"stage\", \"version\": \"1.0\", \"type\": \"Environment\", \"description\": \"alpha's\"}".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
			Field instance = BuildEnvironment.class.getDeclaredField("instance"); //$NON-NLS-1$
			instance.setAccessible(true);
			instance.set(null, new BuildEnvironment() {
				@Override
				public String get(String name) {
					return BUILD_ID.equals(name) ? "I20240102" : BUILD_URL.equals(name) ? "http://ci/7" : null; //$NON-NLS-1$ //$NON-NLS-2$
				}
			});
			try {
				assertEquals(0, Ram.execute(new PublishCommand(new String[] { "publish", pkg.getPath(), "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$
			} finally {
				instance.set(null, null);
			}

			// the DevOps detail (REST) and the General page show it
			String detail = admin.get("/service/PackageService.getDetail?guid=stage&version=1.0").body; //$NON-NLS-1$
			assertTrue(detail, detail.contains("\"buildLabel\":\"I20240102\"")); //$NON-NLS-1$
			String general = admin.get("/assetDetail/generalDetails.faces?guid=stage&v=1.0").body; //$NON-NLS-1$
			assertTrue(general, general.contains("<td>Build Label</td>") && general.contains("<td>I20240102</td>")); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(general, general.contains("<td><a href=http://ci/7 target='_blank'>Build Project URL</a></td>")); //$NON-NLS-1$
			// the values are stored as they were given, not escaped
			RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
			try {
				assertEquals("alpha's", session.getAsset(new AssetIdentification("stage", "1.0")).getShortDescription()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} finally {
				session.release();
			}
		} finally {
			admin.get("/logout.jsp"); //$NON-NLS-1$
		}
	}
}
