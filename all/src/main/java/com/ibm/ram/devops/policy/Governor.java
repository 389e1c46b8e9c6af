/*
 * Registers the three DevOps policies and serves them by ID. getPolicies builds the map through
 * initPolicies on first use, keyed by each policy's getID, and both getPolicy and getAssetPolicies
 * read from that map.
 */
package com.ibm.ram.devops.policy;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Policy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Governor extends PolicyGovernor{
	
	/**
	 * The map is assigned only after it is fully filled, so a reader sees either null or the
	 * complete map.
	 */
	private volatile Map<String, Policy> policies;

	public AssetPolicy[] getAssetPolicies() {
		Collection<Policy> policiesCollection = this.getPolicies().values();
		// The typed array works because each registered policy extends AssetPolicy.
		return policiesCollection.toArray(new AssetPolicy[policiesCollection.size()]);
	}

	public String getName(Locale locale) {
		return "DevOps Policy Governor";
	}

	public String getDescription(Locale locale) {
		return "Policy Governor for DevOps policies";
	}

	@Override
	public Policy getPolicy(String id) {
		return this.getPolicies().get(id);
	}
	
	private Map<String, Policy> getPolicies(){
		if(this.policies == null)
			this.initPolicies();
		return this.policies;
	}
	
	private synchronized void initPolicies(){
		Map<String, Policy> map = new HashMap<String, Policy>();
		Policy policy = new AssetPruningPolicy(this);
		map.put(policy.getID(), policy);
		
		policy = new DevOpsClassificationPolicy(this);
		map.put(policy.getID(), policy);
		
		policy = new DevOpsTransitionPolicy(this);
		map.put(policy.getID(), policy);
		this.policies = map;
	}
	
}
