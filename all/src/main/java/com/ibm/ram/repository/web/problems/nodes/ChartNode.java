package com.ibm.ram.repository.web.problems.nodes;

/**
 * A chart of the problems system: a leaf of the tree.
 */
public class ChartNode extends ProblemsNode {

	public static String TYPE_CHART = "Chart"; //$NON-NLS-1$

	public ChartNode(String name, ProblemsNode parent) {
		super(name, parent);
		setType(TYPE_CHART);
	}
}
