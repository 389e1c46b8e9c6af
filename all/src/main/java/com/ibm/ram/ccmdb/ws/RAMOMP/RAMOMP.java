/*
 * Service interface that supplies RAMOMPPortType proxies for a SOAP 1.2 port and a SOAP 1.1 port,
 * with an address getter and a URL overload for each.
 */
package com.ibm.ram.ccmdb.ws.RAMOMP;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RAMOMP extends Service {
    public RAMOMPPortType getRAMOMPSOAP12Port() throws ServiceException;

    public String getRAMOMPSOAP12PortAddress();

    public RAMOMPPortType getRAMOMPSOAP12Port(URL portAddress) throws ServiceException;

    public RAMOMPPortType getRAMOMPSOAP11Port() throws ServiceException;

    public String getRAMOMPSOAP11PortAddress();

    public RAMOMPPortType getRAMOMPSOAP11Port(URL portAddress) throws ServiceException;

}
