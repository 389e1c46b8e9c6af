/*
 * Service interface giving clients a RAMCLASSIFICATIONPortType proxy over SOAP 1.2 or SOAP 1.1,
 * with the same three methods for each port.
 */
package com.ibm.ram.ccmdb.ws.RAMCLASSIFICATION;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface RAMCLASSIFICATION extends Service {
    public RAMCLASSIFICATIONPortType getRAMCLASSIFICATIONSOAP12Port() throws ServiceException;

    public String getRAMCLASSIFICATIONSOAP12PortAddress();

    public RAMCLASSIFICATIONPortType getRAMCLASSIFICATIONSOAP12Port(URL portAddress) throws ServiceException;

    /**
     * A ServiceException from either port getter means no proxy was produced, so the caller has
     * nothing to invoke.
     */
    public RAMCLASSIFICATIONPortType getRAMCLASSIFICATIONSOAP11Port() throws ServiceException;

    public String getRAMCLASSIFICATIONSOAP11PortAddress();

    public RAMCLASSIFICATIONPortType getRAMCLASSIFICATIONSOAP11Port(URL portAddress) throws ServiceException;

}
