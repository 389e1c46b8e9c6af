/*
 * Stores a CLASSSTRUCTUREMboKeySetType alongside a creation timestamp, base and translation
 * language strings, a message ID and a version string. It is a Serializable property bag with no
 * behavior beyond field access: six getter and setter pairs read and write the six private fields
 * directly, with no null checks, so it can be populated in any order.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMCLASSIFICATIONResponseType implements Serializable {

    /**
     * Null is accepted here; serializing a non-null value needs its type to be Serializable too,
     * or writeObject throws NotSerializableException.
     */
    private com.ibm.ram.ccmdb.ws.CLASSSTRUCTUREMboKeySetType CLASSSTRUCTUREMboKeySet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMCLASSIFICATIONResponseType() {
    }

    public com.ibm.ram.ccmdb.ws.CLASSSTRUCTUREMboKeySetType getCLASSSTRUCTUREMboKeySet() {
        return CLASSSTRUCTUREMboKeySet;
    }

    public void setCLASSSTRUCTUREMboKeySet(com.ibm.ram.ccmdb.ws.CLASSSTRUCTUREMboKeySetType CLASSSTRUCTUREMboKeySet) {
        this.CLASSSTRUCTUREMboKeySet = CLASSSTRUCTUREMboKeySet;
    }

    /**
     * Returns the stored Calendar itself, so edits made through it change this object.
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
