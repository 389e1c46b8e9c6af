/*
 * Stand-in for the service-management host's API (psdi.*): a set of business objects.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboSetRemote extends Remote {

	/**
	 * @return the record at the index, or null past the end
	 */
	MboRemote getMbo(int index) throws MXException, RemoteException;

	/**
	 * Adds a new record to the set.
	 */
	MboRemote add() throws MXException, RemoteException;

	int count() throws MXException, RemoteException;
}
