package com.ibm.ram.extension;

import java.util.Locale;

import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Policy;

/**
 * An extension that provides policies.
 */
public abstract class PolicyGovernor {

	/**
	 * The id of the extension that holds this governor, -1 for none; kept by
	 * {@link PolicyGovernorAccessor}.
	 */
	int extensionID = -1;

	public abstract String getName(Locale locale);

	public abstract String getDescription(Locale locale);

	public abstract AssetPolicy[] getAssetPolicies();

	/**
	 * @return the policy with the given id, or <code>null</code>.
	 */
	public abstract Policy getPolicy(String id);
}
