package com.ibm.ram.yum.repomd.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB ignores the getters and setters; propOrder fixes the order of
 * the child elements when written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "location", "checksum", "timestamp",
		"openChecksum" })
@XmlRootElement(name = "data")
public class Data {

	// The children are qualified with the repo namespace; required=true marks them mandatory in a
	// schema generated from this class.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/repo", required = true)
	protected Location location;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/repo", required = true)
	protected Checksum checksum;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/repo", required = true)
	protected String timestamp;
	// The Java field name differs from the XML name, so this element is read and written as
	// open-checksum.
	@XmlElement(name = "open-checksum", namespace = "http://linux.duke.edu/metadata/repo", required = true)
	protected OpenChecksum openChecksum;
	// type is an attribute of the data element, not a child element.
	@XmlAttribute
	protected String type;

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
	 * Gets the value of the timestamp property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTimestamp(String value) {
		this.timestamp = value;
	}

	/**
	 * Gets the value of the openChecksum property.
	 * 
	 * @return possible object is {@link OpenChecksum }
	 * 
	 */
	public OpenChecksum getOpenChecksum() {
		return openChecksum;
	}

	/**
	 * Sets the value of the openChecksum property.
	 * 
	 * @param value
	 *            allowed object is {@link OpenChecksum }
	 * 
	 */
	public void setOpenChecksum(OpenChecksum value) {
		this.openChecksum = value;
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
