/*
 * Loads XMI the way the EMF loader does, but turns any IOException raised while reporting load
 * errors into a ManifestAccessor.RAMXMIDiagnosticException, and keeps the RAM resource it was
 * built for.
 */
package com.ibm.ram.common.util;

import java.io.IOException;

import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.impl.XMILoadImpl;

class RAMXMIResourceLoad extends XMILoadImpl {

	final ManifestAccessor.ResFactory.RAMXMIResource resource;
	
	RAMXMIResourceLoad(ManifestAccessor.ResFactory.RAMXMIResource resource, XMLHelper helper) {
		super(helper);
		this.resource = resource;
	}
	
	/**
	 * Only IOExceptions are wrapped; unchecked exceptions from the superclass pass through
	 * unchanged.
	 */
	protected void handleErrors() throws IOException {
		try {
			super.handleErrors();
		} catch(IOException e) {
			 // an error occurred - wrap it in a diagnostic exception
			 throw new ManifestAccessor.RAMXMIDiagnosticException(e);
		}
	}
}
