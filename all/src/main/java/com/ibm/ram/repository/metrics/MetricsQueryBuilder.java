package com.ibm.ram.repository.metrics;

import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortCategory;
import com.ibm.ram.repository.metrics.RepositoryMetricsManager.SortRange;

/**
 * A metrics query whose sort and community are set by the caller.
 */
public class MetricsQueryBuilder extends MetricsQueryAccessor {

	public void setSortCategory(SortCategory sortCategory) {
		this.sortCategory = sortCategory;
	}

	public void setSortRange(SortRange sortRange) {
		this.sortRange = sortRange;
	}

	/**
	 * @param community the name of the community to limit the query to
	 */
	public void setCommunity(String community) {
		this.community = community;
	}
}
