// Stand-in for the application server's management API: manages deployed applications.
package com.ibm.websphere.management.application;

import com.ibm.websphere.management.exception.AdminException;

import java.util.Hashtable;
import java.util.Vector;

public interface AppManagement {
	Vector getModuleInfo(String appName, Hashtable preferences, String moduleName, String sessionId) throws AdminException;
}
