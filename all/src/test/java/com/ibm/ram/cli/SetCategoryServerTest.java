/*
 * Checks that the command line adds a category from a repository category schema to an asset.
 * Class setup starts the server and moves user.home into a temporary folder; teardown restores
 * user.home and the error stream and stops the server. The test first publishes, through a
 * RAMSession, the community, asset type, schema "Software Development" (category Kind, sub
 * category Service) and an asset. It then writes a config file with the config command and runs
 * the set command with a category path. A new session reads the asset back and checks its
 * categorization.
 */
package com.ibm.ram.cli;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintStream;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.SetCommand;
import com.ibm.ram.repository.web.RepositoryServer;

/**
 * The command line sets a category of a category schema of the repository on an asset.
 */
public class SetCategoryServerTest {

	/**
	 * As a class rule the folder outlives every test and is deleted after stop.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	private static String userHome;

	private static PrintStream err;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		// Ram.execute sends System.err to <user.home>/.ram/error.log
		userHome = System.getProperty("user.home"); //$NON-NLS-1$
		// Saved because Ram.execute redirects System.err; stop puts it back.
		err = System.err;
		System.setProperty("user.home", folder.newFolder("home").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		// The .ram folder under the new home is made up front; the result of mkdirs is not
		// checked.
		new File(folder.getRoot(), "home/.ram").mkdirs(); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		System.setErr(err);
		System.setProperty("user.home", userHome); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void setCategory() throws Exception {
		String guid;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The community and asset type are put first, because getCommunity and getAssetType
			// below look them up on the server.
			session.put(session.createCommunity("Dev"), new NullProgressMonitor()); //$NON-NLS-1$
			session.put(session.createAssetType("Implementation"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMCategorySchema schema = session.createCategorySchema("Software Development"); //$NON-NLS-1$
			schema.createCategory("Kind").createSubCategory("Service"); //$NON-NLS-1$ //$NON-NLS-2$
			// The schema must be on the server before the set command can resolve the path
			// Software Development/Kind/Service.
			session.put(schema, new NullProgressMonitor());
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Hello"); //$NON-NLS-1$
			asset.setShortDescription("First"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
			guid = asset.getIdentification().getGUID();
		} finally {
			// Released before the commands run; the asset is read back later through a fresh
			// session.
			session.release();
		}

		String config = new File(folder.getRoot(), "ram.properties").getPath(); //$NON-NLS-1$
		assertEquals(0, Ram.execute(new ConfigCommand(new String[] { "config", "-url", base, "-u", "admin", "-p", "admin", "-c", "Dev", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		// Here -c takes a schema/category/sub category path, while in the config command -c names
		// the community.
		assertEquals(0, Ram.execute(new SetCommand(new String[] { "set", guid, "1.0", "-c", "Software Development/Kind/Service", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// A new session reads the asset as the server holds it after the command.
		session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.getAsset(new AssetIdentification(guid, "1.0")); //$NON-NLS-1$
			RAMCategorySchema schema = (RAMCategorySchema) asset.getCategorySchema("Software Development"); //$NON-NLS-1$
			// Requires exactly one categorization under Kind, namely Service.
			assertArrayEquals(new String[] { "Service" }, asset.getCategorizations(schema.getCategory("Kind"))); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.release();
		}
	}
}
