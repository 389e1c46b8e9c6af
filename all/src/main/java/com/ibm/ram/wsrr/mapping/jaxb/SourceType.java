/*
 * An XML enum with two constants whose bound texts, RAM and WSRR, equal their names.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Where the event that fires a trigger comes from.
 */
@XmlEnum
public enum SourceType {

    @XmlEnumValue("RAM")
    RAM("RAM"),
    @XmlEnumValue("WSRR")
    WSRR("WSRR");
    private final String value;

    SourceType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An exact, case-sensitive lookup; "ram", or null, throws IllegalArgumentException carrying v.
     */
    public static SourceType fromValue(String v) {
        for (SourceType c: SourceType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
