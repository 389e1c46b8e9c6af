/*
 * Bundles one RAMOMPSetType payload and five header values in a mutable serializable bean. Nothing
 * is computed: setters overwrite single fields, getters return them, and no order of calls is
 * required.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMOMPType  implements java.io.Serializable {
    /**
     * Null until setRAMOMPSet runs; the getter hands out this same instance rather than a copy.
     */
    private RAMOMPSetType RAMOMPSet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Leaves all six fields null.
     */
    public UpdateRAMOMPType() {
    }

    public RAMOMPSetType getRAMOMPSet() {
        return RAMOMPSet;
    }

    public void setRAMOMPSet(RAMOMPSetType RAMOMPSet) {
        this.RAMOMPSet = RAMOMPSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Shares the caller's Calendar instead of copying it.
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

    /**
     * No validation: null, empty or any other text is stored as given.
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
