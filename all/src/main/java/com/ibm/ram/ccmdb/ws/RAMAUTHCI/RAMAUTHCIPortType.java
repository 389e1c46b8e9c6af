package com.ibm.ram.ccmdb.ws.RAMAUTHCI;

import com.ibm.ram.ccmdb.ws.CreateRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMAUTHCIType;
import com.ibm.ram.ccmdb.ws.DeleteRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMAUTHCIType;
import com.ibm.ram.ccmdb.ws.QueryRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMAUTHCIType;
import com.ibm.ram.ccmdb.ws.SyncRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMAUTHCIType;
import com.ibm.ram.ccmdb.ws.UpdateRAMAUTHCIResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMAUTHCIType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The Authorized Work Service is a service that will provide basic information
 * concerning authorized
 * changed work. Authorized Work Service initially deals with authorized work from
 * the Change Management
 * activties.
 */
public interface RAMAUTHCIPortType extends Remote {

    /**
     * Unlike RAMACTCIPortType, which offers only a query, this port also syncs, updates, creates
     * and deletes. Each call takes one input wrapper and returns its own response type. Every
     * method declares RemoteException because the interface extends Remote, so callers must handle
     * transport and SOAP faults on each operation.
     */
    public QueryRAMAUTHCIResponseType queryRAMAUTHCI(QueryRAMAUTHCIType QueryRAMAUTHCI_Input) throws RemoteException;
    public SyncRAMAUTHCIResponseType syncRAMAUTHCI(SyncRAMAUTHCIType SyncRAMAUTHCI_Input) throws RemoteException;
    public UpdateRAMAUTHCIResponseType updateRAMAUTHCI(UpdateRAMAUTHCIType UpdateRAMAUTHCI_Input) throws RemoteException;
    public CreateRAMAUTHCIResponseType createRAMAUTHCI(CreateRAMAUTHCIType CreateRAMAUTHCI_Input) throws RemoteException;
    public DeleteRAMAUTHCIResponseType deleteRAMAUTHCI(DeleteRAMAUTHCIType DeleteRAMAUTHCI_Input) throws RemoteException;
}
