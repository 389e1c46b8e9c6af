package com.ibm.ram.osgi;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

/**
 * Reads the entries of a bundle jar. Parsers of an entry may close the stream they read; that
 * only ends the current entry, so the following entries can still be read. The owner of the
 * underlying stream closes it.
 */
public class BundleInputStream extends ZipInputStream {

	public BundleInputStream(InputStream in) {
		super(in);
	}

	@Override
	public void close() {
		// keeps the jar open for the next entries
	}
}
