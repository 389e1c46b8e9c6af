/*
 * Bundles one RAMCITEMPLATESetType payload with five header values in a mutable serializable bean.
 * Setters store references as given and getters return them, so there are no invariants between
 * fields and no required call order.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMCITEMPLATEType  implements java.io.Serializable {
    /**
     * Null until setRAMCITEMPLATESet runs; the same instance is returned, not a copy.
     */
    private RAMCITEMPLATESetType RAMCITEMPLATESet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public UpdateRAMCITEMPLATEType() {
    }

    public RAMCITEMPLATESetType getRAMCITEMPLATESet() {
        return RAMCITEMPLATESet;
    }

    public void setRAMCITEMPLATESet(RAMCITEMPLATESetType RAMCITEMPLATESet) {
        this.RAMCITEMPLATESet = RAMCITEMPLATESet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Stores the Calendar instance itself, so caller and bean share it.
     */
    public void setCreationDateTime(java.util.Calendar creationDateTime) {
        this.creationDateTime = creationDateTime;
    }

    public java.lang.String getBaseLanguage() {
        return baseLanguage;
    }

    /**
     * No check that the language string is well formed.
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
     * Any string, null included, replaces the previous value unchecked.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }
}
