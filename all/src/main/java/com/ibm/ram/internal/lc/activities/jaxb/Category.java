package com.ibm.ram.internal.lc.activities.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A category of an entry: a term (todo, completed, a tag ...) in a scheme (type, flags, none for
 * a tag), with a label.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "category")
public class Category {

    @XmlAttribute
    protected String term;
    @XmlAttribute
    protected String scheme;
    @XmlAttribute
    protected String label;

    public String getTerm() {
        return term;
    }

    public void setTerm(String value) {
        this.term = value;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String value) {
        this.scheme = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

}
