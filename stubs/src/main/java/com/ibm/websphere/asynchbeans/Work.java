// Stand-in for the application server's asynchronous beans API: a unit of work run by a WorkManager.
package com.ibm.websphere.asynchbeans;

public interface Work extends Runnable {
	void release();
}
