/*
 * Sets up a lifecycle for Business Case assets: configureLifecycle sets a selection condition
 * matching that asset type and then runs the base class's policy setup on every state. Its
 * configureSOAPolicy is empty, so when configureSOA is false this class adds no policies to the
 * states.
 */
package com.ibm.ram.soa.lifecycle.configuration;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

/**
 * Configures a Business Case into an SOA default Lifecycle. In particular, the selection rule and transitions are configured.
 */
public class BusinessCaseConfiguration extends BaseSOAConfiguration
{

    public static Lifecycle configureLifecycle(PolicyGovernor policyGovernor, Lifecycle lifecycle, boolean configureSOA,
            WSRRAdminTeamConfig wsrrAdminTeamConfig)
    {
        // A new instance is made for each call; the lifecycle passed in is modified in place and
        // returned.
        BusinessCaseConfiguration instance = new BusinessCaseConfiguration();

        // Create the selection rule
        Rule selectionRule = instance.createRule();
        // Any existing selection condition on the lifecycle is replaced by the Business Case rule.
        lifecycle.setSelectionCondition(selectionRule);

        instance.configurePolicies(lifecycle, policyGovernor, configureSOA, wsrrAdminTeamConfig);
        return lifecycle;
    }

    protected Rule createRule()
    {
        String wsdlTypeURI = "classif/assetTypesSchema.xmi#businesscase";
        String wsdlTypeDisplayName = "Business Case";

        // Selects assets whose type equals the Business Case type URI; the rule is marked as not
        // inherited.
        Rule rule = new Rule();
        rule.setType(RuleType.ASSET_TYPE);
        rule.setOperator(RuleOperator.EQUALS);
        rule.setStringValue(wsdlTypeURI);
        rule.setValueDisplayName(wsdlTypeDisplayName);
        rule.setInherited(false);
        return rule;
    }

	/* (non-Javadoc)
	 * @see com.ibm.ram.soa.lifecycle.configuration.BaseSOAConfiguration#configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor, com.ibm.ram.internal.jaxb.StateConfiguration)
	 */
	@Override
	protected void configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor jaxbPolicyGovernor, StateConfiguration state) {
	}
}
