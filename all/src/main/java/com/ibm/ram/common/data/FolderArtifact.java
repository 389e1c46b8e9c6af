package com.ibm.ram.common.data;

/**
 * A folder artifact; its children are artifacts and folders.
 */
public class FolderArtifact extends Artifact {

	private static final long serialVersionUID = 1L;

	private Artifact[] children;

	public Artifact[] getChildren() {
		return children;
	}

	public void setChildren(Artifact[] children) {
		this.children = children;
	}

	public boolean hasChildren() {
		return children != null && children.length > 0;
	}
}
