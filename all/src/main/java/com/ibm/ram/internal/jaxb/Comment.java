/*
 * Binds a comment to a comment XML element that can be a document root. href is an attribute,
 * while identifier, body, HTML flag, submitter link and modification time are elements. JAXB reads
 * and writes the fields directly.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "comment")
@XmlRootElement(name = "comment")
public class Comment {

	@XmlAttribute
	protected String href;

	@XmlElement
	protected String identifier;

	@XmlElement
	protected String body;

	/**
	 * The element is named HTML after the field. Because it is primitive, it is always written and
	 * defaults to false.
	 */
	@XmlElement
	protected boolean HTML;

	/**
	 * The submitter is held as a Link<User> rather than as a nested User.
	 */
	@XmlElement
	protected Link<User> submitter;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

	public String getHref() {
		return href;
	}

	public void setHref(String value) {
		this.href = value;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String value) {
		this.identifier = value;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String value) {
		this.body = value;
	}

	public boolean isHTML() {
		return HTML;
	}

	public void setHTML(boolean value) {
		this.HTML = value;
	}

	public Link<User> getSubmitter() {
		return submitter;
	}

	public void setSubmitter(Link<User> value) {
		this.submitter = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}
}
