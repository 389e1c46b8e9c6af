package com.ibm.ram.repository.iwd.util;

import com.ibm.ram.common.util.InputStreamInformation;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * 
 * <code>InputStreamInformationPartSource</code> maps an
 * {@link InputStreamInformation} into a {@link PartSource} for
 * HttpClient Multi-part posts
 */
public class InputStreamInformationPartSource implements PartSource {

	/**
	 * The File Name.
	 */
	private String fileName;

	/**
	 * The InputStreamInformation.
	 */
	private InputStreamInformation inputStreamInformation;

	/**
	 * Constructor
	 * @param inputStreamInformation the InputStreamInformation to wrap 
	 */
	public InputStreamInformationPartSource(InputStreamInformation inputStreamInformation) {
		// The file name is left unset here and read from the wrapped information on the first
		// getFileName call.
		this.inputStreamInformation = inputStreamInformation;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.commons.httpclient.methods.multipart.PartSource#createInputStream()
	 */
	public InputStream createInputStream() throws IOException {
		// Returns whatever getIs returns. No new stream is opened here.
		return inputStreamInformation.getIs();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.commons.httpclient.methods.multipart.PartSource#getFileName()
	 */
	public String getFileName() {
		if (fileName == null) {
			// Cached after the first non-null result. A null filename is looked up again on every
			// call.
			fileName = inputStreamInformation.getFilename();
		}
		return fileName;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.apache.commons.httpclient.methods.multipart.PartSource#getLength()
	 */
	public long getLength() {
		// Multipart posts use this as the part length, so it must match the bytes the stream
		// yields.
		return inputStreamInformation.getSize();
	}

}
