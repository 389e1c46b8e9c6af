package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.rest.RestContext.SerializationFormat;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * The result of a REST service call: the value to render, the format to render it in (the
 * context's, unless the service changes it), the status and the cache headers.
 */
public class Response<T> {

	private RestContext context;

	private T value;

	private int status = HttpServletResponse.SC_OK;

	private SerializationFormat serializationFormat;

	private String etag;

	private long lastModified;

	private String xslStyleSheet;

	private String contentType = "text/xml;charset=UTF-8"; //$NON-NLS-1$

	private Type respondingType;

	private boolean responseSupplyingCacheHeaders;

	private final Map<String, Object> headers = new HashMap<String, Object>();

	private final Map<String, Object> redirectAttributes = new HashMap<String, Object>();

	public Response(RestContext context) {
		this.context = context;
		serializationFormat = context == null || context.getSerializationFormat() == null ? SerializationFormat.XML : context.getSerializationFormat();
	}

	public RestContext getContext() {
		return context;
	}

	public T getValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		this.value = (T) value;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public SerializationFormat getSerializationFormat() {
		return serializationFormat;
	}

	public void setSerializationFormat(SerializationFormat serializationFormat) {
		this.serializationFormat = serializationFormat;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	public long getLastModified() {
		return lastModified;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public String getXslStyleSheet() {
		return xslStyleSheet;
	}

	public void setXslStyleSheet(String xslStyleSheet) {
		this.xslStyleSheet = xslStyleSheet;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * @return the type JSON output is written against instead of the value's class, or null
	 */
	public Type getRespondingType() {
		return respondingType;
	}

	public void setRespondingType(Type respondingType) {
		this.respondingType = respondingType;
	}

	public boolean isResponseSupplyingCacheHeaders() {
		return responseSupplyingCacheHeaders;
	}

	public void setResponseSupplyingCacheHeaders(boolean responseSupplyingCacheHeaders) {
		this.responseSupplyingCacheHeaders = responseSupplyingCacheHeaders;
	}

	/**
	 * @return the extra HTTP headers of the response, by name
	 */
	public Map<String, Object> getHeaders() {
		return headers;
	}

	public boolean isCustomHeaderSet() {
		return !headers.isEmpty();
	}

	/**
	 * @return the request attributes a {@link SerializationFormat#REDIRECT} forward hands to its target
	 */
	public Map<String, Object> getRedirectAttributes() {
		return redirectAttributes;
	}
}
