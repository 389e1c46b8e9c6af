/*
 * Combines one RAMPMCOMSRSetType payload with five header values in a mutable serializable bean.
 * The fields are independent: each setter replaces one, each getter returns it, and none is
 * checked or derived from another.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMPMCOMSRType  implements java.io.Serializable {
    /**
     * Null until setRAMPMCOMSRSet runs; the getter returns the stored instance, so edits through
     * it affect this object.
     */
    private RAMPMCOMSRSetType RAMPMCOMSRSet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public UpdateRAMPMCOMSRType() {
    }

    public RAMPMCOMSRSetType getRAMPMCOMSRSet() {
        return RAMPMCOMSRSet;
    }

    public void setRAMPMCOMSRSet(RAMPMCOMSRSetType RAMPMCOMSRSet) {
        this.RAMPMCOMSRSet = RAMPMCOMSRSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Stores the caller's Calendar, not a copy.
     */
    public void setCreationDateTime(java.util.Calendar creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public java.lang.String getBaseLanguage() {
        return baseLanguage;
    }

    /**
     * Takes any language string, null included, without checking its form.
     */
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
     * Replaced unchecked on each call.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }
}
