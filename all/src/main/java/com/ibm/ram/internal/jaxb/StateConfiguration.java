/*
 * Holds how one state is configured: links to the state and to its lifecycle, coordinates, boolean
 * settings for locking and private collaboration, review and role override settings, and lists of
 * exit conditions, instructions, policy configurations and reviewers. It is a root element, so it
 * can be read or written as a document of its own. Each collection is created lazily by its getter
 * and returned live.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stateConfiguration")
@XmlRootElement(name = "stateConfiguration")
public class StateConfiguration {

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	@XmlElement
	protected Link<State> state;

	@XmlElement
	protected Link<Lifecycle> lifecycle;

	@XmlElement
	protected Coordinates coordinates;

	@XmlElement
	protected BooleanProperty lockOnStateEntry;

	@XmlElement
	protected BooleanProperty privateCollboration;

	@XmlElement
	protected ReviewConfiguration reviewConfiguration;

	/**
	 * The role override carries an inherited value alongside the state's own choice.
	 */
	@XmlElement
	protected RoleOverride roleOverride;

	/**
	 * A primitive, so it is always written and reads back as false when missing; overrideRoles and
	 * readOnly below are Boolean, so a null there leaves the element out and reads back as null.
	 */
	@XmlElement
	protected boolean publishedState;

	@XmlElement
	protected Boolean overrideRoles;

	@XmlElement
	protected Boolean readOnly;

	@XmlElement
	protected List<ExitCondition> exitConditions;

	@XmlElement
	protected List<Instruction> instructions;

	@XmlElement
	protected List<PolicyConfiguration> policyConfigurations;

	@XmlElement
	protected Set<Reviewer> reviewers;

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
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

	public Link<State> getState() {
		return state;
	}

	public void setState(Link<State> value) {
		this.state = value;
	}

	public void setLifecycle(Link<Lifecycle> value) {
		this.lifecycle = value;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Coordinates value) {
		this.coordinates = value;
	}

	public BooleanProperty getLockOnStateEntry() {
		return lockOnStateEntry;
	}

	public void setLockOnStateEntry(BooleanProperty value) {
		this.lockOnStateEntry = value;
	}

	public BooleanProperty getPrivateCollboration() {
		return privateCollboration;
	}

	public void setPrivateCollboration(BooleanProperty value) {
		this.privateCollboration = value;
	}

	public ReviewConfiguration getReviewConfiguration() {
		return reviewConfiguration;
	}

	public void setReviewConfiguration(ReviewConfiguration value) {
		this.reviewConfiguration = value;
	}

	public RoleOverride getRoleOverride() {
		return roleOverride;
	}

	public void setRoleOverride(RoleOverride value) {
		this.roleOverride = value;
	}

	public boolean isPublishedState() {
		return publishedState;
	}

	public void setPublishedState(boolean value) {
		this.publishedState = value;
	}

	/**
	 * Created on the first call and returned live, as are the instruction and policy configuration
	 * lists below.
	 */
	public List<ExitCondition> getExitConditions() {
		if (exitConditions == null) {
			exitConditions = new ArrayList<ExitCondition>();
		}
		return this.exitConditions;
	}

	public List<Instruction> getInstructions() {
		if (instructions == null) {
			instructions = new ArrayList<Instruction>();
		}
		return this.instructions;
	}

	/**
	 * Each policy configuration keeps its own inherited flag, and the list order is the order in
	 * which they are written and read.
	 */
	public List<PolicyConfiguration> getPolicyConfigurations() {
		if (policyConfigurations == null) {
			policyConfigurations = new ArrayList<PolicyConfiguration>();
		}
		return this.policyConfigurations;
	}

	/**
	 * Created as a HashSet, so membership follows Reviewer's equals and hashCode rather than
	 * sameUserOrGroup, and the reviewer elements are written in the set's iteration order, not the
	 * order they were added.
	 */
	public Set<Reviewer> getReviewers() {
		if (reviewers == null) {
			reviewers = new HashSet<Reviewer>();
		}
		return this.reviewers;
	}
}
