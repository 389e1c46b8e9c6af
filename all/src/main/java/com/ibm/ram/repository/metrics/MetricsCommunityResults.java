package com.ibm.ram.repository.metrics;

import com.ibm.fsearch.Doc;
import com.ibm.fsearch.search.DocListResult;

import java.util.List;

/**
 * The community documents of the metrics index found by a metrics query, in the order the query
 * sorted them.
 */
public class MetricsCommunityResults {

	private DocListResult result;

	protected MetricsCommunityResults(DocListResult result) {
		this.result = result;
	}

	/**
	 * @return the community documents with their download and usage counts
	 */
	public List<Doc> getDocs() {
		return result.getDocs();
	}
}
