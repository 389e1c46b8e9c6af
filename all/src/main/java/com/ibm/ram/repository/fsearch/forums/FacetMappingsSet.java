package com.ibm.ram.repository.fsearch.forums;

import com.ibm.fsearch.config.AbstractFacetMappingsSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The display names of the facets of the forum index. The forum index has no facets, so every item
 * shows as it is.
 */
public class FacetMappingsSet extends AbstractFacetMappingsSet {

	private static class FacetMappingsSetInstance {
		private static final FacetMappingsSet _instance = new FacetMappingsSet();
	}

	public static FacetMappingsSet getInstance() {
		return FacetMappingsSetInstance._instance;
	}

	private FacetMappingsSet() {
		super(4);
	}

	public void update() {
		this.facetMappings = new HashMap<String, Map<String, String>>();
	}
}
