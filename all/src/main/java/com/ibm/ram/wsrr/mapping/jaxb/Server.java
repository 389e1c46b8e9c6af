package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A Server element with an optional ContextRoot child. getContextRoot returns null when the child
 * is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contextRoot"
})
@XmlRootElement(name = "Server")
public class Server {

    @XmlElement(name = "ContextRoot", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected ContextRoot contextRoot;

    /**
     * Gets the value of the contextRoot property.
     * 
     * @return
     *     possible object is
     *     {@link ContextRoot }
     *     
     */
    public ContextRoot getContextRoot() {
        return contextRoot;
    }

    /**
     * Sets the value of the contextRoot property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContextRoot }
     *     
     */
    public void setContextRoot(ContextRoot value) {
        // Setting null makes marshalling leave out the ContextRoot element.
        this.contextRoot = value;
    }

}
