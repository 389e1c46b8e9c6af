package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.jaxb.util.SelectivePropertiesParser;
import com.ibm.ram.internal.rest.RestContext.SerializationFormat;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Base of the REST services: holds the context and the request and offers the URL and parameter
 * helpers the services share. Every HTTP method answers 405 until a service implements it.
 */
public abstract class AbstractRestService implements RestService {

	protected static final Logger logger = Logger.getLogger(AbstractRestService.class);

	/**
	 * The media types a service answers in unless it names its own; XML, the format of a request
	 * without an Accept header, first, so that a client that accepts any type gets it too. A
	 * service that answers HTML names text/html in its own list.
	 */
	public static final String[] SUPPORTED_MEDIA_TYPES = new String[] { "application/xml", "text/xml", "application/json" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/**
	 * The request parameter holding a query.
	 */
	private static final String QUERY_PARAM = "q"; //$NON-NLS-1$

	/**
	 * The parameter or header a client sends a whole query string in.
	 */
	private static final String QUERY_HEADER = "query"; //$NON-NLS-1$

	private RestContext context;

	private Request request;

	/**
	 * The query the service runs, initially the request's query.
	 */
	protected String fQueryParam;

	public AbstractRestService() {
	}

	public AbstractRestService(RestContext context, Request request) {
		this.context = context;
		this.request = request;
		this.fQueryParam = request == null ? null : getQueryParam();
	}

	public RestContext getContext() {
		return context;
	}

	public void setContext(RestContext context) {
		this.context = context;
	}

	public Request getRequest() {
		return request;
	}

	public Response doGet() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	public Response doPut() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	public Response doPost() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	public Response doDelete() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	public Response doHead() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	/**
	 * @return the content of the resource as a stream
	 */
	public InputStream doGetContent() throws RAMRestException {
		throw new RAMRestException(HttpServletResponse.SC_METHOD_NOT_ALLOWED, "Method not supported"); //$NON-NLS-1$
	}

	/**
	 * @return the media types this service can answer in, for Accept negotiation
	 */
	public String[] getSupportedMediaTypes() {
		return SUPPORTED_MEDIA_TYPES;
	}

	/**
	 * @return uri relative to base, or uri itself if it does not lie under base
	 */
	protected URI getRelatveURI(URI base, URI uri) {
		if (base == null || uri == null) {
			return uri;
		}
		return base.relativize(uri);
	}

	/**
	 * @return the request URI relative to the context's base URI
	 */
	protected URI getRelativeURI() throws URISyntaxException {
		return getRelatveURI(getContext().getBaseURI(), getRequest().getRequestURI());
	}

	/**
	 * Decodes the last part of a URL path. A format suffix on it (.json, .xml, .htm, .html, .atom,
	 * .rdf, .wml, .xhtml, .jcr, .perm, .zip, .ras) is removed and sets the response's serialization
	 * format: "1.0.json" gives "1.0" with JSON.
	 */
	protected String parseLeafURLPart(Response response, String part) {
		if (part == null) {
			return null;
		}
		String lower = part.toLowerCase();
		for (Object[] suffix : SUFFIXES) {
			if (lower.endsWith((String) suffix[0])) {
				part = part.substring(0, part.length() - ((String) suffix[0]).length());
				if (response != null) {
					response.setSerializationFormat((SerializationFormat) suffix[1]);
				}
				break;
			}
		}
		return URLDecoder.decode(part, StandardCharsets.UTF_8);
	}

	private static final Object[][] SUFFIXES = new Object[][] {
		{ ".json", SerializationFormat.JSON }, //$NON-NLS-1$
		{ ".xml", SerializationFormat.XML }, //$NON-NLS-1$
		{ ".xhtml", SerializationFormat.XHTML }, //$NON-NLS-1$
		{ ".html", SerializationFormat.HTML }, //$NON-NLS-1$
		{ ".htm", SerializationFormat.HTML }, //$NON-NLS-1$
		{ ".atom", SerializationFormat.ATOM }, //$NON-NLS-1$
		{ ".rdf", SerializationFormat.RDF }, //$NON-NLS-1$
		{ ".wml", SerializationFormat.WML }, //$NON-NLS-1$
		{ ".jcr", SerializationFormat.COMPACT_RENDERING }, //$NON-NLS-1$
		{ ".perm", SerializationFormat.PERMISSIONS }, //$NON-NLS-1$
		{ ".zip", SerializationFormat.ZIP }, //$NON-NLS-1$
		{ ".ras", SerializationFormat.RAS } //$NON-NLS-1$
	};

	/**
	 * @return the format suffix of the response's serialization format, such as ".xml", or "" if
	 *         the format has none
	 */
	protected String getResponseExtension(Response response) {
		for (Object[] suffix : SUFFIXES) {
			if (suffix[1] == response.getSerializationFormat()) {
				return (String) suffix[0];
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @return the body of a request received over HTTP, or null for any other request
	 */
	protected InputStream getStreamFromRequest() {
		return getRequest() instanceof InputStreamRequest ? ((InputStreamRequest) getRequest()).getInputStream() : null;
	}

	/**
	 * @return the value of the request parameter, or null
	 * @throws URISyntaxException if a subclass reads the parameter from a request URI that is malformed
	 */
	protected String getRequestParameter(String name) throws URISyntaxException {
		Map<String, String> parameters = getRequest().getParameterMap();
		return parameters == null ? null : parameters.get(name);
	}

	/**
	 * @return the value of the request parameter, else of the request header of that name, or null
	 */
	protected String getParameterValue(String name) {
		String value;
		try {
			value = getRequestParameter(name);
		} catch (URISyntaxException e) {
			value = null;
		}
		if (value == null && getRequest().getHeadersMap() != null) {
			value = getRequest().getHeadersMap().get(name);
		}
		return value;
	}

	/**
	 * @return the query of the request: the "q" parameter, else the "query" parameter or header
	 */
	public String getQueryParam() {
		String query = getParameterValue(QUERY_PARAM);
		if (query == null) {
			query = getParameterValue(QUERY_HEADER);
		}
		return query;
	}

	/**
	 * @return true if the "resolveRelationships" parameter asks for the related assets themselves
	 */
	protected boolean isResolveRelationships() {
		return Boolean.valueOf(getParameterValue("resolveRelationships")).booleanValue(); //$NON-NLS-1$
	}

	/**
	 * @return the properties the "properties" parameter selects; empty without it
	 */
	protected List<SelectivePropertiesParser.Property> getSelectiveProperties() {
		return new SelectivePropertiesParser(getParameterValue("properties")).getProperties(); //$NON-NLS-1$
	}

	/**
	 * @return true if the client's copy of the response is current, by the request's conditional
	 *         headers and the response's entity tag and last modification
	 */
	protected boolean isCachedResponse(Request request, Response response) {
		Date lastModified = response.getLastModified() > 0 ? new Date(response.getLastModified()) : null;
		return !request.shouldReturnContent(lastModified, response.getEtag()) && request.getContentStatus() == RequestStatus.ContentStatus.contentNotModified;
	}

	/**
	 * @return an entity tag for a collection whose state the given counter sums up
	 */
	protected String getEtag(long counter) {
		return String.valueOf(counter);
	}

	/**
	 * @return a map of the first value of each parameter
	 */
	public static Map<String, String> copyParameterMap(Map<String, String[]> parameters) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, String[]> entry : parameters.entrySet()) {
			String[] values = entry.getValue();
			map.put(entry.getKey(), values == null || values.length == 0 ? null : values[0]);
		}
		return map;
	}

	/**
	 * @return a map of each header name, in lower case, to its values joined by ", "
	 */
	public static Map<String, String> copyHeaderMap(Map<String, Enumeration<String>> headers) {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Enumeration<String>> entry : headers.entrySet()) {
			StringBuilder value = new StringBuilder();
			Enumeration<String> values = entry.getValue();
			while (values != null && values.hasMoreElements()) {
				if (value.length() > 0) {
					value.append(", "); //$NON-NLS-1$
				}
				value.append(values.nextElement());
			}
			map.put(entry.getKey().toLowerCase(), value.toString());
		}
		return map;
	}
}
