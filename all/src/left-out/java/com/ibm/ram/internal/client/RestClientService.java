package com.ibm.ram.internal.client;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;

/**
 * Provides the mechanisms necessary to invoke rest service methods for domain models.
 */
public class RestClientService extends AbstractRestService{
	
	/**
	 * All requests go through the shared RESTCacheManager singleton rather than calling the client
	 * directly.
	 */
	private RESTClient client;
	private RESTCacheManager cacheManager = RESTCacheManager.getInstance();

	/**
	 * Constructs a new instance of this class.
	 * 
	 * @param client - the client interface used to execute the rest invoke.
	 * 
	 * @param context - the rest context environment.
	 * 
	 * @param request - the request object.
	 */
	public RestClientService(RESTClient client, RestContext context, Request request) {
		super(context, request);
		this.client = client;
	}

	/**
	 * Constructs a new instance of this class.
	 * 
	 * @param client - the client interface used to execute the rest invoke.
	 * 
	 * @param context - the rest context environment.
	 * 
	 * @param link - the link to send a request to
	 * 
	 * @param clazz - the request class
	 */
	public RestClientService(RESTClient client, RestContext context, Link link, Class clazz) {
		// Builds the Request from the link and class, so getRequest().getLink() is set for doPut
		// and doPost.
		super(context, new Request(context, link, clazz));
		this.client = client;
	}
	
	/**
	 * Constructs a new instance of the response class for a 'head' mode.
	 * 
	 * @return Response class
	 * 
	 * @throws RAMRestException
	 */
	public Response doHead() throws RAMRestException {
		try {
			// Any failure, checked or unchecked, is rethrown wrapped in RAMRestException.
			Response response = cacheManager.headResource(client, getRequest());
			return response;
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Constructs a new instance of the response class for a 'put' mode.
	 * 
	 * @return Response the receiving response
	 * 
	 * @throws RAMRestException
	 */
	public Response doPut() throws RAMRestException {
		try {
			// The link value is cast to JAXBElement inside the try, so a link holding another type
			// surfaces as a RAMRestException.
			Object resource = cacheManager.putResource(client, getRequest().getRequestURI().toString(), (JAXBElement) getRequest().getLink().getValue(), getRequest().getRequestingClass());

			// The cache manager returns a bare object here, so it is wrapped in a new Response
			// bound to this context.
			Response response = new Response(getContext());
			response.setValue(resource);
			return response;
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Constructs a new instance of the response class for a 'get' mode.
	 * 
	 * @return Response the receiving response
	 * 
	 * @throws RAMRestException
	 */
	public Response doGet() throws RAMRestException {
		try {
			Response resourceResponse = cacheManager.getResource(client, getRequest(), getRequest().getRequestingClass());
			return resourceResponse;
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Constructs a new instance of the response class for a 'delete' mode.
	 * 
	 * @return Response class
	 * 
	 * @throws RAMRestException
	 */
	public Response doDelete() throws RAMRestException {
		try {
			// As with put, the returned object is wrapped in a fresh Response for this context.
			Object resource = cacheManager.deleteResource(client, getRequest().getRequestURI().toString(), getRequest().getRequestingClass());
			Response response = new Response(getContext());
			response.setValue(resource);
			return response;
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Constructs a new instance of the response class for a 'post' mode.
	 * 
	 * @return Response
	 * 
	 * @throws RAMRestException
	 */
	public Response doPost() throws RAMRestException {
		try {

			// Unlike put and delete, post and get return the cache manager's Response unchanged.
			return cacheManager.postResource(client, getRequest().getRequestURI().toString(), (JAXBElement) getRequest().getLink().getValue(), getRequest().getRequestingClass());
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

	/**
	 * Retrieves the raw content of the resource for a 'get' mode.
	 * 
	 * @return the raw input stream
	 * 
	 * @throws RAMRestException
	 */
	public InputStream doGetContent() throws RAMRestException {
		try {
			// The caller owns the returned stream and must close it.
			return cacheManager.getResourceContent(client, getRequest());
		} catch (Exception e) {
			throw new RAMRestException(e);
		}
	}

}
