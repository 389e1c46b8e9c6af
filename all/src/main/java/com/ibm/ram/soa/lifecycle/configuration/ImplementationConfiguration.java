/*
 * Configures the lifecycle for implementation assets: configureLifecycle sets an asset-type
 * selection rule, then runs the inherited configurePolicies. No state receives extra policies from
 * this class, and getWSRRStateConfiguration is not overridden here.
 */
package com.ibm.ram.soa.lifecycle.configuration;

import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

public class ImplementationConfiguration extends BaseSOAConfiguration {
	public static Lifecycle configureLifecycle(PolicyGovernor governor, Lifecycle lifecycle, boolean configureWSRR, WSRRAdminTeamConfig wsrrConnection) {
		ImplementationConfiguration impl = new ImplementationConfiguration();
		Rule rule = impl.createRule();
		lifecycle.setSelectionCondition(rule);
		impl.configurePolicies(lifecycle, governor, configureWSRR, wsrrConnection);
		return lifecycle;
	}
	
	protected Rule createRule() {
		Rule rule = new Rule();
		
		rule.setType(RuleType.ASSET_TYPE);
		rule.setOperator(RuleOperator.EQUALS);	
		rule.setStringValue("classif/assetTypesSchema.xmi#implementation");
		rule.setValueDisplayName("Implementation");
		rule.setInherited(false);
		
		return rule;		
	}
	
	@Override
	protected void configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor governor, StateConfiguration stateConfig) {	
		
	}
}
