/*
 * Defines a JAX-RPC service that returns the RAM1 port at its default address or at a given URL.
 */
package com.ibm.ram.repository.web.ws.core.v71;

public interface RAM1Service extends javax.xml.rpc.Service {
    public String getRAM1Address();

    public RAM1 getRAM1() throws javax.xml.rpc.ServiceException;

    public RAM1 getRAM1(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
