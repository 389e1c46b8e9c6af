/*
 * Bundles one RAMCITEMPLATESetType with five metadata values, a Calendar creation time and four
 * strings for base language, translation language, message ID and version, in a Serializable bean.
 * Setters overwrite without checks and getters return the stored value, so the object is mutable
 * and can be filled in any order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMCITEMPLATEType implements Serializable {

    private com.ibm.ram.ccmdb.ws.RAMCITEMPLATESetType RAMCITEMPLATESet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    /**
     * The public no-argument constructor leaves every field null; callers fill it through the
     * setters.
     */
    public CreateRAMCITEMPLATEType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMCITEMPLATESetType getRAMCITEMPLATESet() {
        return RAMCITEMPLATESet;
    }

    public void setRAMCITEMPLATESet(com.ibm.ram.ccmdb.ws.RAMCITEMPLATESetType RAMCITEMPLATESet) {
        // Replaces any earlier set; passing null clears it.
        this.RAMCITEMPLATESet = RAMCITEMPLATESet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    public void setCreationDateTime(java.util.Calendar creationDateTime) {
        // Stores the caller's Calendar itself, not a copy.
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
