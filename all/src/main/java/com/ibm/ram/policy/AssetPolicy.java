package com.ibm.ram.policy;

import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.ManifestAccessor;

/**
 * A policy run on an asset. Besides its configured values, the repository gives it the asset's
 * context, manifest accessor and artifact accessor under the keys below.
 */
public abstract class AssetPolicy extends Policy {

	public static final String POLICY_CONTEXT_KEY = "POLICY_CONTEXT_KEY"; //$NON-NLS-1$
	public static final String MANIFEST_ACCESSOR_KEY = "MANIFEST_ACCESSOR_KEY"; //$NON-NLS-1$
	public static final String ARTIFACT_ACCESSOR_KEY = "ARTIFACT_ACCESSOR_KEY"; //$NON-NLS-1$

	protected PolicyContext getPolicyContext() {
		return (PolicyContext) getParameters().get(POLICY_CONTEXT_KEY);
	}

	protected ManifestAccessor getManifestAccessor() {
		return (ManifestAccessor) getParameters().get(MANIFEST_ACCESSOR_KEY);
	}

	protected ArtifactAccessor getArtifactAccessor() {
		return (ArtifactAccessor) getParameters().get(ARTIFACT_ACCESSOR_KEY);
	}
}
