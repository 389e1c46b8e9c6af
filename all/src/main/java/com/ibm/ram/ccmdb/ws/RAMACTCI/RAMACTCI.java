package com.ibm.ram.ccmdb.ws.RAMACTCI;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * JAX-RPC service that offers the same RAMACTCIPortType over both SOAP 1.2 and SOAP 1.1. Pick the
 * port that matches the endpoint's SOAP version.
 */
public interface RAMACTCI extends Service {

/**
 * The Actual Change Work Service is a service that will provide basic information
 * concerning completed changes.
 * Real Work Service initially deals with completed work from the Change management
 * activties.
 */
    public RAMACTCIPortType getRAMACTCISOAP12Port() throws ServiceException;

    public java.lang.String getRAMACTCISOAP12PortAddress();

    /**
     * Lets the caller choose the endpoint URL, and throws ServiceException when no port can be
     * made.
     */
    public RAMACTCIPortType getRAMACTCISOAP12Port(URL portAddress) throws ServiceException;

/**
 * The Actual Change Work Service is a service that will provide basic information
 * concerning completed changes.
 * Real Work Service initially deals with completed work from the Change management
 * activties.
 */
    public RAMACTCIPortType getRAMACTCISOAP11Port() throws ServiceException;

    public java.lang.String getRAMACTCISOAP11PortAddress();

    public RAMACTCIPortType getRAMACTCISOAP11Port(URL portAddress) throws ServiceException;

}
