package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.repository.web.bundles.WebMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Repository folder node
 * 
 */
public class FolderNode extends Node {

	protected List<Node> children;

	private String infopopContent;
	
	/**
	 * default constructor
	 * 
	 * @param artifact
	 *            Repository artifact
	 * @param parent
	 *            parent node
	 * @param userId
	 *            id of the user
	 */
	public FolderNode(Artifact artifact, FolderNode parent, int userId) {
		super(artifact, parent, userId);
	}

	/**
	 * Create a node without an artifact. Used for validating.
	 * 
	 * @param name
	 * @param userId
	 */
	public FolderNode(String name, int userId) {
		super(name, userId);
	}
	
	/**
	 * Create a node with an existing parent. Used for the expected nodes in
	 * manifest validation.
	 *  
	 * @param name
	 * @param parent
	 * @param userId
	 */
	public FolderNode(String name, FolderNode parent, int userId) {
		super( name, parent, userId);
	}

	/**
	 * add a child to the list of children
	 * 
	 * @param node
	 *            child node
	 */
	public void addChild(Node node) {
		// The list exists only after getChildren or refreshChildren has created it.
		children.add(node);
	}

	/**
	 * get the path to the icon for this folder. Either the standard folder or a
	 * preview folder.
	 * 
	 * @return path to the icon
	 */
	public String getIconPath() {
		if (isDisplayInfopop())
			return "/theme/images/icons/obj16/preview_folder.gif";
		else
			return "/theme/images/icons/obj16/closed.gif";
	}

	/**
	 * get the ALT text for the icon
	 * 
	 * @return ALT text
	 */
	public String getIconAlt() {
		return WebMessages.getString("alt_icon_folder");
	}

	/**
	 * Long description of a folder item is the number of items in the folder.
	 * 
	 * @see com.ibm.ram.repository.web.upload.Node#calculateSizeString()
	 */
	public String calculateSizeString() {
		if (getArtifact() == null)
			return "";
		int size = 0;
		// This counts direct children only and skips file-cache artifacts. For example, 3 files
		// plus 1 cache entry gives 3 items. The count ignores the filter applied to getChildren.
		for (Iterator artifacts = getArtifact().getArtifact().iterator(); artifacts.hasNext();) {
			Artifact child = (Artifact) artifacts.next();
			if (!ManifestAccessor.isFileCacheArtifact(child))
				size++;
		}
		return MessageFormat.format(WebMessages.getString("text_num_items"), new Integer(size));
	}
	
	protected Long calculateAbsoluteSize() {
		if (getArtifact() == null)
			return null;
		long size = 0L;
		// This is the same count as calculateSizeString, returned as a number.
		for (Iterator artifacts = getArtifact().getArtifact().iterator(); artifacts.hasNext();) {
			Artifact child = (Artifact) artifacts.next();
			if (!ManifestAccessor.isFileCacheArtifact(child))
				size++;
		}
		return new Long(size);
	}

	/**
	 * File type of a folder item is an empty string
	 */
	public String getFileType() {
		return "";
	}

	public String toString() {
		return new StringBuilder("folder://").append(getPath()).toString();
	}

	/**
	 * get a list of the children
	 * 
	 * @return children node
	 */
	public List getChildren() {
		if (children == null) {
			// The list is created before refreshing because refreshChildren returns early without
			// an artifact. Such a folder then has an empty list rather than null.
			children = new ArrayList<Node>();
			refreshChildren();
		}
		return children;
	}

	/**
	 * get the node for the given child of this folder
	 * 
	 * @param path
	 * @return matching node
	 */
	public Node getChildNode(String path) {

		if (path == null)
			return null;

		// StringTokenizer skips empty segments, so "/a//b" resolves like "a/b", and an empty path
		// gives this node. Names match case-sensitively, and only children that passed the filter
		// can be found.
		StringTokenizer st = new StringTokenizer(path, "/");
		Node node = this;
		while (st.hasMoreTokens()) {
			// A file in the middle of the path ends the lookup with null.
			if (! node.isFolder()) return null;
			boolean found = false;
			Iterator nodes = ((FolderNode) node).getChildren().iterator();
			String token = st.nextToken();
			// The first child with the token's name wins when there are duplicates.
			while (nodes.hasNext() && !found) {
				Node n = (Node)nodes.next();
				if( token.equals( n.getName() )){
					node = n;
					found = true;
				}
			}
			if (!found) return null;
		}
		return node;
	}

	/**
	 * refresh the children
	 */
	public void refreshChildren() {
		if (getArtifact() == null) return;
		if (children == null)
			children = new ArrayList<Node>();
		else
			children.clear();
		for (Iterator artifacts = getArtifact().getArtifact().iterator(); artifacts.hasNext();) {
			Artifact child = (Artifact) artifacts.next();
			Node node;
			// The order matters. Folders are checked first, then URL and URL-cache artifacts, and
			// everything else becomes a file.
			if (ManifestAccessor.isFolder(child))
				node = new FolderNode(child, this, getUserId());
			else if (ManifestAccessor.isURLArtifact(child) || ManifestAccessor.isURLCacheArtifact(child))
				node = new UrlNode(child, this, getUserId());
			else
				node = new FileNode(child, this, getUserId());
			// The filter is applied per child. Excluded artifacts are not added but still count in
			// calculateSizeString.
			if (node.matchesFilter(getFilter()))
				addChild(node);
		}
	}

	public boolean isCanSelect() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#isDisplayInfopop()
	 */
	public boolean isDisplayInfopop() {
		// Folders show an infopop only for SCM content.
		return isScmFile();
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getInfopopContent()
	 */
	public String getInfopopContent() {
		if (infopopContent == null){
			StringBuffer content = new StringBuffer();
			if (isScmFile())
				appendSCMContent(content);
			infopopContent = content.toString();
		}
		return infopopContent;
	}
	
	public boolean isValidCallOutNode() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getShowUpdatedVersionAnnotation()
	 */
	public Boolean getShowUpdatedVersionAnnotation(){
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see com.ibm.ram.repository.web.upload.Node#getUpdatedVersionAnnotationMessage()
	 */
	public String getUpdatedVersionAnnotationMessage(){
		return "";
	}

}
