package com.ibm.ram.io.zip;

/**
 * A zip entry of the repository's zip streams and files.
 */
public class ZipEntry extends java.util.zip.ZipEntry {

	public ZipEntry(String name) {
		super(name);
	}

	/**
	 * Copies all fields of the given entry (sizes, crc, method, extra data).
	 */
	public ZipEntry(java.util.zip.ZipEntry entry) {
		super(entry);
	}

	/**
	 * Returns a new entry like the given one (name, time and comment) but with no sizes, crc or
	 * "extra" information, so that it can be written to another zip stream whose data is
	 * compressed again.
	 */
	public static ZipEntry createZipEntry(java.util.zip.ZipEntry entry) {
		return createZipEntry(entry.getName(), entry);
	}

	/**
	 * Same as {@link #createZipEntry(java.util.zip.ZipEntry)} with another name.
	 */
	public static ZipEntry createZipEntry(String name, java.util.zip.ZipEntry entry) {
		ZipEntry newEntry = new ZipEntry(name);
		if (entry.getTime() != -1) {
			newEntry.setTime(entry.getTime());
		}
		if (entry.getComment() != null) {
			newEntry.setComment(entry.getComment());
		}
		return newEntry;
	}
}
