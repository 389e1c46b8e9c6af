/*
 * A JAXB element whose text content goes into value and whose name attribute goes into name. It
 * has no child elements.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The context root of a web module of the registry server.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "value"
})
@XmlRootElement(name = "WebModule")
public class WebModule {

    // XmlValue binds the element's character content. For an element whose name attribute is x and
    // whose text is y, name becomes x and value becomes y.
    @XmlValue
    protected String value;
    // Null when the attribute is absent, even if the element has text.
    @XmlAttribute
    protected String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

}
