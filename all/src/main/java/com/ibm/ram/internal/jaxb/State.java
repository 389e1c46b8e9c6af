/*
 * Describes a workflow state by its href, database id, identifier, name, description, group and
 * icon URL, plus a link to its workflow and links to its actions. Both equality and hashing go
 * through JAXBLinksUtil.getLink, so two State objects count as one exactly when their links are
 * equal. This lets states loaded separately act as one key in hash-based sets and maps.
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

import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "state")
@XmlRootElement(name = "state")
public class State {

	@XmlAttribute
	protected String href;

	@XmlElement
	protected Integer dbid;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected String group;

	@XmlElement
	protected String iconUrl;

	@XmlElement
	protected Link<Workflow> workflow;

	@XmlElement
	protected List<Link<Action>> actions;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public Integer getDbid() {
		return dbid;
	}

	public void setDbid(Integer value) {
		this.dbid = value;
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

	public String getGroup() {
		return group;
	}

	public void setGroup(String value) {
		this.group = value;
	}

	public void setIconUrl(String value) {
		this.iconUrl = value;
	}

	public Link<Workflow> getWorkflow() {
		return workflow;
	}

	public void setWorkflow(Link<Workflow> value) {
		this.workflow = value;
	}

	/**
	 * Creates the list on the first call and returns it live; the state holds only links to its
	 * actions, not the actions themselves.
	 */
	public List<Link<Action>> getActions() {
		if (actions == null) {
			actions = new ArrayList<Link<Action>>();
		}
		return this.actions;
	}

	/**
	 * States are equal when their links are: the same href, or for a state without one the same
	 * workflow and identifier, so a state read twice from its workflow is one state.
	 */
	@Override
	public boolean equals(Object obj) {
		// The instanceof test also rejects null, so equals(null) returns false before any link is
		// built.
		return obj instanceof State && JAXBLinksUtil.getLink(this).equals(JAXBLinksUtil.getLink((State) obj));
	}

	@Override
	public int hashCode() {
		// Uses the same link as equals, so equal states always get equal hash codes.
		return JAXBLinksUtil.getLink(this).hashCode();
	}
}
