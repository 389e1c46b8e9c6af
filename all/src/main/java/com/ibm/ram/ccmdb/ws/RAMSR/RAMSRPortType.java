/*
 * Remote port contract with five operations: query, sync, update, create and delete. Each takes
 * its own request type and returns the matching response type. A client obtains it from either
 * SOAP port of the RAMSR service.
 */
package com.ibm.ram.ccmdb.ws.RAMSR;

import com.ibm.ram.ccmdb.ws.CreateRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.CreateRAMSRType;
import com.ibm.ram.ccmdb.ws.DeleteRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.DeleteRAMSRType;
import com.ibm.ram.ccmdb.ws.QueryRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.QueryRAMSRType;
import com.ibm.ram.ccmdb.ws.SyncRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.SyncRAMSRType;
import com.ibm.ram.ccmdb.ws.UpdateRAMSRResponseType;
import com.ibm.ram.ccmdb.ws.UpdateRAMSRType;

public interface RAMSRPortType extends java.rmi.Remote{
	/**
	 * Every operation declares RemoteException, so each call can fail as a remote call and callers
	 * must handle that on each operation.
	 */
	public QueryRAMSRResponseType queryRAMSR(QueryRAMSRType requestParms) throws java.rmi.RemoteException;

	public SyncRAMSRResponseType syncRAMSR(SyncRAMSRType requestParms) throws java.rmi.RemoteException;

	public UpdateRAMSRResponseType updateRAMSR(UpdateRAMSRType requestParms) throws java.rmi.RemoteException;

	public CreateRAMSRResponseType createRAMSR(CreateRAMSRType requestParms) throws java.rmi.RemoteException;

	public DeleteRAMSRResponseType deleteRAMSR(DeleteRAMSRType requestParms) throws java.rmi.RemoteException;

}
