/*
 * Describes a policy governor as a JAXB-mapped policyGovernor element, with its href and base as
 * attributes, a database id, identifying names, a description, a class name string and a list of
 * policy links. All fields are bound by field access, and the one list is created lazily by its
 * getter.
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "policyGovernor")
@XmlRootElement(name = "policyGovernor")
public class PolicyGovernor {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	/**
	 * An Integer rather than an int, so a missing element reads back as null instead of zero, and
	 * a null value is left out when written.
	 */
	@XmlElement
	protected Integer dbid;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String description;

	@XmlElement
	protected String className;

	@XmlElement
	protected List<Link<Policy>> policies;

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

	public String getClassName() {
		return className;
	}

	public void setClassName(String value) {
		this.className = value;
	}

	/**
	 * Returns the live list and creates it on the first call; callers add links to it directly,
	 * and each link is written as a separate policies element.
	 */
	public List<Link<Policy>> getPolicies() {
		if (policies == null) {
			policies = new ArrayList<Link<Policy>>();
		}
		return this.policies;
	}
}
