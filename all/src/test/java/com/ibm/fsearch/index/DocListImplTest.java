package com.ibm.fsearch.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.fsearch.config.ConfigLastModified;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

public class DocListImplTest {

	private static ConfigLastModified config(long time) {
		ConfigLastModified clm = new ConfigLastModified();
		clm.setFacetDataLastModified(new Date(time));
		clm.setIndexConfigLastModified(new Date(time));
		return clm;
	}

	/**
	 * The record of an index survives a restart: an unfinished build resumes from its partial
	 * version, a finished one clears it, and the record replaced is kept as the backup that is
	 * read when the record itself is lost.
	 */
	@Test
	public void recordOfBuildsIsKeptAndBackedUp() throws Exception {
		File dir = Files.createTempDirectory("index").toFile();
		File indexDir = new File(dir, "primary");

		DocList none = new DocListImpl(indexDir);
		assertFalse(none.exists());
		assertEquals(-1, none.getIncrementVersion());
		assertNull(none.getConfigLastModified());

		new DocListImpl(indexDir).store(config(10), 100, 150, 200);
		DocList partial = new DocListImpl(indexDir.getPath());
		assertTrue(partial.exists());
		assertEquals(150, partial.getPartialIndexVersion());
		assertEquals(200, partial.getIncrementVersion());
		assertEquals(config(10), partial.getConfigLastModified());

		new DocListImpl(indexDir).store(config(20), 100, 300);
		assertEquals(0, new DocListImpl(indexDir).getPartialIndexVersion());
		assertEquals(300, new DocListImpl(indexDir).getIncrementVersion());

		// a record cut short while written is passed over for the backup
		Files.write(new File(indexDir.getPath() + ".xml").toPath(), "<?xml".getBytes());
		assertEquals(200, new DocListImpl(indexDir).getIncrementVersion());

		assertTrue(new File(indexDir.getPath() + ".xml").delete());
		DocList backup = new DocListImpl(indexDir);
		assertTrue(backup.exists());
		assertEquals(200, backup.getIncrementVersion());

		backup.delete();
		assertFalse(new DocListImpl(indexDir).exists());
	}
}
