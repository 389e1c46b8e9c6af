package com.ibm.fsearch.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The display names of the facets of an index and their items in one language, taken from the
 * set of mappings of the index's kind.
 */
public class FacetMappings {

	private static final Map<Integer, IFacetMappingsSet> SETS = new ConcurrentHashMap<Integer, IFacetMappingsSet>();

	private final int facetMappingsType;
	private final String language;

	/**
	 * @param facetMappingsType the kind of index whose set of mappings is used
	 * @param language the language, e.g. "en_US"
	 */
	public FacetMappings(int facetMappingsType, String language) {
		this.facetMappingsType = facetMappingsType;
		this.language = language;
	}

	/**
	 * Makes the set the source of the mappings of its kind of index.
	 */
	static void register(int facetMappingsType, IFacetMappingsSet set) {
		SETS.put(facetMappingsType, set);
	}

	/**
	 * @return the display name of the facet item, or the item itself if it has none
	 */
	public String getMapping(String facetType, String internalFacet) {
		IFacetMappingsSet set = SETS.get(facetMappingsType);
		return set == null ? internalFacet : set.getMapping(language, facetType, internalFacet);
	}
}
