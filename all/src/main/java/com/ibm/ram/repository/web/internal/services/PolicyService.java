/*
 * Serves policy data: building a new policy configuration prefilled from a policy's defaults,
 * searching governors and their policies by name, and triggering a run of a policy configuration
 * on an asset. createPolicyConfig relies on getPolicy to turn a governor id and policy id into a
 * policy description and on createPolicyConfigId for a fresh identifier. searchPolicies and
 * runPolicy each work only from the request parameters.
 */
package com.ibm.ram.repository.web.internal.services;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.internal.common.util.SessionHandler;
import com.ibm.ram.internal.jaxb.ConfigurationDetail;
import com.ibm.ram.internal.jaxb.EventConfiguration;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.Policy;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.PolicyGovernor;
import com.ibm.ram.internal.jaxb.util.GovernorPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.PolicyPropOptions;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.policy.PolicyManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.rtc.access.LifecycleCollisionException;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Policy Service
 * 
 */
@InternalService
public class PolicyService {

	/**
	 * Creates a new policy configuration
	 * 
	 * @param user
	 * @param parameters
	 * @return PolicyConfiguration
	 */

	@InternalServiceGet
	public PolicyConfiguration createPolicyConfig(IUser user, Map parameters)

	{

		// When no policy matches, the empty configuration is returned unchanged, with no name or
		// identifier.
		PolicyConfiguration config = new PolicyConfiguration();
		String governorId = (String) parameters.get("governorId");
		String policyId = (String) parameters.get("policyId");
		Policy policy = this.getPolicy(governorId, policyId);
		if (null != policy) {
			// The name is the governor's name, then " > ", then the policy name.
			config.setName(policy.getGovernor().getValue()
					.getName() + " > " + policy.getName());
			config.setPolicy(JAXBLinksUtil.getLink(policy));
			config.setIdentifier(this.createPolicyConfigId());
			// The list copy is shallow, so the loop works on the same detail objects the policy
			// holds, replacing each detail's values with its default values.
			List<ConfigurationDetail> configurationDetails = new ArrayList(
					policy.getConfigurationDetails());
			for (int i = 0; i < configurationDetails.size(); i++) {
				ConfigurationDetail detail = configurationDetails
						.get(i);
				detail.getValues().clear();
				detail.getValues().addAll(detail.getDefaultValues());
			}
			config.getConfigurationDetails().clear();
			config.getConfigurationDetails().addAll(configurationDetails);
			// The asset save and state entrance event configurations start as new empty objects.
			config.setAssetSaveEventConfig(new EventConfiguration());
			config.setStateEntranceEventConfig(new EventConfiguration());
			return config;
		} else {
			return config;
		}
	}

	/**
	 * Returns the Policy with the given governorId and policyId
	 * 
	 * @param governorId
	 * @param policyId
	 * 
	 * @return Policy
	 */
	private Policy getPolicy(String governorId, String policyId) {
		PolicyGovernor jaxGovernor;
		// governorId must be numeric; parseInt throws NumberFormatException for a null or
		// non-numeric value, and it propagates to the caller.
		PolicyManager manager = PolicyManager.SOLE_INSTANCE;
		com.ibm.ram.extension.PolicyGovernor governor = manager.createExternalPolicyGovernor(Integer
				.parseInt(governorId));
		jaxGovernor = RestUtils.getPolicyGovernor(governor, "", null,
				GovernorPropOptions.FULL);
		// Returns null when the governor has no policy with this id; otherwise converts it with
		// the full property set under the converted governor.
		com.ibm.ram.policy.Policy policy = governor.getPolicy(policyId);
		if (policy != null) {
			return RestUtils.getPolicy(jaxGovernor, policy, "", null,
					PolicyPropOptions.FULL);
		}
		return null;
	}

	private String createPolicyConfigId() {
		// Lowercases a generated unique id and strips whitespace and curly braces from it.
		String id = UniqueIDGenerator.getUniqueID().toLowerCase();
		id = id.replaceAll("\\s|\\{|\\}", "");
		return id;
	}

	/**
	 * Searches policies
	 * 
	 * @param user
	 * @param parameters
	 * @return List
	 */
	@InternalServiceGet
	@SuppressWarnings("rawtypes")
	public List searchPolicies(IUser user, Map parameters) {

		List<Policy> policies = new ArrayList<Policy>();
		// A missing query becomes empty, and since every string contains the empty string, every
		// policy is then returned.
		String query = (String) parameters.get("q");
		if (query == null) {
			query = "";
		}

		String lcPrefix = query.toLowerCase();
		final Locale locale = SessionHandler.getSessionHandler().getLocale();
		final Collator c = Collator.getInstance(locale);
		com.ibm.ram.extension.PolicyGovernor[] governors = PolicyManager.SOLE_INSTANCE
				.createExternalPolicyGovernors();

		// Governors, and the policies within each governor, are sorted with a collator for the
		// session locale, so results come grouped by governor in locale order.
		Arrays.sort(governors,
				new Comparator<com.ibm.ram.extension.PolicyGovernor>() {
					public int compare(
							com.ibm.ram.extension.PolicyGovernor o1,
							com.ibm.ram.extension.PolicyGovernor o2) {
						return c.compare(o1.getName(locale),
								o2.getName(locale));
					}
				});

		for (int i = 0; i < governors.length; i++) {
			PolicyGovernor governor = RestUtils.getPolicyGovernor(governors[i],
					"", locale, GovernorPropOptions.AVERAGE);
			Link<PolicyGovernor> governorLink = JAXBLinksUtil
					.getLink(governor);
			// Matching is a case-insensitive substring test; when the governor name matches, all
			// its policies are included, otherwise only policies whose own name contains the
			// query. Example: query "sec" matches a governor named "Security" and returns each of
			// its policies.
			boolean governorMatches = governor.getName().toLowerCase()
					.indexOf(lcPrefix) > -1;

			AssetPolicy[] assetPolicies = governors[i].getAssetPolicies();
			Arrays.sort(assetPolicies, new Comparator<AssetPolicy>() {
				public int compare(AssetPolicy o1, AssetPolicy o2) {
					return c.compare(o1.getName(locale), o2.getName(locale));
				}
			});

			// Each policy is reduced to id, localized name and description, and a link to its
			// governor.
			for (int j = 0; j < assetPolicies.length; j++) {

				Policy policy = new Policy();
				policy.setIdentifier(assetPolicies[j].getID());
				policy.setName(assetPolicies[j].getName(locale));
				policy.setDescription(assetPolicies[j].getDescription(locale));
				policy.setGovernor(governorLink);

				if (governorMatches || policy.getName().toLowerCase()
						.indexOf(lcPrefix) > -1) {
					policies.add(policy);
				}
			}

		}

		return policies;

	}

	/**
	 * Run the policy configuration
	 * @param user
	 * @param parameters
	 * 
	 * 
	 */
	@InternalServiceGet
	public void runPolicy(IUser user, Map parameters)
			throws IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.UserNotFoundException,
			IRepositoryAccess.AssetLockedException, LifecycleCollisionException,
			IRepositoryAccess.LifecycleNotFoundException {

		// guid and v identify the asset version; the exceptions declared on the method pass
		// through unchanged from the asset lookup and the run trigger.
		String guid = (String) parameters.get("guid");
		String version = (String) parameters.get("v");
		String policyConfigId = (String) parameters.get("policyConfigId");

		AssetIdentification identification = new AssetIdentification(guid,
				version);
		IAsset asset = AssetManager.getInstance().getAsset(user,
				identification);
		AssetLifecycleManager assetLifecycleManager = new AssetLifecycleManager();

		assetLifecycleManager.triggerRunNowEvent(asset, user, policyConfigId);
	}
}
