/*
 * Service interface that hands out RAMPMCOMSRPortType proxies bound to a SOAP 1.2 port or a SOAP
 * 1.1 port.
 */
package com.ibm.ram.ccmdb.ws.RAMPMCOMSR;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RAMPMCOMSR extends Service {
    public RAMPMCOMSRPortType getRAMPMCOMSRSOAP12Port() throws ServiceException;

    public String getRAMPMCOMSRSOAP12PortAddress();

    public RAMPMCOMSRPortType getRAMPMCOMSRSOAP12Port(URL portAddress) throws ServiceException;

    /**
     * The SOAP 1.1 getters mirror the SOAP 1.2 ones: a no-argument form, an address getter and a
     * URL overload.
     */
    public RAMPMCOMSRPortType getRAMPMCOMSRSOAP11Port() throws ServiceException;

    public String getRAMPMCOMSRSOAP11PortAddress();

    public RAMPMCOMSRPortType getRAMPMCOMSRSOAP11Port(URL portAddress) throws ServiceException;

}
