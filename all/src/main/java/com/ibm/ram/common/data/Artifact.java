/*
 * A serializable bean describing one artifact file: name, path, label, MIME type, a separate type
 * string, size, creation date, checksum and an ArtifactReference. The fields have plain getters
 * and setters with no checks. FolderArtifact extends this class to add children, so any field
 * added here is inherited by folders too.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An artifact of an asset: a file with its name, path within the asset, label, MIME type, size,
 * creation date, checksum and the reference it was taken from.
 */
public class Artifact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private String label;
	private String mimeType;
	private String type;
	private long size;
	private long creationDate;
	private long checksum;
	/**
	 * The reference is held as given, not copied, so changing the ArtifactReference after
	 * setReference changes what this artifact returns.
	 */
	private ArtifactReference reference;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}

	public long getChecksum() {
		return checksum;
	}

	public void setChecksum(long checksum) {
		this.checksum = checksum;
	}

	public ArtifactReference getReference() {
		return reference;
	}

	public void setReference(ArtifactReference reference) {
		this.reference = reference;
	}

}
