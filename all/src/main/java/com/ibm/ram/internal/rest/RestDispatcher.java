package com.ibm.ram.internal.rest;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

/**
 * Finds the REST service that handles a request: the server's dispatcher picks it from the
 * request path, a client's returns one that calls the server.
 */
public abstract class RestDispatcher {

	private RestContext context;

	/**
	 * A dispatcher with a new, empty context.
	 */
	public RestDispatcher() {
		this.context = new RestContext();
	}

	public RestDispatcher(RestContext context) {
		this.context = context;
	}

	public RestContext getContext() {
		return context;
	}

	public void setContext(RestContext context) {
		this.context = context;
	}

	/**
	 * @return the service for the resource at href, answering instances of respondingClass
	 */
	public RestService getRestService(String href, Class respondingClass) {
		return getRestService(JAXBLinksUtil.getLink(href), respondingClass);
	}

	/**
	 * @return the service for the linked resource, answering instances of respondingClass
	 */
	public RestService getRestService(Link link, Class respondingClass) {
		return getRestService(new Request(getContext(), link, respondingClass));
	}

	/**
	 * @return the service for the request, or null if none handles it
	 */
	public abstract AbstractRestService getRestService(Request request);
}
