/*
 * Builds, on first use, a tree of assets reachable from a root asset through its related-asset
 * links, down to a given depth. The constructor finds the root by search and throws if it is
 * absent. Each AssetNode expands itself in its constructor, so building the root node builds the
 * whole tree. All nodes share the outer instance's search cache, relationship map and result
 * counter. Getters that report on the tree call initilizeChildren first so the tree exists before
 * they read it.
 */
package com.ibm.ram.repository.assets;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Builds a tree using the 
 * calculated relationships from an AbstractAsset
 *
 */

public class AssetRelationshipTree {
	
	
	//Create logger for this class
	private static final Logger logger = Logger.getLogger(AssetRelationshipTree.class);
	
	/**
	 * Separator between id and version in cache keys, so id "abc" with version "1.0" gives
	 * "abcv1.0".
	 */
	public final static String VERSION = "v";

	private AssetManager assetManager;

	private IUser user;

	private int depth;
	
	/**
	 * Starts at -1 because every AssetNode construction adds one, including the root, so after
	 * building it counts only the nodes below the root.
	 */
	private int numberOfResults = -1;
	
 	private AbstractSearchAsset rootAsset;
 	
 	private AssetNode[] children = null;
 	
 	/**
 	 * Maps each relationship type met while expanding to its display type; filled as a side effect
 	 * of node construction.
 	 */
 	private Map relationships = new HashMap();
 	
 	private String childQuery;
 	
 	private List childFacetSelections;
 	
 	private List parentToChildRelationshipSelections;
 	
 	/**
 	 * Keyed by createUniqueAssetId, so an asset reached along several paths is searched for only
 	 * once per tree.
 	 */
 	private Map<String, AbstractSearchAsset> searchCache = new HashMap<String, AbstractSearchAsset>();
 	
	public AssetRelationshipTree(IUser user, String rootGuid, String rootVersion, int depth, String childQuery, List childFacetSelections, List parentToChildRelationshipSelections) throws InvalidQueryException {
		this(user,rootGuid,rootVersion,depth,childQuery,childFacetSelections,parentToChildRelationshipSelections,false);
	}
	
	
	/**
	 * When isSynchronized is true, only the root search is marked synchronized; child searches
	 * made during expansion are not.
	 */
	public AssetRelationshipTree(IUser user, String rootGuid, String rootVersion, int depth, String childQuery, List childFacetSelections, List parentToChildRelationshipSelections, boolean isSynchronized) throws InvalidQueryException {
		this.assetManager = AssetManager.getInstance();
		this.user = user;
		this.depth = depth;
		this.childQuery = childQuery;
		// Null selections become empty lists so later isEmpty and contains calls need no null
		// checks.
		this.childFacetSelections = (childFacetSelections != null) ? childFacetSelections : Collections.EMPTY_LIST;
		this.parentToChildRelationshipSelections = (parentToChildRelationshipSelections != null) ? parentToChildRelationshipSelections : Collections.EMPTY_LIST;
		
		QueryBuilder qb = new QueryBuilder(user);
		String query = SearchUtil.getUniqueAssetQuery(new AssetIdentification(rootGuid,rootVersion, false));
		qb.addQuery(new BasicQuery(query));
		qb.setSearchShadowAssets(true);
		if(isSynchronized){
			qb.setSynchronizedSearch(true);
		}
		AbstractSearchAsset[] rootSearch = assetManager.searchAssets(qb).getAssets();
		if (rootSearch != null && rootSearch.length > 0){
			this.rootAsset = rootSearch[0];
			// The root is cached so that a related asset pointing back to it is found without
			// another search.
			searchCache.put(createUniqueAssetId(rootGuid,rootVersion),this.rootAsset);
		}else{
			throw new InvalidQueryException("Root asset not found");
		}
	}
	
	public AssetNode[] getChildren(){
		return initilizeChildren();
	}
	
	public boolean hasChildren(){
		if (initilizeChildren().length > 0){
			return true;
		}
		return false;
	}

	/**
	 * Lazy and built once; the root node is the only node created with a null parent and empty
	 * relationship strings, and it is not exposed itself, only its children.
	 */
	private AssetNode[] initilizeChildren() {
		if (children == null){
			children = new AssetNode(getAsset(), null, "", "", true).getChildren();
		}
		return children;
	}
	
	public AbstractSearchAsset getAsset(){
		return rootAsset;
	}
	
	public int getNumberOfResults(){
		initilizeChildren();
		return numberOfResults;
	} 
	
	public Map getRelationships(){
		initilizeChildren();
		return relationships;		
	}
	
	public void setRelationships(Map relationships) {
		this.relationships = relationships;
	}
	
	/**
	 * Returns an empty string when either part is null, so such entries all share one cache key.
	 */
	private String createUniqueAssetId(String id, String version){
		StringBuffer sb = new StringBuffer();
		if (id != null && version != null){
			sb.append(id);
			sb.append(AssetRelationshipTree.VERSION);
			sb.append(version);
		}
		return sb.toString();
	}
	
	public class AssetNode{
		AbstractSearchAsset asset;
		AssetNode parent;
		String relationshipToParent;
		String relationshipFromParent;
		List children = new ArrayList();
		
		private AssetNode(AbstractSearchAsset asset, AssetNode parent, String relationshipToParent, String relationshipFromParent, boolean expand){
			// Counted before any early return, so nodes cut off by the depth limit still count as
			// results.
			AssetRelationshipTree.this.numberOfResults++;
			this.asset = asset;
			this.parent = parent;
			this.relationshipToParent = relationshipToParent;
			this.relationshipFromParent = relationshipFromParent;
			
			if (expand) {
				// build a list of all parents
				List parentAssets = new ArrayList();
				// Walks from the direct parent up to the root, so index 0 of parentAssets is
				// always the direct parent.
				AssetNode tempParent = getParent();
				while (tempParent != null) {
					parentAssets.add(createUniqueAssetId(tempParent.getAsset().getId(), tempParent.getAsset().getVersion()));
					tempParent = tempParent.getParent();
				}
				
				// A negative depth means no limit; with depth 1 the root (no ancestors) expands,
				// but its children (one ancestor) do not.
				if (parentAssets.size() >= depth && depth >= 0)
					return;
				
				boolean cachePopulated = false;
				SearchRelationshipInformation[] relatedAssets = asset.getRelatedAssetsInformation();
				
				for (int i = 0; i < relatedAssets.length; i++) {
					// create unique asset id 
					String uniqueId = createUniqueAssetId(relatedAssets[i].getRelatedAssetId(), relatedAssets[i].getRelatedAssetVersion());
					
					// retrieve asset from the cache
					AbstractSearchAsset assetSearch = searchCache.get(uniqueId);
					
					// if cache does not contain asset search and the cache not already populated
					if (assetSearch == null && cachePopulated == false){ 
						// Set before the search so a failed or partial search is not repeated for
						// the other related assets of this node.
						cachePopulated = true;
						try {
							StringBuffer query = new StringBuffer();
							// One OR query covers every related asset of this node, so one search
							// fills the cache for all of them.
							for (int j = 0; j < relatedAssets.length; j++) {
								String relatedQuery = SearchUtil.getUniqueAssetQuery(new AssetIdentification(relatedAssets[j].getRelatedAssetId(),relatedAssets[j].getRelatedAssetVersion(), false));
								query.append(relatedQuery);
								if(j != relatedAssets.length - 1) query.append(" OR ");
							}
							// The child query and facet selections narrow the results, so related
							// assets they exclude stay absent from the cache and get no node.
							if (childQuery != null) {
								query.append(" "); //$NON-NLS-1$
								query.append(childQuery);
							}
							QueryBuilder qb = new QueryBuilder(user);
							qb.addQuery(new BasicQuery(query.toString()));
							qb.setFacetSelections(childFacetSelections);
							qb.setSearchShadowAssets(true);
							List<AbstractSearchAsset> results =  assetManager.searchAssets(qb).getAssetList();

							// build cache of assets from the search results
							for (int k = 0; k < results.size(); k++) {
								AbstractSearchAsset assetResult = results.get(k);
								String uniqueID = createUniqueAssetId(assetResult.getId(), assetResult.getVersion());
								searchCache.put(uniqueID, assetResult);
							}
						} catch (InvalidQueryException e){
							logger.error("Error building asset relationship tree when searching for asset " + asset.getId() + " " + asset.getVersion());  
						}
						assetSearch = searchCache.get(uniqueId);
					}
					// With no relationship filter, only found assets qualify; with a filter, the
					// relationship type or its display form must be selected.
					if ((assetSearch != null && parentToChildRelationshipSelections.isEmpty())
							|| parentToChildRelationshipSelections.contains(relatedAssets[i].getRelationshipType())
							|| parentToChildRelationshipSelections.contains(relatedAssets[i].getDisplayRelationshipType())) {

						// An asset already on the path to the root would cause endless recursion,
						// so it gets a non-expanding leaf instead, and none at all when it is the
						// direct parent.
						if (parentAssets.contains(uniqueId)) {
							 //add leaf nodes for related assets already on the path to the root (unless it is the direct parent)
							if (!((String) parentAssets.get(0)).equals(createUniqueAssetId(assetSearch.getId(), assetSearch.getVersion()))) {
								relationships.put(relatedAssets[i].getRelationshipType(), relatedAssets[i].getDisplayRelationshipType());
								children.add(new AssetNode(assetSearch, this, relatedAssets[i].getReverseRelationshipType(), relatedAssets[i].getRelationshipType(), false));
							}
						} else {
							// The relationship is recorded even when the related asset was not
							// found, so the map can list types that have no node.
							relationships.put(relatedAssets[i].getRelationshipType(), relatedAssets[i].getDisplayRelationshipType());
							if (assetSearch != null){
								// The child stores the reverse type as its relationship to this
								// node and the forward type as the relationship from this node.
								children.add(new AssetNode(assetSearch, this, relatedAssets[i].getReverseRelationshipType(), relatedAssets[i].getRelationshipType(), true));
							}
						}
					}
				}
			}
		}
		
		public AssetNode[] getChildren(){
			return (AssetNode[])children.toArray(new AssetNode[children.size()]);
		}
		
		public boolean hasChildren(){
			return !children.isEmpty();
		}
		
		public AbstractSearchAsset getAsset(){
			return asset;
		}
		
		public AssetNode getParent(){
			return parent;
		}
		
		public String getRelationshipToParent() {
			return relationshipToParent;
		}
		
		public String getRelationshipFromParent() {
			return relationshipFromParent;
		}
		
	}

}
