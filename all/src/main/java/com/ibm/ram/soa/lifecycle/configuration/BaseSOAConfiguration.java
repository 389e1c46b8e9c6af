/*
 * Adds governance policy configuration to each state of a lifecycle. configurePolicies converts
 * the policy governor to its JAXB form, finds the policy whose identifier is "ALE_POLICY", and
 * then, for each state, either attaches a new configuration of that policy (when configureSOA is
 * true) or passes the state to the subclass's configureSOAPolicy. An attached configuration copies
 * the policy's configuration details, gets a fresh identifier, is set to run on state entrance,
 * save and action, may record a connection name, and becomes a requirement of every exit condition
 * through an Approve rule targeting its identifier. Subclasses supply configureSOAPolicy and can
 * reuse the rule and transition helpers.
 */
package com.ibm.ram.soa.lifecycle.configuration;

import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ConfigurationDetail;
import com.ibm.ram.internal.jaxb.EventConfiguration;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Option;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleOperator;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class extended to programmatically configure an SOA default Lifecycle. Each SOA lifecycle must provide their own extension to this
 * class.
 */
public abstract class BaseSOAConfiguration
{
    /**
     * Prefix ending in '#' to which getGEPState appends a state name.
     */
    private static final String GEP_LIFECYCLE = "http://www.ibm.com/xmlns/prod/serviceregistry/lifecycle/v6r3/LifecycleDefinition#";
	
    protected void configurePolicies(Lifecycle lifecycle, PolicyGovernor policyGovernor, boolean configureSOA,
            WSRRAdminTeamConfig wsrrAdminTeamConfig)
    {
        // configure each state with appropriate lifecycle actions
        List<StateConfiguration> stateConfigurations = lifecycle.getStateConfigurations();
        // The governor is converted using the server base URL and the current session locale; its
        // policy links are searched next.
        com.ibm.ram.internal.jaxb.PolicyGovernor jaxbPolicyGovernor = RestUtils.getPolicyGovernor(
                policyGovernor, RestUtils.getServerBaseURL(), RepositorySessionHandler.getSessionHandler()
                        .getLocale(), GovernorPropOptions.FULL);
        Link<Policy> aleLink = getPolicy(jaxbPolicyGovernor, "ALE_POLICY");
        // This check only runs when the JVM has assertions enabled; otherwise a missing ALE_POLICY
        // surfaces later, when configureALEPolicy reads the link.
        assert (aleLink != null);

        for (StateConfiguration stateConfig : stateConfigurations)
        {
            // When configureSOA is true, each state gets the ALE policy; when it is false, the
            // subclass hook decides what each state gets.
            if (configureSOA)
            {
                configureALEPolicy(aleLink, stateConfig, wsrrAdminTeamConfig);
            }
            else
            {
                configureSOAPolicy(jaxbPolicyGovernor, stateConfig);
            }
        }

    }

    /**
     * This method can be implemented by the sub classes to configure any SOA governance policies for this lifecycle.
     * 
     * @param jaxbPolicyGovernor
     *            the jaxb PolicyGovernor for this configuration
     * @param state
     *            the StateConfiguration for a state
     */
    protected abstract void configureSOAPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor jaxbPolicyGovernor, StateConfiguration state);

    /**
     * Retrieves the GEP state URI for the specified state
     * 
     * @param state
     * @return GEP State URI
     */
    protected String getGEPState(String state)
    {
        // For example, getGEPState("Approved") returns the prefix followed directly by "Approved".
        return GEP_LIFECYCLE + state;
    }

    /**
     * Determines if the action parameter matches the name of the action transition and the target state specified
     * 
     * @param action
     * @param transitionName
     * @param targetState
     * @return
     */
    protected boolean isTransition(Link<Action> action, String transitionName, String targetState)
    {
        // make sure the action and target state match
        if (action.getValue().getName().equals(transitionName)
                && action.getValue().getTargetState().getValue().getName().equals(targetState))
        {
            // Both the action name and its target state's name must match exactly,
            // case-sensitively.
            return true;
        }
        return false;
    }

    protected String[] getWSRRStateConfiguration(Link<Action> action, StateConfiguration state)
    {
        // Base implementation supplies no WSRR state configuration; subclasses may override it.
        return null;
    }

    private void configureALEPolicy(Link<Policy> aleLink, StateConfiguration stateConfig,
    		WSRRAdminTeamConfig wsrr)
    {
        // create ALE configuration for the state.
        PolicyConfiguration aleConfig = createPolicyConfiguration(aleLink);
        // The configuration is added to the state before it is completed, so later changes to
        // aleConfig are visible through the state's list.
        stateConfig.getPolicyConfigurations().add(aleConfig);
        setPolicyRunsOn(aleConfig, true, true, true);
        if(wsrr!=null)
        {
        	// configureValue must follow createPolicyConfiguration, because it only appends to a
        	// copied detail keyed "connectionName"; if the policy defines no such key, the name is
        	// not recorded.
        	configureValue(aleConfig, "connectionName", wsrr.getName());
        }
        // Each exit condition is tied to this configuration through its identifier, which
        // createPolicyConfiguration generated.
        configureTransition(stateConfig, aleConfig);
    }

    protected void setPolicyRunsOn(PolicyConfiguration policyConfig, boolean stateEntrance, boolean onSave,
            boolean onAction)
    {
        // Each true flag installs a fresh, empty EventConfiguration; a false flag leaves whatever
        // was already set untouched rather than clearing it.
        if (onSave)
        {
            policyConfig.setAssetSaveEventConfig(new EventConfiguration());
        }
        if (stateEntrance)
        {
            policyConfig.setStateEntranceEventConfig(new EventConfiguration());
        }
        if (onAction)
        {
            policyConfig.setActionEventConfig(new EventConfiguration());
        }

    }

    protected PolicyConfiguration createPolicyConfiguration(Link<Policy> policyLink)
    {
        PolicyConfiguration policyConfiguration = new PolicyConfiguration();
        // The policy link must be set first, since copyConfigurationDetails reads the policy back
        // from this configuration.
        policyConfiguration.setPolicy(policyLink);
        copyConfigurationDetails(policyConfiguration);
        policyConfiguration.setName(policyLink.getValue().getName());
        policyConfiguration.setIdentifier(createPolicyConfigId());
        return policyConfiguration;
    }

    protected void configureValue(PolicyConfiguration policyConfiguration, String keyName, String value)
    {
        // Appends the value to every detail whose key equals keyName exactly; with no match
        // nothing changes, and existing values are kept rather than replaced.
        List<ConfigurationDetail> details = policyConfiguration.getConfigurationDetails();

        for (ConfigurationDetail detail : details)
        {
            if (detail.getKey().equals(keyName))
            {
                detail.getValues().add(value);
            }
        }
    }

    /**
     * Copy configuration details from its policy link to its policy configuration
     * 
     * @param policyConfiguration
     */
    protected void copyConfigurationDetails(PolicyConfiguration policyConfiguration)
    {
        // Each policy detail is copied into a new ConfigurationDetail, so editing the
        // configuration's details leaves the policy's own details unchanged.
        Link<Policy> policyLink = policyConfiguration.getPolicy();
        Policy policyOp = policyLink.getValue();
        List<ConfigurationDetail> policyOpDetails = policyOp.getConfigurationDetails();

        List<Option> detailActionOptsList = null;

        if (policyOpDetails != null)
        {
            for (int i = 0; i < policyOpDetails.size(); i++)
            {
                ConfigurationDetail detailActionOptions = new ConfigurationDetail();

                detailActionOptions.setDescription(policyOpDetails.get(i).getDescription());
                detailActionOptions.setKey(policyOpDetails.get(i).getKey());
                detailActionOptions.setLabel(policyOpDetails.get(i).getLabel());
                List<String> policyOpsDefaultValues = policyOpDetails.get(i).getDefaultValues();
                // Copy Policy Op Details default values -> copy list cause values in list
                // are mutable.
                List<String> copyPolicyOpSDefaultValues = new ArrayList<String>(policyOpsDefaultValues.size());
                copyPolicyOpSDefaultValues.addAll(policyOpsDefaultValues);
                detailActionOptions.getDefaultValues().addAll(copyPolicyOpSDefaultValues);
                // The password flag is copied only when it is true; otherwise the new detail keeps
                // its initial setting.
                if (policyOpDetails.get(i).isPassword())
                {
                    detailActionOptions.setPassword(true);
                }

                // Copy List of options
                if (policyOpDetails.get(i).getOptions() != null)
                {
                    List<Option> o = policyOpDetails.get(i).getOptions();
                    detailActionOptsList = detailActionOptions.getOptions();
                    for (Option option : o)
                    {
                        // Options are copied as new Option objects holding the same name and
                        // value.
                        Option op = new Option();
                        op.setName(option.getName());
                        op.setValue(option.getValue());
                        detailActionOptsList.add(op);
                    }
                }

                detailActionOptions.setType(policyOpDetails.get(i).getType());
                policyConfiguration.getConfigurationDetails().add(detailActionOptions);
            }

        }
    }

    /**
     * Linear search over the governor's policy links, matching the identifier taken from each
     * href; the first match wins, and null is returned when none matches.
     */
    protected static Link<Policy> getPolicy(com.ibm.ram.internal.jaxb.PolicyGovernor jaxbPolicyGovernor,
            String policyIdentifier)
    {
        List<Link<Policy>> policies = jaxbPolicyGovernor.getPolicies();
        for (Link<Policy> p : policies)
        {
            String identifier = JAXBLinksUtil.getPolicyIdentifier(p.getHref());
            if (identifier.equals(policyIdentifier))
            {
                return p;
            }
        }
        return null;
    }

    protected void configureTransition(StateConfiguration stateConfig, PolicyConfiguration policyConfig)
    {
        // With no exit conditions nothing is changed; each exit condition gets its own new
        // approval rule.
        List<ExitCondition> exitConditions = stateConfig.getExitConditions();
        if (exitConditions != null)
        {
            for (ExitCondition exitCondition : exitConditions)
            {
                Rule policyRule = getALEPolicyTransitionRule(policyConfig, exitCondition);
                Rule currentRule = exitCondition.getRule();
                // add ALE transition policy to the exist condition
                if (currentRule != null)
                {
                    // An existing rule R is wrapped so the condition becomes AND(R, approval of
                    // this configuration), keeping the original requirement.
                    Rule parentRule = new Rule();
                    parentRule.setType(RuleType.COMPOUND);
                    parentRule.setOperator(RuleOperator.AND);
                    parentRule.getChildRules().add(currentRule);
                    parentRule.getChildRules().add(policyRule);

                    exitCondition.setRule(parentRule);
                }
                else
                {
                    exitCondition.setRule(policyRule);
                }
            }
        }

    }

    protected Rule getRAMPolicyTransitionRule(Link<Policy> policy)
    {
        Rule rule = new Rule();
        rule.setOperator(RuleOperator.EQUALS);
        rule.setType(RuleType.POLICY_RESULT);
        rule.setStringValue("0"); // Approve
        rule.setValueDisplayName("Approve");
        // Unlike the ALE rule, this one targets the policy's href rather than a policy
        // configuration identifier.
        rule.setTarget(policy.getHref());
        rule.setInherited(false);
        return rule;
    }

    protected Rule getALEPolicyTransitionRule(PolicyConfiguration policyConfig, ExitCondition exitCondition)
    {
        Rule rule = new Rule();
        rule.setOperator(RuleOperator.EQUALS);
        rule.setType(RuleType.POLICY_RESULT);
        rule.setStringValue("0"); // Approve
        rule.setValueDisplayName("Approve");
        // Targeting the configuration identifier ties the rule to this particular configuration of
        // the policy.
        rule.setTarget(policyConfig.getIdentifier());
        rule.setInherited(false);
        return rule;
    }

    private String createPolicyConfigId()
    {
        // The generated ID is lowercased and stripped of whitespace and curly braces, e.g. "{AB-12
        // CD}" becomes "ab-12cd".
        String id = UniqueIDGenerator.getUniqueID();
        id = id.toLowerCase();
        id = id.replaceAll("\\s|\\{|\\}", ""); // remove all spaces and curly braces //$NON-NLS-1$ //$NON-NLS-2$
        return id;
    }

}
