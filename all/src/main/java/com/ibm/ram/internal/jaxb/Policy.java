/*
 * Binds a policy: href and base attributes, identifier, name and description, a link to the
 * governor that runs it, and lists of configuration details and custom return codes. It can be
 * read or written as a root element named policy.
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
@XmlType(name = "policy")
@XmlRootElement(name = "policy")
public class Policy {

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

	/**
	 * Written as the governor's reference only, since a Link's value is transient; two governor
	 * links compare equal when their hrefs match, whether resolved or not.
	 */
	@XmlElement
	protected Link<PolicyGovernor> governor;

	@XmlElement
	protected List<ConfigurationDetail> configurationDetails;

	@XmlElement
	protected List<CustomReturnCode> customReturnCodes;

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

	public Link<PolicyGovernor> getGovernor() {
		return governor;
	}

	public void setGovernor(Link<PolicyGovernor> value) {
		this.governor = value;
	}

	/**
	 * Both list getters create an empty ArrayList on first call and return the live list. There
	 * are no setters, so entries are added or removed through the returned list, and a policy with
	 * none still yields an empty list rather than null.
	 */
	public List<ConfigurationDetail> getConfigurationDetails() {
		if (configurationDetails == null) {
			configurationDetails = new ArrayList<ConfigurationDetail>();
		}
		return this.configurationDetails;
	}

	/**
	 * A List does no duplicate check, so the same identifier can appear twice, and entries are
	 * written in the order they were added.
	 */
	public List<CustomReturnCode> getCustomReturnCodes() {
		if (customReturnCodes == null) {
			customReturnCodes = new ArrayList<CustomReturnCode>();
		}
		return this.customReturnCodes;
	}
}
