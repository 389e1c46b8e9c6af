package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.AbstractFacetMappingsSet;

import java.util.HashMap;
import java.util.Map;

/**
 * The display names of the facets of the artifact index. The artifact index has no facets, so every item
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
		super(2);
	}

	public void update() {
		this.facetMappings = new HashMap<String, Map<String, String>>();
	}
}
