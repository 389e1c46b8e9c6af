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
 *         &lt;element ref="{http://linux.duke.edu/metadata/filelists}version"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/filelists}file" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *       &lt;attribute name="arch" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="pkgid" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "version",
    "file"
})
@XmlRootElement(name = "package")
public class Package {

	// propOrder makes marshalling write version before the file entries, matching the schema
	// sequence. The namespace is spelled out because child elements are otherwise unqualified and
	// would not match the document.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/filelists", required = true)
    protected Version version;
	// Holds one entry per file element in document order. Nothing here rejects duplicates.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/filelists", required = true)
    protected List<File> file;
    // Attributes are unqualified, so they match without a namespace prefix. Any attribute that is
    // absent stays null.
    @XmlAttribute
    protected String arch;
    @XmlAttribute
    protected String name;
    @XmlAttribute
    protected String pkgid;

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link Version }
     *     
     */
    public Version getVersion() {
        // Null if the version element was missing. The required flag is not enforced during
        // unmarshalling without a schema.
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link Version }
     *     
     */
    public void setVersion(Version value) {
        this.version = value;
    }

    /**
     * Gets the value of the file property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the file property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getFile().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link File }
     * 
     * 
     */
    public List<File> getFile() {
        // Created lazily so that a package element without file children still yields an empty
        // list rather than null.
        if (file == null) {
            file = new ArrayList<File>();
        }
        return this.file;
    }

    /**
     * Gets the value of the arch property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getArch() {
        return arch;
    }

    /**
     * Sets the value of the arch property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setArch(String value) {
        this.arch = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the pkgid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPkgid() {
        return pkgid;
    }

    /**
     * Sets the value of the pkgid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPkgid(String value) {
        this.pkgid = value;
    }

}
