/*
 * Wraps an OMPMboKeySetType together with creation time, base and translation language, message ID
 * and version string. The class is a Serializable bean whose getters and setters map one to one
 * onto six private fields, so it carries data only and enforces no rules.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMOMPResponseType implements Serializable {

    private com.ibm.ram.ccmdb.ws.OMPMboKeySetType OMPMboKeySet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    /**
     * Leaves all six fields null; a reader should expect null for any property no setter has
     * filled.
     */
    public CreateRAMOMPResponseType() {
    }

    public com.ibm.ram.ccmdb.ws.OMPMboKeySetType getOMPMboKeySet() {
        return OMPMboKeySet;
    }

    /**
     * Overwrites the previous key set; old and new values are never merged.
     */
    public void setOMPMboKeySet(com.ibm.ram.ccmdb.ws.OMPMboKeySetType OMPMboKeySet) {
        this.OMPMboKeySet = OMPMboKeySet;
    }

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

    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
