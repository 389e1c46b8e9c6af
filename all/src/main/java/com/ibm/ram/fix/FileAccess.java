package com.ibm.ram.fix;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the files of an installed application, as a folder or as an archive. Paths are relative
 * to the application and use '/'.
 */
public interface FileAccess {

	/**
	 * @return the names of the files in the folder, empty if there is no such folder
	 */
	String[] list(String folder) throws IOException;

	boolean exists(String path) throws IOException;

	/**
	 * @return the content of the file, or <code>null</code> if there is no such file
	 */
	InputStream getInputStream(String path) throws IOException;

	void close() throws IOException;
}
