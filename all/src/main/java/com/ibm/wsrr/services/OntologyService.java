/*
 * Stand-in for the registry's web-service client proxy (OntologyService), which WSRRServiceProxy loads by
 * name. The service registry is another server that is not rebuilt here: every call fails with
 * an exception naming the endpoint, as a registry that cannot be reached does.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.ontology.sdo.IOntologyClass;
import com.ibm.ram.wsrr.ontology.sdo.IOntologySystem;

import java.net.URL;

public class OntologyService implements IOntologyService {

	private URL fEndpoint;

	public void initialize(URL endpoint, String username, String password) {
		fEndpoint = endpoint;
	}

	private Exception unavailable() {
		return new Exception("The service registry at " + fEndpoint + " cannot be reached from this server"); //$NON-NLS-1$
	}

	public IOntologySystem[] getSystems(String locale) throws Exception {
		throw unavailable();
	}

	public IOntologyClass[] getRootClassesForSystem(String systemURI, String locale) throws Exception {
		throw unavailable();
	}

	public IOntologyClass[] getImmediateSubclassesForClass(String classURI, String locale) throws Exception {
		throw unavailable();
	}

	public IOntologyClass getClass(String classURI, String locale) throws Exception {
		throw unavailable();
	}
}
