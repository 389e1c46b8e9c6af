package com.ibm.ram.ccmdb.dla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;

/**
 * The adapter's start with a settings file in a folder of the class path: it encodes the password
 * in the file and signs in to the running repository with it.
 */
public class RAMDiscoveryLibraryAdapterTest {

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
	public void signsInWithTheClassPathSettings() throws Exception {
		File settings = new File(new File(RAMDiscoveryLibraryAdapterTest.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "dla-test.properties"); //$NON-NLS-1$
		Files.write(settings.toPath(), ("com.ibm.ram.ccmdb.dla.url=" + base + "\ncom.ibm.ram.ccmdb.dla.userid=admin\ncom.ibm.ram.ccmdb.dla.password=admin\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8")); //$NON-NLS-1$
		try {
			RAMDiscoveryLibraryAdapter.main(new String[] { "dla-test.properties" }); //$NON-NLS-1$
		} finally {
			System.setOut(out);
			settings.deleteOnExit();
		}
		assertEquals(settings.getPath() + System.lineSeparator() + "Signed in to " + base + " as admin" + System.lineSeparator(), printed.toString("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8).contains("com.ibm.ram.ccmdb.dla.password=******")); //$NON-NLS-1$
	}
}
