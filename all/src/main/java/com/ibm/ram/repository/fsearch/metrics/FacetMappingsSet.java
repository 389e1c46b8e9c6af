/*
 * Keeps, for each facet name, a map from each converted facet value back to the raw state display
 * name, asset type name or group name. This is the reverse of the labels FacetDataImpl puts in its
 * trees. One shared instance exists, created through the holder class on the first getInstance
 * call. update rebuilds all three maps and swaps them in with a single assignment.
 */
package com.ibm.ram.repository.fsearch.metrics;

import com.ibm.fsearch.config.AbstractFacetMappingsSet;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacetMappingsSet extends AbstractFacetMappingsSet {

	private static class FacetMappingsSetInstance {
		private static final FacetMappingsSet _instance = new FacetMappingsSet();
	}

	public static FacetMappingsSet getInstance() {
		return FacetMappingsSetInstance._instance;
	}


	private FacetMappingsSet() {
		super(3);
	}

	public void update(List<State> states, List<AssetType> types, List<ResourceGroup> groups) {
		load(states, types, groups);
	}

	private void load(List<State> states, List<AssetType> types, List<ResourceGroup> groups) {

		Map<String, Map<String, String>> currentFacetMappings = new HashMap<String, Map<String, String>>();
		Map<String, String> stateFacetMap = new HashMap<String, String>();
		currentFacetMappings.put(FacetDataImpl.STATE_FACET, stateFacetMap);
		for (State state : states) {
			String name = SDOUtility.getStateDisplayName(state);
			// Keys are converted names and values are raw names; if two names convert to the same
			// value, HashMap.put keeps the one later in the list.
			stateFacetMap.put(FacetConverter.convertFacetValue(name), name);
		}

		Map<String, String> typeFacet = new HashMap<String, String>();
		currentFacetMappings.put(FacetDataImpl.TYPE_FACET, typeFacet);
		for (AssetType type : types) {
			typeFacet.put(FacetConverter.convertFacetValue(type.getName()), type.getName());
		}

		Map<String, String> groupFacet = new HashMap<String, String>();
		currentFacetMappings.put(FacetDataImpl.GROUP_FACET, groupFacet);
		for (ResourceGroup group : groups) {
			groupFacet.put(FacetConverter.convertFacetValue(group.getName()), group.getName());
		}


		// Assigned only after all three maps are filled, so facetMappings never holds a half-built
		// set.
		this.facetMappings = currentFacetMappings;
	}

}
