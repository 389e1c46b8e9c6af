// Stand-in for the application server's asynchronous beans API: a named scope of asynchronous beans.
package com.ibm.websphere.asynchbeans;

public interface AsynchScope {
	AlarmManager getAlarmManager();
}
