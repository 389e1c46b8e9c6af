/*
 * Binds a state history record to XML: an href attribute, then identifier, state configuration,
 * start date, active flag, and lists of votes, policy results and comment links as child elements.
 * JAXB reads and writes the fields directly, so the accessors serve only Java callers. The three
 * list getters create an empty list on first use and return the live list, and since no list has a
 * setter, that list is how callers add entries.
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
@XmlType(name = "stateHistory")
@XmlRootElement(name = "stateHistory")
public class StateHistory {

	@XmlAttribute
	protected String href;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected StateConfiguration stateConfiguration;

	@XmlElement
	protected XMLGregorianCalendar startDate;

	/**
	 * A primitive, so a missing element leaves it false, and it is always written out.
	 */
	@XmlElement
	protected boolean active;

	@XmlElement
	protected List<Vote> votes;

	@XmlElement
	protected List<PolicyResult> policyResults;

	@XmlElement
	protected List<Link<Comment>> comments;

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

	public StateConfiguration getStateConfiguration() {
		return stateConfiguration;
	}

	public void setStateConfiguration(StateConfiguration value) {
		this.stateConfiguration = value;
	}

	public XMLGregorianCalendar getStartDate() {
		return startDate;
	}

	public void setStartDate(XMLGregorianCalendar value) {
		this.startDate = value;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean value) {
		this.active = value;
	}

	/**
	 * Never returns null; items added to the returned list are marshalled with this record.
	 */
	public List<Vote> getVotes() {
		if (votes == null) {
			votes = new ArrayList<Vote>();
		}
		return this.votes;
	}

	public List<PolicyResult> getPolicyResults() {
		if (policyResults == null) {
			policyResults = new ArrayList<PolicyResult>();
		}
		return this.policyResults;
	}

	public List<Link<Comment>> getComments() {
		if (comments == null) {
			comments = new ArrayList<Link<Comment>>();
		}
		return this.comments;
	}
}
