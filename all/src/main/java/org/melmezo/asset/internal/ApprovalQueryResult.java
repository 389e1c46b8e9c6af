/*
 * Holds the title and icon reference shown for one approval entry; with no root element
 * declaration it is read and written only as the nested value of an ApprovalQueryResultRef.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approvalQueryResult")
public class ApprovalQueryResult {

	@XmlElement
	protected String title;

	@XmlElement
	protected ResourceRef icon;

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public ResourceRef getIcon() {
		return icon;
	}

	public void setIcon(ResourceRef value) {
		this.icon = value;
	}
}
