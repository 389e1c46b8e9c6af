/*
 * Checks that the command line retires an asset whose community has a lifecycle. The class setup
 * starts the repository server, signs in through WebClient to create community Dev with a
 * community lifecycle, and points user.home at a temporary folder. The test publishes an asset
 * through a RAMSession and releases the session. It then runs the config command and the retire
 * command through Ram.execute, both using the same config file. The asset's state is read from the
 * repository database before and after.
 */
package com.ibm.ram.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.RetireCommand;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The command line retires an asset of a community lifecycle: it is phased out, then retired.
 */
public class RetireServerTest {

	/**
	 * As a class rule the folder exists before start runs and is deleted after stop, so the home
	 * folder and config file last for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	/**
	 * The real user.home, put back in stop.
	 */
	private static String userHome;

	/**
	 * System.err as it was before any Ram.execute call, restored in stop.
	 */
	private static PrintStream err;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.createCommunityLifecycle(client, WebClient.createCommunity(client, "Dev")); //$NON-NLS-1$
		// Ram.execute sends System.err to <user.home>/.ram/error.log
		userHome = System.getProperty("user.home"); //$NON-NLS-1$
		err = System.err;
		// Moves user.home into the temporary folder so that error.log is written there and not
		// under the real home.
		System.setProperty("user.home", folder.newFolder("home").getPath()); //$NON-NLS-1$ //$NON-NLS-2$
		new File(folder.getRoot(), "home/.ram").mkdirs(); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		// Restores the error stream and user.home before the server stops.
		System.setErr(err);
		System.setProperty("user.home", userHome); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void retire() throws Exception {
		String guid;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The type must be on the server before getAssetType can return it a few lines down.
			session.put(session.createAssetType("Implementation"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("lib"); //$NON-NLS-1$
			asset.setShortDescription("A library"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			// A severity below WARNING means OK or INFO; the status text becomes the failure
			// message.
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
		// Reads the state from the database rather than through the client API.
		assertEquals("Submitted", state(guid)); //$NON-NLS-1$

		String config = new File(folder.getRoot(), "ram.properties").getPath(); //$NON-NLS-1$
		assertEquals(0, Ram.execute(new ConfigCommand(new String[] { "config", "-url", base, "-u", "admin", "-p", "admin", "-c", "Dev", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
		// The version argument must match the version "1.0" the asset was created with.
		assertEquals(0, Ram.execute(new RetireCommand(new String[] { "retire", guid, "1.0", "-config", config }))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Retired", state(guid)); //$NON-NLS-1$
	}

	/**
	 * Joins the asset row whose EXTERNALID is the GUID to its STATE row and returns the state
	 * name. The test fails if no row matches, and only the first row is read.
	 */
	private static String state(String guid) throws Exception {
		try (Connection connection = RepositoryServer.database();
				PreparedStatement query = connection.prepareStatement("SELECT S.NAME FROM RAMSCHEMA.ASSET A, RAMSCHEMA.STATE S WHERE S.ID = A.STATEID AND A.EXTERNALID = ?")) { //$NON-NLS-1$
			query.setString(1, guid);
			ResultSet row = query.executeQuery();
			assertTrue(row.next());
			return row.getString(1);
		}
	}
}
