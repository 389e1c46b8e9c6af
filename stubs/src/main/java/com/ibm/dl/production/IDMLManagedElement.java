// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): an element of a book, with its id, the token of its source and its attributes.
package com.ibm.dl.production;

import java.util.ArrayList;
import java.util.List;

public class IDMLManagedElement {
	private final String type;
	private final String id;
	private String sourceToken;
	private final List<IDMLAttribute> attributes = new ArrayList<IDMLAttribute>();

	protected IDMLManagedElement(String type, String id) {
		this.type = type;
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public String getId() {
		return id;
	}

	public void setSourceToken(String sourceToken) {
		this.sourceToken = sourceToken;
	}

	public String getSourceToken() {
		return sourceToken;
	}

	public void addAttribute(IDMLAttribute attribute) {
		attributes.add(attribute);
	}

	/**
	 * Replaces the attribute of the attribute's name, or adds it.
	 */
	protected void setAttribute(IDMLAttribute attribute) {
		for (int i = 0; i < attributes.size(); i++) {
			if (attributes.get(i).getName().equals(attribute.getName())) {
				attributes.set(i, attribute);
				return;
			}
		}
		attributes.add(attribute);
	}

	public List<IDMLAttribute> getAttributes() {
		return attributes;
	}
}
