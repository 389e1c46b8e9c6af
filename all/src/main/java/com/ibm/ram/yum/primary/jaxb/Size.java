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
 * &lt;attribute name="package" use="required">
 *       &lt;simpleType>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}long">
 *         &lt;/restriction>
 *       &lt;/simpleType>
 *     &lt;/attribute>
 *     &lt;attribute name="installed" use="required">
 *       &lt;simpleType>
 *         &lt;restriction base="{http://www.w3.org/2001/XMLSchema}long">
 *         &lt;/restriction>
 *       &lt;/simpleType>
 *     &lt;/attribute>
 *     &lt;attribute name="archive" use="required">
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
@XmlRootElement(name = "size")
public class Size {

	/**
	 * The schema types all three size attributes as xs:long, but they are held as Strings. No
	 * numeric check happens on read or write, so "12345" and "abc" are both accepted, and callers
	 * must parse, for example with Long.parseLong.
	 */
	@XmlAttribute(required = true)
	protected String archive;
	@XmlAttribute(required = true)
	protected String installed;
	/**
	 * The field is prefixed because package is a Java keyword. The name attribute keeps the XML
	 * attribute called package, and the accessors drop the underscore.
	 */
	@XmlAttribute(name = "package", required = true)
	protected String _package;

	/**
	 * Gets the value of the archive property.
	 * 
	 */
	public String getArchive() {
		return archive;
	}

	/**
	 * Sets the value of the archive property.
	 * 
	 */
	public void setArchive(String value) {
		this.archive = value;
	}

	/**
	 * Gets the value of the installed property.
	 * 
	 */
	public String getInstalled() {
		return installed;
	}

	/**
	 * Sets the value of the installed property.
	 * 
	 */
	public void setInstalled(String value) {
		this.installed = value;
	}

	/**
	 * Gets the value of the package property.
	 * 
	 */
	public String getPackage() {
		return _package;
	}

	/**
	 * Sets the value of the package property.
	 * 
	 */
	public void setPackage(String value) {
		this._package = value;
	}

}
