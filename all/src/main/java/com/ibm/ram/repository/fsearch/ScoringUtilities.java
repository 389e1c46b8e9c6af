package com.ibm.ram.repository.fsearch;

import com.ibm.fsearch.search.FacetedSearch;

/**
 * Scoring of search results.
 */
public class ScoringUtilities {

	/**
	 * How much a property of an asset (popularity, date, version) raises its score.
	 */
	public static enum ScoringEnum {
		NONE, LOW, MEDIUM, HIGH
	}

	private ScoringUtilities() {
	}

	/**
	 * @param value the name of a scoring level, e.g. "MEDIUM"
	 * @return the scoring level
	 */
	public static ScoringEnum getScoringEnum(String value) {
		return ScoringEnum.valueOf(value);
	}

	/**
	 * @param score the score of a document, the best document of a search scoring at most 1
	 * @param indexType the index searched
	 * @return the relevance of the document in percent, 0 to 100
	 */
	public static int normalizeDocumentScore(float score, FacetedSearch.IndexType indexType) {
		return Math.max(0, Math.min(100, Math.round(score * 100)));
	}
}
