/*
 * Builds the in-memory facet model for asset search from repository metadata: the constructor
 * sorts the classification schemas, states, types and groups with a case-insensitive collator and
 * then calls load. load asks loadFacetNames for the root facet list and the peer and dependency
 * tables, then asks loadFacetTrees for one TreeNode tree per facet plus one per classification
 * node descriptor, filled recursively by createFacetTree. While building trees it also fills the
 * inherited categoryFacetItemMap, facetPath and schemaChildrenMap, which load then combines with
 * makePaths before publishing facetTrees. getFacetDescription looks item descriptions up in the
 * lists kept as fields.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.AbstractFacetData;
import com.ibm.fsearch.config.TreeNode;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Implementation for caching and managing facet data for assets
 * 
 */
public class FacetDataImpl extends AbstractFacetData {

	public static final String SCHEMA_FACET = "Classification";
	public static final String STATE_FACET = "fState";
	public static final String TYPE_FACET = "fType";
	public static final String GROUP_FACET = "fGroup";
	public static final String TAG_FACET = "fTag";
	public static final String RATING_FACET = "fRate";
	public static final String RELATIONSHIP_TYPE_FACET = "fRelationshipType";
	
	/**
	 * Fixed order of the seven built-in facets; loadFacetTrees creates an empty root tree for
	 * each, and loadFacetNames returns exactly these as the facet names, so descriptor facets
	 * never appear in that list.
	 */
	public static final String[] ROOT_FACETS = new String[] { TYPE_FACET,
			SCHEMA_FACET, STATE_FACET, GROUP_FACET, TAG_FACET, RATING_FACET, RELATIONSHIP_TYPE_FACET };

	private List<ClassificationSchema> classificationSchemas;
	private List<State> states;
	private List<AssetType> types;
	private List<ResourceGroup> groups;
	private List<String> tags;
	private List<AssetRelationType> relationshipTypes;

	/**
	 * Rating values, highest first; they are added unsorted, so this order becomes the child order
	 * under the rating root.
	 */
	private static final List<String> ratings = Arrays.asList("4", "3", "2",
			"1");

	public FacetDataImpl(List<ClassificationSchema> classificationSchemas,
			List<State> assetStates, List<AssetType> assetTypes,
			List<ResourceGroup> resourceGroups, List<String> tags, List<AssetRelationType> relationshipTypes) {
		this.classificationSchemas = classificationSchemas;
		this.states = assetStates;
		this.types = assetTypes;
		this.groups = resourceGroups;
		this.tags = tags;
		this.relationshipTypes = relationshipTypes;

		// One ignore-case collator serves all four sorts, so "beta" and "Alpha" order as Alpha,
		// beta. The lists are sorted in place, so the caller's lists change too; tags and
		// relationship types keep their given order.
		final Collator c = RepositorySessionHandler
				.getRepositorySessionHandler().getIgnoreCaseCollator();

		// Sort by classification schema name
		Collections.sort(this.classificationSchemas,
				new Comparator<ClassificationSchema>() {
					public int compare(ClassificationSchema thisObj,
							ClassificationSchema thatObj) {
						return c.compare(thisObj.getName(), thatObj.getName());
					}
				});

		// Sort states by display name
		Collections.sort(states, new Comparator<State>() {
			public int compare(State thisObj, State thatObj) {
				return c.compare(SDOUtility.getStateDisplayName(thisObj),
						SDOUtility.getStateDisplayName(thatObj));
			}
		});

		// Sort types by name
		Collections.sort(types, new Comparator<AssetType>() {
			public int compare(AssetType thisObj, AssetType thatObj) {
				return c.compare(thisObj.getName(), thatObj.getName());
			}
		});

		// Sort groups by name
		Collections.sort(groups, new Comparator<ResourceGroup>() {
			public int compare(ResourceGroup thisObj,
					ResourceGroup thatObj) {
				return c.compare(thisObj.getName(), thatObj.getName());
			}
		});

		// Sorting must come before load, because loadFacetTrees adds children in list order and
		// the trees keep that order.
		load();

	}

	/**
	 * Rebuilds every facet table from the stored lists. loadFacetNames and loadFacetTrees run
	 * first because loadFacetTrees replaces facetPath; the lookup below then finds the
	 * per-descriptor maps createFacetTree filled, while root facets get a new empty map.
	 */
	@Override
	public void load() {
		this.facetNames = loadFacetNames(this.classificationSchemas);
		Map<String, TreeNode> trees = loadFacetTrees(this.classificationSchemas,
				this.states, this.types, this.groups, this.tags, this.relationshipTypes);
		facetPaths = new HashMap<String, Map<String, String>>();
		for (Map.Entry<String, TreeNode> entry : trees.entrySet()) {
			String facetName = entry.getKey();
			TreeNode n = entry.getValue();
			Map<String, String> paths = new HashMap<String, String>();
			this.facetPaths.put(facetName, paths);
			Map<String, String> path = this.facetPath.get(facetName);

			if (path == null) {
				path = new HashMap<String, String>();
			}

			this.facetPath.put(facetName, path);
			// makePaths starts at the tree root with empty prefixes and writes into the fresh
			// paths map and this facet's facetPath map; facetTrees is assigned only after every
			// facet is done.
			makePaths(n, paths, path, "", "", facetName);
		}
		this.facetTrees = trees;

	}

	/**
	 * Returns facet name to root TreeNode. Root facets get flat children from the lists, converted
	 * with FacetConverter except tags and ratings, which go in as given; relationship type nodes
	 * show the converted display name and carry the converted internal name as their last
	 * argument.
	 */
	private Map<String, TreeNode> loadFacetTrees(
			List<ClassificationSchema> schemas, List<State> states,
			List<AssetType> types, List<ResourceGroup> groups,
			List<String> tags, List<AssetRelationType> relationshipTypes) {
		Map<String, TreeNode> trees = new HashMap<String, TreeNode>();
		for (String rootFacet : ROOT_FACETS) {
			trees.put(rootFacet, new TreeNode("root"));
		}

		TreeNode node = trees.get(STATE_FACET);
		for (State assetState : states) {
			node.addChild(new TreeNode(FacetConverter
					.convertFacetValue(SDOUtility
							.getStateDisplayName(assetState))));
		}

		node = trees.get(TYPE_FACET);
		for (AssetType assetType : types) {
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(assetType.getName())));
		}

		node = trees.get(GROUP_FACET);
		for (ResourceGroup group : groups) {
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(group
					.getName())));
		}
		
		node = trees.get(TAG_FACET);
		for (String tag : tags) {
			node.addChild(new TreeNode(tag));
		}
		
		node = trees.get(RELATIONSHIP_TYPE_FACET);
		for (AssetRelationType relationshipType : relationshipTypes) {
			node.addChild(new TreeNode(FacetConverter.convertFacetValue(relationshipType.getDisplayName()), null, null, null, FacetConverter.convertFacetValue(relationshipType.getName())));
		}

		node = trees.get(RATING_FACET);
		for (String rating : ratings) {
			node.addChild(new TreeNode(rating));
		}

		// Both tables are recreated on each load, before createFacetTree writes to them.
		this.categoryFacetItemMap = new HashMap<String, Set<FacetItem>>();
		this.facetPath = new HashMap<String, Map<String, String>>();
		
		// do Classification last so that trees contains subfacets
		for (ClassificationSchema schema : schemas) {
			// Re-fetched each pass because the descriptor loop below reuses node for descriptor
			// trees.
			node = trees.get(SCHEMA_FACET);
			String schemaName = schema.getName();
			URI uri = EcoreUtil.getURI(schema);
			String localizedSchemaId = Utilities.getClassificationSchemaURIString(uri, schema);
			String convertedSchemaName = FacetConverter.convertFacetValue(schemaName);
			// Each schema becomes a child of the Classification root, labelled with its converted
			// name and identified by its localized URI string.
			node.addChild(new TreeNode(convertedSchemaName, localizedSchemaId));

			for (Descriptor descriptor : schema.getDescriptor()) {
				if (descriptor instanceof NodeDescriptor) {
					String descriptorName = descriptor.getName();
					String convertedDescriptorName = FacetConverter.convertFacetName(descriptorName);
					// Descriptor trees are keyed by converted name, so same-named descriptors in
					// several schemas share one tree; the first schema creates it and records the
					// descriptor ID in schemaChildrenMap, later ones add their schema name to the
					// root's root ids.
					node = trees.get(convertedDescriptorName);
					String uriId = ((XMLResource) descriptor.eResource()) .getID(descriptor);
					if (node == null) {
						node = new TreeNode("root", convertedSchemaName, null, uriId, null);
						ArrayList<String> schemaList = new ArrayList<String>();
						schemaList.add(localizedSchemaId);
						schemaChildrenMap.put(uriId, schemaList);
						trees.put(convertedDescriptorName, node);
					} else {
						node.getRootId().add(convertedSchemaName);
					}
					// Display path starts as schema name then descriptor name, e.g. schema Domain
					// and descriptor Industry give "Domain > Industry"; the path ID builder starts
					// empty.
					StringBuilder pathBuilder = new StringBuilder(schemaName);
					pathBuilder.append(" > ");
					pathBuilder.append(descriptorName);
					createFacetTree(node, (NodeDescriptor) descriptor, localizedSchemaId, convertedSchemaName, uriId, convertedDescriptorName, pathBuilder.toString(), new StringBuilder());
				}
			}

		}

		return trees;
	}

	/**
	 * Walks the descriptor's children depth first, adding a node per child under parent and
	 * recursing. path is the parent's display path and pathIdBuilder a slash-separated chain of
	 * converted names, so under Industry the child Banking gets path ID "/Banking" and its child
	 * Retail "/Banking/Retail".
	 */
	private void createFacetTree(TreeNode parent, NodeDescriptor descriptor, String schemaUri, String schemaName, String descriptorUriId, String descriptorName, String path, StringBuilder pathIdBuilder) {
		TreeNode node;
		StringBuilder internalPath;
		for (NodeDescriptor child : descriptor.getSpecific()) {
			String name = child.getName();
			String convertedName = FacetConverter.convertFacetName(child.getName());
			StringBuilder pathBuilder = new StringBuilder(path);
			
			// put new items in category facet to detect dupes
			List<String> schemaList = new ArrayList<String>();
			schemaList.add(schemaUri);
			String uriId = ((XMLResource) child.eResource()).getID(child);
			// The item's path is the parent path, taken before this child's name is appended; its
			// internal path is schema ID, descriptor name and the parent's path ID joined without
			// separators.
			FacetItem facetItem = new FacetItem(descriptorName, convertedName, pathBuilder.toString(), schemaList, 0);
			facetItem.setItemId(uriId);
			internalPath = new StringBuilder(String.valueOf(schemaUri)).append(descriptorName).append(pathIdBuilder.toString());
			facetItem.setInternalPath(internalPath.toString());
			// Items are grouped by the raw child name, so same-named values from different
			// descriptors or schemas land in one set.
			Set<FacetItem> facetItemSet = this.categoryFacetItemMap.get(name);
			if (facetItemSet == null) {
				facetItemSet  = new HashSet<FacetItem>();
				facetItemSet.add(facetItem);
				this.categoryFacetItemMap.put(name, facetItemSet);
			} else {
				facetItemSet.add(facetItem);
			}
			pathBuilder.append(" > ");
			pathBuilder.append(name);
			// Each visit appends the schema ID under the child's XML ID, so a value reached from
			// two schemas lists both.
			List<String> schemaIdList = schemaChildrenMap.get(uriId);
			if (schemaIdList == null) {
				schemaIdList = new ArrayList<String>();
			}
			schemaIdList.add(schemaUri);
			schemaChildrenMap.put(uriId, schemaIdList);
			
			node = TreeNode.findNodeByUriId(parent, uriId);
			StringBuilder childPathIdBuilder = new StringBuilder(pathIdBuilder);
			childPathIdBuilder.append("/");
			childPathIdBuilder.append(convertedName);
			Map<String, String> pathMap = facetPath.get(descriptorName);
			if (pathMap == null) {
				pathMap = new HashMap<String, String>();
			}
			// Maps each child's XML ID to its path ID within the descriptor facet; load reads
			// these maps back.
			pathMap.put(uriId, childPathIdBuilder.toString());
			facetPath.put(descriptorName, pathMap);
			
			// When a node with this XML ID is found from parent, the schema name is added once to
			// its root ids and the walk continues into that node, so no duplicate node is added.
			if (node != null) {
				if (!node.getRootId().contains(schemaName)) {
					node.getRootId().add(schemaName);
				}
				createFacetTree(node, child, schemaUri, schemaName, descriptorUriId, descriptorName, pathBuilder.toString(), childPathIdBuilder);
				continue;
			}
			node = new TreeNode(convertedName, schemaName, descriptorName, descriptorUriId, uriId);
			// Also records the schema ID under descriptor name plus path ID, e.g. Industry and
			// "/Banking" give "Industry/Banking".
			StringBuilder key = new StringBuilder();
			key.append(descriptorName);
			key.append(childPathIdBuilder);
			List<String> schemas = schemaChildrenMap.get(key.toString());
			if (schemas == null) {
				schemas = new ArrayList<String>();
				schemaChildrenMap.put(key.toString(), schemas);
			}
			schemas.add(schemaUri);
			parent.addChild(node);
			createFacetTree(node, child, schemaUri, schemaName, descriptorUriId, descriptorName, pathBuilder.toString(), childPathIdBuilder);
		}
	}
	/**
	 * Returns the seven root facet names and, as side effects, marks peer-enabled facets and
	 * builds the dependency tables. Six root facets are peer enabled, all but the rating facet,
	 * plus each non-exclusive node descriptor.
	 */
	private List<String> loadFacetNames(List<ClassificationSchema> schemas) {
		List<String> names = new ArrayList<String>();

		for (String rootFacet : ROOT_FACETS) {
			names.add(rootFacet);
		}

		//load peer facet names
		this.peerEnabledFacets.add(TAG_FACET);
		this.peerEnabledFacets.add(SCHEMA_FACET);
		this.peerEnabledFacets.add(RELATIONSHIP_TYPE_FACET);
		this.peerEnabledFacets.add(TYPE_FACET);
		this.peerEnabledFacets.add(GROUP_FACET);
		this.peerEnabledFacets.add(STATE_FACET);
		
		//load facet dependency
		this.dependentFacetNames = new HashMap<String, List<String>>();
		this.dependentFacetNamesByOrder = new ArrayList<String>();
		this.dependentItemNames = new HashMap<String, List<String>>();
		// First pass keys schemas by converted schema name: dependentFacetNames maps a descriptor
		// facet to the schemas using it, dependentItemNames maps a schema to its descriptor
		// facets, and dependentFacetNamesByOrder keeps each descriptor facet once in first-seen
		// order.
		for (ClassificationSchema schema : schemas)
		{
			String schemaItemName  = FacetConverter.convertFacetValue(schema.getName());
			
			for (Descriptor descriptor : schema.getDescriptor()) {
				if (descriptor instanceof NodeDescriptor) {
					String name = FacetConverter.convertFacetName(descriptor.getName());
					if (!(((NodeDescriptor)descriptor).isExclusive()))
					{
						this.peerEnabledFacets.add(name);
					}
					List<String> dependentItemList = this.dependentFacetNames.get(name);
					if (dependentItemList == null) {
						dependentItemList = new ArrayList<String>();
					} 
					dependentItemList.add(schemaItemName);
					this.dependentFacetNames.put(name, dependentItemList);
					if (!this.dependentFacetNamesByOrder.contains(name))
					{
						this.dependentFacetNamesByOrder.add(name);
					}
					List<String> dependentFacetList = this.dependentItemNames.get(schemaItemName);
					if (dependentFacetList == null) {
						dependentFacetList = new ArrayList<String>();
					} 
					dependentFacetList.add(name);
					this.dependentItemNames.put(schemaItemName, dependentFacetList);
				}
			}
		}
		
		// Second pass repeats the bookkeeping keyed by localized schema URI string, so the tables
		// answer by schema name or by schema ID, and dependentFacetNames lists each schema in both
		// forms.
		for (ClassificationSchema schema : schemas)
		{
			URI uri = EcoreUtil.getURI(schema);
			String schemaItemName = Utilities.getClassificationSchemaURIString(uri, schema);
			for (Descriptor descriptor : schema.getDescriptor()) {
				if (descriptor instanceof NodeDescriptor) {
					String name = FacetConverter.convertFacetName(descriptor.getName());
					if (!(((NodeDescriptor)descriptor).isExclusive()))
					{
						this.peerEnabledFacets.add(name);
					}
					List<String> dependentItemList = this.dependentFacetNames.get(name);
					if (dependentItemList == null) {
						dependentItemList = new ArrayList<String>();
					} 
					dependentItemList.add(schemaItemName);
					this.dependentFacetNames.put(name, dependentItemList);
					if (!this.dependentFacetNamesByOrder.contains(name))
					{
						this.dependentFacetNamesByOrder.add(name);
					}
					List<String> dependentFacetList = this.dependentItemNames.get(schemaItemName);
					if (dependentFacetList == null) {
						dependentFacetList = new ArrayList<String>();
					} 
					dependentFacetList.add(name);
					this.dependentItemNames.put(schemaItemName, dependentFacetList);
				}
			}
		}
		
		return names;
	}

	/**
	 * No modification time is tracked; always returns null.
	 */
	@Override
	public Date getLastModified() {
		return null;
	}

	/**
	 * Facet names compare case-insensitively: schema items match the localized schema ID, group
	 * and type items the converted name. Other facets return the item itself, no match gives an
	 * empty string, and any exception, such as a null facet name or a schema without a
	 * description, also gives an empty string.
	 */
	@Override
	public String getFacetDescription(String facetName, String item) {
		String desc = "";
		try {
			if (facetName.equalsIgnoreCase(SCHEMA_FACET))
			{
				URI uri;
				for (ClassificationSchema clsSchema : this.classificationSchemas)
				{
					uri = EcoreUtil.getURI(clsSchema);
					String id = Utilities.getClassificationSchemaURIString(uri, clsSchema);
					if (id.equalsIgnoreCase(item))
					{
						desc = clsSchema.getDescription().getValue();
						break;
					}
				}
			}
			else if (facetName.equalsIgnoreCase(GROUP_FACET))
			{
				for (ResourceGroup resGroup: this.groups)
				{
					if (FacetConverter.convertFacetValue(resGroup.getName()).equalsIgnoreCase(item))
					{
						desc = resGroup.getDescription();
						break;
					}
				}
			}
			else if (facetName.equalsIgnoreCase(TYPE_FACET))
			{
				for (AssetType aType:this.types)
				{
					if (FacetConverter.convertFacetValue(aType.getName()).equalsIgnoreCase(item))
					{
						desc = aType.getDescription();
						break;
					}
				}
			}
			else
			{
				desc = item;
			}
		} catch (Exception e) {
			desc = "";
		}

		return desc;
	}
	
}
