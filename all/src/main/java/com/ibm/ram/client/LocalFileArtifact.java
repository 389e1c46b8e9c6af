package com.ibm.ram.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An artifact whose content is a file of the local file system. Added to a folder of an asset, the
 * file goes into the asset with the next upload.
 */
public class LocalFileArtifact extends RAMArtifact {

	private final File fFile;

	public LocalFileArtifact(File file) {
		super();
		fFile = file;
		setName(file.getName());
	}

	public File getFile() {
		return fFile;
	}

	/**
	 * @return the content of the file; the caller closes it
	 */
	public InputStream getContents() throws IOException {
		return new FileInputStream(fFile);
	}

	@Override
	public long getSize() {
		return fFile.length();
	}

	@Override
	public long getCreationDate() {
		return fFile.lastModified();
	}
}
