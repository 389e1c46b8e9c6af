// Stand-in for the application server's JDBC data mediator for SDO data graphs: relates the rows of a parent table to the rows of a child table; each side is a property of the data objects.
package com.ibm.websphere.sdo.mediator.jdbc.metadata;

public class Relationship {
	private final Key parentKey;
	private final Key childKey;
	private String name;
	private String oppositeName;
	private boolean exclusive = true;

	Relationship(Key parentKey, Key childKey) {
		this.parentKey = parentKey;
		this.childKey = childKey;
	}

	/**
	 * Sets the name of the property of the parent holding its children.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the property of the child holding its parent.
	 */
	public void setOppositeName(String oppositeName) {
		this.oppositeName = oppositeName;
	}

	public String getOppositeName() {
		return oppositeName;
	}

	/**
	 * @return the primary key of the parent table
	 */
	public Key getParentKey() {
		return parentKey;
	}

	/**
	 * @return the foreign key of the child table
	 */
	public Key getChildKey() {
		return childKey;
	}

	/**
	 * Sets whether a child belongs to one parent only.
	 */
	public void setExclusive(boolean exclusive) {
		this.exclusive = exclusive;
	}

	public boolean isExclusive() {
		return exclusive;
	}
}
