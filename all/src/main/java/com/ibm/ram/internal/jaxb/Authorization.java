/*
 * Binds one authorization entry, made of a user link, a user group link and an inherited flag, as
 * a nested authorization XML type. The flag is an XML attribute and the two links are elements.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A user or a user group given a role in a lifecycle, possibly inherited from its master.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "authorization")
public class Authorization {

	@XmlElement
	protected Link<User> user;

	@XmlElement
	protected Link<UserGroup> userGroup;

	@XmlAttribute
	protected boolean inherited;

	public Link<User> getUser() {
		return user;
	}

	public void setUser(Link<User> value) {
		this.user = value;
	}

	/**
	 * Reports whether a user link is set. Nothing here ties it to isSetUserGroup, so both can be
	 * true, or both false, at once.
	 */
	public boolean isSetUser() {
		return user != null;
	}

	public Link<UserGroup> getUserGroup() {
		return userGroup;
	}

	public void setUserGroup(Link<UserGroup> value) {
		this.userGroup = value;
	}

	public boolean isSetUserGroup() {
		return userGroup != null;
	}

	public boolean isInherited() {
		return inherited;
	}

	public void setInherited(boolean value) {
		this.inherited = value;
	}
}
