/*
 * Drives the RAMZip command-line entry point through create (-c, with entries named relative to
 * the folder given by -C), list (-t, printed to standard output) and extract (-x, into the folder
 * given by -C). The three calls share one archive file in the per-test temporary folder and run in
 * that order, so listing and extraction depend on the create step.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RAMZipTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void createListExtract() throws Exception {
		File source = folder.newFolder("source");
		new File(source, "docs").mkdirs();
		write(new File(source, "readme.txt"), "hello");
		write(new File(source, "docs/guide.txt"), "a guide");
		File zip = new File(folder.getRoot(), "out.zip");

		RAMZip.main(new String[] { "-c", zip.getPath(), "-C", source.getPath(), "readme.txt", "docs" });
		assertTrue(zip.isFile());

		PrintStream out = System.out;
		ByteArrayOutputStream listing = new ByteArrayOutputStream();
		// Standard output goes to a UTF-8 buffer so the listing can be read back; the finally
		// block restores it even if main throws.
		System.setOut(new PrintStream(listing, true, "UTF-8"));
		try {
			RAMZip.main(new String[] { "-t", zip.getPath() });
		} finally {
			System.setOut(out);
		}
		String list = listing.toString("UTF-8");
		assertTrue(list, list.contains("readme.txt"));
		// Only the folder "docs" was named on the command line, yet its file is listed with a
		// forward-slash path, so folders must be added with their contents.
		assertTrue(list, list.contains("docs/guide.txt"));

		File target = folder.newFolder("target");
		RAMZip.main(new String[] { "-x", zip.getPath(), "-C", target.getPath() });
		assertEquals("hello", read(new File(target, "readme.txt")));
		assertEquals("a guide", read(new File(target, "docs/guide.txt")));
	}

	private static void write(File file, String content) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(content.getBytes(StandardCharsets.UTF_8));
		out.close();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
