/*
 * Supplies the facet configuration for forum search. load resets the inherited facet name, path
 * and tree collections, then builds per-facet path maps from each facet tree. Description and
 * last-modified lookups return null.
 */
package com.ibm.ram.repository.fsearch.forums;

import com.ibm.fsearch.config.AbstractFacetData;
import com.ibm.fsearch.config.TreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FacetDataImpl extends AbstractFacetData {
	
	public static final String[] ROOT_FACETS = new String[]{};  
	
	/**
	 * Constructor
	 */
	public FacetDataImpl() {
		super();	
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.FacetData#getFacetDescription(java.lang.String, java.lang.String)
	 */
	public String getFacetDescription(String facetName, String item) {
		// Returns null for every facet name and item, so no description text is ever supplied.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.FacetData#getLastModified()
	 */
	public Date getLastModified() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.FacetData#load()
	 */
	public void load() {
		
		this.facetNames = new ArrayList();
		Map trees = new HashMap();
		this.facetPaths = new HashMap();
		this.facetPath = new HashMap();
		//Iterate through the nodes and get the facet paths
		Iterator i = trees.keySet().iterator();
		while(i.hasNext()) {
			String facetName = (String)i.next();
			TreeNode n = (TreeNode)trees.get(facetName);
			Map paths = new HashMap();
			Map path = new HashMap();
			this.facetPaths.put(facetName, paths);
			this.facetPath.put(facetName, path);
			// makePaths starts from the tree root with empty prefix strings and fills the two maps
			// already registered under facetName.
			this.makePaths(n, paths, path, "", "", facetName); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Assigned only after the loop, so facetTrees receives the same map the paths were derived
		// from.
		this.facetTrees = trees;
	}

}
