/*
 * A JAXB element holding two lists of child elements in the ALE namespace, Include and then
 * Exclude, in the order propOrder requires.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Which artifacts of an asset are published, by name patterns to include and exclude.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "include",
    "exclude"
})
@XmlRootElement(name = "Artifact")
public class Artifact {

    @XmlElement(name = "Include", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected List<Include> include;
    @XmlElement(name = "Exclude", namespace = "http://www.ibm.com/xmlns/prod/ram/v7r2/ALE")
    protected List<Exclude> exclude;

    // Creates the list on first access and returns the live list, so callers add entries through
    // it. There is no setter; JAXB fills the field directly, and an element with no Include
    // children gives an empty list, never null.
    public List<Include> getInclude() {
        if (include == null) {
            include = new ArrayList<Include>();
        }
        return this.include;
    }

    // Same lazy creation as getInclude, so the result is never null.
    public List<Exclude> getExclude() {
        if (exclude == null) {
            exclude = new ArrayList<Exclude>();
        }
        return this.exclude;
    }

}
