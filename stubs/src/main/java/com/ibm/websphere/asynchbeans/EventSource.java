// Stand-in for the application server's asynchronous beans API: a set of listeners reached through a trigger proxy.
package com.ibm.websphere.asynchbeans;

public interface EventSource {
	void addListener(Object listener);

	void removeListener(Object listener);

	/**
	 * @return a proxy of the given interface that calls each listener implementing it
	 */
	Object getEventTrigger(Class<?> listenerInterface);
}
