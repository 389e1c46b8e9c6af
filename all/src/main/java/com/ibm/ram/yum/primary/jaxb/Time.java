package com.ibm.ram.yum.primary.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 * &lt;attribute name="file" use="required">
 *       &lt;simpleType>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}long">
 *         &lt;/restriction>
 *       &lt;/simpleType>
 *     &lt;/attribute>
 *     &lt;attribute name="build" use="required">
 *       &lt;simpleType>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}long">
 *         &lt;/restriction>
 *       &lt;/simpleType>
 *     &lt;/attribute>
 *   &lt;/restriction>
 * &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "time")
public class Time {

	/**
	 * The schema says xs:long for build and file, but both are Strings passed through unparsed. A
	 * value such as "1700000000" stays text, and a non-numeric value is not rejected.
	 */
	@XmlAttribute(required = true)
	protected String build;
	/**
	 * Without a required check on unmarshal, a missing file attribute leaves this null and not
	 * empty.
	 */
	@XmlAttribute(required = true)
	protected String file;

	/**
	 * Gets the value of the build property.
	 * 
	 */
	public String getBuild() {
		return build;
	}

	/**
	 * Sets the value of the build property.
	 * 
	 */
	public void setBuild(String value) {
		this.build = value;
	}

	/**
	 * Gets the value of the file property.
	 * 
	 */
	public String getFile() {
		return file;
	}

	/**
	 * Sets the value of the file property.
	 * 
	 */
	public void setFile(String value) {
		this.file = value;
	}

}
