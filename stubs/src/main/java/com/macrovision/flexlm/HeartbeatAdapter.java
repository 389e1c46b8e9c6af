// Stand-in for the licence-server client library: a heartbeat listener that ignores every event.
package com.macrovision.flexlm;

public class HeartbeatAdapter implements HeartbeatListener {
	public void reconnectFailed(HeartbeatEvent e) {
	}
}
