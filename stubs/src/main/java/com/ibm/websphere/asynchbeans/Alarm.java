// Stand-in for the application server's asynchronous beans API: a timer that fires once.
package com.ibm.websphere.asynchbeans;

public interface Alarm {
	void reset(int milliseconds);

	void cancel();
}
