package com.ibm.fsearch.search;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Internal implementation of facet counts results.
 * 
 *
 */
public class FacetCountResultImpl implements FacetCountResult {

	private List<Facet> facets;
	private BitSet bitSet = null;
	private BitSet uniqueGuidBitSet = null;
	private Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersionsMap;
	private Map<String, Facet> facetNames = new HashMap<String, Facet>();

	public FacetCountResultImpl() {
		this.facets = new ArrayList<Facet>();
	}
	
	/**
	 * Adds a facet to the internal list.
	 * 
	 * @param facet
	 */
	public void addFacet(Facet facet) {
		// Null facets and facets already present by equals are ignored. Two unequal facets with
		// the same name both go in the list, but the name lookup keeps the later one.
		if (facet != null && ! facets.contains(facet)) {
			this.facets.add(facet);
			facetNames.put(facet.getFacetName(), facet);
		}
	}

	/**
	 * Returns list of facets for a query.
	 * 
	 * @return list of facets for a query
	 */
	public List<Facet> getFacets() {
		return facets;
	}

	/**
	 * Returns the facet with the facetName, or null.
	 * 
	 * @param facetName
	 * @return the facet with the facetName, or null
	 */
	public Facet getFacet(String facetName) {
		return facetNames.get(facetName);
	}

	/**
	 * Returns list of all facets names and associated Facet objects as a Map
	 * 
	 * @return List of all facets as a Map
	 */
	public Map getFacetNames() {
		// This is the live map, so a caller that changes it changes what getFacet returns.
		return facetNames;
	}
	
	/**
	 * Returns the internal bitSet
	 * 
	 * @return the internal bitSet
	 */
	public BitSet getBitSet() {
		return this.bitSet;
	}
	
	/**
	 * Sets the internal bitSet
	 * 
	 * @param bitSet
	 */
	public void setBitSet(BitSet bitSet) {
		this.bitSet = bitSet;
	}
	
	/**
	 * Returns the unique guid bit set
	 * 
	 * @return the unique guid bit set
	 */
	public BitSet getUniqueGuidBitSet() {
		return this.uniqueGuidBitSet;
	}
	
	/**
	 * Returns the grouped versions map.
	 * 
	 * @return the grouped versions map
	 */
	public Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> getGroupedVersionsMap() {
		return groupedVersionsMap;
	}
	
	/**
	 * Sets the grouped versions data
	 * 
	 * @param uniqueGuids
	 * @param groupedVersions
	 */
	public void setGroupedVersionData(BitSet uniqueGuids, Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersions) {
		// Both are kept as given and are not copied.
		this.uniqueGuidBitSet = uniqueGuids;
		this.groupedVersionsMap = groupedVersions;
	}

}
