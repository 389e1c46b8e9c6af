package com.ibm.ram.common.util;

/**
 * Tells the MIME type of files by their extension.
 */
public interface IMimeTypeResolver {

	/**
	 * @param extension the extension of a file name, with its dot, e.g. ".pdf"
	 * @return the MIME type of such files, or null if it is not known
	 */
	public String getMimeType(String extension);
}
