// Stand-in for the licence-server client library: told of the events of the connection heartbeat.
package com.macrovision.flexlm;

public interface HeartbeatListener {
	void reconnectFailed(HeartbeatEvent e);
}
