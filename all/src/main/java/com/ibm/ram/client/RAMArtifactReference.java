/*
 * Reports an artifact's reference kind, value and description as read from its asset's manifest
 * entry at each call. Each getter falls back to the inherited value when the artifact has no
 * manifest reference.
 */
package com.ibm.ram.client;

import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.internal.client.IRAMArtifact;

/**
 * The reference of an artifact of the client API, read from the artifact's entry in the manifest
 * of its asset.
 */
public class RAMArtifactReference extends ArtifactReference {

	private static final long serialVersionUID = 1L;

	private final transient IRAMArtifact fArtifact;

	RAMArtifactReference(IRAMArtifact artifact) {
		fArtifact = artifact;
	}

	private Reference getInternalReference() {
		Artifact internal = RAMFolderArtifact.getInternalArtifact(fArtifact);
		return internal == null ? null : internal.getReference();
	}

	@Override
	public String getKind() {
		Reference reference = getInternalReference();
		// Falls back when the reference kind is unset, too; for example, a kind-less reference
		// gives super.getKind().
		return reference == null || reference.getReferenceKind() == null ? super.getKind() : reference.getReferenceKind().getName();
	}

	@Override
	public String getValue() {
		Reference reference = getInternalReference();
		// Unlike the kind and description, a reference with a null value returns that null rather
		// than the inherited value.
		return reference == null ? super.getValue() : reference.getValue();
	}

	@Override
	public String getDescription() {
		Reference reference = getInternalReference();
		return reference == null || reference.getDescription() == null ? super.getDescription() : reference.getDescription().getValue();
	}
}
