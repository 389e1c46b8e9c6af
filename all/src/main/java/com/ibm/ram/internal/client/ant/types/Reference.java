package com.ibm.ram.internal.client.ant.types;

import com.ibm.ram.common.data.Artifact;

import java.util.List;

/**
 * How the artifacts of an artifact set are described in the asset: their label and their MIME
 * type.
 */
public class Reference extends RAMDataType {

	private String label;
	private String mimeType;
	private Artifact artifact;

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public void setArtifact(Artifact artifact) {
		this.artifact = artifact;
	}

	public void commitModel() {
		if (label != null) {
			artifact.setLabel(label);
		}
		if (mimeType != null) {
			artifact.setMimeType(mimeType);
		}
	}

	public Object getModel() {
		return artifact;
	}

	public List getChildren() {
		return null;
	}
}
