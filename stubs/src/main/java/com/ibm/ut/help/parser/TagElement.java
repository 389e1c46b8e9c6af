/*
 * Stand-in for an element of the help parser library's HTML parser: a tag with its attributes and
 * the children added to it.
 */
package com.ibm.ut.help.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class TagElement {

	private final String tag;
	private final Properties attributes;
	private final List<Object> children = new ArrayList<>();

	public TagElement(String tag, Properties attributes) {
		this.tag = tag;
		this.attributes = attributes;
	}

	public String getTag() {
		return tag;
	}

	public Properties getAttributes() {
		return attributes;
	}

	public void addChild(String text) {
		children.add(text);
	}

	public void addChild(TagElement child) {
		children.add(child);
	}
}
