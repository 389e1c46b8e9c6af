/*
 * Stand-in for the JSF widget library (extended components, renderers and tags, "hx:" tags) that
 * the web pages use: only the members the project calls, over the standard JSF API.
 */
package com.ibm.faces.fileupload.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * An uploaded file: the content is kept in a temporary file whose path is the string value.
 */
public class ContentElement {

	private final File file;

	private final String fileName;

	private final String contentType;

	public ContentElement(File file, String fileName, String contentType) {
		this.file = file;
		this.fileName = fileName;
		this.contentType = contentType;
	}

	/**
	 * @return the path of the file holding the content
	 */
	public String getContentValueAsString() {
		return file.getAbsolutePath();
	}

	/**
	 * @return the content, or null when it cannot be read
	 */
	public byte[] getContentValue() {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}
}
