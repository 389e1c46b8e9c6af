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
 * The Class RESTClient.
 * 
 */
public class RESTClient extends AbstractRESTClient {

    /** The cache manager. */
    private IRESTCacheManager cacheManager;

    /**
     * Instantiates a new rEST client.
     * 
     * @param client
     *            the client
     * 
     * @throws RAMServiceException
     *             the rAM service exception
     */
    protected RESTClient(AbstractRAMClient client) throws RAMServiceException {
        super(client);

        try {
            getContext().setBaseURI(new URI(getServerPath()));
        } catch (URISyntaxException e) {
            throw new RAMServiceException(10005, getServerPath(), e);
        }
        getContext().setSerializationFormat(RestContext.SerializationFormat.XML);
    }

    /**
     * Gets the rest cache manager.
     * 
     * @return the rest cache manager
     */
    protected IRESTCacheManager getRestCacheManager() {
        if (cacheManager == null) {
            cacheManager = RESTCacheManager.getInstance();
        }
        return cacheManager;
    }

    /**
     * Gets a new ram rest service.
     * 
     * @param href
     *            the href
     * @param respondingClass
     *            the responding class
     * 
     * @return the ram rest service
     * 
     */
    public RestService getRestService(String href, Class respondingClass) {
        return new RestClientService(this, getContext(), JAXBLinksUtil.getLink(href), respondingClass);
    }

    public RestService getRestService(Link link, Class respondingClass) {
        return new RestClientService(this, getContext(), link, respondingClass);
    }

    public AbstractRestService getRestService(Request request) {
        return new RestClientService(this, getContext(), request);
    }

}
