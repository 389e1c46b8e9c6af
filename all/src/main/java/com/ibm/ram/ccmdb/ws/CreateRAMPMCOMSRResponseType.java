/*
 * Holds a PMCOMSRMboKeySetType value next to a creation Calendar, base and translation language
 * strings, a message ID and a version string. Being a Serializable bean with direct field
 * accessors, it neither validates nor transforms data, and it can be filled and read in any order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMPMCOMSRResponseType implements Serializable {

    /**
     * Null until setPMCOMSRMboKeySet is called; getPMCOMSRMboKeySet returns the same reference
     * that was stored.
     */
    private com.ibm.ram.ccmdb.ws.PMCOMSRMboKeySetType PMCOMSRMboKeySet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMPMCOMSRResponseType() {
    }

    public com.ibm.ram.ccmdb.ws.PMCOMSRMboKeySetType getPMCOMSRMboKeySet() {
        return PMCOMSRMboKeySet;
    }

    public void setPMCOMSRMboKeySet(com.ibm.ram.ccmdb.ws.PMCOMSRMboKeySetType PMCOMSRMboKeySet) {
        this.PMCOMSRMboKeySet = PMCOMSRMboKeySet;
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

    /**
     * Returns the message ID exactly as stored; the class never generates or checks one.
     */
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
