/*
 * Base query that holds the artifact term and two flags, starting as an AND query with no required
 * artifact query; subclasses may reset these protected fields.
 */
package com.ibm.ram.repository.search.query;

public abstract class AbstractQuery implements IQuery {
	protected String artifactTerm = null;
	protected boolean andQuery = true;
	protected boolean requiredArtifactQuery = false;

	@Override
	public String getArtifactTerm() {
		return artifactTerm;
	}

	@Override
	public boolean isAndQuery() {
		return andQuery;
	}

	@Override
	public boolean isRequiredArtifactQuery() {
		return requiredArtifactQuery;
	}
}
