// Stand-in for the application server's management API: reads the server configuration.
package com.ibm.websphere.management.configservice;

import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import javax.management.ObjectName;
import javax.management.QueryExp;

/**
 * Declares only the reading and discard calls of the configuration service, without the real
 * interface's methods to create, change, delete or save configuration objects.
 */
public interface ConfigService {
	ObjectName[] resolve(Session session, String containmentPath) throws ConfigServiceException, ConnectorException;

	ObjectName[] resolve(Session session, ObjectName scope, String containmentPath) throws ConfigServiceException, ConnectorException;

	Object getAttribute(Session session, ObjectName object, String attribute) throws ConfigServiceException, ConnectorException;

	Object getAttribute(Session session, ObjectName object, String attribute, boolean applyDefault) throws ConfigServiceException, ConnectorException;

	ObjectName[] queryConfigObjects(Session session, ObjectName scope, ObjectName pattern, QueryExp query) throws ConfigServiceException, ConnectorException;

	void discard(Session session) throws ConfigServiceException, ConnectorException;
}
