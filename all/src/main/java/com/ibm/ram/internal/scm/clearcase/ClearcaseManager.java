package com.ibm.ram.internal.scm.clearcase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Works with the version-control system through its command line, <code>cleartool</code>.
 */
public class ClearcaseManager {

	private static final Logger logger = Logger.getLogger(ClearcaseManager.class);

	private static final String CLEARTOOL = "cleartool"; //$NON-NLS-1$
	private static final String NO_VIEW = "** NONE **"; //$NON-NLS-1$

	private static ClearcaseManager instance;

	private ClearcaseManager() {
	}

	public static synchronized ClearcaseManager getInstance() {
		if (instance == null) {
			instance = new ClearcaseManager();
		}
		return instance;
	}

	/**
	 * @return whether the version-control command line can be run on this machine
	 */
	public static boolean isCleartoolInstalled() {
		try {
			getInstance().run(null, "-version"); //$NON-NLS-1$
			return true;
		} catch (ClearCaseException e) {
			return false;
		}
	}

	/**
	 * Runs a cleartool command.
	 * 
	 * @param dir
	 *            the folder to run it in, <code>null</code> for the current one
	 * @return the output of the command, trimmed
	 * @throws ClearCaseException
	 *             if the command cannot be run or fails
	 */
	private String run(File dir, String... args) throws ClearCaseException {
		List<String> cmd = new ArrayList<String>();
		cmd.add(CLEARTOOL);
		cmd.addAll(Arrays.asList(args));
		try {
			ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
			if (dir != null) {
				pb.directory(dir);
			}
			Process p = pb.start();
			p.getOutputStream().close();
			InputStream in = p.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			int exit = p.waitFor();
			String output = new String(out.toByteArray(), Charset.defaultCharset()).trim();
			if (exit != 0) {
				throw new ClearCaseException(cmd + " failed (" + exit + "): " + output); //$NON-NLS-1$ //$NON-NLS-2$
			}
			if (logger.isDebugEnabled()) {
				logger.debug(cmd + ": " + output); //$NON-NLS-1$
			}
			return output;
		} catch (IOException e) {
			throw new ClearCaseException("Cannot run " + cmd, e); //$NON-NLS-1$
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new ClearCaseException("Interrupted: " + cmd, e); //$NON-NLS-1$
		}
	}

	private static File existingFolder(File file) {
		File f = file.isDirectory() ? file : file.getParentFile();
		while (f != null && !f.exists()) {
			f = f.getParentFile();
		}
		return f;
	}

	/**
	 * @return the view the location is in, or <code>null</code> if it is in none
	 */
	public AbstractView getViewAtLocation(File location) throws ClearCaseException {
		File dir = existingFolder(location);
		if (dir == null) {
			return null;
		}
		String tag = run(dir, "pwv", "-short"); //$NON-NLS-1$ //$NON-NLS-2$
		if (tag.length() == 0 || tag.indexOf(NO_VIEW) >= 0) {
			return null;
		}
		String props = run(dir, "lsview", "-properties", "-full", tag); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (props.indexOf("dynamic") >= 0) { //$NON-NLS-1$
			return new DynamicView(tag);
		}
		return new AbstractView(tag) {
		};
	}

	/**
	 * @return whether the file is an element of a VOB (not a view private file)
	 */
	public boolean isSharedWithClearCase(File file) throws ClearCaseException {
		if (!file.exists()) {
			return false;
		}
		String kind = run(existingFolder(file), "describe", "-fmt", "%m", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return kind.length() > 0 && kind.indexOf("view private") < 0; //$NON-NLS-1$
	}

	public boolean isCheckedOut(File file) throws ClearCaseException {
		if (!file.exists()) {
			return false;
		}
		String checkedOut = run(existingFolder(file), "describe", "-fmt", "%Rf", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return checkedOut.length() > 0;
	}

	/**
	 * @return the version of the element the view selects, such as <code>\main\3</code>
	 */
	public String getVersion(File file) throws ClearCaseException {
		return run(existingFolder(file), "describe", "-fmt", "%Vn", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * @param version
	 *            the version, <code>null</code> for the one the view selects
	 * @return the universal selectors of the element and of the version
	 */
	public ClearCaseReference getReference(File file, String version) throws ClearCaseException {
		File dir = existingFolder(file);
		String path = file.getAbsolutePath();
		String element = run(dir, "describe", "-fmt", "oid:%On", path + "@@"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		String ver = run(dir, "describe", "-fmt", "oid:%On", version != null ? path + "@@" + version : path); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return new ClearCaseReference(element, ver);
	}

	/**
	 * @return the path (with version) of the object a universal selector names, as seen in the
	 *         view of the folder
	 */
	public String resolveUniversalSelectorToPath(String selector, File viewFolder) throws ClearCaseException {
		return run(existingFolder(viewFolder), "describe", "-fmt", "%Xn", selector); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Makes a file or folder editable in a dynamic view: an element is checked out; a new file or
	 * folder is created as an element (its parent folders too).
	 * 
	 * @param folder
	 *            whether a new element is a folder
	 */
	public void makeEditableInDynamicView(File file, boolean folder) throws ClearCaseException {
		if (file.exists()) {
			if (isSharedWithClearCase(file)) {
				if (!isCheckedOut(file)) {
					run(existingFolder(file), "checkout", "-nc", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
				}
				return;
			}
		}
		File parent = file.getParentFile();
		if (parent != null) {
			makeEditableInDynamicView(parent, true);
		}
		if (folder) {
			if (file.exists()) {
				run(existingFolder(file.getParentFile()), "mkelem", "-nc", "-eltype", "directory", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			} else {
				run(existingFolder(file), "mkdir", "-nc", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		} else {
			run(existingFolder(file), "mkelem", "-nc", file.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * Checks in the files.
	 */
	public void checkin(File[] files) throws ClearCaseException {
		for (File f : files) {
			if (isCheckedOut(f)) {
				run(existingFolder(f), "checkin", "-nc", "-identical", f.getAbsolutePath()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
	}
}
