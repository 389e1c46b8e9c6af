// Stand-in for the application server's asynchronous beans API: events of an event source.
package com.ibm.websphere.asynchbeans;

public interface EventSourceEvents {
	void listenerCountChanged(EventSource eventSource, int oldCount, int newCount);

	void listenerExceptionThrown(EventSource eventSource, Object listener, String methodName, Throwable t);

	void unexpectedException(EventSource eventSource, Object listener, Throwable t);
}
