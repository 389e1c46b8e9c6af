// Stand-in for the application server's management API: helpers for configuration objects and their attribute lists.
package com.ibm.websphere.management.configservice;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

public class ConfigServiceHelper {
	private ConfigServiceHelper() {
	}

	public static Object getAttributeValue(AttributeList attributes, String name) throws AttributeNotFoundException {
		for (Object o : attributes) {
			Attribute attribute = (Attribute) o;
			if (attribute.getName().equals(name)) {
				return attribute.getValue();
			}
		}
		throw new AttributeNotFoundException(name);
	}

	/**
	 * @return the pattern of the configuration objects of the given type within the scope
	 */
	public static ObjectName createObjectName(ObjectName scope, String type) {
		try {
			return new ObjectName((scope == null ? "*" : scope.getDomain()) + ":type=" + ObjectName.quote(type) + ",*"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} catch (MalformedObjectNameException e) {
			throw new IllegalArgumentException(type, e);
		}
	}
}
