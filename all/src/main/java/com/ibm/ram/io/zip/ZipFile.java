package com.ibm.ram.io.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * A zip file whose entries are {@link ZipEntry} instances.
 */
public class ZipFile extends java.util.zip.ZipFile {

	private final File file;

	public ZipFile(File file) throws IOException {
		super(file);
		this.file = file;
	}

	public ZipFile(String name) throws IOException {
		this(new File(name));
	}

	public ZipEntry getEntry(String name) {
		java.util.zip.ZipEntry entry = super.getEntry(name);
		return entry != null ? new ZipEntry(entry) : null;
	}

	public Enumeration<ZipEntry> entries() {
		final Enumeration<? extends java.util.zip.ZipEntry> entries = super.entries();
		return new Enumeration<ZipEntry>() {
			public boolean hasMoreElements() {
				return entries.hasMoreElements();
			}

			public ZipEntry nextElement() {
				return new ZipEntry(entries.nextElement());
			}
		};
	}

	/**
	 * The input stream of the named entry, or <code>null</code> if there is no such entry.
	 */
	public InputStream getInputStream(String name) throws IOException {
		java.util.zip.ZipEntry entry = super.getEntry(name);
		return entry != null ? getInputStream(entry) : null;
	}

	/**
	 * The size of the zip file in bytes.
	 */
	public long length() {
		return file.length();
	}
}
