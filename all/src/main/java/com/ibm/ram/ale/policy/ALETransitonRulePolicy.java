/*
 * Tests whether an asset lifecycle action passes the WSRR mapping rule configured for it. The
 * action comes from a lifecycle event parameter or is resolved from the actionName parameter
 * against the asset's current state. The WSRR mapping manager then looks up a trigger for that
 * asset and action, and the trigger's rule is checked through a RuleMatcher. Any failure is turned
 * into a Result with return code 2 rather than thrown. Configuration details add the actionName
 * entry to the base class's connection entry and are cached per locale.
 */
package com.ibm.ram.ale.policy;

import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.internal.common.data.AssetActionEvent;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.RuleMatcher;
import com.ibm.ram.wsrr.mapping.jaxb.Rule;
import com.ibm.ram.wsrr.mapping.jaxb.SourceType;
import com.ibm.ram.wsrr.mapping.jaxb.Trigger;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Policy Class to check the ALE Rules.
 */
public class ALETransitonRulePolicy extends SOABasePolicy {

    private static final Logger logger = Logger.getLogger(ALETransitonRulePolicy.class);

    public static final String POLICY_ID = "ALE_TRANSITION_RULE_POLICY";

    /**
     * Cache for getConfigurationDetails, kept together with the locale it was built for.
     */
    private ConfigurationDetails[] configDetails;
    private Locale configDetailsLocale;

    /**
     * The name of the parameter holding the action to check.
     */
    public static final String ACTION_NAME = "actionName";
    /**
     * Creates a new instance of this policy.
     * 
     * @param governor
     *            The governor for this policy.
     */
    public ALETransitonRulePolicy(PolicyGovernor governor) {
        super(governor);

    }

    public String getID() {
        return POLICY_ID;
    }

    public Result test() {
        Result result = new Result();
        try {
            // An action event takes precedence; actionName is read only when no such event is
            // present.
            Object object = getParameters().get("LIFECYCLE_EVENT_KEY");
            Action action = null;
            if (object instanceof AssetActionEvent) {
                if (logger.isDebugEnabled()) {
                    logger.debug("ALE Transition Policy: Got the action event");
                }
                AssetActionEvent event = (AssetActionEvent) object;
                action = event.getAction();
            } else if (getParameters().containsKey(ACTION_NAME)) {
                String actionName = (String) getParameters().get(ACTION_NAME);
                // A missing or empty value throws here; the catch below reports it as return code
                // 2.
                if (actionName == null || actionName.length() == 0) {
                    String message = CoreMessages.getString("ALETransitionRulePolicy.action_not_specified");
                    throw new RAMRuntimeException(message);
                }

                action = getAction(actionName);

            }

            // The mapping manager is cached by the base class. Building it needs the
            // connectionName parameter, and a bad or missing connection throws into the catch
            // below.
            ALEMappingManager mappingManager = getMappingManager();
            if (mappingManager != null) {
                Trigger trigger = null;
                
                // action stays null when neither the event nor actionName is supplied, and it is
                // passed on as null.
                trigger = mappingManager.getTrigger(getAsset(), SourceType.RAM, action);

                // With no mapping manager or no trigger, the default Result from the start of the
                // method is returned.
                if (trigger != null) {
                    // There is a trigger, so we need to check it
                    // - if there are any rules
                    // - if it matches
                    result = evaluateRule(trigger);
                    // evaluateRule builds Results without a policy, so the policy is attached
                    // here.
                    result.setPolicy(this);
                }
            }
        } catch (Throwable t) {
            // Every Throwable is reported through the result's message with code 2 and is not
            // logged at this level.
            result = new Result(this);
            result.setReturnCode(2);
            result.setMessage(t.getMessage());
        }
        return result;
    }

    /**
     * Matches actionName against the exit conditions of the asset's current state only, by identifier or
     * by name, and the first match wins. Throws when nothing matches, including when the lifecycle
     * has no state configurations.
     */
    private Action getAction(String actionName) {
        // Check if value passed is a valid action
        List<StateConfiguration> stateConfigurations = getPolicyContext().getAsset().getLifecycle().getValue().getStateConfigurations();
        if (stateConfigurations != null) {
            for (StateConfiguration stateConfiguration : stateConfigurations) {
                if (stateConfiguration.getState().equals(getPolicyContext().getAsset().getState())) {
                    List<ExitCondition> exitConditions = stateConfiguration.getExitConditions();
                    if(exitConditions != null && exitConditions.size() > 0){
                        for(ExitCondition exitCondition : exitConditions){
                            // The identifier is compared before the name. The loop does not stop
                            // at the first matching state, so a later matching state is still
                            // searched if the earlier one has no match.
                            if(exitCondition.getAction().getValue().getIdentifier().equals(actionName) || exitCondition.getAction().getValue().getName().equals(actionName))
                                return exitCondition.getAction().getValue();
                        }
                    }
                }
            }
        }

        // if we could not find action from lifecyle issue a message
        String message = MessageFormat.format(CoreMessages.getString("ALETransitionRulePolicy.invalid_action_configuration"), actionName 
        		, getPolicyContext().getAsset().getState().getValue().getName());
        // The message carries the requested action and the name of the asset's current state.
        throw new RAMRuntimeException(message);

    }

    private Result evaluateRule(Trigger trigger) {
        // Return if no trigger or no rule found
        if (trigger != null) {
            Rule rule = trigger.getRule();
            // A trigger without a rule counts as passing, with a fresh default Result.
            if (rule == null)
                return new Result();
            else {
                try {
                    // The asset, user, proxy and web URL all come from lazily cached getters in
                    // the base class. The first call may therefore open the WSRR connection.
                    RuleMatcher ruleMatcher = new RuleMatcher(getPolicyContext().getRAMAsset(), getRepositoryUser(), getServiceProxy(), getWSRRWebBaseUrl());
                    Result result = ruleMatcher.evaluate(rule);
                    // On failure, the SOAPolicy.0 text is prefixed to the message. A null message
                    // becomes the prefix alone, a message starting with "<ul>" is appended
                    // directly, and any other message is joined with "<br>".
                    if (result.getReturnCode() != 0) {
                        String message = result.getMessage();
                        if (message == null) {
                            message = CoreMessages.getString("SOAPolicy.0");
                        } else if (message.startsWith("<ul>")) {
                            message = CoreMessages.getString("SOAPolicy.0") + message;
                        } else {
                            message = CoreMessages.getString("SOAPolicy.0") + "<br>" + message;
                        }

                        result.setMessage(message);
                    }
                    return result;

                } catch (Throwable t) {
                    // Unlike test(), failures here are logged with their stack before being
                    // returned as code 2 with the localized message.
                    Result result = new Result();
                    result.setMessage(t.getLocalizedMessage());
                    result.setReturnCode(2);
                    logger.error(t.getMessage(), t);

                    return result;
                }
            }
        }
        // Reached only for a null trigger, which test() never passes.
        return new Result();

    }

    @Override
    public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
        // Built again when the locale changes. The actionName entry goes last, after the base class
        // entries.
        if (configDetails == null || (locale == null ? configDetailsLocale != null : !locale.equals(configDetailsLocale))) {
            configDetailsLocale = locale;
            // Combine the configuration details from super class with the detail for
            // this class
            ConfigurationDetails[] baseConfigs = super.getConfigurationDetails(locale);
            // With the base class's single connectionName entry, the array has length 2:
            // connectionName at index 0 and actionName at index 1. A null base gives a one-entry
            // array.
            if (baseConfigs != null) {
                configDetails = new ConfigurationDetails[baseConfigs.length + 1];
                System.arraycopy(baseConfigs, 0, configDetails, 0, baseConfigs.length);
            }
            else
                configDetails = new ConfigurationDetails[1];
            configDetails[configDetails.length - 1] = new ConfigurationDetails(ACTION_NAME, 
                    CoreMessages.getString("label_transtionPolicy_actionName", locale), CoreMessages.getString(
                    "desc_transtionPolicy_actionName", locale), "", false, false);
        }
        return configDetails;
    }

    /**
     * Description and name are looked up in CoreMessages for the requested locale.
     */
    @Override
    public String getDescription(Locale locale) {
        return CoreMessages.getString("desc_ALETransitionPolicy", locale);
    }

    @Override
    public String getName(Locale locale) {
        return CoreMessages.getString("name_ALETransitionPolicy", locale);
    }

}
