package com.ibm.fsearch;

import com.ibm.fsearch.search.FacetSelection;

/**
 * An exception indicating that a search query is not valid: its text query, or the facet
 * selection it names.
 */
public class InvalidQueryException extends Exception {

	private static final long serialVersionUID = 1L;

	private final FacetSelection invalidFacetSelection;

	public InvalidQueryException(String message) {
		this(null, message);
	}

	public InvalidQueryException(FacetSelection invalidFacetSelection, String message) {
		super(message);
		this.invalidFacetSelection = invalidFacetSelection;
	}

	/**
	 * @return the facet selection that is not valid, or <code>null</code> if the text query is
	 *         the one that is not valid
	 */
	public FacetSelection getInvalidFacetSelection() {
		return invalidFacetSelection;
	}
}
