package com.ibm.ram.ccmdb.ws.RAMAUTHCI;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * JAX-RPC service that offers the same RAMAUTHCIPortType over SOAP 1.2 and SOAP 1.1. Choose the
 * port that matches the endpoint's SOAP version.
 */
public interface RAMAUTHCI extends Service {

/**
 * The Authorized Work Service is a service that will provide basic information
 * concerning authorized
 * changed work. Authorized Work Service initially deals with authorized work from
 * the Change Management
 * activties.
 */
    public RAMAUTHCIPortType getRAMAUTHCISOAP12Port() throws ServiceException;

    public java.lang.String getRAMAUTHCISOAP12PortAddress();

    /**
     * Lets the caller choose the endpoint URL, and throws ServiceException when no port can be
     * made.
     */
    public RAMAUTHCIPortType getRAMAUTHCISOAP12Port(URL portAddress) throws ServiceException;

/**
 * The Authorized Work Service is a service that will provide basic information
 * concerning authorized
 * changed work. Authorized Work Service initially deals with authorized work from
 * the Change Management
 * activties.
 */
    public RAMAUTHCIPortType getRAMAUTHCISOAP11Port() throws ServiceException;

    public java.lang.String getRAMAUTHCISOAP11PortAddress();

    public RAMAUTHCIPortType getRAMAUTHCISOAP11Port(URL portAddress) throws ServiceException;

}
