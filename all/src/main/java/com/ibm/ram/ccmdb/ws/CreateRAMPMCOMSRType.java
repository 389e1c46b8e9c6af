/*
 * Carries a RAMPMCOMSRSetType with a creation Calendar and four strings for base language,
 * translation language, message ID and version, as a Serializable bean. Getters return fields as
 * they are and setters assign without checks, so all state lives in six private fields that start
 * null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMPMCOMSRType implements Serializable {

    /**
     * Kept by reference; mutating the set after passing it in also changes what this object holds.
     */
    private com.ibm.ram.ccmdb.ws.RAMPMCOMSRSetType RAMPMCOMSRSet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMPMCOMSRType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMPMCOMSRSetType getRAMPMCOMSRSet() {
        return RAMPMCOMSRSet;
    }

    public void setRAMPMCOMSRSet(com.ibm.ram.ccmdb.ws.RAMPMCOMSRSetType RAMPMCOMSRSet) {
        this.RAMPMCOMSRSet = RAMPMCOMSRSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Any Calendar, or null, is accepted and stored as given.
     */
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

    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
