package com.ibm.ram.ccmdb.ws.RAMACTCI;

import com.ibm.ram.ccmdb.ws.QueryRAMACTCIResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMACTCIType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The Actual Change Work Service is a service that will provide basic information
 * concerning completed changes.
 * Real Work Service initially deals with completed work from the Change management
 * activties.
 */
public interface RAMACTCIPortType extends Remote {

    /**
     * Declares RemoteException because the interface extends Remote. Network and SOAP faults reach
     * callers as that exception.
     */
    public QueryRAMACTCIResponseType queryRAMACTCI(QueryRAMACTCIType QueryRAMACTCI_Input) throws RemoteException;
}
