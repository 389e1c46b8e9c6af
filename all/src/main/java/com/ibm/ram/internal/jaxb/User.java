/*
 * Binds a user to XML: href and base attributes, then identifier, name, contact details, image
 * URL, etag, the anonymous and registered flags, a profile reference and links to the user's
 * groups. Most fields have a getter and setter pair. The profile reference can only be set. The
 * group links are reached through a getter that creates an empty list on first call and returns it
 * live for callers to fill.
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

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "user")
@XmlRootElement(name = "user")
public class User {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String name;

	@XmlElement
	protected String email;

	@XmlElement
	protected String phone;

	@XmlElement
	protected String imageURL;

	@XmlElement
	protected String etag;

	/**
	 * Primitive flags, so absent elements read as false; the same holds for registered below.
	 */
	@XmlElement
	protected boolean anonymous;

	@XmlElement
	protected boolean registered;

	/**
	 * With no name given, the field name and its capitals become the element name, so renaming the
	 * field changes the XML.
	 */
	@XmlElement
	protected ResourceRef LCProfile;

	@XmlElement
	protected List<Link<UserGroup>> userGroups;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String value) {
		this.email = value;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String value) {
		this.phone = value;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String value) {
		this.imageURL = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public boolean isAnonymous() {
		return anonymous;
	}

	public void setAnonymous(boolean value) {
		this.anonymous = value;
	}

	public boolean isRegistered() {
		return registered;
	}

	public void setRegistered(boolean value) {
		this.registered = value;
	}

	public void setLCProfile(ResourceRef value) {
		this.LCProfile = value;
	}

	/**
	 * Changes to the returned list change what is marshalled.
	 */
	public List<Link<UserGroup>> getUserGroups() {
		if (userGroups == null) {
			userGroups = new ArrayList<Link<UserGroup>>();
		}
		return this.userGroups;
	}
}
