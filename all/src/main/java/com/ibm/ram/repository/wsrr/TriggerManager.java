package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.jaxb.Action;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.wsrr.mapping.jaxb.SourceType;
import com.ibm.ram.wsrr.mapping.jaxb.Trigger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Given an RAM asset, a Trigger Manager can return the appropriate trigger that
 * matches the asset.
 */
public class TriggerManager {

	private List<Trigger> triggers;

	/**
	 * Construct a new trigger manager with the given trigger mappings.
	 * 
	 * @param triggers
	 *            the mapping between supported wsrr resource types and assets.
	 */
	public TriggerManager(List<Trigger> triggers) {
		this.triggers = triggers;
	}

	/**
	 * 1) check if the trigger state, type and classification match the state
	 * type and classification of the asset provided. 2) Only when all of the
	 * above matches, check for the asset's action when the trigger has a
	 * transition specified.
	 * 
	 * @param asset
	 *            the asset to find the trigger for.
	 * @return the trigger that matches all of the conditions set on the asset.
	 */
	public Trigger getTrigger(IAsset asset, SourceType source, Action action) {
		Trigger returnTrigger = null;
		// Classifications are initialised before the loop, so getClassificationInfos below
		// reflects the asset.
		asset.getManifestAccessor().initializeClassifications(true, Collections.EMPTY_LIST);

		for (Trigger trigger : triggers) {
			// the order of these checks matters: classification is only
			// checked once state, type and source match
			if (matchesState(asset, trigger) && matchesType(asset, trigger) && trigger.getSource().equals(source) && matchesClassification(trigger, asset)
					&& matchesTransition(action, trigger)) {

				// For a classified asset, a match without a category is remembered but the search
				// goes on. The first match that has a category wins; otherwise the last match
				// without one is returned. For an unclassified asset, the first match is returned
				// at once.
				returnTrigger = trigger;

				Map<URI, ManifestAccessor.ClassificationInfo> classifications = asset.getManifestAccessor().getClassificationInfos();
				if (classifications != null && classifications.keySet().size() != 0) {

					// a classified asset prefers a trigger with a category
					if (!UtilitiesCommon.isEmptyString(trigger.getCategory())) {
						return returnTrigger;
					}
				} else {
					return returnTrigger;
				}
			}
		}

		return returnTrigger;
	}

	/**
	 * Convenience method that looks up a trigger without an action.
	 * 
	 * @param asset
	 *            Asset from ram
	 * @return a trigger without a transition that matches the asset's state,
	 *         type, and classification
	 */
	public Trigger getTrigger(IAsset asset, SourceType source) {
		return getTrigger(asset, source, null);
	}

	private boolean matchesTransition(Action action, Trigger trigger) {
		// A null action matches only triggers with no transition. An action matches when either
		// its identifier or its name equals the trigger's transition.
		if (action == null && UtilitiesCommon.isEmptyString(trigger.getTransition())) {
			// we don't have a transition ...
			return true;
		} else if (action != null) {

			// check action identifier
			if (UtilitiesCommon.objectsEqual(action.getIdentifier(), trigger.getTransition())) {
				return true;
			}

			// check action name
			if (UtilitiesCommon.objectsEqual(action.getName(), trigger.getTransition())) {
				return true;
			}
		}
		return false;
	}

	private boolean matchesClassification(Trigger trigger, IAsset asset) {

		if (UtilitiesCommon.isEmptyString(trigger.getCategory())) {
			return true;
		}

		Map<URI, ManifestAccessor.ClassificationInfo> classificationInfoMap = asset.getManifestAccessor().getClassificationInfos();

		// A trigger with a category can never match an unclassified asset.
		if (classificationInfoMap == null || classificationInfoMap.keySet().size() == 0) {
			return false;
		}

		for (ManifestAccessor.ClassificationInfo classificationInfo : classificationInfoMap.values()) {

			// check each category and sub-category
			Set<NodeDescriptor> nodeDescriptors = classificationInfo.getNodeDescriptors();
			for (NodeDescriptor node : nodeDescriptors) {
				URI nodeURI = EcoreUtil.getURI(node);

				// The category matches as a URI suffix of any node descriptor, and otherwise
				// through the descriptor group.
				if (nodeURI.toString().endsWith(trigger.getCategory())) {
					return true;
				}
			}

			// check the group and descendants
			DescriptorGroup dg = classificationInfo.getGroup();

			if (RAMWSRRUtil.matchClassificationString(trigger.getCategory(), dg)) {
				return true;
			}
		}

		return false;
	}

	private boolean matchesType(IAsset asset, Trigger trigger) {

		// ensure this trigger has a condition type that matches
		if (!UtilitiesCommon.objectsEqual(trigger.getType(), asset.getTypeStr())
				&& !UtilitiesCommon.objectsEqual(trigger.getType(), asset.getType().getURI())) {
			return false;
		}
		return true;
	}

	private boolean matchesState(IAsset asset, Trigger trigger) {

		// ensure this trigger has a condition that matches
		if (!UtilitiesCommon.objectsEqual(trigger.getState(), asset.getStateStr()) && !UtilitiesCommon.objectsEqual(trigger.getState(), asset.getJazzStateId())) {
			return false;
		}
		return true;
	}

	/**
	 * Find all triggers that match the given state, type and classification to
	 * the parameters of the asset passed. Only returns triggers where the
	 * trigger has a transition set.
	 * 
	 * @param asset
	 * @return
	 */
	public Trigger[] getTransitionTriggers(IAsset asset, SourceType source) {
		List<Trigger> returnTriggers = new ArrayList<Trigger>();
		asset.getManifestAccessor().initializeClassifications(true, Collections.EMPTY_LIST);

		for (Trigger trigger : triggers) {
			// Classifications are initialised before the loop, so the check reflects the asset.
			// Every trigger needs a non-null source.
			if (matchesState(asset, trigger) && matchesType(asset, trigger) && trigger.getSource().equals(source) && matchesClassification(trigger, asset)) {
				if (trigger.getTransition() != null && trigger.getTransition().length() > 0) {
					returnTriggers.add(trigger);
				}
			}
		}

		// All matches are returned in list order, or an empty array when there are none.
		return returnTriggers.toArray(new Trigger[returnTriggers.size()]);
	}

}
