package com.ibm.ram.yum.primary.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * <p>
 * Java class for anonymous complex type.
 * 
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 * &lt;complexContent>
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 * &lt;sequence>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}name"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}arch"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}version"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}checksum"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}summary"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}description"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}packager"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}url"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}time"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}size"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}location"/>
 * &lt;element ref="{http://linux.duke.edu/metadata/common}format"/>
 * &lt;/sequence>
 * &lt;attribute name="type" use="required">
 * &lt;simpleType>
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 * &lt;enumeration value="rpm"/>
 * &lt;/restriction>
 * &lt;/simpleType>
 * &lt;/attribute>
 * &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "name", "arch", "version", "checksum", "summary", "description", "packager", "url", "time", "size", "location", "format" })
@XmlRootElement(name = "package")
public class Package {

	// The element order written follows propOrder, not field order. To move or add a field, update
	// propOrder too, or JAXB rejects the class when building the context.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String name;
	// Arch is collapsed the same way as name, so surrounding whitespace and line breaks in the
	// document are dropped on read.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String arch;
	// Nested objects such as this one stay null when their element is absent. Required is not
	// enforced on unmarshal unless a schema is attached, so callers cannot rely on non-null.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Version version;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Checksum checksum;
	// Summary, description, packager and url have no adapter, so whitespace and line breaks inside
	// them are kept exactly as read.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected String summary;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected String description;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected String packager;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected String url;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Time time;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Size size;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Location location;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
	protected Format format;
	// The schema allows only the value "rpm", but this is a plain String, so any value is accepted
	// and written back. The attribute is unqualified because no namespace is given and the package
	// sets no attribute form.
	@XmlAttribute(required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	protected String type;

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		// Getters return the stored reference itself, so changes to a returned Version, Checksum
		// or other nested object show up in this Package.
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the arch property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getArch() {
		return arch;
	}

	/**
	 * Sets the value of the arch property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setArch(String value) {
		this.arch = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link Version }
	 * 
	 */
	public Version getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link Version }
	 * 
	 */
	public void setVersion(Version value) {
		this.version = value;
	}

	/**
	 * Gets the value of the checksum property.
	 * 
	 * @return possible object is {@link Checksum }
	 * 
	 */
	public Checksum getChecksum() {
		return checksum;
	}

	/**
	 * Sets the value of the checksum property.
	 * 
	 * @param value
	 *            allowed object is {@link Checksum }
	 * 
	 */
	public void setChecksum(Checksum value) {
		this.checksum = value;
	}

	/**
	 * Gets the value of the summary property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * Sets the value of the summary property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSummary(String value) {
		this.summary = value;
	}

	/**
	 * Gets the value of the description property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the packager property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPackager() {
		return packager;
	}

	/**
	 * Sets the value of the packager property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPackager(String value) {
		this.packager = value;
	}

	/**
	 * Gets the value of the url property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the value of the url property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUrl(String value) {
		this.url = value;
	}

	/**
	 * Gets the value of the time property.
	 * 
	 * @return possible object is {@link Time }
	 * 
	 */
	public Time getTime() {
		return time;
	}

	/**
	 * Sets the value of the time property.
	 * 
	 * @param value
	 *            allowed object is {@link Time }
	 * 
	 */
	public void setTime(Time value) {
		this.time = value;
	}

	/**
	 * Gets the value of the size property.
	 * 
	 * @return possible object is {@link Size }
	 * 
	 */
	public Size getSize() {
		return size;
	}

	/**
	 * Sets the value of the size property.
	 * 
	 * @param value
	 *            allowed object is {@link Size }
	 * 
	 */
	public void setSize(Size value) {
		this.size = value;
	}

	/**
	 * Gets the value of the location property.
	 * 
	 * @return possible object is {@link Location }
	 * 
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * Sets the value of the location property.
	 * 
	 * @param value
	 *            allowed object is {@link Location }
	 * 
	 */
	public void setLocation(Location value) {
		this.location = value;
	}

	/**
	 * Gets the value of the format property.
	 * 
	 * @return possible object is {@link Format }
	 * 
	 */
	public Format getFormat() {
		return format;
	}

	/**
	 * Sets the value of the format property.
	 * 
	 * @param value
	 *            allowed object is {@link Format }
	 * 
	 */
	public void setFormat(Format value) {
		this.format = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

}
