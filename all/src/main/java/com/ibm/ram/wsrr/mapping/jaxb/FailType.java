/*
 * An XML enum of four constants bound to the lower-case texts error, warning, info and pending,
 * and used by Action's fail attribute.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How a failed action is reported.
 */
@XmlEnum
public enum FailType {

    @XmlEnumValue("error")
    ERROR("error"),
    @XmlEnumValue("warning")
    WARNING("warning"),
    @XmlEnumValue("info")
    INFO("info"),
    @XmlEnumValue("pending")
    PENDING("pending");
    private final String value;

    FailType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * An exact, case-sensitive lookup over all four constants. "warning" yields WARNING, but
     * "WARNING" throws IllegalArgumentException.
     */
    public static FailType fromValue(String v) {
        for (FailType c: FailType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
