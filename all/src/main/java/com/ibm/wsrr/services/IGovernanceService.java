package com.ibm.wsrr.services;

import com.ibm.ram.wsrr.governance.types.GovernanceRecord;

import java.net.URL;

/**
 * The governance web service of the service registry: the lifecycle states of registry objects.
 */
public interface IGovernanceService {

	public void initialize(URL endpoint, String username, String password);

	public GovernanceRecord getGovernanceRecord(String bsrURI) throws Exception;

	public void makeGovernable(String bsrURI, String transition) throws Exception;

	public String[] getTransitions(String bsrURI) throws Exception;

	public void transition(String bsrURI, String transition) throws Exception;
}
