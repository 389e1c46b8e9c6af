/*
 * Maps an approverQuery root element: about and base are XML attributes, and each approver child
 * element is a ResourceRef, so the approvers come as references rather than inline user records.
 */
package org.melmezo.asset.internal;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The users and user groups that approve assets.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approverQuery")
@XmlRootElement(name = "approverQuery")
public class ApproverQuery {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected List<ResourceRef> approver;

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String value) {
		this.base = value;
	}

	/**
	 * Creates the list on the first call and returns it, not a copy; callers add approvers through
	 * it because there is no setter.
	 */
	public List<ResourceRef> getApprover() {
		if (approver == null) {
			approver = new ArrayList<ResourceRef>();
		}
		return this.approver;
	}
}
