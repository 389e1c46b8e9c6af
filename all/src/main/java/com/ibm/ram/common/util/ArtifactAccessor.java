package com.ibm.ram.common.util;

import com.ibm.ram.defaultprofile.Artifact;

import java.io.InputStream;

/**
 * Gives the content of the artifacts of a manifest, wherever it is kept (e.g. in a submitted
 * file, a check out folder or the repository).
 */
public interface ArtifactAccessor {

	/**
	 * @return the content of the artifact, or null if it has none (e.g. a folder) or it is not
	 *         available
	 */
	public InputStream getArtifactContent(Artifact artifact);

	/**
	 * @return the content of the artifact with its information, or null if it has none or it is
	 *         not available
	 */
	public InputStreamInformation getArtifactContentInformation(Artifact artifact);
}
