/*
 * Pairs a RAMAUTHCISetType with a creation Calendar and strings for base language, translation
 * language, message ID and version in a Serializable bean. Each of the six properties has a direct
 * getter and setter, so the object adds no behavior, accepts null everywhere and needs no
 * particular call order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class DeleteRAMAUTHCIType implements Serializable {

    /**
     * Held by reference and never copied or inspected; a null value stays null through
     * serialization.
     */
    private com.ibm.ram.ccmdb.ws.RAMAUTHCISetType RAMAUTHCISet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public DeleteRAMAUTHCIType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMAUTHCISetType getRAMAUTHCISet() {
        return RAMAUTHCISet;
    }

    public void setRAMAUTHCISet(com.ibm.ram.ccmdb.ws.RAMAUTHCISetType RAMAUTHCISet) {
        this.RAMAUTHCISet = RAMAUTHCISet;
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

    /**
     * Overwrites any earlier message ID with no uniqueness or format check.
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
