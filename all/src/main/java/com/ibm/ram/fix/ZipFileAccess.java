package com.ibm.ram.fix;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;

/**
 * Reads the files of an application installed as an archive.
 */
public class ZipFileAccess implements FileAccess {

	private final ZipFile zip;
	private final String root;

	/**
	 * @param archive
	 *            the archive of the application
	 * @param root
	 *            the folder in the archive to read, <code>null</code> for the whole archive
	 * @param log
	 *            receives the messages, may be <code>null</code>
	 */
	public ZipFileAccess(File archive, String root, Loggable log) throws ZipException, IOException {
		this.zip = new ZipFile(archive);
		this.root = root == null || root.length() == 0 ? "" : (root.endsWith("/") ? root : root + '/'); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String[] list(String folder) {
		String prefix = root + (folder.endsWith("/") ? folder : folder + '/'); //$NON-NLS-1$
		List<String> names = new ArrayList<String>();
		for (Enumeration<ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			String name = e.nextElement().getName();
			if (name.startsWith(prefix) && name.length() > prefix.length() && name.indexOf('/', prefix.length()) < 0) {
				names.add(name.substring(prefix.length()));
			}
		}
		return names.toArray(new String[names.size()]);
	}

	public boolean exists(String path) {
		return zip.getEntry(root + path) != null;
	}

	public InputStream getInputStream(String path) throws IOException {
		return zip.getInputStream(root + path);
	}

	public void close() throws IOException {
		zip.close();
	}
}
