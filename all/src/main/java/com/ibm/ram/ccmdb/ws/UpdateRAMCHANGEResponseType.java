/*
 * Carries five header values, a creation Calendar and four strings, and no payload set, in a
 * mutable serializable bean with plain store-and-return accessors.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMCHANGEResponseType  implements java.io.Serializable {
    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Leaves every field null; the public no-argument constructor allows reflective creation
     * followed by setter calls.
     */
    public UpdateRAMCHANGEResponseType() {
    }

    /**
     * Returns the stored Calendar itself, so changes made through the result alter this object.
     */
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
     * Overwrites the previous value with whatever is passed, null included.
     */
    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }
}
