/*
 * Builds the facet setup for three root facets (asset type, state and group) from lists of states,
 * asset types and resource groups given at construction. The constructor stores the lists and
 * calls load. load sets the facet names and builds one tree per facet, whose "root" node gets one
 * child for each converted display name. It then fills the per-facet path maps through the
 * inherited makePaths and only then publishes the trees. FacetMappingsSet maps the same converted
 * values back to the raw names.
 */
package com.ibm.ram.repository.fsearch.metrics;

import com.ibm.fsearch.config.AbstractFacetData;
import com.ibm.fsearch.config.TreeNode;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FacetDataImpl extends AbstractFacetData {

	public static final String STATE_FACET = "fState";
	public static final String TYPE_FACET = "fType";
	public static final String GROUP_FACET = "fGroup";
	/**
	 * This order (type, state, group) is the order of facetNames; the trees sit in a HashMap, so
	 * load visits them in no fixed order.
	 */
	public static final String[] ROOT_FACETS = { TYPE_FACET, STATE_FACET, GROUP_FACET };

	// contains the facet data at time of running
	private List<State> states;
	private List<AssetType> types;
	private List<ResourceGroup> groups;

	/**
	 * The lists are kept by reference and read at once by load. Each must be non-null, since a
	 * null list makes a for-each in loadFacetTrees throw NullPointerException; an empty list
	 * leaves that facet's root with no children.
	 */
	public FacetDataImpl(List<State> states, List<AssetType> types, List<ResourceGroup> groups) {
		this.states = states;
		this.types = types;
		this.groups = groups;
		load();
	}


	@Override
	public void load() {

		this.facetNames = loadFacetNames();

		Map<String, TreeNode> trees = loadFacetTrees(states, types, groups);

		// Fresh maps on every load, so a later load replaces the old paths instead of merging into
		// them.
		this.facetPaths = new HashMap<String, Map<String, String>>();
		this.facetPath = new HashMap<String, Map<String, String>>();
		for (Iterator<String> iterator = trees.keySet().iterator(); iterator.hasNext();) {
			String facetName = iterator.next();
			TreeNode root = trees.get(facetName);
			Map<String, String> paths = new HashMap<String, String>();
			Map<String, String> path = new HashMap<String, String>();
			// Both maps are registered before makePaths fills them; they are passed by reference,
			// so whatever makePaths adds shows up under this facet name.
			this.facetPaths.put(facetName, paths);
			this.facetPath.put(facetName, path);
			makePaths(root, paths, path, "", "", facetName);

		}
		// Trees are published only after the path maps of every facet are built.
		this.facetTrees = trees;

	}

	private List<String> loadFacetNames() {
		List<String> names = new ArrayList<String>();
		// add root facets
		for (String rootFacet : ROOT_FACETS) {
			names.add(rootFacet);
		}
		
		// Left empty, so none of the three facets depends on another.
		dependentFacetNames = new HashMap<String, List<String>>();
		dependentFacetNamesByOrder = new ArrayList<String>();
		dependentItemNames = new HashMap<String, List<String>>();

		return names;
	}

	private Map<String, TreeNode> loadFacetTrees(List<State> states, List<AssetType> types, List<ResourceGroup> groups) {

		Map<String, TreeNode> trees = new HashMap<String, TreeNode>();

		// add root facets
		for (String facet : ROOT_FACETS) {
			trees.put(facet, new TreeNode("root"));
		}

		TreeNode node = trees.get(STATE_FACET);
		for (State state : states) {
			// The label is the converted form of the state's display name; FacetMappingsSet under
			// STATE_FACET maps it back to the raw name.
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(SDOUtility.getStateDisplayName(state))));
		}

		node = trees.get(TYPE_FACET);
		for (AssetType type : types) {
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(type.getName())));
		}

		node = trees.get(GROUP_FACET);
		for (ResourceGroup group : groups) {
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(group.getName())));
		}

		return trees;
	}


	@Override
	public Date getLastModified() {
		return null;
	}

	@Override
	public String getFacetDescription(String facet, String id) {
		return null;
	}


}
