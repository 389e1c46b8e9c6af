// Stand-in for the licence-server client library: an event of the connection heartbeat.
package com.macrovision.flexlm;

import java.util.EventObject;

public class HeartbeatEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public HeartbeatEvent(Heartbeat source) {
		super(source);
	}
}
