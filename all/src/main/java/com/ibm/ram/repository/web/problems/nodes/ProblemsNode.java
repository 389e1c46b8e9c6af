package com.ibm.ram.repository.web.problems.nodes;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the tree of the queries, charts and reports of a problems (defect tracking) system.
 * The names of those are paths whose parts are separated by {@link #DELIM}.
 */
public abstract class ProblemsNode {

	/** separates the folders of a query, chart or report path, e.g. "Public Queries/All Defects" */
	public static final String DELIM = "/"; //$NON-NLS-1$

	private final String name;

	private final ProblemsNode parent;

	private final List<ProblemsNode> children = new ArrayList<ProblemsNode>();

	private String type;

	protected ProblemsNode(String name, ProblemsNode parent) {
		this.name = name;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public ProblemsNode getParent() {
		return parent;
	}

	public String getType() {
		return type;
	}

	protected void setType(String type) {
		this.type = type;
	}

	public ProblemsNode[] getChildren() {
		return children.toArray(new ProblemsNode[children.size()]);
	}

	/**
	 * @return the child of that name, or null
	 */
	public ProblemsNode getChild(String name) {
		for (ProblemsNode child : children) {
			if (child.getName().equals(name)) {
				return child;
			}
		}
		return null;
	}

	public void addChild(ProblemsNode child) {
		children.add(child);
	}

	public boolean isRoot() {
		return false;
	}
}
