/*
 * Configures the lifecycle for release assets: configureLifecycle installs a release asset-type
 * selection rule, then the inherited configurePolicies runs with these overrides. Six
 * action/target pairs yield WSRR values. Two states get policies. Identified adds category
 * validation that gates its Scope exit. Specified adds a relationship validation, requiring at
 * least one implementation asset, that gates its Realize exit.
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

public class ReleaseConfiguration extends BaseSOAConfiguration {
	/**
	 * Sets the selection rule before calling configurePolicies, then returns the same lifecycle
	 * object it was given.
	 */
	public static Lifecycle configureLifecycle(PolicyGovernor governor, Lifecycle lifecycle, boolean configureWSRR, WSRRAdminTeamConfig wsrrConnection) {
		ReleaseConfiguration release = new ReleaseConfiguration();
		Rule rule = release.createRule();
		lifecycle.setSelectionCondition(rule);
		release.configurePolicies(lifecycle, governor, configureWSRR, wsrrConnection);
		return lifecycle;
	}
	
	@Override
	protected String[] getWSRRStateConfiguration(Link<Action> action, StateConfiguration stateConfig) {
		String[] configurationValues = null;
		if (isTransition(action, "Scope", "Scoped")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("ScopeReview") + ";" + getGEPState("Scoped");
		}
		if (isTransition(action, "Plan", "Planned")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("PlanReview") + ";" + getGEPState("Planned");
		}
		if (isTransition(action, "Specify", "Specified")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("SpecificationReview") + ";" + getGEPState("Specified");
		}
		if (isTransition(action, "Realize", "Realized")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("RealizationReview") + ";" + getGEPState("Realized");
		}
		if (isTransition(action, "Stage", "Staged")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("StagingReview") + ";" + getGEPState("Staged");
		}
		if (isTransition(action, "Certify", "Certified")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("CertificationReview") + ";" + getGEPState("Certified");
		}
		return configurationValues;
	}
	
	/**
	 * Selects assets whose type equals the release URI; the rule is marked not inherited.
	 */
	protected Rule createRule() {
		String assetTypeUri = "classif/assetTypesSchema.xmi#release";
		String assetTypeDisplayName = "Release";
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
		// Identified and Specified are exclusive branches; every other state is left unchanged.
		if ("Identified".equals(stateConfig.getState().getValue().getName())) {
			configureIdentifiedState(governor, stateConfig);
		} else if ("Specified".equals(stateConfig.getState().getValue().getName())) {
			configureSpecifiedState(governor, stateConfig);
		}				
		
	}

	/**
	 * Requires at least 1 related asset of the implementation type through the relationship named
	 * implementation. The configuration is added to this state before the exit rules are
	 * rewritten.
	 */
	private void configureSpecifiedState(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig) {
		Link<Policy> relationshipPolicy = getPolicy(governor, "RAM_RELATIONSHIP_VALIDATION");							
		assert relationshipPolicy != null;
		PolicyConfiguration relationshipConfig = createPolicyConfiguration(relationshipPolicy);
		stateConfig.getPolicyConfigurations().add(relationshipConfig);
		setPolicyRunsOn(relationshipConfig, true, true, false);
		configureValue(relationshipConfig, "ram_relationship_name", "implementation");
		configureValue(relationshipConfig, "ram_relationship_asset_type", "classif/assetTypesSchema.xmi#implementation");
		configureValue(relationshipConfig, "ram_relationship_state", "");
		configureValue(relationshipConfig, "ram_cardinality_type", "ATLEAST");
		configureValue(relationshipConfig, "ram_cardinality_value", "1");

		// Each Realize exit condition gets a fresh AND compound: the old rule first if there is
		// one, then the relationship transition rule, so the exit passes only when both do. A null
		// list skips the rewrite.
		List<ExitCondition> conditions = stateConfig.getExitConditions(); 
		if (conditions != null) {
			for (ExitCondition condition : conditions) {
				if (condition.getAction().getValue().getName().equals("Realize")) {					
					Rule relationshipTransition = getRAMPolicyTransitionRule(relationshipPolicy);
					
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
	 * Adds category validation on the Software Development/Kind path, with the same runs-on flags
	 * as the other policies in these classes.
	 */
	private void configureIdentifiedState(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig) {
		Link<Policy> categoryPolicy = getPolicy(governor, "RAM_CATEGORY_VALIDATION");			
		assert categoryPolicy != null;
		PolicyConfiguration categoryConfig = createPolicyConfiguration(categoryPolicy);
		stateConfig.getPolicyConfigurations().add(categoryConfig);
		setPolicyRunsOn(categoryConfig, true, true, false);
		configureValue(categoryConfig, "CATEGORY_PATH", "Software Development/Kind");
		
		// Scope exits get the category transition rule ANDed with any existing rule; a Scope
		// condition with no rule gets a compound that holds only the transition rule.
		List<ExitCondition> conditions = stateConfig.getExitConditions(); 
		if (conditions != null) {
			for (ExitCondition condition : conditions) {
				if (condition.getAction().getValue().getName().equals("Scope")) {									
					Rule categoryTransition = getRAMPolicyTransitionRule(categoryPolicy);
					
					if (condition.getRule() != null) {
						Rule rule = new Rule();
						rule.setType(RuleType.COMPOUND);
						rule.setOperator(RuleOperator.AND);
						rule.getChildRules().add(condition.getRule());
						rule.getChildRules().add(categoryTransition);
						rule.setInherited(false);						
						condition.setRule(rule);
					} else {
						Rule rule = new Rule();
						rule.setType(RuleType.COMPOUND);
						rule.setOperator(RuleOperator.AND);
						rule.getChildRules().add(categoryTransition);
						rule.setInherited(false);						
						condition.setRule(rule);
					}
				}
			}				
		}
	}
}
