// Stand-in for the application server's management API: the MBean server of the running application server.
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.AdminException;

import java.util.Set;

import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.ObjectName;
import javax.management.QueryExp;
import javax.management.ReflectionException;

/**
 * Declares only part of the server's admin service, without the real interface's other methods,
 * such as those for the cell and node names.
 */
public interface AdminService {
	ObjectName getLocalServer();

	String getProcessName();

	Object getAttribute(ObjectName name, String attribute) throws AttributeNotFoundException, InstanceNotFoundException, MBeanException, ReflectionException;

	Object invoke(ObjectName name, String operation, Object[] params, String[] signature) throws InstanceNotFoundException, MBeanException, ReflectionException;

	Set<ObjectName> queryNames(ObjectName name, QueryExp query);

	AdminClient getDeploymentManagerAdminClient() throws AdminException;
}
