/*
 * Builds a tree of categorization nodes and searches it depth-first. Each static helper starts at
 * a given node and recurses through getChildren. For a leaf, getChildren returns an empty list, so
 * the recursion ends without null checks, and the child list itself is only created on the first
 * addChild. A node carries several identifiers: the categorization key, a unique node id, a schema
 * xref, the root keys and the parent key. getSearchId picks the most specific of these that is
 * set.
 */
package com.ibm.fsearch.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TreeNode {
        
        /**
         * Stays null until the first addChild; read it through getChildren, which returns an empty
         * list instead of null.
         */
        private List<TreeNode> children;

        // categorizationMap key
        private String id;
        // root's categorizationMap key
        private Set<String> rootId;
        // parent's categorizationMap key
        private String parentId;
        // xref in facetMappings.xml
        private String schemaId;
        // a unique node id this node
        private String nodeId;

        /**
         * Pre-order depth-first search that matches idStr against either the node's id or its
         * nodeId; the first match in child order wins. idStr must be non-null because equals is
         * called on it.
         */
        public static TreeNode findNode( TreeNode parent, String idStr)
        {
                if( idStr.equals(parent.getId()) || idStr.equals(parent.getNodeId()) )
                        return parent;

                TreeNode n = null; 
                for ( TreeNode child : parent.getChildren() ){
                        n = findNode(child, idStr);
                        if (n != null) {
                                return n;
                        }
                }
                return null;                    
        }
        
        public static TreeNode findNodeByUriId( TreeNode parent, String uriId)
        {
        	TreeNode retVal = null;
        	// A null or empty uriId returns null without visiting any node.
        	if(uriId != null && uriId.length()>0){
                // Only nodeId is matched in general; the id is compared only for the literal
                // "root", so a node whose id is "root" is found by that value.
                if( uriId.equals(parent.getNodeId()) || (uriId.equals("root") && uriId.equals(parent.getId())) ) {
                	retVal = parent;
                }else{
                	TreeNode n = null; 
                	for ( TreeNode child : parent.getChildren() ){
                		n = findNodeByUriId(child, uriId);
                		if (n != null) {
                			retVal = n;
                			break;
                		}
                	}                    	
                }
        	}
            return retVal;
        }
        
        
        /**
         * Adds a new leaf with childId under each node whose id equals parentId. A matching node's
         * own children are not searched further, because the method returns after adding. Every
         * visited node must have a non-null id.
         */
        public static void addNode( TreeNode node, String parentId, String childId )
        {
                if( !node.getId().equals( parentId ) ) {
                        for ( TreeNode child : node.getChildren() ){
                                addNode( child, parentId, childId);
                        }
                        return;
                }

                node.addChild(new TreeNode(childId));
        }

        // constructor for leaf nodes
        public TreeNode( String idStr )
        {
                id = idStr;
        }

        // constructor for leaf nodes with schemaId
        public TreeNode( String idStr, String schemaId )
        {
                this.id = idStr;
                this.schemaId = schemaId;
        }

        // constructor for leaf nodes with rootId
        public TreeNode( String idStr, String rootId, String parentId, String schemaId, String nodeId )
        {
                id = idStr;
                this.rootId = new HashSet<String>();
                this.rootId.add(rootId);
                this.parentId = parentId;
                this.schemaId = schemaId;
                this.nodeId = nodeId;
        }

        /**
         * The list starts with capacity 5 and is created only when a child is actually added.
         */
        public void addChild(TreeNode node)
        {
                if (children == null) {
                        children = new ArrayList<TreeNode>(5);
                }

                children.add(node);
        }

        public List<TreeNode> getChildren()
        {
                if (children != null) {
                        return children;
                }

                return Collections.emptyList();
        }

        public boolean hasChildren()
        {
                // Goes through getChildren, so a node whose list was never created counts as
                // childless.
                if (getChildren().size() < 1 ) {
                        return false;
                }
                return true;
        }

        public String getId()
        {
                return id;
        }

        public Set<String> getRootId()
        {
                return rootId;
        }

        public String getParentId()
        {
                return parentId;
        }

        public String getSchemaId()
        {
                return schemaId;
        }

        public String getNodeId()
        {
                return nodeId;
        }

        /**
         * Preference order is nodeId, then schemaId, then id. For example, a node with schemaId
         * "s" and no nodeId returns "s".
         */
        public String getSearchId()
        {
                if (nodeId != null) {
                        return nodeId;
                }

                if (schemaId != null) {
                        return schemaId;
                }

                return id;
        }
}
