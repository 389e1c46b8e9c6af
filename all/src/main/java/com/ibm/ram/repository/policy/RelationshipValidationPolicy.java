/*
 * Configurable policy that checks how many relationships an asset has. test() reads the configured
 * parameters: relationship names split on ';', the cardinality type and value, a required related
 * asset type, and states split on ','. It builds one RelationshipConstraint per relationship name,
 * all sharing the same count, type and states, and passes the list to ValidationUtil, which
 * produces the Result. getConfigurationDetails describes the same parameter keys for
 * configuration. Its asset-type and relationship-type lists are sorted by name, cached on first
 * use and prefixed with an "any" entry.
 */
package com.ibm.ram.repository.policy;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.security.IUser;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

public class RelationshipValidationPolicy extends AssetPolicy {

	private static final Logger LOGGER = Logger.getLogger(RelationshipValidationPolicy.class);

	/**
	 * Indicates that the assets relationship count must be at most the value
	 * specified in this policy
	 */
	public static final String ATMOST = "ATMOST";

	/**
	 * Indicates that the assets relationship count must be at least equal to
	 * the value specified in this policy
	 */
	public static final String ATLEAST = "ATLEAST";

	/**
	 * Indicates that the assets relationship count must exactly equal the value
	 * specified in this policy
	 */
	public static final String EXACTLY = "EXACTLY";
	
	/**
	 * Fourth cardinality option offered in the select box; how it is applied is left to
	 * ValidationUtil.
	 */
	public static final String ALL = "ALL";
	
	public static final String POLICY_ID = "RAM_RELATIONSHIP_VALIDATION";

	/**
	 * Parameter keys; test() reads these same keys from getParameters(), and
	 * getConfigurationDetails() declares them.
	 */
	public static final String RELATIONSHIP_FIELD = "ram_relationship_name";

	public static final String RELATIONSHIP_ASSET_TYPE = "ram_relationship_asset_type";

	public static final String RELATIONSHIP_ASSET_STATE = "ram_relationship_state";

	public static final String RELATIONSHIP_CARDINALITY_TYPE = "ram_cardinality_type";

	public static final String RELATIONSHIP_CARDINALITY_VALUE = "ram_cardinality_value";

	/**
	 * Stored values of the cardinality select box, index-aligned with the localized labels built
	 * in getConfigurationDetails.
	 */
	private static final String[] SELECT_BOX_VALUES = new String[] { EXACTLY,
			ATLEAST, ATMOST, ALL };

	/**
	 * Id placed first in the asset type list to stand for any asset type.
	 */
	public static final String ANY_ASSET_TYPE = "ANY_URI";

	/**
	 * Placed first in the relationship list and also used by test() as the single relationship
	 * when none is configured.
	 */
	public static final String ANY_RELATIONSHIP_TYPE = "ANY_REL_TYPE";

	/**
	 * Sorted copies of the manager lists, filled lazily on first use and kept for the life of this
	 * instance.
	 */
	private List<AssetType> assetTypes;

	private List<AssetRelationType> relationshipList;

	private PolicyGovernor governor;

	public RelationshipValidationPolicy(PolicyGovernor governor) {
		super();
		this.governor = governor;
	}

	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	@Override
	public Result test() {
		Result result = new Result(this);
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");

		// Same key as RELATIONSHIP_FIELD; for example "a;b" yields the relationships a and b.
		String relationshipString = (String) getParameters().get("ram_relationship_name");

		String[] relationships = null;
        // A null, empty or whitespace-only value leaves relationships null, so the
        // ANY_RELATIONSHIP_TYPE default below applies.
        if(false == UtilitiesCommon.isEmptyStringTrimmed(relationshipString)){
        	relationships = relationshipString.split(";");
        }

		if (relationships==null) {
			relationships = new String[] { ANY_RELATIONSHIP_TYPE };
		}

		List<RelationshipConstraint> constraintList = new ArrayList<RelationshipConstraint>();
		if (relationships != null && relationships.length > 0) {
			// Cardinality type
			String cardinality_type = (String) getParameters().get(
					RELATIONSHIP_CARDINALITY_TYPE);

			// Cardinality value
			String cardinality_value = (String) getParameters().get(
					RELATIONSHIP_CARDINALITY_VALUE);
			int no = 0;
			try {
				// A null, blank or non-numeric value such as " 3" throws NumberFormatException, so
				// the policy fails with code 2 before any validation runs.
				no = Integer.parseInt(cardinality_value);
			} catch (NumberFormatException e) {
				result.setReturnCode(2);
				result.setMessage("Error validating asset relationships. Configure your policy with a valid number of required related assets.");
				return result;
			}

			// Asset type
			String required_asset_type = (String) getParameters().get(
					RELATIONSHIP_ASSET_TYPE);


			// Asset state
			String required_asset_states = (String) getParameters().get(
					RELATIONSHIP_ASSET_STATE);
			// states stays null when the parameter is blank; "a,b" splits into two entries without
			// trimming.
			String[] states = null;
			if(false == UtilitiesCommon.isEmptyStringTrimmed(required_asset_states)){
				states = required_asset_states.split(",");
			}

			// Every constraint gets the same count, cardinality type, asset type and states; only
			// the relationship name differs.
			for (String relationship : relationships) {
				RelationshipConstraint relationshipConstraint = new RelationshipConstraint();
				relationshipConstraint.setCount(no);
				relationshipConstraint.setCountType(cardinality_type);
				relationshipConstraint.setRelationship(relationship);
				relationshipConstraint
						.setRequiredAssetType(required_asset_type);
				relationshipConstraint.setStates(states);

				constraintList.add(relationshipConstraint);
			}
		}

		// Any Throwable from building or running the validation is logged and turned into return
		// code 2, with its localized message as the result message.
		try {
			ValidationUtil validationManager = new ValidationUtil(
					getPolicyContext().getRAMAsset(), user);
			return validationManager.validateRelationship(constraintList);
		} catch (Throwable e) {
			LOGGER.warn("Error validating asset relationships: ", e);

			result.setReturnCode(2);
			result.setMessage(e.getLocalizedMessage());
		}

		return result;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("name_RelationshipValidationPolicy",
				locale);
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_RelationshipValidationPolicy",
				locale);
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		// Label order must match SELECT_BOX_VALUES so that each label describes the value at the
		// same index.
		String[] selectBoxLables = new String[] {
				CoreMessages.getString("option_policy_config_exactly", locale),
				CoreMessages.getString("option_policy_config_atLeast", locale),
				CoreMessages.getString("option_policy_config_atMost", locale),
				CoreMessages.getString("option_policy_config_all", locale) };

		// Five entries: cardinality type (default EXACTLY), cardinality value (default "0"), asset
		// type, relationship names and related states.
		return new ConfigurationDetails[] {
				new SelectBoxConfigurationDetails(
						RELATIONSHIP_CARDINALITY_TYPE,
						CoreMessages
								.getString(
										"label_RelationshipValidationPolicy_cardinality_type",
										locale), SELECT_BOX_VALUES,
						selectBoxLables,
						CoreMessages
								.getString(
										"desc_RelationshipValidationPolicy_cardinality_type",
										locale), EXACTLY),

				new ConfigurationDetails(
						RELATIONSHIP_CARDINALITY_VALUE,
						CoreMessages
								.getString(
										"label_RelationshipValidationPolicy_cardinality_value",
										locale),
						CoreMessages
								.getString(
										"desc_RelationshipValidationPolicy_cardinality_value",
										locale), "0", false, false),

				new SelectBoxConfigurationDetails(
						RELATIONSHIP_ASSET_TYPE,
						CoreMessages
								.getString(
										"label_RelationshipValidationPolicy_asset_type",
										locale), getAssetTypeIds(),
						getAssetTypeNames(locale), CoreMessages
								.getString(
										"desc_RelationshipValidationPolicy_asset_type",
										locale)),

				new MultiValuesConfigurationDetails(
						RELATIONSHIP_FIELD,
						CoreMessages
								.getString(
										"label_RelationshipValidationPolicy_relationship_name",
										locale), getRelationTypeIds(),
						getRelationTypeNames(locale), 's',
						CoreMessages
								.getString(
										"desc_RelationshipValidationPolicy_relationship_name",
										locale)),
				new ConfigurationDetails(
						RELATIONSHIP_ASSET_STATE,
						CoreMessages
								.getString(
										"label_RelationshipValidationPolicy_related_state",
										locale),
						CoreMessages
								.getString(
										"desc_RelationshipValidationPolicy_related_state",
										locale), false, false) };
	}

	private String[] getAssetTypeIds() {
		// One extra slot holds ANY_ASSET_TYPE at index 0. Ids and names are built from the same
		// cached list, so their indexes line up.
		String[] assetTypeIds = new String[getAssetTypes().size() + 1];
		int i = 0;
		assetTypeIds[i++] = ANY_ASSET_TYPE;
		for (AssetType assetType : getAssetTypes()) {
			assetTypeIds[i++] = assetType.getURI();
		}
		return assetTypeIds;
	}

	private String[] getAssetTypeNames(Locale locale) {
		String[] names = new String[getAssetTypes().size() + 1];
		int i = 0;
		names[i++] = CoreMessages.getString("label_asset_type_any", locale);
		for (AssetType assetType : getAssetTypes()) {
			names[i++] = assetType.getName();
		}
		return names;
	}

	private List<AssetType> getAssetTypes() {
		if (assetTypes == null) {
			// Copies the manager's list so that sorting does not reorder the list the manager
			// returned.
			List<AssetType> l = AssetTypeManager.getInstance().getAssetTypes();
			assetTypes = new ArrayList<AssetType>(l.size());
			assetTypes.addAll(l);
			// The Collator uses the default locale, not the locale passed to
			// getConfigurationDetails, so order does not follow the caller's language.
			Collections.sort(assetTypes, new Comparator() {
				Collator c = Collator.getInstance();

				public int compare(Object o1, Object o2) {
					return c.compare(((AssetType) o1).getName(),
							((AssetType) o2).getName());
				}
			});
		}
		return assetTypes;
	}

	/**
	 * Public accessor with the same lazy, sorted caching as getAssetTypes.
	 */
	public List<AssetRelationType> getRelationshipTypes() {
		if (this.relationshipList == null) {
			List<AssetRelationType> l = AssetRelationshipManager.getInstance()
					.getAssetRelationshipTypes();
			relationshipList = new ArrayList<AssetRelationType>(l.size());
			relationshipList.addAll(l);
			Collections.sort(relationshipList, new Comparator() {
				Collator c = Collator.getInstance();

				public int compare(Object o1, Object o2) {
					return c.compare(((AssetRelationType) o1).getName(),
							((AssetRelationType) o2).getName());
				}
			});
		}
		return relationshipList;
	}

	private String[] getRelationTypeIds() {
		String[] relIds = new String[getRelationshipTypes().size() + 1];
		int i = 0;
		relIds[i++] = ANY_RELATIONSHIP_TYPE;
		for (AssetRelationType type : getRelationshipTypes()) {
			// Ids are the relationship type names, while the matching labels use display names.
			relIds[i++] = type.getName();
		}
		return relIds;
	}

	private String[] getRelationTypeNames(Locale locale) {
		String[] names = new String[getRelationshipTypes().size() + 1];
		int i = 0;
		names[i++] = CoreMessages.getString(
				"label_relationship_type_any", locale);
		for (AssetRelationType type : getRelationshipTypes()) {
			names[i++] = type.getDisplayName();
		}
		return names;
	}
}
