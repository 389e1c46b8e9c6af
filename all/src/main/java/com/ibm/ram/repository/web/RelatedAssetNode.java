package com.ibm.ram.repository.web;

import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.security.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents a RelatedAsset as a node in a tree. The same asset may appear multiple times in the tree.
 */
public class RelatedAssetNode {

  private static final int TREE_DEPTH = 3;
  
  private IAsset asset;
  private IUser user;
  private RelatedAssetNode parent;
  private String id;
  private String relationshipType;
  protected List children;

  private Map relatedAssetNodeMap;

  /**
   * Set up relevant variables
   * 
   * @param relationshipType
   *          A string value that represents the relationship of child to parent.
   * @param parent
   *          The RelatedAssetNode that represents the parent of this RelatedAsset
   * @param asset
   *          The IAsset that is wrapped by this RelatedAsset
   * @param user
   *          The IUser used to look up the related assets
   */
  public RelatedAssetNode(String relationshipType, Object parent, Object asset, Object user) {
    this.relationshipType = relationshipType;
    this.parent = (RelatedAssetNode) parent;
    this.asset = (IAsset) asset;
    this.user = (IUser) user;
    // The asset argument must be a non-null IAsset; its id is cached for the ancestor checks.
    this.id = ((IAsset) asset).getId();
    children = new ArrayList();
  }

  /**
   * Returns the child nodes of this node, built lazily from the asset's related assets.
   * 
   * @return RelatedAssetNode[]
   */
  public RelatedAssetNode[] getChildren() {
    
    // A node with TREE_DEPTH or more ancestors gets no children, so with 3 a node three levels
    // below the root is always a leaf.
    if (getNumberOfParents() >= TREE_DEPTH || asset.getManifestAccessor().getRelatedAssets().isEmpty()) {
      return new RelatedAssetNode[] {};
    }

    // Children are built only while the list is empty; if every related asset was skipped or
    // failed to load, the next call repeats the work.
    if (children.isEmpty()) {
      // Get a RelatedAsset from the IAsset
      List relatedAssets = null;
      relatedAssets = asset.getManifestAccessor().getRelatedAssets();
      AssetRelationshipManager.AssetRelationTypesLookup relLookup = AssetRelationshipManager.getInstance().getLookupTables();
      for (Iterator iter = relatedAssets.iterator(); iter.hasNext();) {
        RelatedAsset ra = (RelatedAsset) iter.next();
        // An asset already among this node's ancestors is skipped, so a relationship cycle stops
        // here; the same asset can still appear in other branches.
        if (!isRelatedAssetInTree(ra.getAssetId())) {
          // Related assets are grouped by the relationship's display name, which becomes each
          // child's label; HashMap order, not manifest order, decides the child order.
          addRelatedAssetToMap(ra, relLookup.getDisplayNameFromName(ra.getRelationshipType()));
        }
      }
      if (relatedAssetNodeMap != null) {
        for (Iterator iter = relatedAssetNodeMap.entrySet().iterator(); iter.hasNext();) {
          Map.Entry element = (Map.Entry) iter.next();
          Set relatedAssets1 = (Set) element.getValue();
          for (Iterator iterator = relatedAssets1.iterator(); iterator.hasNext();) {
            RelatedAsset ra = (RelatedAsset) iterator.next();

            try {
              // Any Throwable while loading one related asset drops only that child.
              IAsset asset = AssetManager.getInstance().getAsset(user, ra.getAssetId(), ra.getAssetVersion(), false);
              addChild(new RelatedAssetNode((String) element.getKey(), this, asset, user));
            } catch (Throwable e) { // ignore error at this time
            }

          }
        }
      }
    }
    return (RelatedAssetNode[]) children.toArray(new RelatedAssetNode[children.size()]);
  }

  private boolean isRelatedAssetInTree(String assetId) {
    if (getParent() != null) {
      if (getParent().getId().equals(assetId)) {
        return true;
      } else {
        return getParent().isRelatedAssetInTree(assetId);
      }
    }

    return false;
  }

  /**
   * The root returns 0, and each level below it adds one.
   */
  private int getNumberOfParents() {
    int total = 0;
    RelatedAssetNode node = getParent();
    while (node != null) {
      total++;
      node = node.getParent();
    }
    return total;
  }

  private void addRelatedAssetToMap(Object relatedAsset, String relationshipType) {
    if (relatedAssetNodeMap == null) {
      relatedAssetNodeMap = new HashMap();
    }
    if (relatedAssetNodeMap.containsKey(relationshipType)) {
      ((Set) relatedAssetNodeMap.get(relationshipType)).add(relatedAsset);
    } else {
      Set names = new HashSet();
      names.add(relatedAsset);
      relatedAssetNodeMap.put(relationshipType, names);
    }
  }

  /**
   * Return the parent node of this node
   * 
   * @return
   */
  protected RelatedAssetNode getParent() {
    return parent;
  }

  /**
   * Returns the id of the asset referenced by this wrapper
   * 
   * @return
   */
  public String getId() {
    return id;
  }

  /**
   * Returns the name of the asset prefixed with the relationship type
   * 
   * @return
   */
  public String getName() {
    // &#8206; is the HTML left-to-right mark, which keeps the bracketed version in place in
    // right-to-left text, e.g. "Uses: Foo &#8206;[1.0]".
    return relationshipType + ": " + asset.getName() + " &#8206;["+asset.getVersion()+"]";
  }
  
  /**
   * Returns the asset Version
   * 
   * @return
   */
  public String getVersion() {
    return asset.getVersion();
  }

  /**
   * Add the specified node to the children of this node
   * 
   * @param child
   */
  public void addChild(RelatedAssetNode child) {
    children.add(child);
  }
}
