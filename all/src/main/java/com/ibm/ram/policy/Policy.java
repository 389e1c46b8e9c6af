package com.ibm.ram.policy;

import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;

/**
 * A policy of a policy governor. The repository initializes a policy with its configured values
 * (and the values the repository adds) and then runs its test.
 */
public abstract class Policy {

	private Map parameters = Collections.EMPTY_MAP;

	/**
	 * @return the identifier of this policy, unique within its governor.
	 */
	public abstract String getID();

	public abstract String getName(Locale locale);

	public abstract String getDescription(Locale locale);

	public abstract PolicyGovernor getPolicyGovernor();

	/**
	 * Runs the policy with the parameters given to {@link #initialize(Map)}.
	 */
	public abstract Result test();

	/**
	 * @return the settings this policy can be configured with, or <code>null</code> if it has none.
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		return null;
	}

	/**
	 * @return the return codes beyond the standard ones that this policy can give, or
	 *         <code>null</code> if it has none.
	 */
	public CustomReturnCode[] getCustomReturnCodes(Locale locale) {
		return null;
	}

	/**
	 * Gives the policy the values to run with: the configured values keyed by the keys of its
	 * configuration details, and the values the repository adds.
	 */
	public void initialize(Map parameters) {
		this.parameters = parameters != null ? parameters : Collections.EMPTY_MAP;
	}

	/**
	 * @return the values given to {@link #initialize(Map)}.
	 */
	protected Map getParameters() {
		return parameters;
	}

	/**
	 * A return code with its description that a policy may give besides the standard ones.
	 */
	public static class CustomReturnCode {
		private String id;
		private String description;

		public CustomReturnCode(String id, String description) {
			this.id = id;
			this.description = description;
		}

		public String getID() {
			return id;
		}

		public String getDescription() {
			return description;
		}
	}
}
