/*
 * Remote operations on RAMCHANGE records, five in all: query, sync, update, create and delete.
 * Each call sends one request object and returns the response type paired with it, and both types
 * come from the shared ws package.
 */
package com.ibm.ram.ccmdb.ws.RAMCHANGE;

import com.ibm.ram.ccmdb.ws.CreateRAMCHANGEResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMCHANGEType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCHANGEResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCHANGEType;
import com.ibm.ram.ccmdb.ws.QueryRAMCHANGEResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMCHANGEType;
import com.ibm.ram.ccmdb.ws.SyncRAMCHANGEResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMCHANGEType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCHANGEResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCHANGEType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Because this interface extends Remote, every operation must declare RemoteException, so each
 * call site has to catch or rethrow it.
 */
public interface RAMCHANGEPortType extends Remote {
    /**
     * Query takes everything it needs in its single request argument and returns its results in
     * the paired response object.
     */
    public QueryRAMCHANGEResponseType queryRAMCHANGE(QueryRAMCHANGEType queryChange) throws RemoteException;

    public SyncRAMCHANGEResponseType syncRAMCHANGE(SyncRAMCHANGEType syncChange) throws RemoteException;

    public UpdateRAMCHANGEResponseType updateRAMCHANGE(UpdateRAMCHANGEType updateChange) throws RemoteException;

    public CreateRAMCHANGEResponseType createRAMCHANGE(CreateRAMCHANGEType createChange) throws RemoteException;

    public DeleteRAMCHANGEResponseType deleteRAMCHANGE(DeleteRAMCHANGEType deleteChange) throws RemoteException;

}
