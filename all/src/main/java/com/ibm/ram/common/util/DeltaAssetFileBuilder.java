package com.ibm.ram.common.util;

import com.ibm.ram.common.data.exception.RAMRuntimeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Gathers the changes to the contents of an asset: the files added or replaced, each under its
 * path within the asset, and the paths deleted. The changes are written as a delta zip: an entry
 * for each file and, when paths were deleted, the entry {@link #DELETE_ENTRY} listing them one a
 * line; merged over the asset's stored contents it gives the new contents.
 * <p>
 * The builder works in a folder of its own within the folder it is given: artifact files are
 * created in it, and uploaded zips kept there. A later addition of a path replaces an earlier one,
 * except that a zip added as the base only fills the paths nothing else gives. Closing the builder
 * deletes its folder.
 */
public class DeltaAssetFileBuilder {

	private static final Logger logger = Logger.getLogger(DeltaAssetFileBuilder.class);

	/**
	 * The entry of a delta zip that lists the paths deleted from the asset.
	 */
	public static final String DELETE_ENTRY = "META-INF/ibm-partialapp-delete.props"; //$NON-NLS-1$

	/**
	 * Where the content of a path of the delta comes from: a file, or an entry of a zip.
	 */
	private static class Source {
		final File file;
		final String zipEntry;

		Source(File file, String zipEntry) {
			this.file = file;
			this.zipEntry = zipEntry;
		}
	}

	private final File mergeBase;
	private final File artifactsFolder;
	private final boolean update;
	private final Map<String, Source> entries = new LinkedHashMap<String, Source>();
	private final Set<String> deletedFiles = new LinkedHashSet<String>();
	private final List<ZipFile> openZips = new ArrayList<ZipFile>();
	private File deltaFile;

	/**
	 * @param folder the folder to work in
	 * @param update whether the delta updates an existing asset (deleted paths matter) or makes a
	 *            new one
	 */
	public DeltaAssetFileBuilder(File folder, boolean update) {
		this.update = update;
		File base;
		try {
			folder.mkdirs();
			base = File.createTempFile("delta", "", folder); //$NON-NLS-1$ //$NON-NLS-2$
			base.delete();
		} catch (IOException e) {
			base = new File(folder, "delta" + UniqueIDGenerator.getUniqueID()); //$NON-NLS-1$
		}
		mergeBase = base;
		artifactsFolder = new File(mergeBase, "artifacts"); //$NON-NLS-1$
		artifactsFolder.mkdirs();
	}

	/**
	 * @return the path with '/' as separator and without leading '/', e.g. "a\b" and "/a/b" give "a/b"
	 */
	public static String normalizePath(String path) {
		if (path == null)
			return ""; //$NON-NLS-1$
		String p = path.replace('\\', '/');
		int start = 0;
		while (start < p.length() && p.charAt(start) == '/')
			start++;
		return p.substring(start);
	}

	private static String join(String path, String name) {
		String p = normalizePath(path);
		if (p.length() == 0)
			return normalizePath(name);
		return p.endsWith("/") ? p + name : p + '/' + name; //$NON-NLS-1$
	}

	/**
	 * @return the folder the builder works in
	 */
	public File getMergeBase() {
		return mergeBase;
	}

	/**
	 * @return a new file for the artifact of the given path and name, in the builder's folder. It
	 *         is in the delta once it is added with {@link #addFileToDelta(File)}.
	 */
	public File createArtifactFile(String path, String name) {
		File file = new File(new File(artifactsFolder, normalizePath(path)), name);
		file.getParentFile().mkdirs();
		return file;
	}

	/**
	 * @return a new file in the builder's folder to hold an uploaded zip
	 */
	public File createZipFile(String path) {
		try {
			return File.createTempFile("upload", ".zip", mergeBase); //$NON-NLS-1$ //$NON-NLS-2$
		} catch (IOException e) {
			return new File(mergeBase, "upload" + UniqueIDGenerator.getUniqueID() + ".zip"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Adds a file made with {@link #createArtifactFile(String, String)} under its path and name.
	 */
	public void addFileToDelta(File file) {
		addFileToDelta(file, artifactsFolder.getAbsolutePath(), ""); //$NON-NLS-1$
	}

	/**
	 * Adds a file under the given path within the asset (with the file's name, e.g. "docs/a.txt").
	 */
	public void addFileToDelta(File file, String entryPath) {
		addFileToDelta(file, null, entryPath);
	}

	/**
	 * Adds a file under the prefix followed by the file's path relative to the base path; with no
	 * base path, the prefix is the whole path within the asset.
	 */
	public void addFileToDelta(File file, String basePath, String prefix) {
		String name;
		if (basePath == null) {
			name = normalizePath(prefix);
		} else {
			String base = normalizePath(basePath);
			if (!base.endsWith("/")) //$NON-NLS-1$
				base += '/';
			String filePath = normalizePath(file.getAbsolutePath());
			// A file outside the base path goes under its name
			String relative = filePath.startsWith(base) ? filePath.substring(base.length()) : file.getName();
			name = join(prefix, relative);
		}
		put(name, new Source(file, null), true);
	}

	/**
	 * Adds the entries of the zip: those under the base path (all for none), each under the prefix
	 * followed by its path relative to the base path.
	 */
	public void addZipFileToDelta(File zip, String basePath, String prefix) {
		String base = basePath == null ? "" : normalizePath(basePath); //$NON-NLS-1$
		if (base.length() > 0 && !base.endsWith("/")) //$NON-NLS-1$
			base += '/';
		for (String entryName : zipEntryNames(zip)) {
			String name = normalizePath(entryName);
			if (name.startsWith(base))
				put(join(prefix, name.substring(base.length())), new Source(zip, entryName), true);
		}
	}

	/**
	 * Adds the entries of the zip under their own paths.
	 * 
	 * @param base whether the zip is the base of the delta: its entries then only fill the paths
	 *            nothing else gives, also what is added later
	 */
	public void addZipFileToDelta(File zip, boolean base) {
		for (String entryName : zipEntryNames(zip)) {
			put(normalizePath(entryName), new Source(zip, entryName), !base);
		}
	}

	/**
	 * @throws RAMRuntimeException if the file cannot be read as a zip
	 */
	private List<String> zipEntryNames(File zip) {
		List<String> names = new ArrayList<String>();
		try {
			ZipFile zipFile = new ZipFile(zip);
			try {
				for (Enumeration<? extends ZipEntry> e = zipFile.entries(); e.hasMoreElements();) {
					ZipEntry entry = e.nextElement();
					if (!entry.isDirectory() && !DELETE_ENTRY.equalsIgnoreCase(normalizePath(entry.getName())))
						names.add(entry.getName());
				}
			} finally {
				zipFile.close();
			}
		} catch (IOException e) {
			throw new RAMRuntimeException(e.getMessage(), e);
		}
		return names;
	}

	private void put(String name, Source source, boolean replace) {
		if (name.length() == 0)
			return;
		if (replace || !entries.containsKey(name)) {
			entries.put(name, source);
			deletedFiles.remove(name);
		}
		deltaFile = null;
	}

	/**
	 * Deletes the paths (within the asset) from the asset.
	 */
	public void updateDeleteFile(Collection<String> paths) throws IOException {
		for (String path : paths) {
			String name = normalizePath(path);
			entries.remove(name);
			deletedFiles.add(name);
		}
		deltaFile = null;
	}

	/**
	 * @return the paths deleted from the asset
	 */
	public Set<String> getDeletedFiles() {
		return deletedFiles;
	}

	/**
	 * @return the content of the artifact of the path and name if the delta gives it, else null
	 */
	public InputStreamInformation getArtifactStreamInformation(String path, String name) throws IOException {
		Source source = entries.get(join(path, name));
		if (source == null)
			return null;
		if (source.zipEntry == null) {
			InputStreamInformation info = InputStreamInformation.create(source.file);
			info.setFilename(name);
			return info;
		}
		ZipFile zipFile = new ZipFile(source.file);
		synchronized (openZips) {
			openZips.add(zipFile);
		}
		ZipEntry entry = zipFile.getEntry(source.zipEntry);
		return new InputStreamInformation(zipFile.getInputStream(entry), entry.getSize(), entry.getSize() >= 0, name,
				entry.getTime(), null);
	}

	/**
	 * Writes the delta zip.
	 * 
	 * @return the delta zip
	 */
	public File createDeltaFile() throws IOException {
		if (deltaFile != null && deltaFile.exists())
			return deltaFile;
		File file = File.createTempFile("delta", ".zip", mergeBase); //$NON-NLS-1$ //$NON-NLS-2$
		OutputStream os = new FileOutputStream(file);
		try {
			ZipOutputStream zos = new ZipOutputStream(os);
			byte[] buffer = new byte[8192];
			Map<File, ZipFile> zips = new LinkedHashMap<File, ZipFile>();
			try {
				for (Map.Entry<String, Source> e : entries.entrySet()) {
					Source source = e.getValue();
					ZipEntry entry = new ZipEntry(e.getKey());
					InputStream in;
					if (source.zipEntry == null) {
						entry.setTime(source.file.lastModified());
						in = new FileInputStream(source.file);
					} else {
						ZipFile zip = zips.get(source.file);
						if (zip == null)
							zips.put(source.file, zip = new ZipFile(source.file));
						ZipEntry from = zip.getEntry(source.zipEntry);
						entry.setTime(from.getTime());
						in = zip.getInputStream(from);
					}
					zos.putNextEntry(entry);
					UtilitiesCommon.copyStreams(in, zos, buffer, true, false);
					zos.closeEntry();
				}
				// Last, so that a path deleted and added again is kept
				if (update && !deletedFiles.isEmpty()) {
					zos.putNextEntry(new ZipEntry(DELETE_ENTRY));
					Writer w = new OutputStreamWriter(zos, StandardCharsets.UTF_8);
					for (String deleted : deletedFiles) {
						w.write(deleted);
						w.write('\n');
					}
					w.flush();
					zos.closeEntry();
				}
			} finally {
				for (ZipFile zip : zips.values())
					zip.close();
			}
			zos.finish();
		} finally {
			os.close();
		}
		deltaFile = file;
		return file;
	}

	/**
	 * @return a stream of the delta zip, or null if the delta holds no change
	 */
	public InputStream getDeltaStream() throws IOException {
		if (entries.isEmpty() && (deletedFiles.isEmpty() || !update))
			return null;
		return new FileInputStream(createDeltaFile());
	}

	/**
	 * Releases the builder: closes the zips opened for reading and deletes its folder.
	 */
	public void close() {
		synchronized (openZips) {
			for (ZipFile zip : openZips) {
				try {
					zip.close();
				} catch (IOException e) {
					logger.debug("Unable to close " + zip.getName(), e); //$NON-NLS-1$
				}
			}
			openZips.clear();
		}
		delete(mergeBase);
		entries.clear();
		deltaFile = null;
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		if (file.exists() && !file.delete())
			logger.debug("Unable to delete " + file); //$NON-NLS-1$
	}
}
