/*
 * Tests parsing and dispatch in Ram without any server. Before each test, user.home points at a
 * temporary folder that contains .ram, and System.out is captured in a buffer; tearDown restores
 * both and System.err. runMain installs a SecurityManager that turns System.exit into an
 * ExitException carrying the exit status, so the exit codes of Ram.main can be asserted.
 * Integer.MIN_VALUE stands for a return without any exit. execute runs Ram.execute with a
 * collecting logger, checks its return code and hands back the logged messages for exact
 * comparison.
 */
package com.ibm.ram.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.RAMPassword;
import com.ibm.ram.internal.cli.command.Command;
import com.ibm.ram.internal.cli.command.ConfigCommand;
import com.ibm.ram.internal.cli.command.GetCommand;
import com.ibm.ram.internal.cli.command.PublishCommand;
import com.ibm.ram.internal.cli.command.SearchCommand;
import com.ibm.ram.internal.cli.command.SetCommand;
import com.ibm.ram.internal.cli.configuration.BuildEnvironment;

/**
 * Parsing and dispatch of the repository command line: help, unknown commands and the validation of each
 * command's arguments (none of these reach a server).
 */
public class RamTest {

	/**
	 * A new folder for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The saved values that tearDown puts back, so later tests and the JVM see the real home
	 * directory and streams.
	 */
	private String userHome;
	private PrintStream out;
	private PrintStream err;
	private ByteArrayOutputStream console;

	/** Collects the messages that Ram.execute reports. */
	private static class CollectingLogger implements Logger {
		/**
		 * Messages are stored in the order they were logged, and the tests compare that order
		 * through toString.
		 */
		final List<String> messages = new ArrayList<String>();

		public void log(IStatus status) {
			// Only the message is kept; the severity of each status is dropped.
			messages.add(status.getMessage());
		}
	}

	/**
	 * A SecurityException, the type checkExit is declared to throw, so System.exit propagates it
	 * out of Ram.main instead of ending the JVM.
	 */
	private static class ExitException extends SecurityException {
		private static final long serialVersionUID = 1L;
		final int status;

		ExitException(int status) {
			this.status = status;
		}
	}

	@Before
	public void setUp() throws Exception {
		userHome = System.getProperty("user.home");
		File home = folder.newFolder("home");
		// Creates .ram under the temporary home, so the code under test finds its folder there and
		// never touches the real one.
		new File(home, ".ram").mkdirs();
		System.setProperty("user.home", home.getPath());
		out = System.out;
		err = System.err;
		console = new ByteArrayOutputStream();
		// Auto-flush and UTF-8, so console() decodes with the same charset and sees every print at
		// once.
		System.setOut(new PrintStream(console, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		System.setOut(out);
		System.setErr(err);
		System.setProperty("user.home", userHome);
	}

	@SuppressWarnings("removal")
	private int runMain(String... args) {
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// An empty checkPermission allows everything else, including putting the previous
			// manager back in finally.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitException(status);
			}
		});
		try {
			Ram.main(args);
			return Integer.MIN_VALUE; // returned without System.exit
		} catch (ExitException e) {
			return e.status;
		} finally {
			// The previous manager is restored even after an ExitException, so one test's exit
			// trap never carries over to the next.
			System.setSecurityManager(previous);
		}
	}

	private String console() throws Exception {
		return console.toString("UTF-8");
	}

	@Test
	public void noArgumentsPrintsUsageWithoutExit() throws Exception {
		// No arguments prints the usage and returns without calling System.exit.
		assertEquals(Integer.MIN_VALUE, runMain());
		assertTrue(console(), console().contains("Usage: Ram"));
	}

	@Test
	public void helpExitsWithZero() throws Exception {
		assertEquals(0, runMain("--help"));
		assertTrue(console().length() > 0);
	}

	@Test
	public void commandHelpIsCaseInsensitive() throws Exception {
		// --HELP is accepted after a command name, so option matching for help ignores case.
		assertEquals(0, runMain("get", "--HELP"));
		assertTrue(console().length() > 0);
	}

	@Test
	public void unknownCommandExitsWithOne() throws Exception {
		assertEquals(1, runMain("frobnicate"));
		assertTrue(console(), console().contains("Unknown command: frobnicate"));
		// the lookup of command names is case-sensitive
		console.reset();
		assertEquals(1, runMain("GET"));
		assertTrue(console(), console().contains("Unknown command: GET"));
	}

	private List<String> execute(Command command, int expected) {
		CollectingLogger logger = new CollectingLogger();
		assertEquals(expected, Ram.execute(command, logger));
		return logger.messages;
	}

	@Test
	public void getNeedsPackageOrList() {
		List<String> messages = execute(new GetCommand(new String[] { "get" }), 1);
		assertEquals("[Give the id of a package or a package list with -l.]", messages.toString());
	}

	@Test
	public void getRejectsUnknownOptionAndThirdValue() {
		// undeclared dashed arguments are read as condensed one-letter flags ("-nz" = "-n -z")
		List<String> messages = execute(new GetCommand(new String[] { "get", "-nz" }), 1);
		assertEquals("[Unknown option: -z]", messages.toString());
		// A third positional value is rejected after the package id and version.
		messages = execute(new GetCommand(new String[] { "get", "a", "1.0", "extra" }), 1);
		assertEquals("[Unexpected argument: extra]", messages.toString());
	}

	@Test
	public void setNeedsAnOption() {
		List<String> messages = execute(new SetCommand(new String[] { "set", "pkg" }), 1);
		assertEquals("[Give at least one of the options -c, -f, -a or -r.]", messages.toString());
		// Without a package id, one combined message names both missing pieces.
		messages = execute(new SetCommand(new String[] { "set" }), 1);
		assertEquals("[Give the id of the package and at least one of the options -c, -f, -a or -r.]",
				messages.toString());
	}

	@Test
	public void searchWithoutConfigurationAsksForConfig() throws Exception {
		File config = folder.newFile("empty.properties");
		// Search shows statuses only with -v
		List<String> messages = execute(new SearchCommand(new String[] { "search", "-v", "pkg", "-config",
				config.getPath() }), 1);
		// Two messages with -v: the first names the configuration file's path, the second asks the
		// user to run config.
		assertEquals(2, messages.size());
		assertTrue(messages.get(0), messages.get(0).contains(config.getPath()));
		assertEquals("No configuration is stored. Run \"Ram config\" first.", messages.get(1));
	}

	@Test
	public void publishRejectsBadComponent() {
		// A -c value without a colon is rejected with one message that names the option.
		List<String> messages = execute(new PublishCommand(new String[] { "publish", "-c", "nocolon" }), 1);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).contains("-c"));
	}

	@Test
	public void configRequiresUrlUserPassword() throws Exception {
		File config = new File(folder.getRoot(), "ram.properties");
		List<String> messages = execute(new ConfigCommand(new String[] { "config", "-config", config.getPath() }), 1);
		// All three missing required options are reported in one run, in the order url, user,
		// password.
		assertEquals("[The option -url is required., The option -u is required., The option -p is required.]",
				messages.toString());
	}

	@Test
	public void configWithUnreachableServerFails() throws Exception {
		File config = new File(folder.getRoot(), "ram.properties");
		// Nothing is expected to listen on loopback port 1; a failed connection leaves no
		// configuration file behind.
		List<String> messages = execute(new ConfigCommand(new String[] { "config", "-url", "http://127.0.0.1:1/ram",
				"-u", "admin", "-p", "secret", "-config", config.getPath() }), 1);
		assertEquals("[Unable to connect to the repository at http://127.0.0.1:1/ram.]", messages.toString());
		assertTrue(!config.exists());
	}

	@Test
	public void theLabelOfABuildIsTheBuildLabelAttribute() {
		// Answers only the name buildLabel; getAssetAttributes is expected to map it to the
		// attribute "Build Label".
		BuildEnvironment build = new BuildEnvironment() {
			@Override
			public String get(String name) {
				return "buildLabel".equals(name) ? "I20240102" : null; //$NON-NLS-1$ //$NON-NLS-2$
			}
		};
		assertEquals("I20240102", build.getAssetAttributes().get("Build Label")[0]); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void passwordEncodingRoundTrip() {
		// A non-ASCII character in the password checks that encoding and decoding keep it intact,
		// and that the encrypted form differs from the plain one.
		String encrypted = RAMPassword.getEncryptedPassword("s3cr\u00e9t");
		assertTrue(!"s3cr\u00e9t".equals(encrypted));
		assertEquals("s3cr\u00e9t", new RAMPassword(encrypted).getPassword());
	}
}
