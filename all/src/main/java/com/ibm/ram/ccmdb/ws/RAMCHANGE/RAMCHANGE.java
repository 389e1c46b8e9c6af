/*
 * Service interface through which a client gets a RAMCHANGEPortType proxy, bound to either a SOAP
 * 1.2 port or a SOAP 1.1 port.
 */
package com.ibm.ram.ccmdb.ws.RAMCHANGE;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RAMCHANGE extends Service {
    /**
     * Each port getter throws ServiceException when no proxy can be produced, and the URL
     * overloads let the caller point that port at an endpoint it chooses.
     */
    public RAMCHANGEPortType getRAMCHANGESOAP12Port() throws ServiceException;

    public String getRAMCHANGESOAP12PortAddress();

    public RAMCHANGEPortType getRAMCHANGESOAP12Port(URL portAddress) throws ServiceException;

    public RAMCHANGEPortType getRAMCHANGESOAP11Port() throws ServiceException;

    public String getRAMCHANGESOAP11PortAddress();

    public RAMCHANGEPortType getRAMCHANGESOAP11Port(URL portAddress) throws ServiceException;

}
