/*
 * An XML enum with constants RAM and WSRR bound to identical text, used by the target attributes
 * of Action and Rule.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Which side a rule checks or an action changes.
 */
@XmlEnum
public enum TargetType {

    @XmlEnumValue("RAM")
    RAM("RAM"),
    @XmlEnumValue("WSRR")
    WSRR("WSRR");
    private final String value;

    TargetType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An exact lookup over both constants; any other text, including "wsrr", throws
     * IllegalArgumentException.
     */
    public static TargetType fromValue(String v) {
        for (TargetType c: TargetType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
