package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;

import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A REST request: the link to the resource (its href, and for a client PUT or POST the element to
 * send as its value), the parameters, the headers (names compared without case) and the
 * conditional headers, which it evaluates as a {@link RequestStatus}.
 */
public class Request extends RequestStatus.BasicRequestStatus {

	private RestContext context;

	private Link link;

	private Class<?> requestingClass;

	private Type respondingType;

	/**
	 * The format of the request body when known otherwise than from its headers.
	 */
	protected SerializationFormat serializationFormat;

	private HTTPMethod method = HTTPMethod.GET;

	private Map<String, String> parameterMap = new HashMap<String, String>();

	private Map<String, String> headersMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	private long ifModifiedSince = -1;

	private String[] ifNoneMatch;

	private long ifUnmodifiedSince = -1;

	private String[] ifMatch;

	public Request(RestContext context) {
		this.context = context;
	}

	public Request(RestContext context, Link link, Class<?> requestingClass) {
		this.context = context;
		this.link = link;
		this.requestingClass = requestingClass;
	}

	/**
	 * A request without a context for the resource at the given href.
	 */
	public Request(String href) {
		this.link = new Link();
		this.link.setHref(href);
	}

	public RestContext getContext() {
		return context;
	}

	public void setContext(RestContext context) {
		this.context = context;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	/**
	 * @return the URI of the requested resource, from the link's href
	 */
	public URI getRequestURI() throws URISyntaxException {
		if (link == null || link.getHref() == null) {
			return null;
		}
		return new URI(link.getHref());
	}

	/**
	 * @return the class the response value is expected to have
	 */
	public Class<?> getRequestingClass() {
		return requestingClass;
	}

	public void setRequestingClass(Class<?> requestingClass) {
		this.requestingClass = requestingClass;
	}

	/**
	 * @return the (generic) type a JSON response is read as, or null
	 */
	public Type getRespondingType() {
		return respondingType;
	}

	public void setRespondingType(Type respondingType) {
		this.respondingType = respondingType;
	}

	public Map<String, String> getParameterMap() {
		return parameterMap;
	}

	public void setParameterMap(Map<String, String> parameterMap) {
		this.parameterMap = parameterMap;
	}

	public Map<String, String> getHeadersMap() {
		return headersMap;
	}

	public void setHeadersMap(Map<String, String> headers) {
		this.headersMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		if (headers != null) {
			this.headersMap.putAll(headers);
		}
	}

	/**
	 * @return the format of the request body: as set, else from its Content-Type header, else the
	 *         context's
	 */
	public SerializationFormat getSerializationFormat() {
		if (serializationFormat != null) {
			return serializationFormat;
		}
		String contentType = headersMap.get("Content-Type"); //$NON-NLS-1$
		if (contentType != null) {
			contentType = contentType.toLowerCase();
			if (contentType.indexOf("json") >= 0) { //$NON-NLS-1$
				return SerializationFormat.JSON;
			} else if (contentType.indexOf("rdf+xml") >= 0) { //$NON-NLS-1$
				return SerializationFormat.RDF;
			} else if (contentType.indexOf("xml") >= 0) { //$NON-NLS-1$
				return SerializationFormat.XML;
			}
		}
		return context == null ? SerializationFormat.XML : context.getSerializationFormat();
	}

	@Override
	public HTTPMethod getMethod() {
		return method;
	}

	protected void setMethod(HTTPMethod method) {
		this.method = method;
	}

	@Override
	protected long getIfModifiedSince() {
		return ifModifiedSince;
	}

	public void setIfModifiedSince(long ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}

	@Override
	protected String[] getIfNoneMatch() {
		return ifNoneMatch;
	}

	public void setIfNoneMatch(String header) {
		this.ifNoneMatch = header == null ? null : parseIfETAG(header);
	}

	@Override
	protected long getIfUnmodifiedSince() {
		return ifUnmodifiedSince;
	}

	public void setIfUnmodifiedSince(long ifUnmodifiedSince) {
		this.ifUnmodifiedSince = ifUnmodifiedSince;
	}

	@Override
	protected String[] getIfMatch() {
		return ifMatch;
	}

	public void setIfMatch(String header) {
		this.ifMatch = header == null ? null : parseIfETAG(header);
	}
}
