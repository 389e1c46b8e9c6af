package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.search.query.AbstractAttributeQuery;

/**
 * An artifact found by a search.
 */
public interface ISearchArtifact extends IArtifact {

	/**
	 * @return the id of the asset holding the artifact
	 */
	String getAssetId();

	boolean isSubmissionAsset();

	/**
	 * @return the elements of the artifact that matched the search
	 */
	AbstractAttributeQuery[] getElements();

	String getType();

	String getRemoteURL();

	String getCacheName();
}
