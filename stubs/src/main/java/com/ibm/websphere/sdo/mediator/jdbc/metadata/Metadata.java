// Stand-in for the application server's JDBC data mediator for SDO data graphs: describes the tables a mediator reads and writes, their relationships, the root table of the graph and its order.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

import java.util.ArrayList;
import java.util.List;

public class Metadata {
	private final List tables = new ArrayList();
	private final List relationships = new ArrayList();
	private final List orderBys = new ArrayList();
	private Table rootTable;
	private Table uniqueKeyTable;
	private int uniqueKeyBufferSize;

	Metadata() {
	}

	/**
	 * @return the tables, a list of {@link Table}
	 */
	public List getTables() {
		return tables;
	}

	/**
	 * @return the table of the given name, or null
	 */
	public Table getTable(String name) {
		for (Object o : tables) {
			Table table = (Table) o;
			if (name.equals(table.getName())) {
				return table;
			}
		}
		return null;
	}

	public void setRootTable(Table rootTable) {
		this.rootTable = rootTable;
	}

	public Table getRootTable() {
		return rootTable;
	}

	/**
	 * Relates the rows of the table of the parent key to the rows of the table of the child key
	 * whose child key columns hold the parent key's values.
	 */
	public Relationship addRelationship(Key parentKey, Key childKey) {
		Relationship relationship = new Relationship(parentKey, childKey);
		relationships.add(relationship);
		return relationship;
	}

	/**
	 * @return the relationships, a list of {@link Relationship}
	 */
	public List getRelationships() {
		return relationships;
	}

	/**
	 * @return the order of the rows read, a list of {@link OrderBy}; each orders the rows of the
	 *         table of its column
	 */
	public List getOrderBys() {
		return orderBys;
	}

	/**
	 * Sets the table the unique keys are taken from: its primary key column names the row and its
	 * second column holds the next key.
	 */
	public void setUniqueKeyTable(Table uniqueKeyTable) {
		this.uniqueKeyTable = uniqueKeyTable;
	}

	public Table getUniqueKeyTable() {
		return uniqueKeyTable;
	}

	public void setUniqueKeyBufferSize(int uniqueKeyBufferSize) {
		this.uniqueKeyBufferSize = uniqueKeyBufferSize;
	}

	public int getUniqueKeyBufferSize() {
		return uniqueKeyBufferSize;
	}
}
