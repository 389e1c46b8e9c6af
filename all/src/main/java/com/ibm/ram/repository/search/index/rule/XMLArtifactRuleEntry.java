package com.ibm.ram.repository.search.index.rule;

import java.util.ArrayList;
import java.util.List;

/**
 * An XML element to index, with the attributes of it to index as child entries. A child entry
 * names an attribute and refers back to its element entry as its root; a top-level entry has no
 * root.
 */
public class XMLArtifactRuleEntry {

	private String element;
	private boolean includeAllAttributes;
	private List<XMLArtifactRuleEntry> children = new ArrayList<XMLArtifactRuleEntry>();
	private XMLArtifactRuleEntry root;
	private XMLArtifactRule parent;

	public XMLArtifactRuleEntry() {
	}

	/**
	 * @param element the element name, or the attribute name for a child entry
	 * @param includeAllAttributes whether all attributes of the element are indexed
	 * @param root the element entry of an attribute entry, <code>null</code> for an element entry
	 */
	public XMLArtifactRuleEntry(String element, boolean includeAllAttributes, XMLArtifactRuleEntry root) {
		this.element = element;
		this.includeAllAttributes = includeAllAttributes;
		this.root = root;
	}

	public String getElement() {
		return element;
	}

	public void setElement(String element) {
		this.element = element;
	}

	public boolean isIncludeAllAttributes() {
		return includeAllAttributes;
	}

	public void setIncludeAllAttributes(boolean includeAllAttributes) {
		this.includeAllAttributes = includeAllAttributes;
	}

	/**
	 * @return the attribute entries of this element entry
	 */
	public List<XMLArtifactRuleEntry> getChildren() {
		return children;
	}

	public void setChildren(List<XMLArtifactRuleEntry> children) {
		this.children = children;
	}

	public XMLArtifactRuleEntry getRoot() {
		return root;
	}

	public void setRoot(XMLArtifactRuleEntry root) {
		this.root = root;
	}

	/**
	 * @return the rule this entry belongs to
	 */
	public XMLArtifactRule getParent() {
		return parent;
	}

	public void setParent(XMLArtifactRule parent) {
		this.parent = parent;
	}
}
