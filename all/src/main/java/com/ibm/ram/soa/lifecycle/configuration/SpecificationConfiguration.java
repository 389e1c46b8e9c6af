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

/**
 * Lifecycle setup for specification assets. The Identified state gets a category validation policy
 * that gates the "Scope" exit. The Scoped state gets WSDL and XSD artifact validation policies,
 * and the WSDL policy gates the "Specify" exit.
 */
public class SpecificationConfiguration extends BaseSOAConfiguration {
	
	/**
	 * Builds a lifecycle which governs specification assets. Some of its states get predefined policies:
	 * 
	 * Identified --> RAM category validation policy; the asset must be categorized by a certain category
	 * Scoped     --> RAM artifact validation policies; the asset must have attached WSDL and XSD artifacts
	 */
	public static Lifecycle configureLifecycle(PolicyGovernor inputPolicyGovernor, Lifecycle lifecycle, boolean wsrrAdminExists, WSRRAdminTeamConfig wsrrConfig)
	{
		// An instance is needed because createRule and configurePolicies are instance methods. The
		// lifecycle passed in is changed in place, and that same object is returned.
		SpecificationConfiguration soaConfig = new SpecificationConfiguration();
		
		// Create an asset type rule that selects the assets governed by this lifecycle
		Rule assetTypeRule = soaConfig.createRule();
		// Only assets whose type matches the rule from createRule are governed by this lifecycle.
		lifecycle.setSelectionCondition(assetTypeRule);
		
		soaConfig.configurePolicies(lifecycle, inputPolicyGovernor, wsrrAdminExists, wsrrConfig);
		
		return lifecycle;
	}

	@Override
	protected String[] getWSRRStateConfiguration(Link<Action> transActionLink,
			StateConfiguration stateConfig) {
		// Returns null unless the transition is Scope->Scoped or Approve->Approved. Element 0
		// holds the transition's name. Element 1 holds two getGEPState results joined by ";".
		String[] wsrrParams = null;
		
		if (isTransition(transActionLink, "Scope", "Scoped")) 
			{
				wsrrParams = new String[2];
				//Populate transition name
				wsrrParams[0] = transActionLink.getValue().getName();
				//Populate scope review and scoped states
				wsrrParams[1] = getGEPState("AssetScopeReview")+";"+getGEPState("AssetScoped");
			} 
		// This check is not an else branch. If both transitions matched, this array would replace
		// the Scope one.
		if (isTransition(transActionLink, "Approve", "Approved")) 
			{
				wsrrParams = new String[2];
				//Populate transition name
				wsrrParams[0] = transActionLink.getValue().getName();
				//Populate specification review and specified states
				wsrrParams[1] = getGEPState("AssetSpecificationReview")+";"+getGEPState("AssetSpecified");
			}

		return wsrrParams;
	}

	/**
	 * The rule matches assets whose type equals the specification entry of the asset type schema.
	 * The rule is not inherited.
	 */
	protected Rule createRule() {
		Rule assetTypeRule = new Rule();
		assetTypeRule.setType(RuleType.ASSET_TYPE);
		assetTypeRule.setOperator(RuleOperator.EQUALS);
		assetTypeRule.setStringValue("classif/assetTypesSchema.xmi#specification");
		assetTypeRule.setValueDisplayName("Specification");
		assetTypeRule.setInherited(false);
		
		return assetTypeRule;
	}

	@Override
	protected void configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor policyGovernor,
			StateConfiguration stateConfig) {
		// The choice is made by exact, case-sensitive state name, and any other state gets no SOA
		// policy. The state link and its value must be non-null. The Scoped state is handled by
		// configureSpecifiedState.
		if ("Identified".equals(stateConfig.getState().getValue().getName()))
			configureIdentifiedState(policyGovernor, stateConfig);
		else if ("Scoped".equals(stateConfig.getState().getValue().getName()))
			configureSpecifiedState(policyGovernor, stateConfig);
	}	
	
	/**
	 * Two artifact policies are added to the state. Only the link returned by the first (WSDL)
	 * call is used to build the "Specify" gate.
	 */
	private void configureSpecifiedState(com.ibm.ram.internal.jaxb.PolicyGovernor policyGovernor,
			StateConfiguration stateConfig) {
		
		Link<Policy> wsdlArtifactCheckLink = configureArtifactPolicy(policyGovernor, stateConfig,
				 "Software Development/Kind/Service/Interface", "wsdl");		
		configureArtifactPolicy(policyGovernor, stateConfig,
				 "Software Development/Kind/Schema", "xsd");
		
		List<ExitCondition> exitConditionList = stateConfig.getExitConditions();
		// With no exit conditions, the policies are still attached but no transition is gated.
		if (exitConditionList != null) {
			for (ExitCondition exitCondition : exitConditionList) {
				// The "Specify" transition is only enabled once the artifact validation policy passes.
								
				if (exitCondition.getAction().getValue().getName().equals("Specify")) {								
					Rule existingRule;
					
					// add an artifact validation policy rule to the transition
					Rule mappingPolicyRule = getRAMPolicyTransitionRule(wsdlArtifactCheckLink);
					
					// An existing rule is kept and combined with AND, so both it and the policy
					// must pass. Without one, the policy rule still goes inside a one-child AND
					// compound.
					if (exitCondition.getRule() != null) {
						existingRule = exitCondition.getRule();
						Rule compoundRule = new Rule();
						compoundRule.setType(RuleType.COMPOUND);
						compoundRule.setOperator(RuleOperator.AND);
						compoundRule.setInherited(false);
						
						compoundRule.getChildRules().add(existingRule);
						compoundRule.getChildRules().add(mappingPolicyRule);
						
						exitCondition.setRule(compoundRule);
						
					} else {
						Rule compoundRule = new Rule();
						compoundRule.setType(RuleType.COMPOUND);
						compoundRule.setOperator(RuleOperator.AND);
						compoundRule.setInherited(false);
						compoundRule.getChildRules().add(mappingPolicyRule);
						exitCondition.setRule(compoundRule);
					}
				}
			}
		}		
	}
	
	/**
	 * Each call adds a new PolicyConfiguration to the state. The policy requires at least one
	 * artifact with the given file extension in the given category. The assert only runs when
	 * assertions are enabled; otherwise a null link reaches createPolicyConfiguration.
	 */
	private Link<Policy> configureArtifactPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor policyGovernor, StateConfiguration stateConfig, String artifactCategory, String artifactTypeExtension) {
		//XSD & WSDL check
		Link<Policy> wsdlArtifactCheckLink = getPolicy(policyGovernor, "RAM_ARTIFACT_VALIDATION");
		assert(wsdlArtifactCheckLink!=null);
		
		PolicyConfiguration policyConfig = createPolicyConfiguration(wsdlArtifactCheckLink);
		stateConfig.getPolicyConfigurations().add(policyConfig);
		
		// Set the policy's run-on options
		setPolicyRunsOn(policyConfig, true, true, false);
		
		//update the artifact in question
		configureValue(policyConfig, "artifact_format_type", "FILE_EXTENSION_OF");
		configureValue(policyConfig, "artifact_format_value", artifactTypeExtension);
		configureValue(policyConfig, "artifact_cardinality_type", "ATLEAST");
		// The count is passed as the string "1". Together with ATLEAST, this means one or more
		// matching artifacts.
		configureValue(policyConfig, "artifact_cardinality_value", "1");
		configureValue(policyConfig, "applies_to_category", artifactCategory );
		
		return wsdlArtifactCheckLink;
	}

	/**
	 * The asset must be categorized under "Software Development/Kind" before the "Scope" exit
	 * passes its rule.
	 */
	private void configureIdentifiedState(com.ibm.ram.internal.jaxb.PolicyGovernor policyGovernor,
			StateConfiguration stateConfig) {
		
		Link<Policy> categoryValidationPolicyRule = getPolicy(policyGovernor, "RAM_CATEGORY_VALIDATION");
		assert(categoryValidationPolicyRule!=null);
		
		PolicyConfiguration policyConfig = createPolicyConfiguration(categoryValidationPolicyRule);
		stateConfig.getPolicyConfigurations().add(policyConfig);
		
		// Set the policy's run-on options
		setPolicyRunsOn(policyConfig, true, true, false);
		
		configureValue(policyConfig, "CATEGORY_PATH", "Software Development/Kind" );
		
		List<ExitCondition> exitConditionList = stateConfig.getExitConditions();
		if (exitConditionList != null) {
			for (ExitCondition exitCondition : exitConditionList) {
				// To enable transitioning to the <GEP> state, the asset must be categorized correctly.
				// If this is the case then the transition action will be displayed.
								
				if (exitCondition.getAction().getValue().getName().equals("Scope")) {								
					Rule existingRule;
					
					// add a category validation policy rule to prompt user to categorize the asset correctly to transition
					// the asset to the '<GEP>' state
					Rule policyRule = getRAMPolicyTransitionRule(categoryValidationPolicyRule);					
					// The same wrapping as in configureSpecifiedState: the existing rule AND the
					// policy rule, or the policy rule alone in a compound.
					if (exitCondition.getRule() != null) {
						existingRule = exitCondition.getRule();	
						
						Rule compoundRule = new Rule();
						compoundRule.setType(RuleType.COMPOUND);
						compoundRule.setOperator(RuleOperator.AND);
						
						compoundRule.getChildRules().add(existingRule);
						compoundRule.getChildRules().add(policyRule);
						compoundRule.setInherited(false);
						
						exitCondition.setRule(compoundRule);
						
					} else {
						
						Rule compoundRule = new Rule();
						compoundRule.setType(RuleType.COMPOUND);
						compoundRule.setOperator(RuleOperator.AND);
						compoundRule.getChildRules().add(policyRule);
						compoundRule.setInherited(false);
						
						exitCondition.setRule(compoundRule);
					}
				}
			}
		}			
	}

}
