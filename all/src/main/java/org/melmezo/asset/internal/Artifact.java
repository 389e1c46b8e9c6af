/*
 * Maps an artifact root element with field access: about and base are XML attributes, and the
 * title, subject, MIME type, modification time, size and content reference are child elements,
 * each left null when the element is absent.
 */
package org.melmezo.asset.internal;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An artifact of an asset as OSLC describes it; its content is the resource from which it is
 * downloaded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifact")
@XmlRootElement(name = "artifact")
public class Artifact {

	@XmlAttribute
	protected String about;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String title;

	@XmlElement
	protected String subject;

	@XmlElement
	protected String mimeType;

	/**
	 * The Date is converted by JAXB to and from the XML date-time text of the modified element.
	 */
	@XmlElement
	protected Date modified;

	/**
	 * A boxed Long, so an artifact without a size element keeps null here instead of reading as 0.
	 */
	@XmlElement
	protected Long size;

	/**
	 * A reference rather than the bytes themselves; the artifact's data is fetched separately from
	 * the resource it points to.
	 */
	@XmlElement
	protected ResourceRef content;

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

	public String getSubject() {
		return subject;
	}

	public void setSubject(String value) {
		this.subject = value;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String value) {
		this.mimeType = value;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date value) {
		this.modified = value;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long value) {
		this.size = value;
	}

	public ResourceRef getContent() {
		return content;
	}

	public void setContent(ResourceRef value) {
		this.content = value;
	}

}
