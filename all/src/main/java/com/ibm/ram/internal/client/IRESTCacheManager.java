package com.ibm.ram.internal.client;

import com.google.gson.JsonObject;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.Response;

import javax.xml.bind.JAXBElement;

/**
 * Reads and writes the repository's REST resources for a REST client, keeping what it may cache.
 */
public interface IRESTCacheManager {

	/**
	 * Drops the cached copy of a resource.
	 * 
	 * @param path the full path including the query string
	 */
	public void clearCache(String path);

	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass) throws RAMServiceException;

	/**
	 * @param resolveAllLinks also fetch the resources the answer links to
	 */
	public <T> Response<T> getResource(AbstractRESTClient client, Request request, Class<T> resourceClass, boolean resolveAllLinks) throws RAMServiceException;

	public <T> Response<T> postResource(AbstractRESTClient client, String resourcePath, JAXBElement postElement, Class<T> resourceClass) throws RAMServiceException;

	public <T> T putResource(AbstractRESTClient client, String resourcePath, JAXBElement putElement, Class<T> resourceClass) throws RAMServiceException;

	public void putResource(AbstractRESTClient client, String resourcePath, JAXBElement putElement) throws RAMServiceException;

	public <T> T putResource(AbstractRESTClient client, String resourcePath, JsonObject putObject, Class<T> resourceClass) throws RAMServiceException;

	public <T> T deleteResource(AbstractRESTClient client, String resourcePath, Class<T> resourceClass) throws RAMServiceException;
}
