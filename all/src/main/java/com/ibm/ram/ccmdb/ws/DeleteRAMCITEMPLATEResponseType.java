/*
 * Holds five metadata values and no set field, a Calendar creation timestamp and strings for base
 * language, translation language, message ID and version, as a Serializable bean. Getters and
 * setters access the fields directly, performing no validation.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class DeleteRAMCITEMPLATEResponseType implements Serializable {

    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    /**
     * Leaves all five fields null until the matching setters run.
     */
    public DeleteRAMCITEMPLATEResponseType() {
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Keeps the same Calendar instance the caller passes, so edits to it afterward are visible
     * here.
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

    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
