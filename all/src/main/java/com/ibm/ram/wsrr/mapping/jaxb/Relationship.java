/*
 * A JAXB element with three optional string attributes bound directly to fields, and no child
 * elements, as the empty propOrder shows. Mapping holds these in its relationship list.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The mapping of an asset relationship to a registry relationship.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {

})
@XmlRootElement(name = "Relationship")
public class Relationship {

    @XmlAttribute
    protected String ramName;
    @XmlAttribute
    protected String wsrrName;
    // An optional string kept as given. It is null when the XML omits it, so readers must handle
    // its absence.
    @XmlAttribute
    protected String ramArtifactLabel;

    public String getRamName() {
        return ramName;
    }

    public void setRamName(String value) {
        this.ramName = value;
    }

    public String getWsrrName() {
        return wsrrName;
    }

    public void setWsrrName(String value) {
        this.wsrrName = value;
    }

    public String getRamArtifactLabel() {
        return ramArtifactLabel;
    }

    public void setRamArtifactLabel(String value) {
        this.ramArtifactLabel = value;
    }

}
