/*
 * Combines one RAMCHANGESetType payload with five header values in a mutable serializable bean.
 * Nothing is derived or checked: each setter replaces one field, each getter returns it, and
 * fields may be filled in any order.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMCHANGEType  implements java.io.Serializable {
    /**
     * Null until setRAMCHANGESet runs; getRAMCHANGESet shares this instance, so changes made
     * through it affect this object.
     */
    private RAMCHANGESetType RAMCHANGESet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public UpdateRAMCHANGEType() {
    }

    public RAMCHANGESetType getRAMCHANGESet() {
        return RAMCHANGESet;
    }

    public void setRAMCHANGESet(RAMCHANGESetType RAMCHANGESet) {
        this.RAMCHANGESet = RAMCHANGESet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Holds the caller's Calendar itself, not a copy.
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
     * No uniqueness or format check is made on the ID; null is accepted.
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
