/*
 * Binds a subscription to XML: base and about attributes, then identifier, creation time, title, a
 * reference to the subscribing user and the notification frequency as elements. Identifier and
 * creation time can be set but have no getter here.
 */
package com.ibm.ram.internal.jaxb;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "subscription")
@XmlRootElement(name = "subscription")
public class Subscription {

	@XmlAttribute
	protected String base;

	@XmlAttribute
	protected String about;

	@XmlElement
	protected String identifier;

	/**
	 * A java.util.Date, which JAXB writes as an xsd:dateTime value.
	 */
	@XmlElement
	protected Date created;

	@XmlElement
	protected String title;

	@XmlElement
	protected ResourceRef user;

	@XmlElement
	protected Frequency frequency;

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public void setCreated(Date value) {
		this.created = value;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public ResourceRef getUser() {
		return user;
	}

	public void setUser(ResourceRef value) {
		this.user = value;
	}

	public Frequency getFrequency() {
		return frequency;
	}

	public void setFrequency(Frequency value) {
		this.frequency = value;
	}


	/**
	 * How often the subscriber is notified.
	 */
	@XmlType(name = "frequency")
	@XmlEnum
	public enum Frequency {
		/**
		 * Bound by constant name: each value is written as its own name, e.g. WEEKLY as the text
		 * WEEKLY.
		 */
		DEFAULT, IMMEDIATE, DAILY, WEEKLY, MONTHLY
	}
}
