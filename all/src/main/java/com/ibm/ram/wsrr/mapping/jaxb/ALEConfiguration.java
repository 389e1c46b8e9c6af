package com.ibm.ram.wsrr.mapping.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element with Trigger, Mapping and WSRR children, marshalled in that order, plus an optional
 * version attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "trigger",
    "mapping",
    "wsrr"
})
@XmlRootElement(name = "ALEConfiguration")
public class ALEConfiguration {

    // "required" only shapes the schema. In memory the list may be empty, or null until getTrigger
    // is called.
    @XmlElement(name = "Trigger", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE", required = true)
    protected List<Trigger> trigger;
    @XmlElement(name = "Mapping", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE", required = true)
    protected List<Mapping> mapping;
    // This element is optional, and getWSRR returns null when it is absent.
    @XmlElement(name = "WSRR", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected WSRR wsrr;
    @XmlAttribute
    protected String version;

    /**
     * Gets the value of the trigger property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the trigger property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getTrigger().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Trigger }
     * 
     * 
     */
    public List<Trigger> getTrigger() {
        // The list is created on first access, so this getter never returns null. Changes to the
        // returned list are marshalled.
        if (trigger == null) {
            trigger = new ArrayList<Trigger>();
        }
        return this.trigger;
    }

    /**
     * Gets the value of the mapping property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the mapping property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMapping().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link Mapping }
     * 
     * 
     */
    public List<Mapping> getMapping() {
        // The list is created on first access, as with trigger, so the mapping list returned is
        // never null and is live.
        if (mapping == null) {
            mapping = new ArrayList<Mapping>();
        }
        return this.mapping;
    }

    /**
     * Gets the value of the wsrr property.
     * 
     * @return
     *     possible object is
     *     {@link WSRR }
     *     
     */
    public WSRR getWSRR() {
        return wsrr;
    }

    /**
     * Sets the value of the wsrr property.
     * 
     * @param value
     *     allowed object is
     *     {@link WSRR }
     *     
     */
    public void setWSRR(WSRR value) {
        this.wsrr = value;
    }

    /**
     * Gets the value of the version property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getVersion() {
        return version;
    }

    /**
     * Sets the value of the version property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setVersion(String value) {
        this.version = value;
    }

}
