// Stand-in for the application server's asynchronous beans API: the server's thread pool, looked up through JNDI.
package com.ibm.websphere.asynchbeans;

import java.util.List;

public interface WorkManager {
	WorkItem startWork(Work work) throws WorkException, IllegalArgumentException;

	WorkItem startWork(Work work, boolean daemon) throws WorkException, IllegalArgumentException;

	WorkItem startWork(Work work, long timeoutMilliseconds, WorkListener listener) throws WorkException, IllegalArgumentException;

	boolean join(List workItems, boolean joinAnd, int timeoutMilliseconds);

	EventSource createEventSource();

	AsynchScope findOrCreateAsynchScope(String name);
}
