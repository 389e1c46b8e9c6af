package com.ibm.ram.internal.client.ant.types;

import org.apache.tools.ant.types.ZipFileSet;

/**
 * Files to add to an asset: a file set of a folder (dir) or of a zip (src), put under the path of
 * the asset, with an optional reference describing them.
 */
public class ArtifactSet extends ZipFileSet {

	private String path;
	private Reference reference;

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	public void add(Reference reference) {
		this.reference = reference;
	}

	public Reference getReference() {
		return reference;
	}
}
