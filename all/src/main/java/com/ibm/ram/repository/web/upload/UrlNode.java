package com.ibm.ram.repository.web.upload;

import com.ibm.ram.common.util.ArtifactCacheUtil;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.repository.web.bundles.WebMessages;

/**
 * Wraps an url artifact
 * 
 */
public class UrlNode extends Node {

	private FileNode cacheFileNode;

	/**
	 * Constructor
	 * 
	 * @param artifact
	 *            - the url artifact
	 * @param parent
	 *            - parent node
	 * @param userBaseID
	 *            - id section used for building node id
	 */
	public UrlNode(Artifact artifact, FolderNode parent, int userBaseID) {
		super(artifact, parent, userBaseID);

		setNodeType("URL"); //$NON-NLS-1$

		Reference ref = artifact.getReference();
		// Without a reference, this constructor does not set the link.
		if (ref != null) {
			setLink(ref.getValue());
		}
	}

	/**
	 * Get the icon path
	 * 
	 * @return the icon path
	 */
	public String getIconPath() {
		return "/theme/images/icons/obj16/url_obj.gif";
	}

	/**
	 * Get the icon alt text
	 * 
	 * @return the icon alt text
	 */
	public String getIconAlt() {
		return WebMessages.getString("alt_icon_url");
	}

	/**
	 * Returns the link of this node prefixed with "url://".
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "url://" + getLink();
	}

	/**
	 * Can the node be selected?
	 * 
	 * @return true/false can the node be selected
	 */
	public boolean isCanSelect() {
		// url nodes are never selectable
		return false;
	}

	public FileNode getCacheFileNode() {
		// The lookup is lazy and cached once found. A miss leaves the field null, so it is retried
		// on the next call. Only URL-cache artifacts have a cache file, which is looked up by name
		// among the parent folder's children.
		if (cacheFileNode == null && ManifestAccessor.isURLCacheArtifact(getArtifact())) {
			FolderNode parentNode = getParent();
			String cacheFileName = ArtifactCacheUtil.getCacheNameForURLArtifact(getArtifact());
			Node temp = parentNode.getChildNode(cacheFileName);
			if (temp != null && temp instanceof FileNode) {
				cacheFileNode = (FileNode) temp;
			}
		}
		return cacheFileNode;
	}

	/**
	 * Is this node a valid call out node?
	 * 
	 * @return false, url nodes are never call out nodes.
	 */
	public boolean isValidCallOutNode() {
		return false;
	}

	/**
	 * Whether to show the updated version annotation for the node
	 * 
	 * @return false
	 */
	public Boolean getShowUpdatedVersionAnnotation() {
		return Boolean.FALSE;
	}

	/**
	 * Get the annotation messages
	 * 
	 * @return the annotation message
	 */
	public String getUpdatedVersionAnnotationMessage() {
		return "";
	}
}
