/*
 * Builds asset deltas in a temporary folder with DeltaAssetFileBuilder and reads back the zip it
 * produces. Artifact files and a base zip are added, a list of deleted paths is set, and the delta
 * stream is read into an ordered map of entry names to text. Each test gets its own folder from
 * setUp, and tearDown removes it after the builder has been closed.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DeltaAssetFileBuilderTest {

	private File folder;

	@Before
	public void setUp() throws IOException {
		folder = Files.createTempDirectory("deltaTest").toFile(); //$NON-NLS-1$
	}

	@After
	public void tearDown() {
		for (File f : folder.listFiles())
			f.delete();
		folder.delete();
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A LinkedHashMap keeps entries in zip order, so tests can assert on the order of entries as
	 * well as their content.
	 */
	private static Map<String, String> read(InputStream in) throws IOException {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(in);
		try {
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				UtilitiesCommon.copyStreams(zip, bos, null, false, false);
				entries.put(entry.getName(), bos.toString("UTF-8")); //$NON-NLS-1$
			}
		} finally {
			zip.close();
		}
		return entries;
	}

	@Test
	public void writesAddedFilesAndDeletedPathsLast() throws IOException {
		DeltaAssetFileBuilder builder = new DeltaAssetFileBuilder(folder, true);
		// the asset as it was, as the base of the delta
		File base = builder.createZipFile(""); //$NON-NLS-1$
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(base));
		for (String name : new String[] { "docs/a.txt", "b.txt" }) { //$NON-NLS-1$ //$NON-NLS-2$
			zos.putNextEntry(new ZipEntry(name));
			zos.write(("old " + name).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
			zos.closeEntry();
		}
		zos.close();

		// The folder is given with a leading slash, yet the delta entry comes out as "docs/a.txt"
		// without one.
		File a = builder.createArtifactFile("/docs", "a.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		write(a, "new a"); //$NON-NLS-1$
		builder.addFileToDelta(a);
		builder.addZipFileToDelta(base, true);
		// Paths with and without a leading slash both end up bare, one per line ending in \n, in
		// the entry written after the files.
		builder.updateDeleteFile(Arrays.asList("/b.txt", "c.txt")); //$NON-NLS-1$ //$NON-NLS-2$

		Map<String, String> entries = read(builder.getDeltaStream());
		// Only the new a.txt and the delete entry are expected, in that order; the old texts from
		// the base do not appear.
		assertEquals(Arrays.asList("docs/a.txt", DeltaAssetFileBuilder.DELETE_ENTRY), Arrays.asList(entries.keySet().toArray())); //$NON-NLS-1$
		assertEquals("new a", entries.get("docs/a.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("b.txt\nc.txt\n", entries.get(DeltaAssetFileBuilder.DELETE_ENTRY)); //$NON-NLS-1$
		assertEquals("new a", new String(readAll(builder.getArtifactStreamInformation("docs", "a.txt").getIs()), StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// Once b.txt is on the delete list, the builder gives no stream for it.
		assertNull(builder.getArtifactStreamInformation("", "b.txt")); //$NON-NLS-1$ //$NON-NLS-2$

		builder.close();
		// Closing the builder is expected to delete the merge base file.
		assertFalse(builder.getMergeBase().exists());
	}

	@Test
	public void laterAdditionReplacesEarlierAndNewAssetsHaveNoDeletes() throws IOException {
		// Built with false, no delete entry is written, so the delete list given below leaves no
		// trace in the zip.
		DeltaAssetFileBuilder builder = new DeltaAssetFileBuilder(folder, false);
		// Before any file is added there is no delta, and null is returned.
		assertNull(builder.getDeltaStream());
		File outside = new File(folder, "upload.txt"); //$NON-NLS-1$
		write(outside, "first"); //$NON-NLS-1$
		// A file outside the builder's own layout can be added under an explicit entry path.
		builder.addFileToDelta(outside, "x/y.txt"); //$NON-NLS-1$
		File second = builder.createArtifactFile("x", "y.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		write(second, "second"); //$NON-NLS-1$
		// "/x/y.txt" names the same entry as "x/y.txt", so this later file replaces the first and
		// only "second" remains.
		builder.addFileToDelta(second, null, "/x/y.txt"); //$NON-NLS-1$
		builder.updateDeleteFile(Arrays.asList("z.txt")); //$NON-NLS-1$

		Map<String, String> entries = read(new java.io.FileInputStream(builder.createDeltaFile()));
		assertEquals(1, entries.size());
		assertEquals("second", entries.get("x/y.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		builder.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		UtilitiesCommon.copyStreams(in, bos, null, true, true);
		return bos.toByteArray();
	}
}
