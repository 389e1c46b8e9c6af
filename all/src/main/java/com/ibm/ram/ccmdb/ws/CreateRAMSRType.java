/*
 * Bundles a RAMSRSetType with a creation Calendar and strings for base language, translation
 * language, message ID and version in a mutable Serializable bean. Accessors read and write
 * private fields directly, so an instance holds exactly what was last set and null elsewhere.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMSRType implements Serializable {

    private com.ibm.ram.ccmdb.ws.RAMSRSetType RAMSRSet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    /**
     * No defaults are applied; every property starts as null.
     */
    public CreateRAMSRType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMSRSetType getRAMSRSet() {
        return RAMSRSet;
    }

    /**
     * Stores the argument itself, so later changes to that set are visible through getRAMSRSet.
     */
    public void setRAMSRSet(com.ibm.ram.ccmdb.ws.RAMSRSetType RAMSRSet) {
        this.RAMSRSet = RAMSRSet;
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

    /**
     * Stored without comparison to the base language or any format check.
     */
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

    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
