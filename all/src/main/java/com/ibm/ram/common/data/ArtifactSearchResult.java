package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An artifact that matched a search, with the matching text fragments.
 */
public class ArtifactSearchResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Artifact artifact;
	private String[] matches;

	public Artifact getArtifact() {
		return artifact;
	}

	public void setArtifact(Artifact artifact) {
		this.artifact = artifact;
	}

	public String[] getMatches() {
		return matches;
	}

	public void setMatches(String[] matches) {
		this.matches = matches;
	}

}
