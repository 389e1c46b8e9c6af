package com.ibm.ram.repository.web.problems.nodes;

/**
 * A report of the problems system: a leaf of the tree.
 */
public class ReportNode extends ProblemsNode {

	public static String TYPE_REPORT = "Report"; //$NON-NLS-1$

	public ReportNode(String name, ProblemsNode parent) {
		super(name, parent);
		setType(TYPE_REPORT);
	}
}
