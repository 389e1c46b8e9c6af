/*
 * Maps an approvalQuery root element with field access: JAXB reads and writes the fields
 * themselves, with about and base as XML attributes and title plus any number of approval entries
 * as child elements.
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
 * The assets waiting for an approval of the user.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "approvalQuery")
@XmlRootElement(name = "approvalQuery")
public class ApprovalQuery {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String title;

	@XmlElement
	protected List<ApprovalQueryResultRef> approval;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	/**
	 * Creates the list on the first call and returns it, not a copy, so entries are added through
	 * it; with no setter, an approvalQuery with no approval children leaves the field null until
	 * this runs.
	 */
	public List<ApprovalQueryResultRef> getApproval() {
		if (approval == null) {
			approval = new ArrayList<ApprovalQueryResultRef>();
		}
		return this.approval;
	}
}
