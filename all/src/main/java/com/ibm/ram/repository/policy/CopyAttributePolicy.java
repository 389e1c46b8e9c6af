package com.ibm.ram.repository.policy;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetAttribute;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.sdo.AssetRelationType;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Copies the values of one attribute from a related child asset into an attribute of the policy's
 * asset, then saves that asset through the session.
 */
public class CopyAttributePolicy extends AssetPolicy {

	/**
	 * The policy ID.
	 */
	private static final String POLICY_ID = "RAM_ATTRIBUTE_COPY"; //$NON-NLS-1$

	private static final String ATTRIBUTE_SRC_NAME = "ram_attribute_target_name"; //$NON-NLS-1$
	private static final String ATTRIBUTE_TARGET_NAME = "ram_attribute_src_name"; //$NON-NLS-1$
	private static final String REL_NAME = "ram_relationship_name"; //$NON-NLS-1$

	/** The value to indicate that the policy should look at all relationships */
	public static final String ANY_RELATIONSHIP_TYPE = "ANY_REL_TYPE";

	/**
	 * Caches the set of relationship types to use in the policy config
	 */
	private List<AssetRelationType> relationshipList;

	private PolicyGovernor governor;

	@Override
	public String getID() {
		return POLICY_ID;
	}

	@Override
	public PolicyGovernor getPolicyGovernor() {
		return governor;
	}

	/**
	 * Returns true if the two attribute are of the same type.
	 * 
	 * @param attribute
	 * @param uriSuffix
	 * 
	 * @return if the two attribute are of the same type. return false if it is not.
	 */

	protected boolean isSameType(AssetAttribute attribute, String uriSuffix) {
		// When the attribute's own URI already ends with the suffix, it is the same attribute and
		// no session lookup is made.
		if (attribute.getURI().endsWith(uriSuffix)) {
			return true;
		}
		RAMAssetAttribute[] list = getPolicyContext().getRAMSession().getAllAssetAttributes();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getURI().endsWith(uriSuffix)) {
				// Only the first session attribute whose URI ends with the suffix is checked.
				// Community and type attributes pass whatever the target's type is. No match gives
				// false.
				if (attribute.getType().equals(list[i].getType())
						|| attribute.getURI().endsWith(
								"classif/assetTypesSchema.xmi#com.ram.community") //$NON-NLS-1$
						|| attribute.getURI().endsWith(
								"classif/assetTypesSchema.xmi#com.ram.type")) {//$NON-NLS-1$
					return true;
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * Get the attribute for uriSuffix
	 * 
	 * @param asset
	 * @param uriSuffix
	 * @param create
	 *            if it does not exist, a new <code>AssetAttribute</code> is created.
	 * 
	 * @return the <code>AssetAttribute</code>
	 */
	protected AssetAttribute getAttribute(RAMAsset asset, String uriSuffix, boolean create) {
		AssetAttribute[] atts = asset.getAssetAttributes();
		for (AssetAttribute att : atts) {
			if (att.getURI().endsWith(uriSuffix)) {
				return att;
			}
		}
		// The asset has no stored attribute with this URI. Name, type and URI are taken from the
		// first session attribute ending with the suffix.
		AssetAttribute assetAtt = new AssetAttribute();
		RAMAssetAttribute[] list = getPolicyContext().getRAMSession().getAllAssetAttributes();
		int i = 0;
		while (i < list.length && !list[i].getURI().endsWith(uriSuffix)) {
			i++;
		}

		if (i < list.length) {
			assetAtt.setName(list[i].getName());
			assetAtt.setType(list[i].getType());
			assetAtt.setURI(list[i].getURI());
		}

		// Owners, community, GUID and type are not among the asset's stored attributes, so their
		// values are built from the asset's own fields.
		if (uriSuffix.equals("classif/assetTypesSchema.xmi#com.ram.owners")) //$NON-NLS-1$
		{
			UserInformation[] userInfo = asset.getOwners();
			String[] users = new String[userInfo.length];
			int count = 0;
			for (UserInformation ui : userInfo) {
				users[count++] = ui.getUid();
			}
			assetAtt.setValues(users);
			return assetAtt;
		} else if (uriSuffix.equals("classif/assetTypesSchema.xmi#com.ram.community")) //$NON-NLS-1$
		{
			String[] community = { asset.getCommunityName() };
			assetAtt.setValues(community);
			return assetAtt;
		} else if (uriSuffix.equals("classif/assetTypesSchema.xmi#com.ram.guid")) //$NON-NLS-1$
		{
			String[] guid = { asset.getIdentification().getGUID() };
			assetAtt.setValues(guid);
			return assetAtt;
		} else if (uriSuffix.equals("classif/assetTypesSchema.xmi#com.ram.type")) //$NON-NLS-1$
		{
			String[] type = { asset.getTypeName() };
			assetAtt.setValues(type);
			return assetAtt;
		}

		// A created attribute has only its name set; test fills in its values afterwards.
		if (create) {
			AssetAttribute attribute = new AssetAttribute();
			attribute.setName(getAttributeName(uriSuffix));
			asset.setAssetAttributes(new AssetAttribute[] { attribute });
			return attribute;
		} else {
			return null;
		}
	}

	private String getAttributeName(String uriSuffix) {
		RAMAssetAttribute[] list = getPolicyContext().getRAMSession().getAllAssetAttributes();
		for (int i = 0; i < list.length; i++) {
			if (list[i].getURI().endsWith(uriSuffix)) {
				return list[i].getName();
			}
		}
		return null;
	}

	/**
	 * This will search for related asset with the given relationship name. If there are more than
	 * one this will get the first related asset that has the attribute ID
	 * 
	 * @param asset
	 * @param relName
	 *            a relation ship name. If ANY_REL_TYPE is specified, then the relation is ignored.
	 *            Otherwise all children with the given relation will be looked at.
	 * @param uriSuffix
	 * 
	 * @return the asset with the given attribute
	 */
	protected RAMAsset getTargetAsset(RAMAsset asset, String relName, String uriSuffix) {
		Relationship[] relationships = asset.getRelationships();
		for (Relationship relationship : relationships) {
			// ANY_REL_TYPE accepts every relationship. Children are tried in relationship order,
			// and the first one holding the attribute wins. Children that fail to load or lack the
			// attribute are skipped.
			if (relName.equals(ANY_RELATIONSHIP_TYPE)
					|| relationship.getRelationshipTypeName().equals(relName)) {
				try {
					RAMAsset ramAsset = getPolicyContext().getRAMSession().getAsset(
							new AssetIdentification(relationship.getChildAssetGUID(), relationship
									.getChildAssetVersion()));
					if (getAttribute(ramAsset, uriSuffix, false) == null) {
						continue;
					}
					return ramAsset;
				} catch (RAMRuntimeException e) {
					// Here is to catch exceptions for failures getting the asset. These exceptions
					// are no worry here. Skipping to next.
				}
			}
		}
		return null;
	}

	@Override
	public Result test() {

		Result result = new Result(this);
		String cpFrmID = (String) getParameters().get(ATTRIBUTE_SRC_NAME);
		String cpToID = (String) getParameters().get(ATTRIBUTE_TARGET_NAME);
		String relName = (String) getParameters().get(REL_NAME);

		// Blank or whitespace-only parameters end the test with code 2 before any asset is read.
		if (UtilitiesCommon.isEmptyStringTrimmed(cpFrmID)
				|| UtilitiesCommon.isEmptyStringTrimmed(cpToID)) {
			result.setMessage(MessageFormat.format(CoreMessages
					.getString("warning_CopyAttribute_missingAttName"), cpFrmID)); //$NON-NLS-1$
			result.setReturnCode(2);
			return result;
		}
		if (UtilitiesCommon.isEmptyStringTrimmed(relName)) {
			result.setMessage(MessageFormat.format(CoreMessages
					.getString("warning_CopyAttribute_missingRelName"), relName)); //$NON-NLS-1$
			result.setReturnCode(2);
			return result;
		}

		RAMAsset asset = getPolicyContext().getRAMAsset();

		// The target is fetched with create=true so the copy always has a destination. The source
		// is fetched with false so that children without it are passed over.
		AssetAttribute cpToVal = getAttribute(asset, cpToID, true);
		RAMAsset cpFrmAsset = getTargetAsset(asset, relName, cpFrmID);
		if (cpFrmAsset == null) {
			result.setMessage(MessageFormat.format(CoreMessages
					.getString("error_CopyAttribute_NoAsset"), relName, cpFrmID)); //$NON-NLS-1$
			result.setReturnCode(2);
			return result;
		}

		// This is never null: getTargetAsset only returns an asset for which this same lookup
		// found the attribute.
		AssetAttribute cpFrmVal = getAttribute(cpFrmAsset, cpFrmID, false);
		// The source attribute is compared against the target's URI suffix, through the session's
		// attribute list.
		if (!isSameType(cpFrmVal, cpToID)) {
			result.setMessage(MessageFormat.format(CoreMessages
					.getString("error_CopyAttribute_Differet_Type"), cpFrmID, //$NON-NLS-1$
					cpToID));
			result.setReturnCode(2);
			return result;
		}
		cpToVal.setValues(cpFrmVal.getValues());
		// Only the target attribute is placed on the asset before it is written back with put.
		asset.setAssetAttributes(new AssetAttribute[] { cpToVal });

		getPolicyContext().getRAMSession().put(asset, new RAMStatusMonitor());

		result.setReturnCode(0);
		result.setMessage(MessageFormat.format(CoreMessages
				.getString("success_CopyAttribute_NoAsset"), cpFrmID, //$NON-NLS-1$
				cpFrmAsset.getName(), cpFrmAsset.getIdentification().getVersion()));
		return result;
	}

	public CopyAttributePolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	@Override
	public String getName(Locale locale) {
		return CoreMessages.getString("label_CopyAttributePolicy", locale); //$NON-NLS-1$ 
	}

	@Override
	public String getDescription(Locale locale) {
		return CoreMessages.getString("desc_CopyAttributePolicy", locale); //$NON-NLS-1$
	}

	/**
	 * Returns the list of registered relationship types
	 * 
	 * @return The list of registered relation ship types sorted alphabetically
	 */
	public List<AssetRelationType> getRelationshipTypes() {
		// Built once per policy instance and sorted by display-independent name, using a Collator
		// for the default locale. Later changes to registered relationship types are not picked
		// up.
		if (relationshipList == null) {
			List<AssetRelationType> l = AssetRelationshipManager.getInstance()
					.getAssetRelationshipTypes();
			relationshipList = new ArrayList<AssetRelationType>(l.size());
			relationshipList.addAll(l);
			Collections.sort(relationshipList, new Comparator() {
				Collator c = Collator.getInstance();

				@Override
				public int compare(Object o1, Object o2) {
					return c.compare(((AssetRelationType) o1).getName(), ((AssetRelationType) o2)
							.getName());
				}
			});
		}
		return relationshipList;
	}

	/**
	 * Returns the list of relationship ids for use in the UI.
	 */
	private String[] getRelationTypeIds() {
		// One extra slot holds ANY_REL_TYPE at index 0. Ids and display names share an index
		// because both arrays walk the same cached, sorted list.
		String[] relIds = new String[getRelationshipTypes().size() + 1];
		int i = 0;
		// added a spot for any
		relIds[i++] = ANY_RELATIONSHIP_TYPE;
		for (AssetRelationType type : getRelationshipTypes()) {
			relIds[i++] = type.getName();
		}
		return relIds;
	}

	/**
	 * Returns the list of relationship names for use in the UI.
	 */
	private String[] getRelationTypeNames(Locale locale) {
		String[] names = new String[getRelationshipTypes().size() + 1];
		int i = 0;
		// Add option for any
		names[i++] = CoreMessages.getString("label_relationship_type_any", locale);
		for (AssetRelationType type : getRelationshipTypes()) {
			names[i++] = type.getDisplayName();
		}
		return names;
	}

	@Override
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		Attribute[] atts = AssetTypeManager.getInstance().getAttributes();
		String[] values = new String[atts.length];
		String[] labels = new String[atts.length];
		for (int i = 0; i < atts.length; i++) {
			labels[i] = atts[i].getName();
			values[i] = atts[i].getUriString();
		}
		ArrayList customValuesList = new ArrayList();
		ArrayList customLabelsList = new ArrayList();
		String attrUriString = null;
		// The four built-in URIs are read from asset fields in getAttribute, so they are offered
		// only as sources, never as copy targets.
		for (int i = 0; i < atts.length; i++) {
			attrUriString = atts[i].getUriString();
			if (!attrUriString.equals("classif/assetTypesSchema.xmi#com.ram.owners") //$NON-NLS-1$
					&& !attrUriString.equals("classif/assetTypesSchema.xmi#com.ram.community") //$NON-NLS-1$
					&& !attrUriString.equals("classif/assetTypesSchema.xmi#com.ram.guid") //$NON-NLS-1$
					&& !attrUriString.equals("classif/assetTypesSchema.xmi#com.ram.type")) //$NON-NLS-1$
			{
				customLabelsList.add(atts[i].getName());
				customValuesList.add(atts[i].getUriString());
			}
		}
		String[] customLabels = (String[]) customLabelsList.toArray(new String[0]);
		String[] customValues = (String[]) customValuesList.toArray(new String[0]);

		return new ConfigurationDetails[] {
				new SelectBoxConfigurationDetails(ATTRIBUTE_SRC_NAME, CoreMessages.getString(
						"label_CopyAttributePolicy_src_attributeName", locale), values, labels, //$NON-NLS-1$
						CoreMessages.getString("desc_CopyAttributePolicy_src_attributeName", locale)), //$NON-NLS-1$
				new SelectBoxConfigurationDetails(ATTRIBUTE_TARGET_NAME, CoreMessages.getString(
						"label_CopyAttributePolicy_target_attributeName", locale), customValues, //$NON-NLS-1$
						customLabels, CoreMessages.getString(
								"desc_CopyAttributePolicy_target_attributeName", locale)), //$NON-NLS-1$
				new SelectBoxConfigurationDetails(REL_NAME, CoreMessages.getString(
						"label_CopyAttributePolicy_relationshipName", locale), getRelationTypeIds(), //$NON-NLS-1$
						getRelationTypeNames(locale), CoreMessages.getString(
								"desc_CopyAttributePolicy_relationshipName", locale)) }; //$NON-NLS-1$
	}

}
