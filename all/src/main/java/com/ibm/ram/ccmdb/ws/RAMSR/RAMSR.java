/*
 * Client-side JAX-RPC service interface that provides the same RAMSRPortType over two bindings,
 * SOAP 1.2 and SOAP 1.1, each at its default address or at a given URL.
 */
package com.ibm.ram.ccmdb.ws.RAMSR;

public interface RAMSR extends javax.xml.rpc.Service{
	public String getRAMSRSOAP12PortAddress();

	public RAMSRPortType getRAMSRSOAP12Port() throws javax.xml.rpc.ServiceException;

	public RAMSRPortType getRAMSRSOAP12Port(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

	public String getRAMSRSOAP11PortAddress();

	public RAMSRPortType getRAMSRSOAP11Port() throws javax.xml.rpc.ServiceException;

	public RAMSRPortType getRAMSRSOAP11Port(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

}
