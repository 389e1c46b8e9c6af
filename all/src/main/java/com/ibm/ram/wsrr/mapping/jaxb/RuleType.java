/*
 * An XML enum of five constants. Four bind to their lower-case names, but WSRR_STATE binds to the
 * camel-case text wsrrState.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * What a simple rule checks.
 */
@XmlEnum
public enum RuleType {

    @XmlEnumValue("attribute")
    ATTRIBUTE("attribute"),
    @XmlEnumValue("artifact")
    ARTIFACT("artifact"),
    @XmlEnumValue("relationship")
    RELATIONSHIP("relationship"),
    @XmlEnumValue("categorization")
    CATEGORIZATION("categorization"),
    @XmlEnumValue("wsrrState")
    WSRR_STATE("wsrrState");
    private final String value;

    RuleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares v with each constant's bound text, not its Java name, so "wsrrState" returns
     * WSRR_STATE while "WSRR_STATE" throws IllegalArgumentException.
     */
    public static RuleType fromValue(String v) {
        for (RuleType c: RuleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
