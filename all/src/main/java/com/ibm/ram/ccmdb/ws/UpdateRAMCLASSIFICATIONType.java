/*
 * Pairs one RAMCLASSIFICATIONSetType payload with five header values in a mutable serializable
 * bean. Each setter only replaces one field and each getter returns what is stored, so the object
 * holds no invariants and fields may be filled in any order.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMCLASSIFICATIONType  implements java.io.Serializable {
    /**
     * Null until setRAMCLASSIFICATIONSet runs; the getter shares the stored instance, so edits
     * through it change this object.
     */
    private RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public UpdateRAMCLASSIFICATIONType() {
    }

    public RAMCLASSIFICATIONSetType getRAMCLASSIFICATIONSet() {
        return RAMCLASSIFICATIONSet;
    }

    public void setRAMCLASSIFICATIONSet(RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet) {
        this.RAMCLASSIFICATIONSet = RAMCLASSIFICATIONSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Held by reference; later changes to the passed Calendar show here.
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

    /**
     * No check for null, empty or repeated IDs.
     */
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
