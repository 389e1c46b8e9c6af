package com.ibm.ram.wsrr.mapping.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds the repeated WebModule children of a ContextRoot element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "webModule"
})
@XmlRootElement(name = "ContextRoot")
public class ContextRoot {

    @XmlElement(name = "WebModule", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE", required = true)
    protected List<WebModule> webModule;

    /**
     * Gets the value of the webModule property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the webModule property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getWebModule().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link WebModule }
     * 
     * 
     */
    public List<WebModule> getWebModule() {
        // The list is created on first access, so callers can add to it without a null check.
        if (webModule == null) {
            webModule = new ArrayList<WebModule>();
        }
        return this.webModule;
    }

}
