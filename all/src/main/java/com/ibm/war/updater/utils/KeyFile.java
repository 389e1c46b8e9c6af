package com.ibm.war.updater.utils;

import com.ibm.war.updater.activator.Activator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Key/value catalog persisted in the plug-in state location.
 */
public class KeyFile extends Properties {
	private static final String FILENAME = "keyfile.properties"; //File for storing the keys 
	private File file = Activator.getDefault().getStateLocation().toFile();
	private File indexfile = new File(file, FILENAME);   //File object corresponding to the key file.

	public void load() throws IOException {
		if (!indexfile.exists()) {
			indexfile.createNewFile();
		} else {
			FileInputStream instream = new FileInputStream(indexfile);
			try {
				load(instream);
			} finally {
				instream.close();
			}
			
		}
	}

	public boolean save() {
		boolean saved = false;
		OutputStream outstream = null;
		try {
			outstream = new FileOutputStream(indexfile);
			store(outstream, "This is a generated file; do not edit."); //$NON-NLS-1$
			saved = true;
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			try {
				if (outstream != null) {
					outstream.close();
				}
			} catch (IOException ioe) {
				// Failed to close stream.  Ignore.
			}
		}
		return saved;
	}
}
