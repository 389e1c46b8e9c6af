// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): a relationship of a type from a source element to a target element.
package com.ibm.dl.production;

public class IDMLRelationship {
	private final String type;
	private final String source;
	private final String target;

	protected IDMLRelationship(String type, IDMLManagedElement source, IDMLManagedElement target) {
		this.type = type;
		this.source = source.getId();
		this.target = target.getId();
	}

	public String getType() {
		return type;
	}

	/**
	 * @return the id of the source element
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @return the id of the target element
	 */
	public String getTarget() {
		return target;
	}
}
