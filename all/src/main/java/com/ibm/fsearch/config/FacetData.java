package com.ibm.fsearch.config;

import com.ibm.fsearch.search.FacetItem;
import com.ibm.fsearch.search.FacetSelection;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Read view of the facet configuration: one tree per facet name, item paths, peer and
 * dependent-facet rules. In AbstractFacetData, getItemPath gives "" for an unknown facet but null
 * for an unknown item in a known facet. getParent and getPeerItems treat a null parent as "root".
 * isFacet ignores one leading underscore. getFacetNames puts dependent facets ahead of the
 * configured list.
 */
public  interface FacetData {
	
	/**
	 * Loads the configuration.
	 * @throws IOException
	 */
	public abstract void load() throws IOException;
	
	/**
	 * Returns the TreeNode of the facet matching the given facetName.
	 * @param facetName
	 * @return
	 */
	public abstract TreeNode getFacetTree(final String facetName);
	
	/**
	 * Retrieves the list of direct child items in the tree for the specified facet and item.
	 * @param facetName
	 * @param item
	 * @return
	 */
	public abstract List<String> getImmediateChildren(final String facetName, final String item);
	
	/**
	 * Retrieves a list of all TreeNodes directly associated with the given facet that are the child of the given URI.   
	 * @param facetName Name of the given facet to get children from.
	 * @param id ID of the TreeNode to find the children of.
	 * @return List of all Tree Nodes.
	 */
	public abstract List<TreeNode> getChildTreeNodes(String facetName, final String id);
	
	/**
	 * Fulfills the getFacetNames method and includes list for dependent facets.
	 * @param FacetSelections Given list of facet selections.
	 * @return List of facet names.
	 */
	public abstract List<String> getFacetNames(List<FacetSelection> FacetSelections);
	
	/**
	 * Returns the path of the given item from the given facet.
	 * @param facetName
	 * @param item
	 * @return
	 */
	public abstract String getItemPath(final String facetName, final String item);
	
	/**
	 * Returns the path of the given item from the given facet in a string with each path on a different line.
	 * @param facetName
	 * @param item
	 * @return
	 */
	public abstract String getItemPaths(final String facetName, final String item);
	
	/**
	 * Determines if the given String is a facetName
	 * @param facetName
	 * @return boolean
	 */
	public abstract boolean isFacet(final String facetName);
	
	/**
	 * Get a list of all peers of the given item at the given facet.
	 * @param facetName
	 * @param parentItem
	 * @param items
	 * @return
	 */
	public abstract List<String> getPeerItems(final String facetName, final String parentItem, final List<String> items);
	
	/**
	 * Get a list of all peers of the given item at the given facet.
	 * @param facetName
	 * @param parentItem
	 * @param items
	 * @return
	 */
	public abstract List<TreeNode> getPeerTreeNodes(final String facetName, final String parentItem, final List<String> items);
	
	/**
	 * Gets the parent value of a facet item based on the facet path format of "facetname/x/y/myitem". Parent = y.
	 * @param facetName
	 * @param itemPathName
	 * @return
	 */
	public abstract String getParent(final String facetName, final String itemPathName);
	
	/**
	 * Finds the parent of the tree node with the specified nodeId using the tree root.
	 * @param root Tree root.
	 * @param nodeId Node id value.
	 * @return Parent of the tree node with the specified nodeId using the tree root.
	 */
	public abstract TreeNode getParentTreeNode(final TreeNode root, final String nodeId);
	
	/**
	 * Checks to see if the given itemPathName reference within the given facet name exists.
	 * @param facetName
	 * @param item
	 * @return
	 */
	public abstract boolean isValid(final String facetName, final String item);
	
	/**
	 * Returns the date when config for this manager was last modified.
	 * @return The date when config for this manager was last modified.
	 */
	public abstract Date getLastModified();
	
	/**
	 * Get facet description from the facet file.
	 * @param facetName
	 * @param id
	 * @return
	 */
	public abstract String getFacetDescription(final String facetName, final String id);
	
	/**
	 * Returns true if the given facet is peer enabled.
	 * @return boolean
	 */
	public abstract boolean isPeerEnabled(final String facetName);
	
	/**
	 * Returns the schemaChildrenMap to check and see if any of a node's children have been eliminated as a valid choice
	 * based on use of an artifact of a specific schema.
	 * @return
	 */
	public abstract Map<String, List<String>> getSchemaChildrenMap();
	
	/**
	 * Returns the categoryFacetItemMap to get back the FacetItems of FacetNames that are not peered but are on the left-hand side
	 * of the FacetIndex UI as categories.
	 * @return
	 */
	public abstract Map<String, Set<FacetItem>> getCategoryFacetItemMap();
}
