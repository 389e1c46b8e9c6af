/*
 * Binds an exit condition as three child elements: a link to an action, a link to a state, and a
 * rule, any of which may be left null.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "exitCondition")
public class ExitCondition {

	/**
	 * Only the link's href, rel, image and title are written; its resolved value is transient and
	 * not bound.
	 */
	@XmlElement
	protected Link<Action> action;

	@XmlElement
	protected Link<State> state;

	@XmlElement
	protected Rule rule;

	public Link<Action> getAction() {
		return action;
	}

	public void setAction(Link<Action> value) {
		this.action = value;
	}

	public Link<State> getState() {
		return state;
	}

	public void setState(Link<State> value) {
		this.state = value;
	}

	public Rule getRule() {
		return rule;
	}

	public void setRule(Rule value) {
		this.rule = value;
	}
}
