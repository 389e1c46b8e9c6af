/*
 * Serves REST requests for a RESTClient by passing each HTTP verb to the shared RESTCacheManager
 * singleton, together with the client and the request this service was built with. Head, get, post
 * and content reads return the manager's result directly. Put and delete get back a bare resource
 * object, which is wrapped in a new Response on this service's context. Every exception from the
 * manager is rethrown as a RAMRestException with the original as cause.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestContext;

import java.io.InputStream;

import javax.xml.bind.JAXBElement;

public class RestClientService extends AbstractRestService {

    /**
     * Read from the singleton when each service is built, so all services share one manager.
     */
    private RESTCacheManager cacheManager = RESTCacheManager.getInstance();

    private RESTClient client;

    public RestClientService(RESTClient client, RestContext context, Request request) {
        super(context, request);
        this.client = client;
    }

    public RestClientService(RESTClient client, RestContext context, Link link, Class responseClass) {
        // Builds the Request from the link and expected class, and every verb later reads its URI,
        // body and class from it.
        super(context, new Request(context, link, responseClass));
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response doHead() throws RAMRestException {
        try {
            return cacheManager.headResource(client, getRequest());
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response doPut() throws RAMRestException {
        try {
            // The link's value is cast to JAXBElement for the body, so a link holding any other
            // value fails here and is wrapped by the catch.
            Object resource = cacheManager.putResource(client, getRequest().getRequestURI().toString(),
                    (JAXBElement) getRequest().getLink().getValue(),
                    getRequest().getRequestingClass());

            // The manager returns only the resource, so a Response on this context is made to
            // carry it back.
            Response response = new Response(getContext());
            response.setValue(resource);
            return response;
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

    @Override
    public Response doGet() throws RAMRestException {
        try {
            // Get passes the whole Request rather than its URI string, and the manager builds the
            // Response itself.
            Response resourceResponse = cacheManager.getResource(client, getRequest(),
                    getRequest().getRequestingClass());
            
            return resourceResponse;
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public Response doDelete() throws RAMRestException {
        try {
            // Delete sends no body; only the URI and expected class go to the manager.
            Object resource = cacheManager.deleteResource(client, getRequest().getRequestURI().toString(),
                    getRequest().getRequestingClass());
            
            Response response = new Response(getContext());
            response.setValue(resource);
            return response;
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

    @Override
    public Response doPost() throws RAMRestException {
        try {
            return cacheManager.postResource(client, getRequest().getRequestURI().toString(),
                    (JAXBElement) getRequest().getLink().getValue(),
                    getRequest().getRequestingClass());
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

    @Override
    public InputStream doGetContent() throws RAMRestException {
        try {
            // Returns the raw content stream instead of a Response.
            return cacheManager.getResourceContent(client, getRequest());
        }
        catch (Exception e) {
            throw new RAMRestException(e);
        }
    }

}
