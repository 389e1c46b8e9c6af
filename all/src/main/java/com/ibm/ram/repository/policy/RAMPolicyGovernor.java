/*
 * Built-in governor that offers a fixed set of policies, each created with this governor as its
 * owner. The policies are held in a map keyed by policy ID, which is built on first use.
 * getAssetPolicies and getPolicy both read through the synchronized getPolicies, so the map is
 * built once. The ID RAM__REVIEWERS_FROM_GROUP is answered outside the map by a lazily created
 * ReviewersFromGroupPolicy. Display name and description come from CoreMessages for the given
 * locale.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.ale.policy.ALETransitonRulePolicy;
import com.ibm.ram.ale.policy.SOAPolicy;
import com.ibm.ram.ale.policy.WSRRStatePolicy;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Policy;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.iwd.IWDPolicy;
import com.ibm.ram.service.validation.policy.ServiceValidationPolicy;

import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RAMPolicyGovernor extends PolicyGovernor {
	
	/**
	 * Null until the first getPolicies call.
	 */
	private Map<String, Policy> policies;
    /**
     * Kept apart from the map so it is returned by getPolicy but not listed by getAssetPolicies.
     */
    private Policy obsoleteReveiwersFromGroupPolicy;

	@Override
    public AssetPolicy[] getAssetPolicies() {
		Collection<Policy> policiesCollection = getPolicies().values();
		// Each call returns a new array. Every registered policy must be an AssetPolicy, or
		// toArray throws ArrayStoreException.
		AssetPolicy[] policies = policiesCollection.toArray(new AssetPolicy[policiesCollection.size()]);
		return policies;
	}
	

	@Override
    public String getName(Locale locale) {
		// Resolved on every call, so a different locale gives a different string.
		return CoreMessages.getString("name_RAMPolicyGovernor", locale);
	}


	@Override
    public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_RAMPolicyGovernor", locale);
	}
	
    /**
     * Any other ID not in the map returns null.
     */
    @Override
    public Policy getPolicy(String id){
    	// intermediate policies no longer exported should be handled gracefully
    	if (!("RAM__REVIEWERS_FROM_GROUP".equals(id))) 
    		return getPolicies().get(id);
    	else{
    		if (obsoleteReveiwersFromGroupPolicy == null)
    			obsoleteReveiwersFromGroupPolicy = new ReviewersFromGroupPolicy(this);
    		
    		return obsoleteReveiwersFromGroupPolicy;
    	}
    }
    
    /**
     * Synchronized so that threads calling concurrently on first use build the map only once.
     */
    private synchronized Map<String, Policy> getPolicies(){
    	if (policies==null)
    		initPolicies();
    	return policies;
    }

    /**
     * Each policy is stored under its own getID(). If two policies share an ID, the one put later
     * replaces the earlier one, so the order below matters.
     */
    private synchronized void initPolicies(){
    	policies = new HashMap<String, Policy>();
		Policy policy = new ScanArtifactPolicy( this);
    	policies.put(policy.getID(), policy);
		policy = new UniqueNamedAssetPolicy( this);
    	policies.put(policy.getID(), policy);
		policy = new ValidLinkPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new VersioningPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new RelationshipConstraintPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new SOAPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new RelationshipValidationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new AttributeValidationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new WSRRStatePolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ArtifactValidationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new CategoryValidationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ExpirationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new AppendArtifactsPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ModifyOwnerPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ModifyReviewAdminPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ModifyReviewerPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new CategorizeAssetPolicy( this);
    	policies.put(policy.getID(), policy);
		policy = new DLAGenerationPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new AssetCleanupPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new SendEmailPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new CopyAttributePolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new BundlePolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ServiceRequestPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new ALETransitonRulePolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new IWDPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new RPMPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new GEMPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new POMPolicy(this);
    	policies.put(policy.getID(), policy);
		policy = new AssetLockPolicy(this);
		policies.put(policy.getID(), policy);
		policy = new AssetUnlockPolicy(this);
		policies.put(policy.getID(), policy);
		policy = new ServiceValidationPolicy(this);
		policies.put(policy.getID(), policy);
    }
}
