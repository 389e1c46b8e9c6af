// Stand-in for the licence-server client library: keeps the connection to the licence server alive.
package com.macrovision.flexlm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Heartbeat {
	private final List<HeartbeatListener> listeners = new CopyOnWriteArrayList<HeartbeatListener>();
	private volatile boolean blocked;

	public void addHeartbeatListener(HeartbeatListener listener) {
		listeners.add(listener);
	}

	public void setHeartbeatBlocked(boolean blocked) {
		this.blocked = blocked;
	}
}
