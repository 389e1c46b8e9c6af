/*
 * Carries a RAMCHANGESetType together with a creation Calendar and strings for base language,
 * translation language, message ID and version, as a Serializable bean with the same six
 * properties as CreateRAMCHANGEType. Access goes straight to private fields, so nothing is
 * validated and properties may be set in any order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class DeleteRAMCHANGEType implements Serializable {

    /**
     * Null is allowed; a non-null set must be of a Serializable class for this object to
     * serialize.
     */
    private com.ibm.ram.ccmdb.ws.RAMCHANGESetType RAMCHANGESet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public DeleteRAMCHANGEType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMCHANGESetType getRAMCHANGESet() {
        return RAMCHANGESet;
    }

    public void setRAMCHANGESet(com.ibm.ram.ccmdb.ws.RAMCHANGESetType RAMCHANGESet) {
        this.RAMCHANGESet = RAMCHANGESet;
    }

    /**
     * Hands out the stored Calendar reference rather than a copy.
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

    public void setMaximoVersion(java.lang.String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
