/*
 * Binds an asset's artifact for JAXB and converts it to and from the OSLC artifact type. The OSLC
 * constructor maps title, subject, size and modification date onto name, label, size and
 * lastModified. It derives the path, and a missing name, from the OSLC about URI. toOSLCArtifact
 * goes the other way, turning href into the about URI and a content reference. The two conversions
 * are not inverses: href, type, reference, etag and description are not taken from OSLC, and
 * description, path, etag and reference are not written to it.
 */
package com.ibm.ram.internal.jaxb;

import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

import org.melmezo.asset.internal.ResourceRef;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "artifact")
@XmlRootElement(name = "artifact")
public class Artifact {

	@XmlAttribute
	protected String href;

	@XmlAttribute
	protected String base;

	@XmlElement
	protected String name;

	@XmlElement
	protected String path;

	@XmlElement
	protected String label;

	@XmlElement
	protected String description;

	@XmlElement
	protected ArtifactType type;

	@XmlElement
	protected Long size;

	@XmlElement
	protected Reference reference;

	@XmlElement
	protected String etag;

	@XmlElement
	protected XMLGregorianCalendar lastModified;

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

	public String getName() {
		return name;
	}

	public void setName(String value) {
		this.name = value;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String value) {
		this.path = value;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String value) {
		this.label = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String value) {
		this.description = value;
	}

	public ArtifactType getType() {
		return type;
	}

	public void setType(ArtifactType value) {
		this.type = value;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long value) {
		this.size = value;
	}

	public Reference getReference() {
		return reference;
	}

	public void setReference(Reference value) {
		this.reference = value;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String value) {
		this.etag = value;
	}

	public XMLGregorianCalendar getLastModified() {
		return lastModified;
	}

	public void setLastModified(XMLGregorianCalendar value) {
		this.lastModified = value;
	}

	/**
	 * JAXB needs this no-argument constructor to create an instance before it fills the fields.
	 */
	public Artifact() {
	}

	/**
	 * An artifact from its OSLC representation: the title is the name, the subject the label.
	 */
	public Artifact(org.melmezo.asset.internal.Artifact oslcArtifact) {
		this.base = oslcArtifact.getBase();
		this.name = oslcArtifact.getTitle();
		this.label = oslcArtifact.getSubject();
		this.size = oslcArtifact.getSize();
		// The OSLC date is converted to the XML calendar type that the element is bound with.
		this.lastModified = JAXButil.getXMLCalendar(oslcArtifact.getModified());
		// The path and the fallback name both come from the about URI. With no about, the artifact
		// has no path and keeps whatever name the title gave, possibly null.
		if (oslcArtifact.getAbout() != null) {
			this.path = JAXBLinksUtil.getArtifactPath(oslcArtifact.getAbout());
			// The title wins; the name taken from the URI only fills in a missing title.
			if (this.name == null) {
				this.name = JAXBLinksUtil.getArtifactName(oslcArtifact.getAbout());
			}
		}
	}

	/**
	 * @return the OSLC representation of the artifact, at the OSLC form of its href
	 */
	public org.melmezo.asset.internal.Artifact toOSLCArtifact() {
		org.melmezo.asset.internal.Artifact oslcArtifact = new org.melmezo.asset.internal.Artifact();
		oslcArtifact.setBase(base);
		oslcArtifact.setTitle(name);
		oslcArtifact.setSubject(label);
		oslcArtifact.setSize(size);
		oslcArtifact.setModified(JAXButil.getDate(lastModified));
		// Without an href, the OSLC artifact gets neither an about URI nor a content reference.
		if (href != null) {
			// The href, which is in v1 link form, is rewritten into the OSLC v2 artifact path.
			String about = JAXBLinksUtil.getOSLCv2ArtifactPathFromV1Path(href);
			oslcArtifact.setAbout(about);
			// Only folders get no content reference; a null type is not FOLDER, so it still gets
			// one.
			if (type != ArtifactType.FOLDER) {
				oslcArtifact.setContent(new ResourceRef(JAXBLinksUtil.getOSLCArtifactContentPath(about)));
			}
		}
		return oslcArtifact;
	}
}
