/*
 * Wraps one RAMAUTHCISetType payload and five header values in a mutable serializable bean. Values
 * pass through unchanged: setters store references, getters hand the same references back, and no
 * field depends on another.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMAUTHCIType  implements java.io.Serializable {
    /**
     * Null until setRAMAUTHCISet is called; there is no default payload.
     */
    private RAMAUTHCISetType RAMAUTHCISet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    public UpdateRAMAUTHCIType() {
    }

    public RAMAUTHCISetType getRAMAUTHCISet() {
        return RAMAUTHCISet;
    }

    public void setRAMAUTHCISet(RAMAUTHCISetType RAMAUTHCISet) {
        this.RAMAUTHCISet = RAMAUTHCISet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Stores the Calendar reference without copying, so the caller and this object share one
     * instance.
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
     * Like the other string setters, accepts null or any text without validation and overwrites
     * the previous value.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }
}
