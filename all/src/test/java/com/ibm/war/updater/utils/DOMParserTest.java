/*
 * Runs the feed parser's main on a temporary one-feature site feed, passed by its file URL, and
 * checks that the JSON it prints names the feature's id, version and url.
 */
package com.ibm.war.updater.utils;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The feed parser run on a feed file.
 */
public class DOMParserTest {

	@Test
	public void aParsedFeedIsWrittenOutAsJson() throws Exception {
		File feed = File.createTempFile("feed", ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
		feed.deleteOnExit();
		Files.write(feed.toPath(), "<site><feature url=\"features/doc_1.0.jar\" id=\"org.example.doc\" version=\"1.0\"/></site>".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		// Output goes to a UTF-8 buffer so main's printing can be read back; the finally block
		// puts the old stream back even if main throws.
		System.setOut(new PrintStream(out, true, "UTF-8")); //$NON-NLS-1$
		try {
			DOMParser.main(new String[] { feed.toURI().toURL().toString() });
		} finally {
			System.setOut(old);
		}
		String json = out.toString("UTF-8"); //$NON-NLS-1$
		assertTrue(json, json.contains("identifier:'org.example.doc',version:'1.0',url:'features/doc_1.0.jar'")); //$NON-NLS-1$
	}
}
