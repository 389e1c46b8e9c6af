/*
 * An XML enum with two constants bound to the texts and and or, used by Rule's operator attribute.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How the child rules of a compound rule combine.
 */
@XmlEnum
public enum OperatorType {

    @XmlEnumValue("and")
    AND("and"),
    @XmlEnumValue("or")
    OR("or");
    private final String value;

    OperatorType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An exact match over both constants; "AND", or null, throws IllegalArgumentException.
     */
    public static OperatorType fromValue(String v) {
        for (OperatorType c: OperatorType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
