package com.ibm.ram.yum.other.jaxb;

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
 *         &lt;element ref="{http://linux.duke.edu/metadata/other}package" maxOccurs="unbounded"/>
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
@XmlRootElement(name = "otherdata")
public class Otherdata {

	// Named _package since package is a Java keyword. The name attribute maps it to the package
	// element, and propOrder lists the field name. The namespace must be given because child
	// elements are otherwise unqualified.
	@XmlElement(name = "package", namespace = "http://linux.duke.edu/metadata/other", required = true)
    protected List<com.ibm.ram.yum.other.jaxb.Package> _package;
    // Kept as the raw string. Nothing checks it against the number of packages.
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
    public List<com.ibm.ram.yum.other.jaxb.Package> getPackage() {
        // Never returns null. With no package elements JAXB leaves the field unset, so an empty
        // list is created on first access, and additions to it go into this object.
        if (_package == null) {
            _package = new ArrayList<com.ibm.ram.yum.other.jaxb.Package>();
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
