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
 *         &lt;element ref="{http://linux.duke.edu/metadata/other}version"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/other}changelog" maxOccurs="unbounded"/>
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
    "changelog"
})
@XmlRootElement(name = "package")
public class Package {

	// propOrder writes version before the changelog entries, matching the schema sequence. The
	// namespace is explicit so the child element is qualified like its parent.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/other", required = true)
    protected Version version;
	// Entries keep document order. The required flag does not stop unmarshalling when none are
	// present; the field then stays null until getChangelog is called.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/other", required = true)
    protected List<Changelog> changelog;
    // Attributes are unqualified, so they match without a prefix. Each one stays null when absent.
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
        // Null if the version element was absent.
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
     * Gets the value of the changelog property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the changelog property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getChangelog().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Changelog }
     * 
     * 
     */
    public List<Changelog> getChangelog() {
        // Created lazily so callers can add entries directly and never see null.
        if (changelog == null) {
            changelog = new ArrayList<Changelog>();
        }
        return this.changelog;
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
