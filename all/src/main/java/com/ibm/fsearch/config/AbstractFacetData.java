package com.ibm.fsearch.config;

import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The super class extended by the classes representing the facets.
 * 
 */
public abstract class AbstractFacetData implements FacetData {

	/**
	 * map key string containing facetname:category key values to a TreeNode value.
	 */
	protected Map<String, TreeNode> facetTrees;
	
	/**
	 * map key string containing facetname:category key values to a List value.
	 */
	protected Map<String, Map<String, List<String>>> childCache;

	/**
	 * map key string containing facetname:category key values to a List value.
	 */

	protected Map<String, Map<String, List<String>>> immediateChildCache;

	protected Map<String, Map<String, String>> facetPaths;

	/**
	 * List of facet names.
	 */
	protected List<String> facetNames;

	/**
	 * map key string containing facetname:category key values to a string value of facetname and its path
	 */
	protected Map<String, Map<String, String>> facetPath;
	
	/**
	 * map key string containing a node's parent id followed by its path to a List of schema root ids.
	 */
	protected Map<String, List<String>> schemaChildrenMap = new HashMap<String, List<String>>();
	
	/**
	 * A map for the names of the facets dependent
	 */
	protected Map<String, List<String>> dependentFacetNames;
	
	/**
	 * A map for the names of the items that can be dependent
	 */
	protected Map<String, List<String>> dependentItemNames;
	
	/**
	 * The list of dependent facet names that is ordered
	 */
	protected List<String> dependentFacetNamesByOrder;
	
	/**
	 * List of facets that are peer enabled
	 */
	protected List<String> peerEnabledFacets;

	/**
	 * A map of category names and their allowed child facet items that are not search facets
	 */
	protected Map<String, Set<FacetItem>> categoryFacetItemMap;
	
	/**
	 * Only the caches, facetTrees and peerEnabledFacets are created here. facetPath, facetPaths,
	 * facetNames, categoryFacetItemMap and the dependent-facet maps stay null and must be set
	 * before the methods that read them run.
	 */
	public AbstractFacetData() {
		super();
		childCache = new HashMap<String, Map<String, List<String>>>();
		immediateChildCache = new HashMap<String, Map<String, List<String>>>();
		facetTrees = new HashMap<String, TreeNode>();
		
		peerEnabledFacets = new ArrayList<String>();
	}

	/**
	 * Checks to see if the given itemPathName reference within the given facet name value exists.
	 * @param facetName Name of the facet.
	 * @param item Item path name.
	 * @return True if its valid, else false.
	 */
	public boolean isValid(final String facetName, final String item) {
		// An unknown facet or an unknown item is reported as not valid.
		final Map m = facetPath.get(facetName);
		if (m == null) {
			return false;
		}
		if (m.get(item) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Make Paths value for the given node and all of its children.
	 * @param n TreeNode.
	 * @param paths Paths values for the given node.
	 * @param p
	 * @param pth Path value for the given node.
	 * @param prefix Prefix already in use.
	 * @param facetName String value of the name of the specific facet name for the given node.
	 */
	protected void makePaths(final TreeNode n, final Map<String, String> paths, final Map<String, String> p, final String pth, final String prefix, final String facetName) {
		// The root adds no path segment, so its children's paths start from an empty string.
		// Example: root > a > b gives p entries "/a" and "/a/b", and paths entries " /a" and " /a
		// /a/b". Each paths value lists every ancestor path, space-separated, with a leading
		// space.
		String path = "";
		String newPrefix = path;

		if (!n.getId().equals("root")) {
			final StringBuilder pathBuffer = new StringBuilder(pth);
			final StringBuilder prefixBuffer = new StringBuilder(prefix);
			// fRelationshipType nodes are keyed and pathed by node id; all other facets use id.
			if (!facetName.equals("fRelationshipType")) {
				pathBuffer.append("/"); //$NON-NLS-1$
				pathBuffer.append(n.getId());
				path = pathBuffer.toString();
				prefixBuffer.append(" "); //$NON-NLS-1$
				prefixBuffer.append(path);
				paths.put(n.getId(), prefixBuffer.toString());
				p.put(n.getId(), path);
			}
			else {
				pathBuffer.append("/"); //$NON-NLS-1$
				pathBuffer.append(n.getNodeId());
				path = pathBuffer.toString();
				prefixBuffer.append(" "); //$NON-NLS-1$
				prefixBuffer.append(path);
				paths.put(n.getNodeId(), prefixBuffer.toString());
				p.put(n.getNodeId(), path);
			}
			// A node with a schema id can also be found in p under that id, with the same path.
			if (n.getSchemaId() != null) {
				p.put(n.getSchemaId(), path);
			}
			
			if (n.getRootId() != null) {
				// The key is parent id followed by path. Root ids are appended to any list already
				// stored under that key, never replacing it.
				List<String> schemaList = schemaChildrenMap.get(n.getParentId() + path);
				if (schemaList == null) {
					schemaList = new ArrayList<String>();
				}
				for (final String schema : n.getRootId()) {
					schemaList.add(schema);
				}
				
				schemaChildrenMap.put(n.getParentId() + path, schemaList);
			}
			
			newPrefix = prefixBuffer.toString();
		}

		// Children receive this node's path and prefix. Recursion depth equals tree depth.
		for (final TreeNode tn : n.getChildren()) {
			makePaths(tn, paths, p, path, newPrefix, facetName);
		}
	}

	/**
	 * Returns the TreeNode that represents the root of the tree of the given facet name value.
	 * @param facetName Name of the facet.
	 * @return The TreeNode for the given facet name.
	 */
	public TreeNode getFacetTree(final String facetName) {
		return facetTrees.get(facetName);
	}

	/**
	 * Gets the parent value of a facet item based on the facet path format of "facetname/x/y/myitem". Parent = y.
	 * @param facetName Name of the facet.
	 * @param itemPathName Name of the path of a facet item.
	 * @return The parent facet path referenced by the facet item.
	 */
	public String getParent(final String facetName, final String itemPathName) {
		if (itemPathName == null) {
			return "root";
		}
		
		// Example: "facetname/x/y/myitem" gives "y", and "x/y" gives "x". A path with no slash, or
		// only a leading one such as "/a", gives "root".
		final int indexOfLastSlash = itemPathName.lastIndexOf('/');
		if (indexOfLastSlash <= 0) {
			return "root";
		}
		final String parentPathName = itemPathName.substring(0, indexOfLastSlash);
		final int indexOfNextToLastSlash = parentPathName.lastIndexOf('/');
		return parentPathName.substring(indexOfNextToLastSlash + 1, indexOfLastSlash);
	}
	
	/**
	 * Depth-first search. It returns the node whose direct child matches nodeId, or null if none
	 * does. A child without a node id matches on its schema id. The first match in child order
	 * wins.
	 */
	public TreeNode getParentTreeNode(final TreeNode root, final String nodeId) {
		TreeNode parent = null;
		final List<TreeNode> children = root.getChildren();
		for (final TreeNode child : children) {
			if (nodeId.equals(child.getNodeId()) || (child.getNodeId() == null && nodeId.equals(child.getSchemaId()))) {
				parent = root;
				break;
			}
			parent = getParentTreeNode(child, nodeId);
			if (parent != null) {
				break;
			}
		}
		return parent;
	}

	
	/**
	 * Adds the ids of all descendants of the given node, and then of the node itself, to the given list.
	 * @param node TreeNode.
	 * @param results List of node ids.
	 */
	protected void getChildren(final TreeNode node, final List<String> results){
		// Post-order: descendants are added first and the node's own id comes last.
		for (final TreeNode child : node.getChildren()) {
			getChildren(child, results);
		}
		results.add(node.getId());
	}


	/**
	 * Fulfills the getFacetNames method and includes list for dependent facets.
	 * @param facetSelections Given list of facet selections.
	 * @return List of facet names.
	 */
	public List<String> getFacetNames(final List<FacetSelection> facetSelections) {
		
		// With no selections the facetNames list itself is returned. Otherwise matching dependent
		// facets come first, in dependentFacetNamesByOrder order, followed by all of facetNames. A
		// facet is added once for each selection whose item it lists, so it can appear more than
		// once.
		if(facetSelections == null || facetSelections.isEmpty()){
			return facetNames;
		}else{
			List<String> availableFacetNames = new ArrayList<String>();
			for (FacetSelection fs : facetSelections) {
				String value = fs.getItem();
				if(dependentItemNames.containsKey(value)){
					for(String fname : dependentFacetNamesByOrder){
						List<String> facetList = dependentFacetNames.get(fname);
						if(facetList.contains(value)){
							availableFacetNames.add(fname);
						}
					}
				}
			}
			List<String> returnList = new ArrayList<String>(availableFacetNames);
			returnList.addAll(facetNames);
			return returnList;
		}
	}


	/**
	 * Return all paths of the given item from the given facet in a string with each path on a different line.
	 * @param facetName Name of the facet.
	 * @param item Item to find in the given facet.
	 * @return A string of all paths of the given item in the given facet with each path on a different line.
	 */
	public String getItemPaths(final String facetName, final String item) {
		// An unknown facet gives "". An unknown item gives "/item" for fTag and "" for any other
		// facet.
		final Map<String, String> m = facetPaths.get(facetName);
		String paths;
		if (m == null) {
			paths = "";
		} else {
			paths = m.get(item);
			if (paths == null) {
				if ("fTag".equals(facetName)) {
					paths = "/" + item;
				} else {
					paths = "";
				}
			} 
		}

		return paths;
	}
	
	/**
	 * Determines if the given String is a facetName
	 * @param facetName
	 * @return boolean
	 */
	public boolean isFacet(final String facetName)
	{
		String fName = facetName;
		
		// One leading underscore is dropped before lookup, so "_fTag" and "fTag" give the same
		// answer.
		if(fName.startsWith("_"))
		{
			fName = fName.substring(1);
		}
		
		final TreeNode tn = facetTrees.get(fName);
		
		if(tn != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Return the path of the given item from the given facet.
	 * @param facetName Name of the facet.
	 * @param item Item whose path should be returned.
	 * @return The path of the given item from the given facet.
	 */
	public String getItemPath(final String facetName, final String item) {
		// An unknown facet gives "", but an unknown item in a known facet gives null.
		final Map<String, String> m = facetPath.get(facetName);
		if (m == null) {
			return "";
		}
		return m.get(item);
	}

	/**
	 * Gets a List of direct children from the given id at the given facet.
	 * @param facetName Name of the facet.
	 * @param item Id whose immediate children should be returned.
	 * @return List of direct children from the given id at the given facet.
	 */
	public List<String> getImmediateChildren(final String facetName, final String item) {
		// Results are cached per facet and item, and callers get the cached list itself. Only
		// found nodes are cached. A miss is looked up again on each call and returns an immutable
		// empty list.
		Map<String, List<String>> facet = immediateChildCache.get(facetName);
		if (facet == null) {
			facet = new HashMap<String, List<String>>();
			immediateChildCache.put(facetName, facet);
		}

		List<String> kids = facet.get(item);
		if (kids == null) {
			final TreeNode root = getFacetTree(facetName);
			final TreeNode n = TreeNode.findNode(root, item);
			if (n != null) {
				kids = new ArrayList<String>();
				for (final TreeNode tn : n.getChildren()) {
					kids.add(tn.getId());
				}
				facet.put(item, kids);
				return kids;
			}
			kids = Collections.emptyList();
		}

		return kids;
	}

	/**
	 * Retrieves a list of all TreeNodes directly associated with the given facet that are the child of the given URI.   
	 * @param facetName Name of the given facet to get children from.
	 * @param id ID of the TreeNode to find the children of.
	 * @return List of all facet indexTaxonomy reader TreeNodes.
	 */
	@SuppressWarnings("unchecked")
	public List<TreeNode> getChildTreeNodes(final String facetName,
			final String id) {
		List<TreeNode> children = null;
		
		if(facetName == null || facetName.length() < 0) {
			return Collections.EMPTY_LIST;
		}
		
		// These facets find the node by id; every other facet finds it by URI id.
		if ("Classification".equals(facetName) || "fGroup".equals(facetName) || "fRate".equals(facetName) || "fState".equals(facetName)
				|| "fTag".equals(facetName) || "fType".equals(facetName) || "fRelationshipType".equals(facetName)) {
			final TreeNode root = getFacetTree(facetName);
			final TreeNode node = TreeNode.findNode(root, id);
			if (node != null) {
				children = node.getChildren();
			}
		}
		else {
			final TreeNode root = getFacetTree(facetName);
			final TreeNode node = TreeNode.findNodeByUriId(root, id);
			if (node != null) {
				children = node.getChildren();
			}
		}
		
		// A missing node gives an immutable empty list.
		if (children == null) {
			return Collections.EMPTY_LIST;
		}

		return children;
	}

	/**
	 * Get a list of all peers of the given item at the given facet.
	 * @param facetName Name of the facet.
	 * @param parentItem Item to get the peers of.
	 * @param items List of all items that are used in finding peers of the given item.
	 * @return List of all peers of the given item in the given facet.
	 */
	public List<String> getPeerItems(final String facetName, final String parentItem, final List<String> items) {
		// A null parent means the facet root. When items is null or empty, the children come back
		// unfiltered, possibly the cached list. Otherwise children equal to any item are removed
		// and the order is kept.
		String item = parentItem;
		if (item == null) {
			item = "root";
		}
		
		final List<String> childItems = getImmediateChildren(facetName, item);
		if (items == null || items.size() < 1 || childItems == null || childItems.size() < 1) {
			return childItems;
		}

		final List<String> peers = new ArrayList<String>();
		for (int i = 0; i < childItems.size(); i++) {
			boolean addChildAsPeer = true;
			for (int j = 0; j < items.size(); j++) {
				if (childItems.get(i).equals(items.get(j))) {
					addChildAsPeer = false;
					break;
				}
			}
			if (addChildAsPeer) {
				peers.add(childItems.get(i));
			}
		}
		return peers;
	}

	/**
	 * Get a list of all peers of the given item at the given facet.
	 * @param facetName Name of the facet.
	 * @param parentItem Item to get the peers of.
	 * @param items List of all items that are used in finding peers of the given item.
	 * @return List of all peers of the given item in the given facet.
	 */
	public List<TreeNode> getPeerTreeNodes(final String facetName, final String parentItem, final List<String> items) {
		// Same rules as getPeerItems, but a child is dropped when any item equals its schema id,
		// node id or id.
		String parent = parentItem;
		
		if (parent == null) {
			parent = "root";
		}
		
		final List<TreeNode> childItems = getChildTreeNodes(facetName, parent);
		if (items == null || items.size() < 1 || childItems == null || childItems.size() < 1) {
			return childItems;
		}

		final List<TreeNode> peers = new ArrayList<TreeNode>();
		for (final TreeNode childItem : childItems) {
			boolean addChildAsPeer = true;
			for (final String item : items) {
				if (item.equals(childItem.getSchemaId()) || item.equals(childItem.getNodeId()) || item.equals(childItem.getId())) {
					addChildAsPeer = false;
					break;
				}
			}
			if (addChildAsPeer) {
				peers.add(childItem);
			}
		}
		return peers;
	}
	
	/**
	 * Returns true if the given facet is peer enabled.
	 * @return boolean
	 */
	public boolean isPeerEnabled(final String facetName) {
		// The list starts empty, so a facet is peer enabled only once a name is added to it.
		return peerEnabledFacets.contains(facetName);
	}
	
	/**
	 * Returns the schemaChildrenMap to check and see if any of a node's children have been eliminated as a valid choice
	 * based on use of an artifact of a specific schema.
	 * @return
	 */
	public Map<String, List<String>> getSchemaChildrenMap() {
		return schemaChildrenMap;
	}
	
	/**
	 * Returns the categoryFacetItemMap to get back the FacetItems of FacetNames that are not peered but are on the left-hand side
	 * of the FacetIndex UI as categories.
	 * @return
	 */
	public Map<String, Set<FacetItem>> getCategoryFacetItemMap() {
		return categoryFacetItemMap;
	}

}
