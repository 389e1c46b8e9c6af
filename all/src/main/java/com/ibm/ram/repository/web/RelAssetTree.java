/*
 * Builds the tree of assets related to one asset for one user, then renders it as a script block
 * that defines a JavaScript linkmap from each node's name to a guid and version query string.
 * getChildren must run before getAssetLinkMap, because the link map stays null until the root node
 * exists, and it is cached once built.
 */
package com.ibm.ram.repository.web;

import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.security.IUser;

import java.util.List;

public class RelAssetTree {

	protected List children;

	IAsset asset;
	IUser user;
	RelatedAssetNode node;
	String linkMapJS;
	
	/**
	 * Both arguments are cast at once, so values of other types throw ClassCastException. Null
	 * values are accepted and make getChildren return an empty array.
	 */
	public RelAssetTree(Object assetObj, Object userObject){
		asset = (IAsset)assetObj;
		user = (IUser)userObject;
	}
	
	public RelatedAssetNode[] getChildren() {
		if(asset == null || user == null)
			return new RelatedAssetNode[0];

		if(node == null)
			node = new RelatedAssetNode("",null,asset,user); //$NON-NLS-1$
		return node.getChildren();
	}

	public String getAssetLinkMap(){
		if(linkMapJS == null && node != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("\n <script type=\"text/javascript\"> "); //$NON-NLS-1$
			sb.append("\n var linkmap=new Array();"); //$NON-NLS-1$
				populateLinkMap(node,sb);
			sb.append("\n </script>"); //$NON-NLS-1$
			linkMapJS = sb.toString();
		}
		return linkMapJS;
	}
	
	private void populateLinkMap(RelatedAssetNode parentAssetNode,StringBuffer sb){
		RelatedAssetNode[] assetNodes = parentAssetNode.getChildren();
		for(int nodeCount=0;nodeCount<assetNodes.length;nodeCount++){
			RelatedAssetNode assetNode = assetNodes[nodeCount];
			// The walk is depth-first, writing each parent before its descendants. Escaping keeps
			// quotes, backslashes, line breaks and '<' from ending the string or the script
			// element. If a name appears twice, the later assignment wins in the map.
			sb.append("\n linkmap[\""+escapeJS(assetNode.getName())+"\"]=\"?guid="+escapeJS(assetNode.getId())+"&v="+escapeJS(assetNode.getVersion())+"\";");
			populateLinkMap(assetNode,sb);
		}
	}
	
	// escapes a value for use inside a double-quoted JavaScript string within a script block
	private static String escapeJS(Object value){
		String text = String.valueOf(value);
		StringBuffer escaped = new StringBuffer(text.length());
		for(int i=0;i<text.length();i++){
			char c = text.charAt(i);
			switch(c){
			case '\\': escaped.append("\\\\"); break;
			case '"': escaped.append("\\\""); break;
			case '<': escaped.append("\\x3c"); break;
			case '\n': escaped.append("\\n"); break;
			case '\r': escaped.append("\\r"); break;
			default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Example: name "Foo" and version "1.0" give "Foo &#8206;[1.0]", with the character reference
	 * kept as literal markup.
	 */
	public String getName(){
		StringBuilder sb = new StringBuilder();
		sb.append(asset.getName());
		sb.append(" &#8206;[");
		sb.append(asset.getVersion());
		sb.append("]");
		return sb.toString();
	}
}
