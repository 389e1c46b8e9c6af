package com.ibm.ram.fix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files of an application installed as a folder.
 */
public class FolderFileAccess implements FileAccess {

	private final File root;

	/**
	 * @param base
	 *            the folder of the application
	 * @param root
	 *            the sub folder to read, <code>null</code> for the folder of the application
	 * @param log
	 *            receives the messages, may be <code>null</code>
	 */
	public FolderFileAccess(File base, String root, Loggable log) {
		this.root = root != null ? new File(base, root) : base;
	}

	public String[] list(String folder) {
		File[] files = new File(root, folder).listFiles();
		if (files == null) {
			return new String[0];
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	public boolean exists(String path) {
		return new File(root, path).exists();
	}

	public InputStream getInputStream(String path) throws IOException {
		File f = new File(root, path);
		return f.isFile() ? new FileInputStream(f) : null;
	}

	public void close() {
	}
}
