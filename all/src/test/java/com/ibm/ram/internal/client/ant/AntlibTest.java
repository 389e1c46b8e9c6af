/*
 * Tests the Ant task library by writing a small build file into a temporary folder before each
 * test and parsing it into a fresh Project. Each test then runs one of the build's targets or
 * reads the project's definitions. The build declares the antlib under a namespace prefix, so
 * every task and type name resolves through that namespace URI. A server reference is defined at
 * project level and used by both duplicate targets. The last test also collects logged messages
 * through a build listener.
 */
package com.ibm.ram.internal.client.ant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.internal.client.ant.tasks.DuplicateTask;
import com.ibm.ram.internal.client.ant.types.AssetList;
import com.ibm.ram.internal.client.ant.types.Server;

/**
 * Loads the antlib through its namespace in a build file and runs the tasks' own checks (none of
 * which needs a server).
 */
public class AntlibTest {

	/**
	 * TemporaryFolder gives each test its own directory, so the build file written in setUp does
	 * not outlive the test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Project project;

	/**
	 * Each target exercises one check: duplicate without any asset child, the same with
	 * failOnError off, iterate without a target attribute, and iterate calling echoItem once for
	 * each element of the items reference, which echoItem logs as item=<value>.
	 */
	private static final String BUILD = "<project name='t' xmlns:ram='antlib:com.ibm.ram.internal.client.ant'>\n"
			+ "  <ram:server id='repo' url='http://localhost:1/ram' user='admin' password='secret'/>\n"
			+ "  <target name='duplicate'><ram:duplicate server='repo'/></target>\n"
			+ "  <target name='duplicateNoFail'><ram:duplicate server='repo' failOnError='false'/></target>\n"
			+ "  <target name='iterateNoTarget'><ram:iterate param='p' collection='items'/></target>\n"
			+ "  <target name='iterate'><ram:iterate target='echoItem' param='item' collection='items'/></target>\n"
			+ "  <target name='echoItem'><ram:propertyHelper/><echo message='item=${#item}'/></target>\n"
			+ "</project>\n";

	@Before
	public void setUp() throws Exception {
		File build = new File(folder.getRoot(), "build.xml");
		FileOutputStream out = new FileOutputStream(build);
		out.write(BUILD.getBytes(StandardCharsets.UTF_8));
		out.close();
		project = new Project();
		project.init();
		project.setUserProperty("ant.file", build.getAbsolutePath());
		// configureProject parses the file and defines the ram: tasks and types; the targets are
		// only run later, by each test.
		ProjectHelper.configureProject(project, build);
	}

	@Test
	public void antlibDefinesTasksAndTypes() {
		// Task definitions from a namespaced antlib are keyed by the namespace URI, a colon and
		// the task name, so this lookup confirms that duplicate maps to DuplicateTask.
		assertEquals(DuplicateTask.class,
				project.getTaskDefinitions().get("antlib:com.ibm.ram.internal.client.ant:duplicate"));
		// The server element sits outside any target, so Ant runs it while parsing and the id repo
		// is registered without executing a target.
		Object server = project.getReference("repo");
		assertNotNull(server);
		assertTrue(server.getClass().getName(), server instanceof Server);
	}

	@Test
	public void duplicateNeedsAnAsset() {
		try {
			// The duplicate target has no asset children, so the task is expected to stop with a
			// BuildException whose message names the missing asset.
			project.executeTarget("duplicate");
			fail("duplicate without asset ran");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("needs at least one"));
			assertTrue(e.getMessage(), e.getMessage().contains("asset"));
		}
	}

	@Test
	public void failOnErrorFalseOnlyLogs() {
		// With failOnError set to false the same missing-asset condition must not throw; the test
		// passes as long as executeTarget returns.
		project.executeTarget("duplicateNoFail");
	}

	@Test
	public void iterateNeedsTarget() {
		try {
			// This target gives iterate a param and a collection but no target attribute.
			project.executeTarget("iterateNoTarget");
			fail("iterate without target ran");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("target must be specified"));
		}
	}

	@Test
	public void assetListEntryWithoutVersionIsReported() {
		AssetList list = new AssetList();
		list.setProject(project);
		// addText supplies an entry holding only g1 with no version, and getAssets must reject it
		// with a message that names the entry.
		list.addText("g1");
		try {
			list.getAssets();
			fail("an entry without version was looked up");
		} catch (BuildException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("g1"));
		}
	}

	/** iterate hands each item to the target as a reference, which ${#item} reads once propertyHelper ran. */
	@Test
	public void iterateCallsTargetForEachItem() {
		final StringBuilder log = new StringBuilder();
		// The DefaultLogger subclass is used only for its messageLogged callback; it keeps the
		// item= lines alone, so other build output does not disturb the comparison.
		project.addBuildListener(new org.apache.tools.ant.DefaultLogger() {
			@Override
			public void messageLogged(org.apache.tools.ant.BuildEvent event) {
				if (event.getMessage().startsWith("item="))
					log.append(event.getMessage()).append(';');
			}
		});
		// The collection attribute names this reference, and the two-element list fixes the
		// expected output order as a, then b.
		project.addReference("items", Arrays.asList("a", "b"));
		project.executeTarget("iterate");
		assertEquals("item=a;item=b;", log.toString());
	}
}
