package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * corresponds for complex type with elements definition.
 */
public class CreateRAMAUTHCIResponseType implements Serializable {

    /**
     * The response holds only a CI key set, while the matching request type carries a
     * RAMAUTHCISetType.
     */
    private CIMboKeySetType CIMboKeySet;
    /**
     * Calendar is mutable and stored without a copy, so a caller changing it later changes this
     * object.
     */
    private Calendar creationDateTime;
    private String baseLanguage;
    private String transLanguage;
    private String messageID;
    private String maximoVersion;

    /**
     * Get the CIMboKeySet.
     * @return the CIMboKeySet
     */
    public CIMboKeySetType getCIMboKeySet() {
        // Null until setCIMboKeySet runs; the nested object is shared, not copied.
        return CIMboKeySet;
    }

    /**
     * Set the CIMboKeySet.
     * @param CIMboKeySet the CIMboKeySet to set
     */
    public void setCIMboKeySet(CIMboKeySetType CIMboKeySet) {
        this.CIMboKeySet = CIMboKeySet;
    }

    /**
     * Get the creationDateTime.
     * @return the creationDateTime
     */
    public Calendar getCreationDateTime() {
        return creationDateTime;
    }

    /**
     * Set the creationDateTime.
     * @param creationDateTime the creationDateTime to set
     */
    public void setCreationDateTime(Calendar creationDateTime) {
        // Keeps the caller's Calendar instance by reference; null is accepted.
        this.creationDateTime = creationDateTime;
    }

    /**
     * Get the baseLanguage.
     * @return the baseLanguage
     */
    public String getBaseLanguage() {
        // All String fields are null until set, and none is checked for format.
        return baseLanguage;
    }

    /**
     * Set the baseLanguage.
     * @param baseLanguage the baseLanguage to set
     */
    public void setBaseLanguage(String baseLanguage) {
        this.baseLanguage = baseLanguage;
    }

    /**
     * Get the transLanguage.
     * @return the transLanguage
     */
    public String getTransLanguage() {
        return transLanguage;
    }

    /**
     * Set the transLanguage.
     * @param transLanguage the transLanguage to set
     */
    public void setTransLanguage(String transLanguage) {
        this.transLanguage = transLanguage;
    }

    /**
     * Get the messageID.
     * @return the messageID
     */
    public String getMessageID() {
        return messageID;
    }

    /**
     * Set the messageID.
     * @param messageID the messageID to set
     */
    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    /**
     * Get the maximoVersion.
     * @return the maximoVersion
     */
    public String getMaximoVersion() {
        return maximoVersion;
    }

    /**
     * Set the maximoVersion.
     * @param maximoVersion the maximoVersion to set
     */
    public void setMaximoVersion(String maximoVersion) {
        this.maximoVersion = maximoVersion;
    }

}
