/*
 * A JAXB element with five optional string attributes bound straight to fields. It has no child
 * elements, as the empty propOrder shows. Each field is null when its attribute is absent.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The mapping of an asset attribute to a registry property.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Attribute")
public class Attribute {

    @XmlAttribute
    protected String ramName;
    @XmlAttribute
    protected String ramManifestName;
    @XmlAttribute
    protected String wsrrName;
    // Kept as a raw string, unlike the enum-typed attributes of Action and Rule, so any text
    // unmarshals without error and is checked nowhere in this class.
    @XmlAttribute
    protected String map;
    // Also a plain string, so any value is accepted at bind time; whoever reads it must handle
    // unexpected text or null.
    @XmlAttribute
    protected String type;

    public String getRamName() {
        return ramName;
    }

    public void setRamName(String value) {
        this.ramName = value;
    }

    public String getRamManifestName() {
        return ramManifestName;
    }

    public void setRamManifestName(String value) {
        this.ramManifestName = value;
    }

    public String getWsrrName() {
        return wsrrName;
    }

    public void setWsrrName(String value) {
        this.wsrrName = value;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String value) {
        this.map = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String value) {
        this.type = value;
    }

}
