package com.ibm.fsearch.config;

/**
 * The display names of the facets of an index and their items, in each language.
 */
public interface IFacetMappingsSet {

	/**
	 * @param locale the locale, e.g. "en_US"
	 * @return the mappings in the language of the locale
	 */
	FacetMappings getMappings(String locale);

	/**
	 * @return the mappings in the language of the session
	 */
	FacetMappings getMappings();

	/**
	 * @return the display name of the facet item, or the item itself if it has none
	 */
	String getMapping(String language, String facetType, String internalFacet);
}
