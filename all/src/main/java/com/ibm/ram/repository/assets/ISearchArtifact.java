package com.ibm.ram.repository.assets;

import com.ibm.ram.repository.search.query.AbstractAttributeQuery;

/**
 * An artifact found by a search.
 */
public interface ISearchArtifact extends IArtifact {

	boolean isSubmissionAsset();

	/**
	 * @return the elements of the artifact that matched the search
	 */
	AbstractAttributeQuery[] getElements();

	String getType();

	String getRemoteURL();

	String getCacheName();
}
