package com.ibm.ram.fix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * A fix installed in the application, as its control file describes it: its id, description, date
 * and the files it replaced.
 */
public class PatchControl {

	private final String id;
	private final String description;
	private final String date;
	private final List<String> files;

	PatchControl(String fileName, Properties control) {
		String defaultId = fileName.endsWith(Fixes.CONTROL_EXTENSION) ? fileName.substring(0, fileName.length()
				- Fixes.CONTROL_EXTENSION.length()) : fileName;
		this.id = control.getProperty("id", defaultId); //$NON-NLS-1$
		this.description = control.getProperty("description", ""); //$NON-NLS-1$ //$NON-NLS-2$
		this.date = control.getProperty("date", ""); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> list = new ArrayList<String>();
		for (String f : control.getProperty("files", "").split(",")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (f.trim().length() > 0) {
				list.add(f.trim());
			}
		}
		this.files = Collections.unmodifiableList(list);
	}

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getDate() {
		return date;
	}

	/**
	 * @return the files of the application the fix replaced
	 */
	public List<String> getFiles() {
		return files;
	}

	public String toString() {
		return id + ' ' + date + ' ' + description;
	}
}
