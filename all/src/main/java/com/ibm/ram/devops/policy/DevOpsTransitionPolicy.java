/*
 * Applies a configured lifecycle action to the assets that the processed asset points to through a
 * named relationship. test validates the relationship type, the optional child asset type and the
 * action name. It then fetches each matching child from the session and passes it to transition,
 * which looks for an available action with that exact name and submits it. Progress lines
 * accumulate in the result message through appendMessage.
 */
package com.ibm.ram.devops.policy;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.NullProgressMonitor;

public class DevOpsTransitionPolicy extends AssetPolicy {
	private static final String ID = "DEVOPS_TRANSITION_POLICY_ID"; //$NON-NLS-1$

	/**
	 * The Policy Governor that own this policy.
	 */
	private PolicyGovernor governor = null;

	/**
	 * Trace Logger
	 */
	private static final Logger logger = Logger.getLogger(DevOpsTransitionPolicy.class);
	// Configuration key
	public final static String RELATIONSHIP_ASSET_TYPE = "devops_transition_policy_relationship_asset_type"; //$NON-NLS-1$
	public final static String RELATIONSHIP_FIELD = "devops_transition_policy_relationship_name"; //$NON-NLS-1$
	public final static String ACTION = "devops_transition_policy_action_name"; //$NON-NLS-1$

	public final static String ANY_ASSET_TYPE = "ANY_URI"; //$NON-NLS-1$
	public final static String ANY_RELATIONSHIP_TYPE = "ANY_REL_TYPE"; //$NON-NLS-1$

	/**
	 * The ID of the policy. Use to register the policy into RAM lifecycle, used
	 * also when creating policy object reference.
	 * 
	 * @return the ID
	 */
	public String getID() {
		return ID;
	}

	public DevOpsTransitionPolicy(PolicyGovernor governor) {
		this.governor = governor;
	}

	public PolicyGovernor getPolicyGovernor() {
		return this.governor;
	}

	public String getName(Locale locale) {
		return "DevOps Transition Policy";
	}

	public String getDescription(Locale locale) {
		return "Transition the related assets by taking an action on the related asset.";
	}

	public Result test() {
		Result result = new Result(this);

		try {
			//get the relationship type
			String relationshipType = (String) super.getParameters().get(RELATIONSHIP_FIELD);
			// Relationship type is required; blank returns code 2 before any asset is read. The
			// match is case-insensitive.
			if(UtilitiesCommon.isEmptyStringTrimmed(relationshipType)){
				result.setReturnCode(2);
				result.setMessage("Relationship type is not specified");
				return result;
			}
			relationshipType = relationshipType.trim();
			String message = "Relationship type="+relationshipType; //$NON-NLS-1$
			appendMessage(result, message);
			
			String relatedAssetType = (String) super.getParameters().get(RELATIONSHIP_ASSET_TYPE);
			// A missing or empty value means any asset type.
			relatedAssetType = relatedAssetType == null ? "" : relatedAssetType.trim(); //$NON-NLS-1$
			if(UtilitiesCommon.isEmptyString(relatedAssetType)){
				appendMessage(result, "Related Asset type= Any");
			}else
				appendMessage(result, "Related Asset type"+relatedAssetType);
			
			String action = (String) super.getParameters().get(ACTION);
			// Only a missing action is rejected here; any other string, blank included, is
			// compared later by exact, case-sensitive name against each child's available actions.
			if(action == null){
				result.setReturnCode(2);
				result.setMessage("No action is specified in the configuration.");
				return result;
			}
			appendMessage(result, "Action="+action); //$NON-NLS-1$
		
			RAMAsset asset = super.getPolicyContext().getRAMAsset();
			if(logger.isDebugEnabled())
				logger.debug("Asset="+asset); //$NON-NLS-1$
			
			Relationship[] relationships = asset.getRelationships();
			if(relationships != null)
				for(Relationship relationship: relationships){
					// Each child is loaded by the GUID and version stored in the relationship, and
					// its type name must match the configured type exactly when one is given.
					if(relationship.getRelationshipTypeName().equalsIgnoreCase(relationshipType)){
						RAMAsset childAsset = super.getPolicyContext().getRAMSession().getAsset(new AssetIdentification(relationship.getChildAssetGUID(), relationship.getChildAssetVersion()));
						if(UtilitiesCommon.isEmptyString(relatedAssetType) || childAsset.getTypeName().equals(relatedAssetType)){
							transition(asset, childAsset, action, result);
						}
					}
				}
		}catch(Throwable t){
			// Any failure stops processing of the remaining relationships, replaces the
			// accumulated message and sets code 2; children already transitioned keep their new
			// state.
			logger.warn("Error copy categories ", t); //$NON-NLS-1$
			result.setReturnCode(2);
			result.setMessage(t.getLocalizedMessage());
			return result;
		}
		return result;
	}
	
	/**
	 * When no available action has the configured name, the child is left untouched and nothing is
	 * reported. Each matching action is set on the child and saved immediately through the parent
	 * asset's session, so the saves happen one child at a time rather than in a batch.
	 */
	private void transition(RAMAsset asset, RAMAsset childAsset, String actionString, Result result){
		if(childAsset != null){
			RAMAction[] actions = childAsset.getAvailableActions();
			for(RAMAction action: actions){
				String actionName = action.getName();
				if(actionName.equals(actionString)){
					childAsset.setAction(action);
					asset.getSession().put(childAsset, new NullProgressMonitor());
					appendMessage(result, "Transitioning asset:"+childAsset.toString()+", Action:"+action);
				}
			}
		}
	}
	
	/**
	 * Skips empty messages and prefixes each entry with "<BR>", treating a null current message as
	 * empty.
	 */
	private void appendMessage(Result result, String message){
		if(!UtilitiesCommon.isEmptyString(message)){
			StringBuilder builder = new StringBuilder();
			if(result.getMessage() != null)
				builder.append(result.getMessage());
			builder.append("<BR>").append(message);
			result.setMessage(builder.toString());
		}
	}
	
	/**
	 * Built fresh on each call with empty defaults; the locale is ignored.
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		return new ConfigurationDetails[] {
				new ConfigurationDetails(RELATIONSHIP_ASSET_TYPE, "Related asset type", //$NON-NLS-1$
						"Related asset type", "", false, false),
				new ConfigurationDetails(RELATIONSHIP_FIELD, "Relationship", //$NON-NLS-1$
						"Relationship", "", false, false),
				new ConfigurationDetails(ACTION,
						"Action", "Action to take on the related asset", "", //$NON-NLS-1$
						false, false),	};
	}
}
