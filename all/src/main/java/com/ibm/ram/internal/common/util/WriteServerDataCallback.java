package com.ibm.ram.internal.common.util;

import java.io.OutputStream;

/**
 * Writes the body of a request to the server.
 */
public interface WriteServerDataCallback {

	/**
	 * @return the length of the body in bytes
	 */
	long getContentLength();

	String getContentMimeType();

	void writeDataToServer(OutputStream os);
}
