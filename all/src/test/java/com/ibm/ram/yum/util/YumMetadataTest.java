/*
 * Checks the yum metadata helpers on inputs built in a temporary folder or in memory:
 * RepomdGenerator's repomd output for three metadata files, BaseHeader and Header reading an index
 * of tag, type, offset and count entries followed by a data store, RPMReader printing a package's
 * name and version, and Lead rejecting a short input. Headers are written by hand with
 * DataOutputStream, so each int is four big-endian bytes, and index offsets count from the start
 * of the store.
 */
package com.ibm.ram.yum.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.yum.repomd.jaxb.Data;
import com.ibm.ram.yum.repomd.jaxb.Repomd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.bind.JAXBContext;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YumMetadataTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void repomdListsEachMetadataFileWithItsChecksums() throws Exception {
		File dir = folder.getRoot();
		// Each metadata type gets a .xml file and a .xml.gz file with short plain-text contents;
		// the checksum entry is checked against the .gz file and the open checksum against the
		// .xml file.
		for (String name : new String[] { "other", "filelists", "primary" }) {
			write(new File(dir, name + ".xml"), "<" + name + "/>");
			write(new File(dir, name + ".xml.gz"), "gz " + name);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new RepomdGenerator(dir.getPath()).generate(out);

		Repomd repomd = (Repomd) JAXBContext.newInstance("com.ibm.ram.yum.repomd.jaxb", getClass().getClassLoader())
				.createUnmarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(3, repomd.getData().size());
		Data primary = repomd.getData().get(2);
		assertEquals("primary", primary.getType());
		assertEquals("repodata/primary.xml.gz", primary.getLocation().getHref());
		assertEquals("sha", primary.getChecksum().getType());
		assertEquals(YumUtils.checkSum(new FileInputStream(new File(dir, "primary.xml.gz"))), primary.getChecksum().getContent());
		assertEquals(YumUtils.checkSum(new FileInputStream(new File(dir, "primary.xml"))), primary.getOpenChecksum().getContent());
	}

	@Test
	public void headerIndexEntriesLocateTheirValuesInTheStore() throws IOException {
		// Store layout: name and its terminator fill offsets 0 to 4, a and b start at offset 5,
		// and the four bytes from offset 9 read as the big-endian int 7, for 13 bytes in all.
		byte[] store = "name\0a\0b\0\0\0\0\7".getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x8e, (byte) 0xad, (byte) 0xe8, 1, 0, 0, 0, 0 });
		out.writeInt(3);
		out.writeInt(store.length);
		// tag, type, offset, count: a string, a string array and an int
		int[][] index = { { 1000, 6, 0, 1 }, { 1001, 8, 5, 2 }, { 1002, 4, 9, 1 } };
		for (int[] entry : index) {
			for (int value : entry) {
				out.writeInt(value);
			}
		}
		out.write(store);

		BaseHeader header = new BaseHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(3, header.getIndexes().length);
		assertEquals(1001, header.getIndexes()[1].getTag());
		assertArrayEquals(new Object[] { "name" }, header.getValueById(1000));
		assertArrayEquals(new Object[] { "a", "b" }, header.getValueById(1001));
		assertArrayEquals(new Object[] { 7 }, header.getValueById(1002));
		assertNull(header.getValueById(1003));
	}

	@Test
	public void primaryFilesAreThoseUnderEtcOrABinDirectory() throws IOException {
		// With their terminators the directory names take 11, 10, 12 and 10 bytes, so the base
		// names start at offset 43, the offset given to tag 1117; the four directory-index ints
		// follow the names at names.length and add 16 bytes to the store.
		byte[] names = "/usr/sbin/\0/etc/ssh/\0/usr/share/\0/usr/bin/\0sshd\0sshd_config\0etcetera\0ssh\0"
				.getBytes(StandardCharsets.US_ASCII);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] { (byte) 0x8e, (byte) 0xad, (byte) 0xe8, 1, 0, 0, 0, 0 });
		out.writeInt(3);
		out.writeInt(names.length + 16);
		// tag, type, offset, count: the dir names, the base names and the dir indexes
		int[][] index = { { 1118, 8, 0, 4 }, { 1117, 8, 43, 4 }, { 1116, 4, names.length, 4 } };
		for (int[] entry : index) {
			for (int value : entry) {
				out.writeInt(value);
			}
		}
		out.write(names);
		// Index i pairs base name i with directory i, giving /usr/sbin/sshd, /etc/ssh/sshd_config,
		// /usr/share/etcetera and /usr/bin/ssh; the expected list leaves out the one under
		// /usr/share even though its base name begins with etc.
		for (int dir = 0; dir < 4; dir++) {
			out.writeInt(dir);
		}

		Header header = new Header(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertArrayEquals(new String[] { "/usr/sbin/sshd", "/etc/ssh/sshd_config", "/usr/bin/ssh" }, header.getPrimaryFiles());
	}

	@Test
	public void theReaderPrintsThePackagesVersion() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// the lead, an empty signature, then a header of name and version
		out.write(new byte[] { (byte) 0xed, (byte) 0xab, (byte) 0xee, (byte) 0xdb });
		// The four bytes plus 92 zeros make a 96-byte lead.
		out.write(new byte[92]);
		// Eight header bytes, then zero entries and a zero-length store.
		out.write(new byte[] { (byte) 0x8e, (byte) 0xad, (byte) 0xe8, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
		out.write(new byte[] { (byte) 0x8e, (byte) 0xad, (byte) 0xe8, 1, 0, 0, 0, 0 });
		out.writeInt(2);
		out.writeInt(10);
		for (int value : new int[] { 1000, 6, 0, 1, 1001, 6, 6, 1 }) {
			out.writeInt(value);
		}
		// The store is 10 bytes: tool at offset 0, a space at offset 5, and 2.5 at offset 6, where
		// the version entry points.
		out.write("tool\0 2.5\0".getBytes(StandardCharsets.US_ASCII));
		File rpm = folder.newFile("tool.rpm");
		Files.write(rpm.toPath(), bytes.toByteArray());
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is captured while main runs and restored in finally, even if main
		// throws.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			RPMReader.main(new String[] { rpm.getPath() });
		} finally {
			System.setOut(console);
		}
		assertTrue(printed.toString("UTF-8"), printed.toString("UTF-8").contains("Name=tool\nVersion=2.5\n"));
	}

	@Test(expected = IOException.class)
	public void aLeadCutShortIsAnError() throws IOException {
		// Eight bytes, far fewer than the 96-byte lead the reader test writes, so reading the lead
		// runs out of input.
		byte[] lead = { (byte) 0xed, (byte) 0xab, (byte) 0xee, (byte) 0xdb, 3, 0, 0, 0 };
		new Lead(new DataInputStream(new ByteArrayInputStream(lead)));
	}

	private static void write(File file, String text) throws IOException {
		// The stream is closed in finally, so the file is fully written before the generator reads
		// it.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
	}
}
