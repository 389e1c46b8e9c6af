// Stand-in for the application server's asynchronous beans API: handle of started work.
package com.ibm.websphere.asynchbeans;

public interface WorkItem {
	int getStatus();
}
