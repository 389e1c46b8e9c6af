// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): a named attribute of an element.
package com.ibm.dl.production;

public class IDMLAttribute {
	private final String name;
	private final String value;

	public IDMLAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
