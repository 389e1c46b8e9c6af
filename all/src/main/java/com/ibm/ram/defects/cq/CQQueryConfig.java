package com.ibm.ram.defects.cq;

import com.ibm.ram.problems.admin.ProblemTrackingQueryConfigImpl;

/**
 * A query configuration on a defect-tracker repository. The query, chart or report is found in the
 * defect-tracker workspace under the configuration's name.
 */
public class CQQueryConfig extends ProblemTrackingQueryConfigImpl {

	public CQQueryConfig(String xmlMetadata) {
		super(xmlMetadata);
	}

	/**
	 * @return the name of the query, chart or report in the defect-tracker workspace
	 */
	public String getCQQueryName() {
		return getName();
	}
}
