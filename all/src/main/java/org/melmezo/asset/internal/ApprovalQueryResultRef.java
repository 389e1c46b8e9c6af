/*
 * One entry of an ApprovalQuery list: the about value is written as an XML attribute and the
 * nested ApprovalQueryResult as a child element, and JAXB fills both fields directly because
 * access is by field.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approvalQueryResultRef")
public class ApprovalQueryResultRef {

	@XmlAttribute
	protected String about;

	@XmlElement
	protected ApprovalQueryResult value;

	public String getAbout() {
		return about;
	}

	public void setAbout(String value) {
		this.about = value;
	}

	public ApprovalQueryResult getValue() {
		return value;
	}

	public void setValue(ApprovalQueryResult value) {
		this.value = value;
	}
}
