/*
 * Stand-in for the service-management host's API (psdi.*): a business object (one record) of
 * the host, as the plug-in sees it. Values are named by attribute; related records are reached by
 * relationship name.
 */
package psdi.mbo;

import java.rmi.Remote;
import java.rmi.RemoteException;

import psdi.util.MXException;

public interface MboRemote extends Remote {

	String getString(String attribute) throws MXException, RemoteException;

	void setValue(String attribute, String value) throws MXException, RemoteException;

	void setValue(String attribute, boolean value) throws MXException, RemoteException;

	MboSetRemote getMboSet(String relationship) throws MXException, RemoteException;

	MboSetRemote getThisMboSet() throws MXException, RemoteException;
}
