package com.ibm.ram.fix;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * The fixes installed in an application. Each fix leaves a control file
 * <code>META-INF/fixes/&lt;id&gt;.fix</code> (properties: id, description, date and the replaced
 * files separated by ',') in the application.
 */
public class Fixes implements Loggable {

	private static final Logger logger = Logger.getLogger(Fixes.class);

	/** The folder of the control files. */
	public static final String FIXES_FOLDER = "META-INF/fixes"; //$NON-NLS-1$
	static final String CONTROL_EXTENSION = ".fix"; //$NON-NLS-1$

	private final FileAccess access;

	public Fixes(FileAccess access) {
		this.access = access;
	}

	protected FileAccess getFileAccess() {
		return access;
	}

	/**
	 * @return the installed fixes, ordered by their control files
	 */
	public Collection<PatchControl> getInstalledFixes() throws IOException {
		String[] names = access.list(FIXES_FOLDER);
		Arrays.sort(names);
		List<PatchControl> ret = new ArrayList<PatchControl>();
		for (String name : names) {
			if (!name.endsWith(CONTROL_EXTENSION)) {
				continue;
			}
			InputStream in = access.getInputStream(FIXES_FOLDER + '/' + name);
			if (in == null) {
				continue;
			}
			try {
				Properties p = new Properties();
				p.load(in);
				ret.add(new PatchControl(name, p));
			} catch (IOException e) {
				warn("Unreadable fix control file " + name, e); //$NON-NLS-1$
			} finally {
				in.close();
			}
		}
		return ret;
	}

	/**
	 * Logs the installed fixes, one line each.
	 */
	public static void logFixes(Collection<PatchControl> fixes, Loggable log) {
		for (PatchControl fix : fixes) {
			log.info("Installed fix: " + fix); //$NON-NLS-1$
		}
	}

	public void warn(String msg, Throwable exception) {
		logger.warn(msg, exception);
	}

	public void info(String msg) {
		logger.info(msg);
	}

	/**
	 * Stops reading the application.
	 */
	public void close() throws IOException {
		access.close();
	}
}
