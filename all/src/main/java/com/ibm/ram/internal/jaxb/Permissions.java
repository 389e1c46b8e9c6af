/*
 * Binds a permissions document: about and base as attributes, an etag and a title, and a list of
 * actions. The scalar fields have setters only. The actions getter creates the list on first use
 * and returns it live, so callers add Action entries directly.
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
@XmlType(name = "permissions")
@XmlRootElement(name = "permissions")
public class Permissions {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String etag;

	@XmlElement
	protected String title;

	@XmlElement
	protected List<Action> actions;

	public void setAbout(String value) {
		this.about = value;
	}

	public void setBase(String value) {
		this.base = value;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public List<Action> getActions() {
		if (actions == null) {
			actions = new ArrayList<Action>();
		}
		return this.actions;
	}
}
