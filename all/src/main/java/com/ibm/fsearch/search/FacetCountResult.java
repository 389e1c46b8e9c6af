package com.ibm.fsearch.search;

import java.util.BitSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Interface for returning results of facet counts.
 *
 */
public interface FacetCountResult {
	
	/**
	 * Returns list of facets for a query.
	 * 
	 * @return list of facets for a query
	 */
	public List<Facet> getFacets();
	
	/**
	 * Returns the facet with the facetName, or null.
	 * 
	 * @param facetName
	 * @return the facet with the facetName, or null
	 */
	public Facet getFacet(String facetName);
	
	/**
	 * Adds a facet to the internal list.
	 * 
	 * @param facet
	 */
	public void addFacet(Facet facet);
		
	/**
	 * Sets the internal bitset
	 * 
	 * @param bitSet
	 */
	public void setBitSet(BitSet bitSet);
	
	/**
	 * Returns the internal bitset
	 * 
	 * @return the internal bitset
	 */
	public BitSet getBitSet();

	/**
	 * Returns the unique guid bit set
	 * 
	 * @return the unique guid bit set
	 */
	public BitSet getUniqueGuidBitSet();
	
	/**
	 * Returns the grouped versions map.
	 * 
	 * @return the grouped versions map
	 */
	public Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> getGroupedVersionsMap();
	
	/**
	 * Sets the grouped versions data
	 * 
	 * @param uniqueGuids
	 * @param groupedVersions
	 */
	public void setGroupedVersionData(BitSet uniqueGuids, Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersions);

	/**
	 * Returns the facet names mapped to their Facet objects.
	 * 
	 * @return the facet names mapped to their Facet objects
	 */
	public Map getFacetNames();
}
