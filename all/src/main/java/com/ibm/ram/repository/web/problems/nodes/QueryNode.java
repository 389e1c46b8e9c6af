package com.ibm.ram.repository.web.problems.nodes;

/**
 * A query of the problems system: a leaf of the tree.
 */
public class QueryNode extends ProblemsNode {

	public static String TYPE_QUERY = "Query"; //$NON-NLS-1$

	public QueryNode(String name, ProblemsNode parent) {
		super(name, parent);
		setType(TYPE_QUERY);
	}
}
