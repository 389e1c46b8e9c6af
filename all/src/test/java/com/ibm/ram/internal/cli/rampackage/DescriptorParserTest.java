/*
 * Feeds DescriptorParser hand-written package.json and pom.xml files in a temporary folder and
 * checks what parse() extracts: id, version, description, keywords, author, owners, community,
 * type and dependencies. Getters are read after parse() reports OK. A missing file, an
 * unrecognised file name and truncated JSON each give an ERROR status, and
 * PackageDescriptor.read() without id and version gives two child statuses.
 */
package com.ibm.ram.internal.cli.rampackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.internal.cli.configuration.BuildEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DescriptorParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Writes UTF-8 text into the per-test folder and returns the file, so a test can pass its path
	 * straight to a parser.
	 */
	private File write(String name, String content) throws IOException {
		File file = new File(folder.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
		return file;
	}

	@Test
	public void packageJson() throws IOException {
		// Owners appear as an object and as a bare name, dependencies as a plain version string
		// and as an object with version and query, and the author as one string holding name,
		// email and URL.
		File file = write("package.json", "{\"name\": \"parser\", \"version\": \"1.2-SNAPSHOT\", \"description\": \"A parser\","
				+ " \"keywords\": [\"xml\", \"json\"], \"author\": \"Jane Doe <jane@example.com> (http://example.com)\","
				+ " \"owners\": [{\"name\": \"Joe\", \"email\": \"joe@example.com\"}, \"Ann\"], \"community\": \"Tools\", \"type\": \"Package\","
				+ " \"dependencies\": {\"lexer\": \"2.0\", \"util\": {\"version\": \"3.1\", \"query\": \"name:util\"}}}");
		DescriptorParser parser = new DescriptorParser(file.getPath());
		assertTrue(parser.parse().isOK());
		assertEquals("parser", parser.getId());
		// The SNAPSHOT suffix is replaced by the build environment's snapshot id, so
		// "1.2-SNAPSHOT" becomes "1.2-" followed by that id.
		assertEquals("1.2-" + BuildEnvironment.getInstance().getSnapshotID(), parser.getVersion());
		assertEquals("A parser", parser.getDescription());
		assertEquals(2, parser.getKeywords().size());
		// The author string is split: the text before the angle brackets is the name and the part
		// inside them is the email.
		assertEquals("Jane Doe", parser.getAuthor().getName());
		assertEquals("jane@example.com", parser.getAuthor().getEmail());
		List<Person> owners = parser.getOwners();
		assertEquals("joe@example.com", owners.get(0).getEmail());
		assertEquals("Ann", owners.get(1).getName());
		// An owner given as a bare string becomes a person with a name and no email.
		assertNull(owners.get(1).getEmail());
		assertEquals("Tools", parser.getCommunity());
		assertEquals("Package", parser.getType());
		List<Dependency> dependencies = parser.getDependencies();
		assertEquals(2, dependencies.size());
		assertEquals("lexer", dependencies.get(0).getId());
		assertEquals("2.0", dependencies.get(0).getVersion());
		// The plain string form gives no query string; the object form supplies both version and
		// query.
		assertNull(dependencies.get(0).getQueryString());
		assertEquals("3.1", dependencies.get(1).getVersion());
		assertEquals("name:util", dependencies.get(1).getQueryString());
	}

	@Test
	public void pomTakesParentVersionDevelopersAndDependencies() throws IOException {
		// The pom has no version of its own, so 4.0 and the group id come from the parent element,
		// and the description from name.
		File file = write("pom.xml", "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><parent><groupId>org.example</groupId>"
				+ "<artifactId>base</artifactId><version>4.0</version></parent><artifactId>engine</artifactId><name>The engine</name>"
				+ "<developers><developer><name>Joe</name><email>joe@example.com</email></developer></developers>"
				+ "<dependencies><dependency><groupId>org.example</groupId><artifactId>lexer</artifactId><version>2.0</version></dependency>"
				+ "</dependencies></project>");
		DescriptorParser parser = new DescriptorParser(file.getPath());
		assertTrue(parser.parse().isOK());
		assertEquals("engine", parser.getId());
		assertEquals("org.example", parser.getGroupId());
		assertEquals("4.0", parser.getVersion());
		assertEquals("The engine", parser.getDescription());
		assertEquals("joe@example.com", parser.getOwners().get(0).getEmail());
		assertEquals("lexer", parser.getDependencies().get(0).getId());
		assertEquals("2.0", parser.getDependencies().get(0).getVersion());
	}

	@Test
	public void unreadableDescriptorsAreErrors() throws IOException {
		// The three failures: a file that does not exist, a name the parser does not recognise,
		// and JSON cut off after a key.
		assertEquals(IStatus.ERROR, new DescriptorParser(new File(folder.getRoot(), "package.json").getPath()).parse().getSeverity());
		assertEquals(IStatus.ERROR, new DescriptorParser(write("setup.cfg", "x").getPath()).parse().getSeverity());
		assertEquals(IStatus.ERROR, new DescriptorParser(write("package.json", "{\"name\": ").getPath()).parse().getSeverity());
	}

	@Test
	public void packageDescriptorNeedsIdAndVersion() throws IOException {
		PackageDescriptor descriptor = new PackageDescriptor(write("package.json", "{\"description\": \"no id\"}").getPath());
		IStatus status = descriptor.read();
		assertFalse(status.isOK());
		assertEquals(2, status.getChildren().length);
	}
}
