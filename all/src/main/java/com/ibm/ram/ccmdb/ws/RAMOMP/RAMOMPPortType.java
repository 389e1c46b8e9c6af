/*
 * Remote contract for RAMOMP records with query, sync, update, create and delete operations. Each
 * takes one request object and returns its paired response type.
 */
package com.ibm.ram.ccmdb.ws.RAMOMP;

import com.ibm.ram.ccmdb.ws.CreateRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMOMPType;
import com.ibm.ram.ccmdb.ws.DeleteRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMOMPType;
import com.ibm.ram.ccmdb.ws.QueryRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMOMPType;
import com.ibm.ram.ccmdb.ws.SyncRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMOMPType;
import com.ibm.ram.ccmdb.ws.UpdateRAMOMPResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMOMPType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * As a Remote interface, every operation declares RemoteException, which callers must catch or
 * rethrow.
 */
public interface RAMOMPPortType extends Remote {
    public QueryRAMOMPResponseType queryRAMOMP(QueryRAMOMPType queryOMP) throws RemoteException;

    public SyncRAMOMPResponseType syncRAMOMP(SyncRAMOMPType syncOMP) throws RemoteException;

    public UpdateRAMOMPResponseType updateRAMOMP(UpdateRAMOMPType updateOMP) throws RemoteException;

    public CreateRAMOMPResponseType createRAMOMP(CreateRAMOMPType createOMP) throws RemoteException;

    public DeleteRAMOMPResponseType deleteRAMOMP(DeleteRAMOMPType deleteOMP) throws RemoteException;

}
