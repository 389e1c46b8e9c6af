/*
 * Serializable bean holding a RAMOMPSetType plus five metadata values: a Calendar creation time
 * and strings for base language, translation language, message ID and version. Access is plain
 * field reads and writes, so the object imposes no call order and keeps whatever the last setter
 * stored.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMOMPType implements Serializable {

    /**
     * Null is allowed; for Java serialization a non-null value must be of a Serializable class.
     */
    private com.ibm.ram.ccmdb.ws.RAMOMPSetType RAMOMPSet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMOMPType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMOMPSetType getRAMOMPSet() {
        return RAMOMPSet;
    }

    public void setRAMOMPSet(com.ibm.ram.ccmdb.ws.RAMOMPSetType RAMOMPSet) {
        this.RAMOMPSet = RAMOMPSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Keeps the given Calendar instance, so it shares state with the caller.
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
