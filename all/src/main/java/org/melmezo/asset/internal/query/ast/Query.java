package org.melmezo.asset.internal.query.ast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A parsed query: terms that must all hold, and how to sort the results.
 */
public class Query extends Node implements Iterable<Node> {

	public enum SortOrder {
		ASC, DESC
	}

	private final List<Node> nodes = new ArrayList<Node>();

	private String sortProperty;

	private SortOrder sortOrder;

	public void add(Node node) {
		nodes.add(node);
	}

	public Iterator<Node> iterator() {
		return nodes.iterator();
	}

	public int size() {
		return nodes.size();
	}

	/**
	 * @return the property to sort by, or null
	 */
	public String getSortProperty() {
		return sortProperty;
	}

	public void setSortProperty(String sortProperty) {
		this.sortProperty = sortProperty;
	}

	/**
	 * @return the direction to sort in, or null
	 */
	public SortOrder getSortOrder() {
		return sortOrder;
	}

	public void setSortOrder(SortOrder sortOrder) {
		this.sortOrder = sortOrder;
	}
}
