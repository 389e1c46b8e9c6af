/*
 * Remote contract for RAMPMCOMSR records with five operations: query, sync, update, create and
 * delete. Each sends one request object and returns its paired response type.
 */
package com.ibm.ram.ccmdb.ws.RAMPMCOMSR;

import com.ibm.ram.ccmdb.ws.CreateRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.DeleteRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.QueryRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.SyncRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMPMCOMSRType;
import com.ibm.ram.ccmdb.ws.UpdateRAMPMCOMSRResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMPMCOMSRType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Because this interface extends Remote, each method declares RemoteException, and a caller must
 * handle it on every call.
 */
public interface RAMPMCOMSRPortType extends Remote {
    /**
     * The parameter names here use OMSR, but the request types are the RAMPMCOMSR ones imported
     * above.
     */
    public QueryRAMPMCOMSRResponseType queryRAMPMCOMSR(QueryRAMPMCOMSRType queryOMSR) throws RemoteException;

    public SyncRAMPMCOMSRResponseType syncRAMPMCOMSR(SyncRAMPMCOMSRType syncOMSR) throws RemoteException;

    public UpdateRAMPMCOMSRResponseType updateRAMPMCOMSR(UpdateRAMPMCOMSRType updateOMSR) throws RemoteException;

    public CreateRAMPMCOMSRResponseType createRAMPMCOMSR(CreateRAMPMCOMSRType createOMSR) throws RemoteException;

    public DeleteRAMPMCOMSRResponseType deleteRAMPMCOMSR(DeleteRAMPMCOMSRType deleteOMSR) throws RemoteException;

}
