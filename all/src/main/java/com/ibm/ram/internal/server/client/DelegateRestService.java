/*
 * Wraps another RestService and forwards each HTTP-verb call to it unchanged. Before the response
 * is handed back, its value is unwrapped: when the delegate returns a JAXBElement, the response's
 * value is replaced with the element's content. Callers therefore get the bound object instead of
 * the JAXB wrapper.
 */
package com.ibm.ram.internal.server.client;

import com.ibm.ram.internal.rest.AbstractRestService;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.Response;
import com.ibm.ram.internal.rest.RestService;

import javax.xml.bind.JAXBElement;

public class DelegateRestService extends AbstractRestService {

    /**
     * The delegate that receives every call, set once by either constructor.
     */
    private RestService service;

    public DelegateRestService(RestService service) {
        this.service = service;
    }

    public DelegateRestService(AbstractRestService service) {
        this.service = service;
    }

    /**
     * Each do* method follows the same sequence of delegate call, in-place unwrap, then return of
     * the same Response object.
     */
    public Response doDelete() throws RAMRestException {
        Response response = service.doDelete();
        fixResponse(response);
        return response;
    }

    public Response doGet() throws RAMRestException {
        Response response = service.doGet();
        fixResponse(response);
        return response;
    }

    public Response doHead() throws RAMRestException {
        Response response = service.doHead();
        fixResponse(response);
        return response;
    }

    public Response doPost() throws RAMRestException {
        Response response = service.doPost();
        fixResponse(response);
        return response;
    }

    public Response doPut() throws RAMRestException {
        Response response = service.doPut();
        fixResponse(response);
        return response;
    }
    
    /**
     * Changes the response in place and expects it to be non-null. A null value or any
     * non-JAXBElement value is left untouched, because instanceof is false for those.
     */
    private void fixResponse(Response response) {
        Object value = response.getValue();
        if (value instanceof JAXBElement) {
            JAXBElement element = (JAXBElement) value;
            response.setValue(element.getValue());
        }
    }

}
