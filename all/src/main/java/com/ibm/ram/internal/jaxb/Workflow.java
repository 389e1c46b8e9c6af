/*
 * Binds a workflow definition to XML: href and base attributes, then identifier, name,
 * description, etag, last modification time, links to the initial action and initial state, and
 * the lists of states and actions. The initial action and state are held as links, while the lists
 * hold the state and action objects themselves. Every single-valued field has a getter and setter;
 * the two lists are reached through getters that create them empty on first call and return them
 * live.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "workflow")
@XmlRootElement(name = "workflow")
public class Workflow {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	/**
	 * Held as a link, unlike the entries of the actions list.
	 */
	@XmlElement
	protected Link<Action> initialAction;

	@XmlElement
	protected Link<State> initialState;

	/**
	 * Each list item is written as a repeated states element; an empty or null list writes none.
	 */
	@XmlElement
	protected List<State> states;

	@XmlElement
	protected List<Action> actions;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	public Link<Action> getInitialAction() {
		return initialAction;
	}

	public void setInitialAction(Link<Action> value) {
		this.initialAction = value;
	}

	public Link<State> getInitialState() {
		return initialState;
	}

	public void setInitialState(Link<State> value) {
		this.initialState = value;
	}

	/**
	 * Never null; appending to the result adds states to the output.
	 */
	public List<State> getStates() {
		if (states == null) {
			states = new ArrayList<State>();
		}
		return this.states;
	}

	public List<Action> getActions() {
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return this.actions;
	}
}
