/*
 * An XML enum of three constants bound to the lower-case texts exactly, atleast and atmost.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How the artifact count of an artifact rule is compared.
 */
@XmlEnum
public enum CountType {

    @XmlEnumValue("exactly")
    EXACTLY("exactly"),
    @XmlEnumValue("atleast")
    ATLEAST("atleast"),
    @XmlEnumValue("atmost")
    ATMOST("atmost");
    private final String value;

    CountType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Returns the constant whose text equals v exactly. "atLeast" or "at least" throws
     * IllegalArgumentException with v as its message.
     */
    public static CountType fromValue(String v) {
        for (CountType c: CountType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
