/*
 * Client for a server's REST interface. The constructor points the rest context at the server path
 * and selects XML serialization. Each getRestService variant wraps that context in a new
 * RestClientService bound to this client. The cache manager is fetched lazily from the
 * RESTCacheManager singleton.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RestContext;
import com.ibm.ram.internal.rest.RestService;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * A client that can be used to communicate with a remote server over the REST
 * interface.
 * 
 */
public class RESTClient extends AbstractRESTClient {

	private IRESTCacheManager cacheManager;

	protected RESTClient(AbstractRAMClient client) throws RAMServiceException {
		super(client);
		try {
			getContext().setBaseURI(new URI(getServerPath()));
		} catch (URISyntaxException e) {
			// A malformed server path fails construction with error code 10005, carrying the path
			// and the cause.
			throw new RAMServiceException(10005, getServerPath(), e);
		}
		getContext().setSerializationFormat(RestContext.SerializationFormat.XML);

	}

	protected IRESTCacheManager getRestCacheManager() {
		if (cacheManager == null) {
			cacheManager = RESTCacheManager.getInstance();
		}
		return cacheManager;
	}

	@Override
	public RestService getRestService(String href, Class respondingClass) {
		// The href string is turned into a Link first, so both overloads build the service the
		// same way.
		return new RestClientService(this, getContext(), JAXBLinksUtil.getLink(href), respondingClass);
	}

	@Override
	public RestService getRestService(Link link, Class respondingClass) {
		return new RestClientService(this, getContext(), link, respondingClass);
	}

	@Override
	public AbstractRestService getRestService(Request request) {
		return new RestClientService(this, getContext(), request);
	}

}
