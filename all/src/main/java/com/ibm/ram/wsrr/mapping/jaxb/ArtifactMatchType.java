/*
 * An XML enum of four constants whose attribute texts equal their constant names, so value() and
 * name() give the same string here.
 */
package com.ibm.ram.wsrr.mapping.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

/**
 * How an artifact rule matches artifacts: by format, label, file extension or full file name.
 */
@XmlEnum
public enum ArtifactMatchType {

    @XmlEnumValue("FORMAT_OF")
    FORMAT_OF("FORMAT_OF"),
    @XmlEnumValue("LABEL_OF")
    LABEL_OF("LABEL_OF"),
    @XmlEnumValue("FILE_EXTENSION_OF")
    FILE_EXTENSION_OF("FILE_EXTENSION_OF"),
    @XmlEnumValue("FULL_FILE_NAME_OF")
    FULL_FILE_NAME_OF("FULL_FILE_NAME_OF");
    private final String value;

    ArtifactMatchType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches v exactly against each constant's text. For example, "LABEL_OF" returns LABEL_OF,
     * while "label_of" or null throws IllegalArgumentException.
     */
    public static ArtifactMatchType fromValue(String v) {
        for (ArtifactMatchType c: ArtifactMatchType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
