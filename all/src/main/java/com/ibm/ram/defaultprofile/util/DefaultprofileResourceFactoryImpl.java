package com.ibm.ram.defaultprofile.util;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceFactoryImpl;

/**
 * The <b>Resource Factory</b> associated with the package.
 * @see com.ibm.ram.defaultprofile.util.DefaultprofileResourceImpl
 */
public class DefaultprofileResourceFactoryImpl extends ResourceFactoryImpl {
	/**
	 * Creates an instance of the resource factory.
	 */
	public DefaultprofileResourceFactoryImpl() {
		super();
	}

	/**
	 * Creates an instance of the resource.
	 */
	public Resource createResource(URI uri) {
		// Every URI maps to a DefaultprofileResourceImpl. The URI is passed on unchanged and is
		// not checked here.
		Resource result = new DefaultprofileResourceImpl(uri);
		return result;
	}

}
