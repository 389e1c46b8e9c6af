/*
 * Wraps one ontology class with a selection flag so a GUI list can show its name, description and
 * URI and track which entries the user ticks.
 */
package com.ibm.ram.repository.web.wsrr;

import com.ibm.ram.repository.wsrr.sdos.OntologyClass;

/**
 * GUI bean POJO representing a single service-registry classification
 */
public class ClassificationResultEntry {

	/**
	 * New entries start unselected.
	 */
	private boolean selected = false;
	private OntologyClass ontologyClass;

	/**
	 * The class must not be null: the name, description and URI getters call it directly and would
	 * throw NullPointerException.
	 */
	public ClassificationResultEntry(OntologyClass ontologyClass) {
		this.ontologyClass = ontologyClass;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getName() {
		return ontologyClass.getName();
	}

	public String getDescription() {
		return ontologyClass.getDescription();
	}

	public String getUri() {
		return ontologyClass.getUri();
	}

	public OntologyClass getOntologyClass() {
		return ontologyClass;
	}
}
