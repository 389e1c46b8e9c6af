/*
 * Serves REST client requests through an in-process repository REST dispatcher, wrapping each
 * service it returns in a DelegateRestService. The constructor puts the parent's web-service user
 * into the dispatcher's context and adopts that context as the client's own. Requests without a
 * context therefore run as that user.
 */
package com.ibm.ram.internal.server.client;

import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMException;
import com.ibm.ram.internal.client.AbstractRAMClient;
import com.ibm.ram.internal.client.AbstractRESTClient;
import com.ibm.ram.internal.client.IRESTCacheManager;
import com.ibm.ram.internal.client.RAMServiceException;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;
import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.Request;
import com.ibm.ram.internal.rest.RestService;
import com.ibm.ram.repository.rest.RepositoryRestDispatcher;

import java.rmi.RemoteException;

/**
 * This class is a RESTClient that hands its requests to the repository's own REST dispatcher
 */
public class RESTRepositoryClient extends AbstractRESTClient {

	RepositoryRestDispatcher dispatcher = new RepositoryRestDispatcher();
	private IRESTCacheManager cacheManager;

	protected RESTRepositoryClient(AbstractRAMClient parent) throws RAMServiceException {
		super(parent);
		try {
			// A RemoteException or RAMException from the user lookup is rethrown as
			// RAMServiceException code 10006, keeping the original message and cause.
			UserInformation webserviceUser = parent.getRAM1Webservice().getUser();
			dispatcher.getContext().setUser(JAXButil.getUser(webserviceUser));
			setContext(dispatcher.getContext());
		} catch (RemoteException e) {
			throw new RAMServiceException(10006, e.getMessage(), e);
		} catch (RAMException e) {
			throw new RAMServiceException(10006, e.getMessage(), e);
		}
	}

	public RestService getRestService(Link link, Class respondingClass) {
		return new DelegateRestService(dispatcher.getRestService(link, respondingClass));
	}
	
	@Override
	public AbstractRestService getRestService(Request request)  {
		// A context already set on the request is kept; only a null one is replaced with this
		// client's shared context.
		if (request.getContext() == null)
			request.setContext(getContext());
		return new DelegateRestService(dispatcher.getRestService(request));
	}


	protected IRESTCacheManager getRestCacheManager() {
		// Looked up on first use and cached in the field.
		if (cacheManager == null) {
			cacheManager = RESTRepositoryCacheManager.getInstance();
		}
		return cacheManager;
	}
	
	@Override
	public RestService getRestService(String href, Class respondingClass) {
		// Turns the href into a Link and reuses the Link overload.
		return getRestService(JAXBLinksUtil.getLink(href), respondingClass);
	}

}
