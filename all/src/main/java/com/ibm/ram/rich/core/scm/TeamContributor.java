package com.ibm.ram.rich.core.scm;

import com.ibm.ram.scm.SCMException;

import java.util.Properties;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A contributor of a team (source control) system: tells where resources are kept in it.
 */
public interface TeamContributor {

	/**
	 * Where one resource is kept: the core properties locate it, the descriptive ones name the
	 * places for people.
	 */
	interface ReferenceProperties {
		Properties getCoreProperties();

		Properties getDescriptiveProperties();
	}

	/**
	 * @return one entry for each resource; null for a resource the system does not hold
	 */
	ReferenceProperties[] getSCMInfo(IResource[] resources, IProgressMonitor pm) throws SCMException;
}
