package com.ibm.ram.client;

import java.io.File;
import java.util.Arrays;

/**
 * A folder of the local file system as a folder artifact: its files and sub-folders are its
 * children. Added to an asset, the files go into the asset with the next upload.
 */
public class LocalFolderArtifact extends RAMFolderArtifact {

	private final File fFolder;

	public LocalFolderArtifact(File folder) {
		this(folder, false);
	}

	/**
	 * @param noChildren true when the children are not read from the file system now (the file is
	 *            not a folder yet, as an archive to unzip)
	 */
	LocalFolderArtifact(File folder, boolean noChildren) {
		super("", folder.getName()); //$NON-NLS-1$
		fFolder = folder;
		if (!noChildren) {
			processNativeChildren();
		}
	}

	/**
	 * A folder standing at the given path of an asset under the given name; its children are read
	 * with processNativeChildren.
	 */
	LocalFolderArtifact(File folder, String path, String name) {
		super(path, name);
		fFolder = folder;
	}

	public File getFolder() {
		return fFolder;
	}

	/**
	 * Adds the files and folders of the local folder as children, in the order of their names.
	 */
	void processNativeChildren() {
		File[] files = fFolder.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files);
		for (File file : files) {
			addArtifact(file.isDirectory() ? new LocalFolderArtifact(file) : new LocalFileArtifact(file));
		}
	}
}
