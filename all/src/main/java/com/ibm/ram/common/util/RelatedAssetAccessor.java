package com.ibm.ram.common.util;

/**
 * An asset related to the asset a policy runs on: the relationship type, and the accessors of the
 * related asset's manifest and artifacts.
 */
public class RelatedAssetAccessor {

	private final String relationshipType;
	private final ManifestAccessor manifestAccessor;
	private final ArtifactAccessor artifactAccessor;

	public RelatedAssetAccessor(String relationshipType, ManifestAccessor manifestAccessor, ArtifactAccessor artifactAccessor) {
		this.relationshipType = relationshipType;
		this.manifestAccessor = manifestAccessor;
		this.artifactAccessor = artifactAccessor;
	}

	public String getRelationshipType() {
		return relationshipType;
	}

	public ManifestAccessor getManifestAccessor() {
		return manifestAccessor;
	}

	public ArtifactAccessor getArtifactAccessor() {
		return artifactAccessor;
	}
}
