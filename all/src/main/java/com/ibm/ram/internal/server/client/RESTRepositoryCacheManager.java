/*
 * Implements IRESTCacheManager with no caching: every call goes straight to the REST service
 * obtained from the given client. A RAMRestException is rewrapped as a RAMServiceException with
 * code 10006 and the same message. Writes build a Request from the client's context, whose link
 * (found by JAXBLinksUtil.getLink for the URL) carries the body. getInstance hands out one shared
 * instance.
 */
package com.ibm.ram.internal.server.client;

import com.google.gson.JsonObject;
import com.ibm.ram.internal.client.AbstractRESTClient;
import com.ibm.ram.internal.client.IRESTCacheManager;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;

import javax.xml.bind.JAXBElement;

/**
 * Cache manager that does not actually cache
 */
public class RESTRepositoryCacheManager implements IRESTCacheManager {

	/**
	 * Created by getInstance on its first call; the null check is not synchronized, and the class
	 * has no other fields, so any two instances behave alike.
	 */
	private static RESTRepositoryCacheManager INSTANCE = null;

	/**
	 * Does nothing, as nothing is cached
	 * @param path the full path including the query string
	 */
	public void clearCache(String path) {
		//Do nothing.
	}
	
	/**
	 * Deletes use the URL form of getRestService, and the reply is cast unchecked to resultClass.
	 */
	public <T> T deleteResource(AbstractRESTClient client, String url,
			Class<T> resultClass) throws RAMServiceException {
		try {
			return (T) client.getRestService(url,resultClass).doDelete();

		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}

	}

	/**
	 * The caller's Request is changed by setting class1 as its requesting class before the GET is
	 * sent.
	 */
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> class1) throws RAMServiceException {
		try {
			request.setRequestingClass(class1);
			return (Response<T>) client.getRestService(request).doGet();

		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}
	}

	
	/**
	 * forceGet has no effect because there is no cached copy to bypass.
	 */
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> class1, boolean forceGet) throws RAMServiceException {
		return getResource(client, request, class1);
	}
	
	/**
	 * The posted element travels as the value of the link rather than as a separate argument.
	 */
	public <T> Response<T> postResource(AbstractRESTClient client, String url, JAXBElement jaxbPostElement, Class<T> class1) throws RAMServiceException {
		try {
			Request request = new  Request(client.getContext());
			Link l = JAXBLinksUtil.getLink(url);
			l.setValue(jaxbPostElement);
			request.setLink(l);
			return (Response<T>) client.getRestService(request).doPost();
		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}
	}

	/**
	 * Returns the doPut reply cast unchecked to class1.
	 */
	public <T> T putResource(AbstractRESTClient client, String url, JAXBElement jaxbElement, Class<T> class1) throws RAMServiceException {
		try {
			Request request = new  Request(client.getContext());
			Link l = JAXBLinksUtil.getLink(url);
			l.setValue(jaxbElement);
			request.setLink(l);
			return (T) client.getRestService(request).doPut();
		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}
	}
	
	/**
	 * Same steps as the typed put, but the reply is discarded.
	 */
	public void putResource(AbstractRESTClient client, String url, JAXBElement jaxbElement) throws RAMServiceException {
		try {
			Request request = new  Request(client.getContext());
			Link l = JAXBLinksUtil.getLink(url);
			l.setValue(jaxbElement);
			request.setLink(l);
			client.getRestService(request).doPut();
		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}
	}
	
	/**
	 * Takes a Gson JsonObject as the link value instead of a JAXB element; the steps are otherwise
	 * the same as the typed put.
	 */
	public <T> T putResource(AbstractRESTClient client, String url, JsonObject jaxbElement, Class<T> class1) throws RAMServiceException {
		try {
			Request request = new  Request(client.getContext());
			Link l = JAXBLinksUtil.getLink(url);
			l.setValue(jaxbElement);
			request.setLink(l);
			return (T) client.getRestService(request).doPut();
		} catch (RAMRestException e) {
			RAMServiceException serviceException = new RAMServiceException(10006, e.getMessage(), e);
			throw serviceException;
		}
	}

	/**
	 * @return IRESTCacheManager instance
	 */
	public static IRESTCacheManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new RESTRepositoryCacheManager();
		}
		return INSTANCE;
	}
}
