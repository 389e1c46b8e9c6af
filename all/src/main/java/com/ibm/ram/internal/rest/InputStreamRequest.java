package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.rest.RestContext.SerializationFormat;

import java.io.InputStream;

/**
 * A request received over HTTP: it carries the method and the unread request body.
 */
public class InputStreamRequest extends Request {

	private InputStream inputStream;

	public InputStreamRequest(RestContext context) {
		super(context);
	}

	/**
	 * @param method the HTTP method name; an unknown one counts as GET
	 */
	public InputStreamRequest(RestContext context, String method) {
		super(context);
		try {
			setMethod(HTTPMethod.valueOf(method));
		} catch (RuntimeException e) {
			setMethod(HTTPMethod.GET);
		}
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	/**
	 * Sets the format the body is read in, whatever its headers say.
	 */
	public void setSerializationFormat(SerializationFormat serializationFormat) {
		this.serializationFormat = serializationFormat;
	}
}
