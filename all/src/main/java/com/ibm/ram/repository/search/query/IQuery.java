package com.ibm.ram.repository.search.query;

/**
 * A part of a search: the Lucene query terms it adds to the asset search and to the artifact
 * search.
 */
public interface IQuery {

	/**
	 * @return the terms searched in the asset index
	 */
	String getTerm();

	/**
	 * @return the terms searched only in the artifact index
	 */
	String getArtifactTerm();

	/**
	 * @return true if the terms must match together with the other parts, false if either may
	 */
	boolean isAndQuery();

	/**
	 * @return true if the assets found must also have a matching artifact
	 */
	boolean isRequiredArtifactQuery();
}
