// Stand-in for the application server's servlet API: a session listener also told when a session leaves the session cache.
package com.ibm.websphere.servlet.session;

import javax.servlet.http.HttpSessionListener;

public interface IBMSessionListener extends HttpSessionListener {
	void sessionRemovedFromCache(String sessionId);
}
