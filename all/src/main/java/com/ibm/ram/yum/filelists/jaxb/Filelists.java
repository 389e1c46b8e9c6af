package com.ibm.ram.yum.filelists.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://linux.duke.edu/metadata/filelists}package" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="packages" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "_package"
})
@XmlRootElement(name = "filelists")
public class Filelists {
	// JAXB creates instances through a no-argument constructor when unmarshalling, so one must
	// remain if other constructors are added.
	public Filelists() {
		
	}

	// The field is named _package because package is a Java keyword. The name attribute maps it
	// back to the package element, and propOrder refers to the field name, not the element name.
	@XmlElement(name = "package", namespace = "http://linux.duke.edu/metadata/filelists", required = true)
	protected List<com.ibm.ram.yum.filelists.jaxb.Package> _package;
    // Kept as the raw attribute string. It is not parsed or checked against the size of the
    // package list.
    @XmlAttribute
    protected String packages;

    /**
     * Gets the value of the package property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the package property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPackage().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Package }
     * 
     * 
     */
    public List<com.ibm.ram.yum.filelists.jaxb.Package> getPackage() {
        // Unmarshalling a document with no package elements leaves the field null. Callers
        // therefore always get a list here, possibly empty, never null.
        if (_package == null) {
            _package = new ArrayList<com.ibm.ram.yum.filelists.jaxb.Package>();
        }
        return this._package;
    }

    /**
     * Gets the value of the packages property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPackages() {
        return packages;
    }

    /**
     * Sets the value of the packages property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPackages(String value) {
        this.packages = value;
    }
}
