// Stand-in for the application server's asynchronous beans API: called when an alarm fires.
package com.ibm.websphere.asynchbeans;

public interface AlarmListener {
	void fired(Alarm alarm);
}
