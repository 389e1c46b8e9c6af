/*
 * Binds an action: an href attribute and elements for an identifier, name, description and icon
 * URL, plus links to the state the action leads to and to its workflow. Access is by field, so
 * JAXB reads and writes every field, including iconUrl, which has a setter but no getter here.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "action")
@XmlRootElement(name = "action")
public class Action {

	@XmlAttribute
	protected String href;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	/**
	 * The target state is a typed Link rather than a State. As the asset conversion shows, a link
	 * may or may not carry its value (see isValueSet).
	 */
	@XmlElement
	protected Link<State> targetState;

	@XmlElement
	protected String iconUrl;

	@XmlElement
	protected Link<Workflow> workflow;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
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

	public Link<State> getTargetState() {
		return targetState;
	}

	public void setTargetState(Link<State> value) {
		this.targetState = value;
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
}
