/*
 * Stand-in for the registry's web-service client proxy (GovernanceService), which WSRRServiceProxy loads by
 * name. The service registry is another server that is not rebuilt here: every call fails with
 * an exception naming the endpoint, as a registry that cannot be reached does.
 */
package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.governance.types.GovernanceRecord;

import java.net.URL;

public class GovernanceService implements IGovernanceService {

	private URL fEndpoint;

	public void initialize(URL endpoint, String username, String password) {
		fEndpoint = endpoint;
	}

	private Exception unavailable() {
		return new Exception("The service registry at " + fEndpoint + " cannot be reached from this server"); //$NON-NLS-1$
	}

	public GovernanceRecord getGovernanceRecord(String bsrURI) throws Exception {
		throw unavailable();
	}

	public void makeGovernable(String bsrURI, String transition) throws Exception {
		throw unavailable();
	}

	public String[] getTransitions(String bsrURI) throws Exception {
		throw unavailable();
	}

	public void transition(String bsrURI, String transition) throws Exception {
		throw unavailable();
	}
}
