package com.ibm.ram.internal.client.ant;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.PropertyHelper;

/**
 * Resolves properties written ${#{reference.property}} through RAMPropertyUtil, so a build can
 * read the values of the repository objects that the repository's elements hold.
 */
public class RAMPropertyHelper extends PropertyHelper {

	public RAMPropertyHelper(Project project) {
		setProject(project);
	}

	@Override
	public Object getPropertyHook(String ns, String name, boolean user) {
		if (name.startsWith("#")) { //$NON-NLS-1$
			String reference = name.startsWith(RAMPropertyUtil.PREFIX) ? name : RAMPropertyUtil.PREFIX + name.substring(1) + RAMPropertyUtil.SUFFIX;
			Object value = RAMPropertyUtil.getPropertyValue(getProject(), reference.endsWith(RAMPropertyUtil.SUFFIX) ? reference : reference + RAMPropertyUtil.SUFFIX);
			if (value != null) {
				return value.toString();
			}
		}
		return super.getPropertyHook(ns, name, user);
	}
}
