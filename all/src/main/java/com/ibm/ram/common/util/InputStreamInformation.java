package com.ibm.ram.common.util;

import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * A stream of content with what is known of it: its size (exact or estimated; negative when not
 * known), file name, last modification time (-1 when not known), entity tag and content type. The
 * stream may be null when only the information is wanted.
 */
public class InputStreamInformation {

	private static final Logger logger = Logger.getLogger(InputStreamInformation.class);

	private InputStream is;
	private long size;
	private boolean exactSize;
	private String filename;
	private long lastmodified = -1;
	private String etag;
	private String contentType;
	private String filePath;

	public InputStreamInformation(InputStream is, long size, boolean exactSize) {
		this.is = is;
		this.size = size;
		this.exactSize = exactSize;
	}

	public InputStreamInformation(InputStream is, long size, boolean exactSize, String filename, long lastmodified, String etag) {
		this(is, size, exactSize, filename, lastmodified, etag, null);
	}

	public InputStreamInformation(InputStream is, long size, boolean exactSize, String filename, long lastmodified, String etag,
			String contentType) {
		this(is, size, exactSize);
		this.filename = filename;
		this.lastmodified = lastmodified;
		this.etag = etag;
		this.contentType = contentType;
	}

	/**
	 * @return the information of the file with a stream open on it
	 * @throws FileNotFoundException if the file cannot be read
	 */
	public static InputStreamInformation create(File file) throws FileNotFoundException {
		InputStreamInformation info = createInfoOnly(file);
		info.is = new FileInputStream(file);
		return info;
	}

	/**
	 * @return the information of the file without a stream
	 */
	public static InputStreamInformation createInfoOnly(File file) {
		InputStreamInformation info = new InputStreamInformation(null, file.length(), true, file.getName(), file.lastModified(),
				eTag(file, file));
		info.filePath = file.getAbsolutePath();
		return info;
	}

	/**
	 * @return the information of the file; the stream is opened only if the conditions of the
	 *         request ask for the content, the request records the status otherwise
	 * @throws FileNotFoundException if the file does not exist
	 */
	public static InputStreamInformation create(File file, RequestStatus request) throws FileNotFoundException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		InputStreamInformation info = createInfoOnly(file);
		if (request.shouldReturnContent(new Date(info.lastmodified), info.etag) && !request.isInfoOnly())
			info.is = new FileInputStream(file);
		return info;
	}

	/**
	 * Makes the information of the file the value of the response, as a file. The stream is
	 * opened only if the conditions of the request ask for the content; the request records the
	 * status otherwise.
	 * 
	 * @return the information given to the response
	 * @throws FileNotFoundException if the file does not exist
	 */
	public static InputStreamInformation create(File file, Response<InputStreamInformation> response, RequestStatus request)
			throws FileNotFoundException {
		InputStreamInformation info = create(file, request);
		response.setValue(info);
		response.setEtag(info.etag);
		response.setLastModified(info.lastmodified);
		response.setSerializationFormat(RestContext.SerializationFormat.FILE);
		return info;
	}

	/**
	 * The entity tag of content kept in a file and described by another (e.g. a control file):
	 * the modification time of the one and the length of the other. It starts with a digit.
	 */
	public static String eTag(File describingFile, File contentFile) {
		return new StringBuilder().append(describingFile.lastModified()).append('-').append(contentFile.length()).toString();
	}

	public InputStream getIs() {
		return is;
	}

	/**
	 * Closes the stream, if any.
	 */
	public void closeIs() {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				logger.debug("Error closing stream of " + filename, e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * @return the size of the content; negative when not known
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @return whether the size is the exact size of the content, not an estimate
	 */
	public boolean isExactSize() {
		return exactSize;
	}

	/**
	 * @return whether the size is known
	 */
	public boolean isKnownSize() {
		return size >= 0;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return the extension of the file name, after its last '.', or null if it has none
	 */
	public String getFilenameExtension() {
		if (filename == null)
			return null;
		int dot = filename.lastIndexOf('.');
		return dot < 0 ? null : filename.substring(dot + 1);
	}

	public long getLastmodified() {
		return lastmodified;
	}

	public void setLastmodifed(long lastmodified) {
		this.lastmodified = lastmodified;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the path of the file the content is read from, or null if it is not read from a file
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
