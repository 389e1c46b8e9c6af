/*
 * Implements a policy that checks whether an asset's published object in the service registry is
 * in a configured governance state. test builds a service-registry state rule from the stateName
 * parameter and has a RuleMatcher evaluate it. The matcher is given the asset, user, service proxy
 * and registry web URL from the base class. getConfigurationDetails adds the stateName entry to
 * the base class's list and caches the array for the locale it was built for.
 */
package com.ibm.ram.ale.policy;

import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.wsrr.RuleMatcher;
import com.ibm.ram.wsrr.mapping.jaxb.Rule;
import com.ibm.ram.wsrr.mapping.jaxb.RuleType;
import com.ibm.ram.wsrr.mapping.jaxb.TargetType;

import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Policy that passes when the object the asset is published as in the service registry is in the configured
 * governance state.
 */
public class WSRRStatePolicy extends SOABasePolicy {

    private static final Logger logger = Logger.getLogger(WSRRStatePolicy.class);

    /**
     * The id getID reports for this policy.
     */
    public static final String POLICY_ID = "WSRR_STATE_POLICY";

    /**
     * The name of the parameter holding the state the published object must be in.
     */
    public static final String STATE_NAME = "stateName";

    /**
     * Built for configDetailsLocale and rebuilt when a different locale is asked for.
     */
    private ConfigurationDetails[] configDetails;

    private Locale configDetailsLocale;

    public WSRRStatePolicy(PolicyGovernor governor) {
        super(governor);
    }

    public String getID() {
        return POLICY_ID;
    }

    /**
     * The state is checked as a service-registry state rule. Any Throwable becomes a result with return code 2.
     */
    public Result test() {
        try {
            Rule rule = new Rule();
            rule.setTarget(TargetType.WSRR);
            rule.setRuleType(RuleType.WSRR_STATE);
            // The parameter is cast to String, so a non-string value raises ClassCastException,
            // which the catch below turns into return code 2.
            rule.setState((String) getParameters().get(STATE_NAME));
            RuleMatcher ruleMatcher = new RuleMatcher(getPolicyContext().getRAMAsset(), getRepositoryUser(), getServiceProxy(), getWSRRWebBaseUrl());
            Result result = ruleMatcher.evaluate(rule);
            // Ties the matcher's result to this policy, as the error path does through the Result
            // constructor.
            result.setPolicy(this);
            return result;
        } catch (Throwable t) {
            logger.error(t.getMessage(), t);
            Result result = new Result(this);
            result.setReturnCode(2);
            result.setMessage(t.getLocalizedMessage());
            return result;
        }
    }

    @Override
    public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
        // A null locale is handled apart, so a cache built for French is rebuilt when null is
        // asked for, and the reverse.
        if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
            ConfigurationDetails[] baseConfigs = super.getConfigurationDetails(locale);
            // One slot more than the base list, so the state entry always comes last.
            configDetails = new ConfigurationDetails[baseConfigs.length + 1];
            System.arraycopy(baseConfigs, 0, configDetails, 0, baseConfigs.length);
            configDetails[configDetails.length - 1] = new ConfigurationDetails(STATE_NAME,
                    CoreMessages.getString("label_wsrrStatePolicy_stateName", locale), CoreMessages.getString(
                    "desc_wsrrStatePolicy_stateName", locale), "", false, false);
            configDetailsLocale = locale;
        }
        // Callers get the cached array itself, not a copy.
        return configDetails;
    }

    @Override
    public String getDescription(Locale locale) {
        return CoreMessages.getString("desc_WSRRStatePolicy", locale);
    }

    @Override
    public String getName(Locale locale) {
        return CoreMessages.getString("name_WSRRStatePolicy", locale);
    }

}
