/*
 * Remote operations on RAMCITEMPLATE records, five in all: query, sync, update, create and delete.
 * Each sends one request object and gets back its paired response type from the shared ws package.
 */
package com.ibm.ram.ccmdb.ws.RAMCITEMPLATE;

import com.ibm.ram.ccmdb.ws.CreateRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMCITEMPLATEType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCITEMPLATEType;
import com.ibm.ram.ccmdb.ws.QueryRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMCITEMPLATEType;
import com.ibm.ram.ccmdb.ws.SyncRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMCITEMPLATEType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCITEMPLATEResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCITEMPLATEType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * As a Remote interface, each method must declare RemoteException, so every call site has to catch
 * or rethrow it.
 */
public interface RAMCITEMPLATEPortType extends Remote {
    public QueryRAMCITEMPLATEResponseType queryRAMCITEMPLATE(QueryRAMCITEMPLATEType queryCITEMPLATE) throws RemoteException;

    public SyncRAMCITEMPLATEResponseType syncRAMCITEMPLATE(SyncRAMCITEMPLATEType syncCITEMPLATE) throws RemoteException;

    public UpdateRAMCITEMPLATEResponseType updateRAMCITEMPLATE(UpdateRAMCITEMPLATEType updateCITEMPLATE) throws RemoteException;

    public CreateRAMCITEMPLATEResponseType createRAMCITEMPLATE(CreateRAMCITEMPLATEType createCITEMPLATE) throws RemoteException;

    /**
     * Delete returns a response object rather than void, so callers read its outcome the same way
     * as with the other four calls.
     */
    public DeleteRAMCITEMPLATEResponseType deleteRAMCITEMPLATE(DeleteRAMCITEMPLATEType deleteCITEMPLATE) throws RemoteException;

}
