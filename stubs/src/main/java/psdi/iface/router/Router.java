/*
 * Stand-in for the service-management host's API (psdi.*): the host's end points, kept in memory.
 * Upgrade scripts (com.ibm.ism.pmcom.script.XmlAutoUpgrade) add them; getHandler makes the router
 * handler of an end point from its handler class.
 */
package psdi.iface.router;

import java.util.HashMap;
import java.util.Map;

import psdi.iface.mic.MaxEndPointInfo;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

public class Router {

	private static final Map<String, MaxEndPointInfo> END_POINTS = new HashMap<String, MaxEndPointInfo>();

	public static synchronized void addEndPoint(MaxEndPointInfo endPoint) {
		END_POINTS.put(endPoint.getEndPointName(), endPoint);
	}

	public static synchronized MaxEndPointInfo getEndPoint(String endPointName) {
		return END_POINTS.get(endPointName);
	}

	/**
	 * @return a handler for the end point, or null when there is no such end point
	 */
	public static RouterHandler getHandler(String endPointName) throws MXException {
		MaxEndPointInfo endPoint = getEndPoint(endPointName);
		if (endPoint == null) {
			return null;
		}
		try {
			return (RouterHandler) Class.forName(endPoint.getHandlerClassName())
					.getConstructor(MaxEndPointInfo.class).newInstance(endPoint);
		} catch (ReflectiveOperationException e) {
			throw new MXApplicationException("iface", "nohandler", new Object[] { endPoint.getHandlerClassName() }, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
