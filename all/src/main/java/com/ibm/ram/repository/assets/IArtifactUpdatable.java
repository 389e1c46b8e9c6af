package com.ibm.ram.repository.assets;

import com.ibm.ram.common.util.ManifestAccessor;

/**
 * An artifact of an asset being updated.
 */
public interface IArtifactUpdatable extends IArtifact {

	/**
	 * @return the builder of the manifest being updated
	 */
	ManifestAccessor getBuilder();

	void setPrimaryType(String primaryType);

	void setGenre(String genre);
}
