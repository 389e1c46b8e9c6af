/*
 * Rule that stores an array of XML artifact entries, each linked back to this rule as its parent,
 * and serializes itself through an XML encoder.
 */
package com.ibm.ram.repository.search.index.rule;

import com.ibm.ram.internal.common.util.XMLSerializer;

public class XMLArtifactRule extends AbstractRule {

	private XMLArtifactRuleEntry[] entries = null;

	public XMLArtifactRule() {
	}

	public XMLArtifactRule(String id, String name, String description, XMLArtifactRuleEntry[] entries, String[] extensions) {
		super(id, RuleType.getRuleType(0), name, description, extensions);
		this.setEntries(entries);
	}

	@Override
	public String serialize() {	
		return XMLSerializer.encodeToXML(this);		
	}

	public XMLArtifactRuleEntry[] getEntries() {
		return entries;
	}

	public void setEntries(XMLArtifactRuleEntry[] entries) {
		// Every entry gets this rule as its parent before the array is stored.
		for (int i = 0; i < entries.length; i++) {
			entries[i].setParent(this);
		}
		
		this.entries = entries;
	}

}
