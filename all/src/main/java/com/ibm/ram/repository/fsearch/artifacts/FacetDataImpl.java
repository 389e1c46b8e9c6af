package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.AbstractFacetData;
import com.ibm.fsearch.config.TreeNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FacetDataImpl extends AbstractFacetData
{
	public static final String[] ROOT_FACETS = {};
	
	@Override
	@SuppressWarnings("unchecked")
	public void load()
	{
		facetNames = new ArrayList<String>();

		Map<String, TreeNode> newFacetTrees = new HashMap<String, TreeNode>();

		facetPaths = new HashMap<String, Map<String, String>>();
		facetPath = new HashMap<String, Map<String, String>>();
		
		// newFacetTrees is created empty just above, so this loop never runs and facetNames,
		// facetPaths and facetPath stay empty after load().
		for (Iterator<String> i = newFacetTrees.keySet().iterator(); i.hasNext();)
		{
			String key = i.next();
			TreeNode root = newFacetTrees.get(key);

			Map<String, String> paths = new HashMap<String, String>();
			Map<String, String> facetInfo = new HashMap<String, String>();
			
			facetPaths.put(key, paths);
			facetPath.put(key, facetInfo);
			makePaths(root, paths, facetInfo, "", "", key);
		}
		
		// Assigned after the path maps are built, so facetTrees and facetPaths are always filled
		// from the same map.
		facetTrees = newFacetTrees;
	}
	
	@Override
	public Date getLastModified()
	{
		return null;
	}
	
	@Override
	public String getFacetDescription(String id, String value)
	{
		// At some point, could add descriptions for every unique value of a facet
		return null;
	}
}
