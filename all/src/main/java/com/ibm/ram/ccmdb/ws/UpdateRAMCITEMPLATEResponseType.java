/*
 * Holds five header values, a creation Calendar and four strings, without any payload, as a
 * mutable serializable bean; accessors only store and return fields.
 */
package com.ibm.ram.ccmdb.ws;

public class UpdateRAMCITEMPLATEResponseType  implements java.io.Serializable {
    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Creates an object whose fields are all null until set.
     */
    public UpdateRAMCITEMPLATEResponseType() {
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * The given Calendar is kept by reference, so later edits to it by the caller are seen here.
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
     * Accepts null or empty text without complaint; each call replaces the last.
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
