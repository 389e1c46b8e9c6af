package com.ibm.ram.applet.lifecycle.util;

import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Authorization;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.json.JsonUtil;

import java.util.Collection;

/**
 * Gson conversions for lifecycle data. Serialisers return an empty string for null input.
 * Deserialisers return null for null or empty input.
 */
public class JSONUtilities
{

	/**
	 * Convert state configuration to json string
	 * 
	 * @param stateConfiguration
	 * @return json string, empty if stateConfiguration is null
	 */
	public static String stateConfigurationToJSON(StateConfiguration stateConfiguration)
	{
		String json = "";
		if (stateConfiguration != null)
		{
			json = JsonUtil.getGson().toJson(stateConfiguration);
		}
		return json;
	}

	/**
	 * Convert condition data to json string
	 * 
	 * @param condition
	 * @return json string, empty if condition is null
	 */
	public static String conditionToJSON(ExitCondition condition)
	{
		String json = "";
		if (condition != null)
		{
			json = JsonUtil.getGson().toJson(condition);
		}
		return json;
	}

	/**
	 * Convert visual lifecycle data to json string
	 * 
	 * @param visualLifecycle
	 * @return json string, empty if visualLifecycle is null
	 */
	public static String visualLifecycleToJSON(VisualLifecycle visualLifecycle)
	{
		String json = "";
		if (visualLifecycle != null)
		{
			json = JsonUtil.getGson().toJson(visualLifecycle);
		}
		return json;
	}

	/**
	 * Convert lifecycle data to json string
	 * 
	 * @param lifecycle
	 * @return json string, empty if lifecycle is null
	 */
	public static String lifecycleToJSON(Lifecycle lifecycle)
	{
		String json = "";
		if (lifecycle != null)
		{
			json = JsonUtil.getGson().toJson(lifecycle);
		}
		return json;
	}

	/**
	 * Convert an array of authorization data to json string
	 * 
	 * @param authorizations Collection of authorization data
	 * @return json string
	 */
	public static String AuthorizationArrayToJSON(Collection<Authorization> authorizations)
	{
		String json = "";
		if (authorizations != null)
		{
			// Written as a JSON array so that the output can be read back by
			// JSONToAuthorizationArray, which parses Authorization[].
			Authorization[] authorizationsArray = authorizations.toArray(new Authorization[authorizations.size()]);
			json = JsonUtil.getGson().toJson(authorizationsArray);
		}
		return json;
	}

	/**
	 * Convert specified string to an array of authorization data
	 * 
	 * @param authorizationsJSON JSON string
	 * @return array of authorization data
	 */
	public static Authorization[] JSONToAuthorizationArray(String authorizationsJSON)
	{
		Authorization[] authorizations = null;
		// An empty string is treated like null and yields null rather than being parsed.
		if (authorizationsJSON != null && authorizationsJSON.length() > 0)
		{
			authorizations = JsonUtil.getGson().fromJson(authorizationsJSON, Authorization[].class);
		}
		return authorizations;
	}
	
	/**
	 * Parses a rule from JSON. Returns null for null or empty input.
	 */
	public static Rule JSONToRule(String ruleJSON)
	{
		Rule rule = null;
		if (ruleJSON != null && ruleJSON.length() > 0)
		{
			rule = JsonUtil.getGson().fromJson(ruleJSON, Rule.class);
		}
		return rule;
	}
	/**
	 * Serialises a rule to JSON. Returns an empty string for null.
	 */
	public static String RuleToJSON(Rule rule)
	{
		String json = "";
		if (rule != null)
		{
			json = JsonUtil.getGson().toJson(rule);
		}
		return json;
	}

}
