/*
 * Stores an SRMboKeySetType result beside a creation timestamp, base and translation language
 * strings, a message ID and a version string. It is a plain Serializable bean: six private fields,
 * each with a getter that returns it and a setter that replaces it, and no further logic or
 * ordering rules.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMSRResponseType implements Serializable {

    /**
     * Serializing a non-null value requires SRMboKeySetType to be Serializable as well; null
     * serializes without that need.
     */
    private com.ibm.ram.ccmdb.ws.SRMboKeySetType SRMboKeySet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMSRResponseType() {
    }

    public com.ibm.ram.ccmdb.ws.SRMboKeySetType getSRMboKeySet() {
        return SRMboKeySet;
    }

    public void setSRMboKeySet(com.ibm.ram.ccmdb.ws.SRMboKeySetType SRMboKeySet) {
        this.SRMboKeySet = SRMboKeySet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(java.util.Calendar creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public java.lang.String getBaseLanguage() {
        return baseLanguage;
    }

    public void setBaseLanguage(java.lang.String baseLanguage) {
        this.baseLanguage = baseLanguage;
    }

    public java.lang.String getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(java.lang.String transLanguage) {
        this.transLanguage = transLanguage;
    }

    public java.lang.String getMessageID() {
        return messageID;
    }

    public void setMessageID(java.lang.String messageID) {
        this.messageID = messageID;
    }

    public java.lang.String getMaximoVersion() {
        return maximoVersion;
    }

    /**
     * The version string is stored verbatim; nothing here parses or compares it.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
