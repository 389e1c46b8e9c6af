/*
 * Remote contract for RAMCLASSIFICATION records with five calls: query, sync, update, create and
 * delete. Each takes one request object and returns its paired response type. The
 * RAMCLASSIFICATION service interface in this package hands out proxies of this type.
 */
package com.ibm.ram.ccmdb.ws.RAMCLASSIFICATION;

import com.ibm.ram.ccmdb.ws.CreateRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMCLASSIFICATIONType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMCLASSIFICATIONType;
import com.ibm.ram.ccmdb.ws.QueryRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMCLASSIFICATIONType;
import com.ibm.ram.ccmdb.ws.SyncRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMCLASSIFICATIONType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCLASSIFICATIONResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMCLASSIFICATIONType;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Extending Remote forces each method to declare RemoteException, which reports a failed remote
 * call to the caller.
 */
public interface RAMCLASSIFICATIONPortType extends Remote {
    public QueryRAMCLASSIFICATIONResponseType queryRAMCLASSIFICATION(QueryRAMCLASSIFICATIONType queryClassification) throws RemoteException;

    /**
     * Sync has its own request type, separate from those of create and update, so an object built
     * for one of these calls cannot be passed to another.
     */
    public SyncRAMCLASSIFICATIONResponseType syncRAMCLASSIFICATION(SyncRAMCLASSIFICATIONType syncClassification) throws RemoteException;

    public UpdateRAMCLASSIFICATIONResponseType updateRAMCLASSIFICATION(UpdateRAMCLASSIFICATIONType updateClassification) throws RemoteException;

    public CreateRAMCLASSIFICATIONResponseType createRAMCLASSIFICATION(CreateRAMCLASSIFICATIONType createClassification) throws RemoteException;

    public DeleteRAMCLASSIFICATIONResponseType deleteRAMCLASSIFICATION(DeleteRAMCLASSIFICATIONType deleteClassification) throws RemoteException;

}
