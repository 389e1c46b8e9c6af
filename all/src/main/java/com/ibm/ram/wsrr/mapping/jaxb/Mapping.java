/*
 * A JAXB element whose children, all in the ALE namespace, are a list of Attribute elements, one
 * optional Artifact element and a list of Relationship elements, written in that order as
 * propOrder requires. Its five string attributes bind straight to fields and stay null when
 * absent. Nothing in this class follows the extends value to another Mapping.
 */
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
 * The mapping of an asset type (and category) to a registry object type: its attributes,
 * artifacts and relationships, possibly extending another mapping by id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "attribute",
    "artifact",
    "relationship"
})
@XmlRootElement(name = "Mapping")
public class Mapping {

    @XmlElement(name = "Attribute", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected List<Attribute> attribute;
    // A single element, not a list, so getArtifact returns null when it is absent, unlike the two
    // lazily created list getters.
    @XmlElement(name = "Artifact", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected Artifact artifact;
    @XmlElement(name = "Relationship", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected List<Relationship> relationship;
    @XmlAttribute
    protected String id;
    // Named _extends because extends is a Java keyword. The name argument restores the XML
    // attribute name, and getExtends and setExtends expose it.
    @XmlAttribute(name = "extends")
    protected String _extends;
    @XmlAttribute
    protected String ramType;
    @XmlAttribute
    protected String ramCategory;
    @XmlAttribute
    protected String wsrrType;

    // Lazily creates the list and returns it live, so it is never null. With no setter, callers
    // add Attribute entries through the returned list.
    public List<Attribute> getAttribute() {
        if (attribute == null) {
            attribute = new ArrayList<Attribute>();
        }
        return this.attribute;
    }

    public Artifact getArtifact() {
        return artifact;
    }

    public void setArtifact(Artifact value) {
        this.artifact = value;
    }

    public List<Relationship> getRelationship() {
        if (relationship == null) {
            relationship = new ArrayList<Relationship>();
        }
        return this.relationship;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getExtends() {
        return _extends;
    }

    public void setExtends(String value) {
        this._extends = value;
    }

    public String getRamType() {
        return ramType;
    }

    public void setRamType(String value) {
        this.ramType = value;
    }

    public String getRamCategory() {
        return ramCategory;
    }

    public void setRamCategory(String value) {
        this.ramCategory = value;
    }

    public String getWsrrType() {
        return wsrrType;
    }

    public void setWsrrType(String value) {
        this.wsrrType = value;
    }

}
