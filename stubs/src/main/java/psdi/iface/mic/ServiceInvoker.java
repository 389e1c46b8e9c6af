/*
 * Stand-in for the service-management host's API (psdi.*): what the host calls to hand records to
 * an end point.
 */
package psdi.iface.mic;

import java.rmi.RemoteException;
import java.util.Map;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.util.MXException;

public interface ServiceInvoker {

	byte[] invoke(Map<String, Object> metaData, MboRemote sourceMbo, MboSetRemote targetMboSet, int action,
			String endPointName) throws MXException, RemoteException;
}
