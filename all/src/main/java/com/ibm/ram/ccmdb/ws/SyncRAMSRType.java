/*
 * Pairs one RAMSRSetType payload with five header values in a mutable serializable bean. No method
 * checks or links the fields; setters overwrite, getters return what was last stored, null
 * included.
 */
package com.ibm.ram.ccmdb.ws;

public class SyncRAMSRType  implements java.io.Serializable {
    /**
     * Stays null until setRAMSRSet runs; the getter returns this same instance, so edits made
     * through it change this object.
     */
    private RAMSRSetType RAMSRSet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public SyncRAMSRType() {
    }

    public RAMSRSetType getRAMSRSet() {
        return RAMSRSet;
    }

    public void setRAMSRSet(RAMSRSetType RAMSRSet) {
        this.RAMSRSet = RAMSRSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * The Calendar is held by reference, not copied.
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

    /**
     * Stored as given, with no format check on the string.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }
}
