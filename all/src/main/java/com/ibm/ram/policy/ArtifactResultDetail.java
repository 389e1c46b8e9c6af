/*
 * Records a finding tied to one artifact by its name and path, while the return code and message
 * go to ResultDetail. The no-argument constructor leaves every field unset for the setters to
 * fill.
 */
package com.ibm.ram.policy;

import com.ibm.ram.common.data.Artifact;

/**
 * A finding about one artifact of the asset.
 */
public class ArtifactResultDetail extends ResultDetail {

	private String name;
	private String path;

	public ArtifactResultDetail() {
	}

	public ArtifactResultDetail(String name, String path, int returnCode, String message) {
		super(returnCode, message);
		this.name = name;
		this.path = path;
	}

	public ArtifactResultDetail(Artifact artifact, int returnCode, String message) {
		// Copies the artifact's name and path as strings when constructed.
		this(artifact.getName(), artifact.getPath(), returnCode, message);
	}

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
}
