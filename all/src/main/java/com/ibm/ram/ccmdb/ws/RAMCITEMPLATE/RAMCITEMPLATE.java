/*
 * Client-side service interface that hands out RAMCITEMPLATEPortType proxies for a SOAP 1.2 port
 * and a SOAP 1.1 port, each with its own address getter.
 */
package com.ibm.ram.ccmdb.ws.RAMCITEMPLATE;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RAMCITEMPLATE extends Service {
    public RAMCITEMPLATEPortType getRAMCITEMPLATESOAP12Port() throws ServiceException;

    public String getRAMCITEMPLATESOAP12PortAddress();

    /**
     * Pass a URL here to bind the SOAP 1.2 port to an endpoint the caller picks.
     */
    public RAMCITEMPLATEPortType getRAMCITEMPLATESOAP12Port(URL portAddress) throws ServiceException;

    public RAMCITEMPLATEPortType getRAMCITEMPLATESOAP11Port() throws ServiceException;

    public String getRAMCITEMPLATESOAP11PortAddress();

    public RAMCITEMPLATEPortType getRAMCITEMPLATESOAP11Port(URL portAddress) throws ServiceException;

}
