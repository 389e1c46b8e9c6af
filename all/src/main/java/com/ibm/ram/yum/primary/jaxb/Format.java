package com.ibm.ram.yum.primary.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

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
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}license"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}vendor"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}group"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}buildhost"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}sourcerpm"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}header-range"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}provides"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}obsoletes"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/rpm}requires"/>
 *         &lt;element ref="{http://linux.duke.edu/metadata/common}file" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "license",
    "vendor",
    "group",
    "buildhost",
    "sourcerpm",
    "headerRange",
    "provides",
    "obsoletes",
    "requires",
    "file"
})
@XmlRootElement(name = "format")
public class Format {

	// propOrder must follow the schema sequence, because marshalling writes elements in that
	// order: license through requires, then the file entries. license and buildhost are collapsed
	// on unmarshal, reducing leading, trailing and repeated whitespace.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String license;
	// Not adapted, unlike license and buildhost. vendor, group and sourcerpm keep their text
	// exactly as written, including doubled or surrounding spaces.
	@XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected String vendor;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected String group;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String buildhost;
	@XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected String sourcerpm;
    // header-range is not a legal Java identifier, so the element name is given here, while
    // propOrder refers to the field name headerRange.
    @XmlElement(name = "header-range", namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected HeaderRange headerRange;
    // Each of provides, obsoletes and requires is null when its element is absent, since the
    // required flag is not enforced without schema validation.
    @XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected Provides provides;
    @XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected Obsoletes obsoletes;
    @XmlElement(namespace = "http://linux.duke.edu/metadata/rpm", required = true)
    protected Requires requires;
    // The file entries are in the common namespace, while the preceding elements are in rpm. Each
    // namespace must stay as declared, or the elements will not bind.
    @XmlElement(namespace = "http://linux.duke.edu/metadata/common", required = true)
    protected List<File> file;

    /**
     * Gets the value of the license property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLicense() {
        return license;
    }

    /**
     * Sets the value of the license property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLicense(String value) {
        this.license = value;
    }

    /**
     * Gets the value of the vendor property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVendor() {
        return vendor;
    }

    /**
     * Sets the value of the vendor property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVendor(String value) {
        this.vendor = value;
    }

    /**
     * Gets the value of the group property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroup() {
        return group;
    }

    /**
     * Sets the value of the group property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroup(String value) {
        this.group = value;
    }

    /**
     * Gets the value of the buildhost property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBuildhost() {
        return buildhost;
    }

    /**
     * Sets the value of the buildhost property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBuildhost(String value) {
        this.buildhost = value;
    }

    /**
     * Gets the value of the sourcerpm property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSourcerpm() {
        return sourcerpm;
    }

    /**
     * Sets the value of the sourcerpm property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSourcerpm(String value) {
        this.sourcerpm = value;
    }

    /**
     * Gets the value of the headerRange property.
     * 
     * @return
     *     possible object is
     *     {@link HeaderRange }
     *     
     */
    public HeaderRange getHeaderRange() {
        // Null when the header-range element is absent.
        return headerRange;
    }

    /**
     * Sets the value of the headerRange property.
     * 
     * @param value
     *     allowed object is
     *     {@link HeaderRange }
     *     
     */
    public void setHeaderRange(HeaderRange value) {
        this.headerRange = value;
    }

    /**
     * Gets the value of the provides property.
     * 
     * @return
     *     possible object is
     *     {@link Provides }
     *     
     */
    public Provides getProvides() {
        return provides;
    }

    /**
     * Sets the value of the provides property.
     * 
     * @param value
     *     allowed object is
     *     {@link Provides }
     *     
     */
    public void setProvides(Provides value) {
        this.provides = value;
    }

    /**
     * Gets the value of the obsoletes property.
     * 
     * @return
     *     possible object is
     *     {@link Obsoletes }
     *     
     */
    public Obsoletes getObsoletes() {
        return obsoletes;
    }

    /**
     * Sets the value of the obsoletes property.
     * 
     * @param value
     *     allowed object is
     *     {@link Obsoletes }
     *     
     */
    public void setObsoletes(Obsoletes value) {
        this.obsoletes = value;
    }

    /**
     * Gets the value of the requires property.
     * 
     * @return
     *     possible object is
     *     {@link Requires }
     *     
     */
    public Requires getRequires() {
        return requires;
    }

    /**
     * Sets the value of the requires property.
     * 
     * @param value
     *     allowed object is
     *     {@link Requires }
     *     
     */
    public void setRequires(Requires value) {
        this.requires = value;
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
        // An absent file sequence leaves the field null after unmarshalling. An empty list is
        // created here so callers can iterate or add without a null check.
        if (file == null) {
            file = new ArrayList<File>();
        }
        return this.file;
    }

}
