// Stand-in for the licence-server client library: describes this client to the licence server.
package com.macrovision.flexlm;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectionDataAdapter {
	public String getServername() {
		return System.getProperty("user.name"); //$NON-NLS-1$
	}

	public String getHostname() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost"; //$NON-NLS-1$
		}
	}

	public String getIdentification() {
		return getServername() + '/' + getHostname();
	}

	public void initHeartbeat(Heartbeat hb) {
	}
}
