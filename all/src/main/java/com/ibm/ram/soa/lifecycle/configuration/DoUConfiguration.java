/*
 * Configures the lifecycle for document-of-understanding assets in the same pattern: an asset-type
 * selection rule is set, then the inherited configurePolicies runs with these overrides. WSRR
 * values are produced for the Scope and Approve transitions. The Draft state gets two relationship
 * validations, consumer and provider, and its Scope exit is gated on the consumer one.
 */
package com.ibm.ram.soa.lifecycle.configuration;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.util.List;

public class DoUConfiguration extends BaseSOAConfiguration {
	public static Lifecycle configureLifecycle(PolicyGovernor governor, Lifecycle lifecycle, boolean configureWSRR, WSRRAdminTeamConfig wsrrConnection) {
		DoUConfiguration dou = new DoUConfiguration();
		Rule rule = dou.createRule();
		lifecycle.setSelectionCondition(rule);
		dou.configurePolicies(lifecycle, governor, configureWSRR, wsrrConnection);
		return lifecycle;
	}
	
	@Override
	protected String[] getWSRRStateConfiguration(Link<Action> action, StateConfiguration stateConfig) {
		String[] configurationValues = null;
		if (isTransition(action, "Scope", "Scoped")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("AssetScopeReview") + ";" + getGEPState("AssetScoped");
		}
		if (isTransition(action, "Approve", "Approved")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("AssetSpecificationReview") + ";" + getGEPState("AssetSpecified");
		}
		return configurationValues;
	}
	
	protected Rule createRule() {
		String assetTypeUri = "classif/assetTypesSchema.xmi#documentofunderstanding";
		String assetTypeDisplayName = "DoU";
		Rule rule = new Rule();
		
		rule.setType(RuleType.ASSET_TYPE);
		rule.setOperator(RuleOperator.EQUALS);	
		rule.setStringValue(assetTypeUri);
		rule.setValueDisplayName(assetTypeDisplayName);
		rule.setInherited(false);
		
		return rule;		
	}
	
	@Override
	protected void configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig) {
		// The literal comes first in equals, so a null state name just fails the match; only Draft
		// is configured.
		if ("Draft".equals(stateConfig.getState().getValue().getName())) {			
			configureDraftState(governor, stateConfig);
		}
	}

	/**
	 * Both relationship configurations are added to the state, but only the consumer link feeds
	 * the Scope exit rule; the provider call's return value is dropped. An existing Scope rule is
	 * kept as the first AND child; otherwise the compound holds only the transition rule.
	 */
	private void configureDraftState(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig) {
		Link<Policy> consumer = createRelationshipPolicy(governor, stateConfig, "consumer");
		createRelationshipPolicy(governor, stateConfig, "provider");
		
		List<ExitCondition> conditions = stateConfig.getExitConditions(); 
		if (conditions != null) {
			for (ExitCondition condition : conditions) {
				if (condition.getAction().getValue().getName().equals("Scope")) {					
					Rule relationshipTransition = getRAMPolicyTransitionRule(consumer);
					
					if (condition.getRule() != null) {
						Rule rule = new Rule();
						rule.setType(RuleType.COMPOUND);
						rule.setOperator(RuleOperator.AND);
						rule.getChildRules().add(condition.getRule());
						rule.getChildRules().add(relationshipTransition);
						rule.setInherited(false);						
						condition.setRule(rule);
					} else {
						Rule rule = new Rule();
						rule.setType(RuleType.COMPOUND);
						rule.setOperator(RuleOperator.AND);
						rule.getChildRules().add(relationshipTransition);
						rule.setInherited(false);						
						condition.setRule(rule);
					}
				}
			}				
		}
	}
	
	/**
	 * Adds one relationship validation configuration per call, requiring at least 1 related
	 * capabilityversion asset under the given relationship name. It returns the policy link so the
	 * caller can build a transition rule from it; calling it twice adds two configurations.
	 */
	private Link<Policy> createRelationshipPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig, String relationshipName) {
		Link<Policy> relationshipPolicy = getPolicy(governor, "RAM_RELATIONSHIP_VALIDATION");							
		assert relationshipPolicy != null;
		PolicyConfiguration relationshipConfig = createPolicyConfiguration(relationshipPolicy);
		stateConfig.getPolicyConfigurations().add(relationshipConfig);
		setPolicyRunsOn(relationshipConfig, true, true, false);
		configureValue(relationshipConfig, "ram_relationship_name", relationshipName);
		configureValue(relationshipConfig, "ram_relationship_asset_type", "classif/assetTypesSchema.xmi#capabilityversion");
		configureValue(relationshipConfig, "ram_relationship_state", "");
		configureValue(relationshipConfig, "ram_cardinality_type", "ATLEAST");
		configureValue(relationshipConfig, "ram_cardinality_value", "1");
		return relationshipPolicy;
	}
}
