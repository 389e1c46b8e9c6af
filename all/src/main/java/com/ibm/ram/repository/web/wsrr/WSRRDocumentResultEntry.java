/*
 * Pairs one registry document found by a search with a selection flag, so a GUI table can show its
 * name, namespace, version, type and id and record which rows the user picks.
 */
package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.wsrr.condition.WSRRDocument;

/**
 * GUI bean POJO representing a single service-registry document found by a search
 */
public class WSRRDocumentResultEntry {

	/**
	 * New entries start unselected.
	 */
	private boolean selected = false;
	private WSRRDocument document;

	/**
	 * The document must not be null, since each of the five display getters calls it directly.
	 */
	public WSRRDocumentResultEntry(WSRRDocument document) {
		this.document = document;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return document.getName();
	}

	public String getNamespace() {
		return document.getNamespace();
	}

	public String getVersion() {
		return document.getVersion();
	}

	public String getType() {
		return document.getType();
	}

	public String getId() {
		return document.getId();
	}

	public WSRRDocument getDocument() {
		return document;
	}
}
