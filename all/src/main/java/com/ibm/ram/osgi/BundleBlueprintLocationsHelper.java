package com.ibm.ram.osgi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Tells which entries of a bundle are blueprint files: those the Bundle-Blueprint header names
 * (a folder ending in "/" stands for its .xml files, and the file part may hold "*" wildcards),
 * or the .xml files of OSGI-INF/blueprint when the header is absent.
 */
public class BundleBlueprintLocationsHelper {

	private static final String BUNDLE_BLUEPRINT = "Bundle-Blueprint"; //$NON-NLS-1$
	private static final String DEFAULT_LOCATION = "OSGI-INF/blueprint/*.xml"; //$NON-NLS-1$

	/** Folder and file name pattern of each location. */
	private List<String> folders = new ArrayList<String>();
	private List<Pattern> files = new ArrayList<Pattern>();

	public BundleBlueprintLocationsHelper(BundleManifest manifest) {
		String header = manifest.getValue(BUNDLE_BLUEPRINT);
		if (header == null || header.trim().length() == 0) {
			header = DEFAULT_LOCATION;
		}
		for (String location : header.split(",")) { //$NON-NLS-1$
			location = location.split(";")[0].trim(); //$NON-NLS-1$
			if (location.startsWith("/")) { //$NON-NLS-1$
				location = location.substring(1);
			}
			if (location.length() == 0) {
				continue;
			}
			if (location.endsWith("/")) { //$NON-NLS-1$
				location = location + "*.xml"; //$NON-NLS-1$
			}
			int slash = location.lastIndexOf('/');
			folders.add(slash == -1 ? "" : location.substring(0, slash)); //$NON-NLS-1$
			String file = location.substring(slash + 1);
			files.add(Pattern.compile(Pattern.quote(file).replace("*", "\\E.*\\Q"))); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @param folderName the folder of the entry, null for the root
	 * @param fileName the file name of the entry
	 */
	public boolean isBluePrintFile(String folderName, String fileName) {
		if (fileName == null) {
			return false;
		}
		String folder = folderName == null ? "" : folderName; //$NON-NLS-1$
		for (int i = 0; i < folders.size(); i++) {
			if (folders.get(i).equals(folder) && files.get(i).matcher(fileName).matches()) {
				return true;
			}
		}
		return false;
	}
}
