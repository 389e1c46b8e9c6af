// Stand-in for the application server's management API: a client of a remote administrative server.
package com.ibm.websphere.management;

public interface AdminClient {
}
