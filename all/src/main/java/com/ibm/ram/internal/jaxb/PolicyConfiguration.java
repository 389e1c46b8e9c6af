/*
 * Holds one policy's configuration as JAXB maps it to and from a policyConfiguration XML element,
 * either as a document root or nested in other types such as a state configuration's list or a
 * policy result. Every field is bound by JAXB through field access, so the getters and setters
 * serve only Java callers and add no checks. The configuration points at its policy through a
 * typed link, carries five separate event configurations, a list of configuration details and an
 * inherited flag, and copies itself through the shared JAXB utility.
 */
package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.JAXButil;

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
@XmlType(name = "policyConfiguration")
@XmlRootElement(name = "policyConfiguration")
public class PolicyConfiguration {

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	/**
	 * Holds a typed link to the policy rather than the policy object itself.
	 */
	@XmlElement
	protected Link<Policy> policy;

	/**
	 * Written as an XML attribute on a primitive, so it is always written out and reads back as
	 * false whenever the attribute is absent.
	 */
	@XmlAttribute
	protected boolean inherited;

	@XmlElement
	protected EventConfiguration actionEventConfig;

	@XmlElement
	protected EventConfiguration assetSaveEventConfig;

	@XmlElement
	protected EventConfiguration deleteEventConfig;

	@XmlElement
	protected EventConfiguration stateEntranceEventConfig;

	@XmlElement
	protected EventConfiguration timerEventConfig;

	@XmlElement
	protected List<ConfigurationDetail> configurationDetails;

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

	public Link<Policy> getPolicy() {
		return policy;
	}

	public void setPolicy(Link<Policy> value) {
		this.policy = value;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}

	public EventConfiguration getActionEventConfig() {
		return actionEventConfig;
	}

	public void setActionEventConfig(EventConfiguration value) {
		this.actionEventConfig = value;
	}

	public EventConfiguration getAssetSaveEventConfig() {
		return assetSaveEventConfig;
	}

	public void setAssetSaveEventConfig(EventConfiguration value) {
		this.assetSaveEventConfig = value;
	}

	public EventConfiguration getDeleteEventConfig() {
		return deleteEventConfig;
	}

	public void setDeleteEventConfig(EventConfiguration value) {
		this.deleteEventConfig = value;
	}

	public EventConfiguration getStateEntranceEventConfig() {
		return stateEntranceEventConfig;
	}

	public void setStateEntranceEventConfig(EventConfiguration value) {
		this.stateEntranceEventConfig = value;
	}

	public EventConfiguration getTimerEventConfig() {
		return timerEventConfig;
	}

	public void setTimerEventConfig(EventConfiguration value) {
		this.timerEventConfig = value;
	}

	/**
	 * Creates the list on the first call and returns the live list, so callers add or remove
	 * details on it directly; there is no setter. With no wrapper annotation, each element is
	 * written as its own configurationDetails element, in list order.
	 */
	public List<ConfigurationDetail> getConfigurationDetails() {
		if (configurationDetails == null) {
			configurationDetails = new ArrayList<ConfigurationDetail>();
		}
		return this.configurationDetails;
	}

	/**
	 * @return a deep copy of what the policyconfiguration holds in XML; links are copied without their values
	 */
	@Override
	public PolicyConfiguration clone() {
		// Does not call Object.clone, so the class can override clone without implementing
		// Cloneable; the copy comes wholly from JAXButil.copy.
		return JAXButil.copy(this);
	}
}
