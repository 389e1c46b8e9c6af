/*
 * Carries a CITEMPLATEMboKeySetType value plus creation time, base and translation language,
 * message ID and version string as a plain Serializable bean. Nothing is validated or derived:
 * setters assign and getters hand back the same object, so a freshly constructed instance reports
 * null for all six properties until they are set.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class CreateRAMCITEMPLATEResponseType implements Serializable {

    /**
     * Holds whatever key set the caller passes in, including null; a non-null value's class must
     * itself be Serializable for Java serialization of this object to succeed.
     */
    private com.ibm.ram.ccmdb.ws.CITEMPLATEMboKeySetType CITEMPLATEMboKeySet;
    private java.util.Calendar creationDateTime;
    private java.lang.String baseLanguage;
    private java.lang.String transLanguage;
    private java.lang.String messageID;
    private java.lang.String maximoVersion;

    public CreateRAMCITEMPLATEResponseType() {
    }

    public com.ibm.ram.ccmdb.ws.CITEMPLATEMboKeySetType getCITEMPLATEMboKeySet() {
        return CITEMPLATEMboKeySet;
    }

    public void setCITEMPLATEMboKeySet(com.ibm.ram.ccmdb.ws.CITEMPLATEMboKeySetType CITEMPLATEMboKeySet) {
        this.CITEMPLATEMboKeySet = CITEMPLATEMboKeySet;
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
