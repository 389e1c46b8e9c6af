/*
 * Pairs a RAMCLASSIFICATIONSetType with a creation Calendar and four strings (base language,
 * translation language, message ID, version) in a mutable Serializable bean. Each accessor reads
 * or writes one private field directly, so values pass through unchanged, null included, and
 * nothing ties one property to another.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMCLASSIFICATIONType implements Serializable {

    /**
     * The set object is held by reference; later changes the caller makes to it show up here and
     * in any serialized form taken afterward.
     */
    private com.ibm.ram.ccmdb.ws.RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMCLASSIFICATIONType() {
    }

    public com.ibm.ram.ccmdb.ws.RAMCLASSIFICATIONSetType getRAMCLASSIFICATIONSet() {
        return RAMCLASSIFICATIONSet;
    }

    public void setRAMCLASSIFICATIONSet(com.ibm.ram.ccmdb.ws.RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet) {
        this.RAMCLASSIFICATIONSet = RAMCLASSIFICATIONSet;
    }

    public java.util.Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * No check is made that the timestamp is present or sensible.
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
