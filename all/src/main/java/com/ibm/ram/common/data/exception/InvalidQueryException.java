package com.ibm.ram.common.data.exception;

import com.ibm.ram.internal.common.data.FacetSelectionSO;

/**
 * Thrown when a search query cannot be run. When a facet selection made the query invalid, it is
 * given; a null selection means the text of the query was invalid.
 */
public class InvalidQueryException extends RAMException {

	private static final long serialVersionUID = 1L;

	private FacetSelectionSO invalidFacetSelection;

	public InvalidQueryException(FacetSelectionSO invalidFacetSelection, String message) {
		super(message);
		this.invalidFacetSelection = invalidFacetSelection;
	}

	/**
	 * @return the facet selection that made the query invalid, or null if the query text was invalid
	 */
	public FacetSelectionSO getInvalidFacetSelection() {
		return invalidFacetSelection;
	}
}
