package com.ibm.ram.repository.web;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.io.zip.ZipEntry;
import com.ibm.ram.io.zip.ZipFile;
import com.ibm.ram.io.zip.ZipOutputStream;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.web.bundles.WebMessages;
import com.ibm.ram.repository.web.filters.CachedContentVersioningFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipException;

import org.apache.log4j.Logger;

/**
 * Manages custom theme files under path. It installs them from an uploaded zip, exports them as a
 * zip, and restores the default theme.
 */
public class ThemeManager {
	
	private static Logger logger = Logger.getLogger(ThemeManager.class);
	
	public static final String CURRENT_THEME_ZIP_FILENAME = "currentTheme.zip"; //$NON-NLS-1$
	public static final String DEFAULT_THEME_ZIP_FILENAME = "defaultTheme.zip"; //$NON-NLS-1$

	/**
	 * Matched with endsWith against entry names, so "theme/custom/css/basic.css" satisfies
	 * "css/basic.css".
	 */
	public static final String[] REQUIRED_FILES = new String[] {"header.jspf", "homeContent.jspf", "requestAccess.jspf", "requestAccessForm.jspf", "cssIncludes.jspf", "images/icons/obj16/grp_rate_1.gif", "images/icons/obj16/grp_rate_half.gif", "images/icons/obj16/grp_rate_none.gif", "images/icons/obj16/rate_1.gif", "images/icons/obj16/rate_half.gif", "images/icons/obj16/rate_none.gif", "images/buttons/search_enabled.gif", "images/buttons/search_hover.gif", "images/buttons/search_press.gif", "images/buttons/search_scope_enabled.gif", "images/buttons/search_scope_hover.gif", "images/buttons/search_scope_press.gif", "css/advanced.css", "css/basic.css", "css/hideRightColumn.css", "css/pageLayout.css", "css/showLeftColumn.css" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$ //$NON-NLS-13$ //$NON-NLS-14$ //$NON-NLS-15$ //$NON-NLS-16$ //$NON-NLS-17$ //$NON-NLS-18$ //$NON-NLS-19$ //$NON-NLS-20$ //$NON-NLS-21$ //$NON-NLS-22$

	private String path;
	
	public ThemeManager(String path) {
		this.path = Utilities.normalizeDirectoryPath(path);
		// path always ends with "/", so appending a zip entry name or relative file name yields a
		// full file path.
		this.path = this.path.concat("/"); //$NON-NLS-1$
	}

	/**
	 * Updates the theme based on the provided zip.
	 * 
	 * @param user the user who is uploading the zip
	 * @param themeZip the zip file
	 * @throws ThemeException if the zip does not contain all the required files
	 * @throws IOException if there is a problem reading the provided zip file
	 * @throws ZipException if the provided file is not a zip file.
	 */
	public void updateTheme(IUser user, File themeZip) throws ZipException, IOException, ThemeException {
		// Admin entitlement on the console group is checked before anything is read or changed.
		user.assertEntitled(com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleGroup(), Entitlement.ADMIN_LITERAL);

		byte[] buf = new byte[8 * 1024];

		ZipFile zipFile = new ZipFile(themeZip);
		try {
			// The check runs before the custom directory is emptied, so a rejected zip leaves the
			// current theme in place. The zip is closed before the exception is rethrown.
			passesSanityCheck(zipFile);
		} catch (ThemeException e) {
			zipFile.close();
			throw e;
		}

		// Old custom files are removed first so files absent from the new zip do not survive.
		emptyThemeDirectory(new File(this.path + "theme/custom")); //$NON-NLS-1$

		// The trailing separator keeps a sibling directory with the same prefix from passing the
		// check, e.g. root /a/web versus /a/web2.
		try {
			String basePath = new File(this.path).getCanonicalPath() + File.separator;

			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry file = (ZipEntry) entries.nextElement();
				String fullPath = this.path + file.getName();
				// skip entries that would be written outside the theme root
				if (!new File(fullPath).getCanonicalPath().startsWith(basePath)) {
					continue;
				}
				// For a directory entry such as "theme/custom/css/", this creates the directory
				// itself, and the isDirectory check below then skips it.
				makePaths(fullPath);
				File themeFile = new File(fullPath);
				if (themeFile.isDirectory()) {
					continue;
				}
				if (themeFile.exists()) {
					themeFile.delete();
				}
				themeFile.createNewFile();
				InputStream is = zipFile.getInputStream(file);
				try {
					FileOutputStream fos = new FileOutputStream(themeFile);
					try {
						int len;
						// read returns -1 only at end of stream; zero-length reads write nothing.
						while ((len = is.read(buf)) >= 0) {
							fos.write(buf, 0, len);
						}
					} finally {
						fos.flush();
						fos.close();
					}
				} finally {
					is.close();
				}
			}
		} finally {
			zipFile.close();
		}

		// explicitly set a new timestamp to each .jsp file. Otherwise Tomcat may not pick up the new content.
		updateJspTimestamps(new File(this.path));
		
		// update theme version so cached JS/CSS/image files aren't used
		CachedContentVersioningFilter.incrementThemeVersion();
	}

	/**
	 * Explicitly set a new timestamp to each .jsp file. Otherwise Tomcat may not pick up the new content.
	 * 
	 * @param file the file
	 */
	private void updateJspTimestamps(File file) {
		// Walks the tree recursively and touches only files whose path ends in ".jsp".
		try {
			if (file.isDirectory()) {
				String[] children = file.list();
				for (int i = 0; i < children.length; i++) {
					updateJspTimestamps(new File(file, children[i]));
				}
			}
			else if (file.getAbsolutePath().endsWith(".jsp")) { //$NON-NLS-1$
				if (file.setLastModified(System.currentTimeMillis())) {					
					if (logger.isDebugEnabled()) {
						logger.debug(MessageFormat.format("Updated {0}''s timestamp to {1}", file.getName(), new Date(file.lastModified()))); //$NON-NLS-1$ 						
					}
				}
				else { // setLastModified failed, so rewrite the first byte to touch the file
					// Writing the first byte back with its own value changes the modification time
					// without changing content. An empty file makes readByte throw, and that is
					// logged below.
					try {
						long origTime = file.lastModified();						
						RandomAccessFile raf = new RandomAccessFile(file, "rw"); //$NON-NLS-1$						
						try {
							long cursor = raf.getFilePointer();
							byte b = raf.readByte();
							raf.seek(cursor);
							raf.write(b);
						} finally {
							raf.close();
						}
						if (file.lastModified() == origTime) {
							logger.warn(MessageFormat.format("Could not update timestamp for file {0}", file.getName())); //$NON-NLS-1$
						}
					} catch (Exception e) {
						logger.warn(MessageFormat.format("Could not update timestamp for file {0}", file.getName()), e); //$NON-NLS-1$
					}					
				}	
			}
		} catch (SecurityException e) {
			logger.warn(MessageFormat.format("Could not update timestamp for file {0}", file.getName()), e); //$NON-NLS-1$
		}
	}

	/**
	 * Checks to make sure the zip contains all required files and that all files are being put into the custom theme
	 * directory and there are no other files in the zip.
	 * 
	 * @param zipFile The zip file to check
	 * @return boolean value indicating if the zip file met the sanity check.
	 * @throws ThemeException if the zip does not contain all required files
	 */
	private boolean passesSanityCheck(ZipFile zipFile) throws ThemeException {

		boolean[] containsFiles = new boolean[REQUIRED_FILES.length];

		Enumeration entries = zipFile.entries();
		while (entries.hasMoreElements()) {
			ZipEntry file = (ZipEntry) entries.nextElement();
			String name = file.getName();
			if (name.startsWith("theme/custom/") || name.endsWith(".rmd") || name.endsWith(".project") || name.endsWith("theme/")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				// file is in correct location or is a scm file
			} else {
				throw new ThemeException(MessageFormat.format(WebMessages.getString("errorMessage_theme_files_outside_custom"), name)); //$NON-NLS-1$
			}
			for (int i = 0; i < REQUIRED_FILES.length; i++) {
				containsFiles[i] = containsFiles[i] || name.endsWith(REQUIRED_FILES[i]);
			}
		}

		// Throws on the first missing file, but the message lists every missing file as an HTML
		// list.
		for (int i = 0; i < REQUIRED_FILES.length; i++) {
			if (!containsFiles[i]) {

				StringBuffer sb = new StringBuffer();
				sb.append(WebMessages.getString("errorMessage_theme_missing_files")); //$NON-NLS-1$
				sb.append("<ul>"); //$NON-NLS-1$
				for (int j = 0; j < REQUIRED_FILES.length; j++) {
					if (!containsFiles[j]) {
						sb.append("<li>"); //$NON-NLS-1$
						sb.append(REQUIRED_FILES[j]);
						sb.append("</li>"); //$NON-NLS-1$
					}
				}
				sb.append("</ul>"); //$NON-NLS-1$

				throw new ThemeException(sb.toString());
			}
		}
		return true;
	}

	/**
	 * Removes all files and directories related to the custom theme directory
	 * 
	 * @param dir the directory to remove
	 * @return boolean true if all files and directories were removed
	 */
	private boolean emptyThemeDirectory(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = emptyThemeDirectory(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * Convenience method to create the directory for a file.
	 * 
	 * @param fileName name of the file you want the path for
	 */
	private void makePaths(String fileName) {
		// Only '/' is treated as a separator.
		int pathSep = fileName.lastIndexOf('/');
		if (pathSep != -1) {
			File themePath = new File(fileName.substring(0, pathSep));
			if (!themePath.exists())
				themePath.mkdirs();
		}
	}

	/**
	 * Returns a zip, which contains all theme customizations of the current theme.
	 * 
	 * @return The zip file to return to the user.
	 * @throws IOException IO error occurred while accessing the files which are being zipped.
	 */
	public InputStream getCurrentThemeZip() throws IOException {
		// The old export is deleted first so a stale zip is not returned.
		removeZip();
		// Entry names keep the "theme/custom/" prefix, so an exported zip has the layout
		// passesSanityCheck requires.
		List filenames = getThemeFileNames(new File(this.path, "theme/custom"), "theme/custom"); //$NON-NLS-1$ //$NON-NLS-2$
		String outFilename = this.path + CURRENT_THEME_ZIP_FILENAME;

		byte[] buf = new byte[1024];

		try {
			// Create the ZIP file
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename));
			try {
				// Compress the files
				for (Iterator iterator = filenames.iterator(); iterator.hasNext();) {
					String filename = (String) iterator.next();
					File f = new File(this.path, filename);
					if (f.isDirectory())
						continue;
					FileInputStream in = new FileInputStream(f);
					try {
						// Add ZIP entry to output stream.
						out.putNextEntry(new ZipEntry(filename));

						// Transfer bytes from the file to the ZIP file
						int len;
						while ((len = in.read(buf)) > 0) {
							out.write(buf, 0, len);
						}

						// Complete the entry
						out.closeEntry();
					} finally {
						in.close();
					}
				}
			} finally {
				// Complete the ZIP file
				out.close();
			}

		} catch (IOException e) {
			throw e;
		}

		// The zip has been written completely at this point.
		return new FileInputStream(this.path + CURRENT_THEME_ZIP_FILENAME);
	}

	/**
	 * Returns the relative names of all files under the given file or directory.
	 * 
	 * @param file The file or directory to analyze
	 * @param path The current path of the file or directory
	 * @return a list of file names
	 */
	private List getThemeFileNames(File file, String path) {
		List filenames = new ArrayList();
		if (file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				filenames.addAll(getThemeFileNames(new File(file, children[i]), path + "/" + children[i])); //$NON-NLS-1$
			}
			return filenames;
		} else {
			filenames.add(path);
			return filenames;
		}
	}

	/**
	 * Removes the current zip of the current theme. Should be called if the current theme changes.
	 * 
	 * @return A boolean value indicating whether the file was deleted.
	 */
	public boolean removeZip() {
		File zip = new File(this.path + CURRENT_THEME_ZIP_FILENAME);
		// Returns false when there was no zip to delete.
		return zip.delete();
	}

	/**
	 * Removes the current theme customizations and restores the default theme.
	 * 
	 * @param user the user logged in
	 * @throws ThemeException if there was an error restoring to the default theme
	 */
	public void restoreDefaultTheme(IUser user) throws ThemeException {
		// The default zip lives under "theme/", outside "theme/custom", so emptying the custom
		// directory leaves it intact.
		File theme = new File(this.path + "theme/" + DEFAULT_THEME_ZIP_FILENAME); //$NON-NLS-1$
		try {
			updateTheme(user, theme);
		} catch (ZipException e) {
			// Zip and I/O failures are rethrown as ThemeException, keeping the cause.
			throw new ThemeException(e.getLocalizedMessage(), e);
		} catch (IOException e) {
			throw new ThemeException(e.getLocalizedMessage(), e);
		}
	}

	public static class ThemeException extends Exception {

		private static final long serialVersionUID = 1L;

		public ThemeException(String message) {
			super(message);
		}

		public ThemeException(String message, Throwable cause) {
			super(message, cause);
		}

	}
}
