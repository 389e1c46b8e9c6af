package com.ibm.ram.io.zip;

import java.io.IOException;
import java.io.InputStream;

/**
 * A zip input stream whose entries are {@link ZipEntry} instances.
 */
public class ZipInputStream extends java.util.zip.ZipInputStream {

	public ZipInputStream(InputStream in) {
		super(in);
	}

	public ZipEntry getNextEntry() throws IOException {
		return (ZipEntry) super.getNextEntry();
	}

	protected java.util.zip.ZipEntry createZipEntry(String name) {
		return new ZipEntry(name);
	}
}
