package com.ibm.ram.internal.client.ant;

import com.ibm.ram.internal.client.ant.types.RAMDataType;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Reads values written as #{reference.property.property}: the first name is a reference of the
 * project (a repository element gives its repository object), the others are bean properties read in
 * turn. A name without "#{" that names no reference is read as a project property.
 */
public class RAMPropertyUtil {

	public static final String PREFIX = "#{"; //$NON-NLS-1$

	public static final String SUFFIX = "}"; //$NON-NLS-1$

	public static Object getPropertyValue(Project project, String name) {
		if (name == null) {
			return null;
		}
		if (name.startsWith(PREFIX) && name.endsWith(SUFFIX)) {
			name = name.substring(PREFIX.length(), name.length() - SUFFIX.length());
		}
		String[] path = name.split("\\."); //$NON-NLS-1$
		Object value = project.getReference(path[0]);
		if (value == null) {
			return path.length == 1 ? project.getProperty(name) : null;
		}
		if (value instanceof RAMDataType) {
			value = ((RAMDataType) value).getModel();
		}
		for (int i = 1; i < path.length && value != null; i++) {
			value = getBeanProperty(value, path[i]);
		}
		return value;
	}

	private static Object getBeanProperty(Object bean, String property) {
		try {
			for (PropertyDescriptor descriptor : Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors()) {
				if (descriptor.getName().equals(property) && descriptor.getReadMethod() != null) {
					return descriptor.getReadMethod().invoke(bean);
				}
			}
		} catch (Exception e) {
			throw new BuildException("Unable to read " + property + " of " + bean, e); //$NON-NLS-1$ //$NON-NLS-2$
		}
		throw new BuildException(bean.getClass().getName() + " has no property " + property); //$NON-NLS-1$
	}
}
