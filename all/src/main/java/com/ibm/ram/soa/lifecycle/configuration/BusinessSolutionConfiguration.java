/*
 * Builds the lifecycle configuration for business solution assets. configureLifecycle makes a
 * fresh instance and sets the lifecycle's selection condition to an asset-type rule. It then
 * passes the lifecycle, governor and WSRR settings to the inherited configurePolicies. The two
 * overrides supply per-action WSRR values and per-state policies. Only the Identified state gets
 * policies here: artifact and category validation, with its Propose exit gated on both.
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

public class BusinessSolutionConfiguration extends BaseSOAConfiguration {
	/**
	 * Works on the lifecycle that is passed in and returns that same object; the selection rule is
	 * set before configurePolicies runs.
	 */
	public static Lifecycle configureLifecycle(PolicyGovernor governor, Lifecycle lifecycle, boolean configureWSRR, WSRRAdminTeamConfig wsrrConnection) {
		BusinessSolutionConfiguration businessSolution = new BusinessSolutionConfiguration();
		Rule rule = businessSolution.createRule();
		lifecycle.setSelectionCondition(rule);
		businessSolution.configurePolicies(lifecycle, governor, configureWSRR, wsrrConnection);
		return lifecycle;
	}
	
	@Override
	protected String[] getWSRRStateConfiguration(Link<Action> action, StateConfiguration stateConfig) {
		String[] configurationValues = null;
		if (isTransition(action, "Revise", "Identified")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("CharterReview") + ";" + getGEPState("CapabilityIdentified");
		}
		if (isTransition(action, "Reject", "Rejected")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("CapabilityIdentified") + ";" + getGEPState("CapabilityRejected");
		}
		if (isTransition(action, "Approve", "Approved")) {
			configurationValues = new String[2];
			configurationValues[0] = action.getValue().getName();
			configurationValues[1] = getGEPState("CharterReview") + ";" + getGEPState("CapabilityApproved");
		}
		return configurationValues;
	}
	
	/**
	 * Selects assets whose type equals the business solution URI; the display name is only the
	 * label shown for that value, and the rule is marked not inherited.
	 */
	protected Rule createRule() {
		String assetTypeUri = "classif/assetTypesSchema.xmi#businesssolution";
		String assetTypeDisplayName = "Business Solution";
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
		if ("Identified".equals(stateConfig.getState().getValue().getName())) {
			Link<Policy> artifactPolicy = getPolicy(governor, "RAM_ARTIFACT_VALIDATION");			
			assert artifactPolicy != null;					
						
			// Artifact validation is configured as label Charter with cardinality exactly 1, and
			// the configuration is added to the state before its values are set.
			PolicyConfiguration config = createPolicyConfiguration(artifactPolicy);
			stateConfig.getPolicyConfigurations().add(config);
			setPolicyRunsOn(config, true, true, false);
			configureValue(config, "artifact_format_type", "LABEL_OF");
			configureValue(config, "artifact_format_value", "Charter");
			configureValue(config, "artifact_cardinality_type", "EXACTLY");
			configureValue(config, "artifact_cardinality_value", "1");
			
			
			Link<Policy> categoryPolicy = getPolicy(governor, "RAM_CATEGORY_VALIDATION");			
			assert categoryPolicy != null;
			PolicyConfiguration categoryConfig = createPolicyConfiguration(categoryPolicy);
			stateConfig.getPolicyConfigurations().add(categoryConfig);
			setPolicyRunsOn(categoryConfig, true, true, false);
			configureValue(categoryConfig, "CATEGORY_PATH", "Software Development/Kind");
			
			// For each Propose exit condition, an existing rule is kept as the first child of a
			// new AND compound, followed by the category and artifact transition rules, so the
			// exit needs all of them to pass. With no existing rule the compound holds just the
			// two transition rules. A null exit-condition list skips this step.
			List<ExitCondition> conditions = stateConfig.getExitConditions(); 
			if (conditions != null) {
				for (ExitCondition condition : conditions) {
					if (condition.getAction().getValue().getName().equals("Propose")) {
						Rule categoryTransition = getRAMPolicyTransitionRule(categoryPolicy);
						Rule artifactTransition = getRAMPolicyTransitionRule(artifactPolicy);
						if (condition.getRule() != null) {
							Rule rule = new Rule();
							rule.setType(RuleType.COMPOUND);
							rule.setOperator(RuleOperator.AND);
							rule.getChildRules().add(condition.getRule());
							rule.getChildRules().add(categoryTransition);
							rule.getChildRules().add(artifactTransition);
							rule.setInherited(false);						
							condition.setRule(rule);
						} else {
							Rule rule = new Rule();
							rule.setType(RuleType.COMPOUND);
							rule.setOperator(RuleOperator.AND);
							rule.getChildRules().add(categoryTransition);
							rule.getChildRules().add(artifactTransition);
							rule.setInherited(false);						
							condition.setRule(rule);
						}
					}
				}				
			}
		}	
	}
}
