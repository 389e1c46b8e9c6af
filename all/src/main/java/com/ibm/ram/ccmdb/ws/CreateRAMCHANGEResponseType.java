package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * corresponds for complex type with elements definition.
 */
public class CreateRAMCHANGEResponseType implements Serializable {

    /**
     * The response holds a WOCHANGEMboKeySetType, shared with the caller rather than copied.
     */
    private WOCHANGEMboKeySetType WOCHANGEMboKeySet;
    /**
     * Calendar is mutable and stored by reference, so a caller's later changes show up here.
     */
    private Calendar creationDateTime;
    private String baseLanguage;
    private String transLanguage;
    private String messageID;
    private String maximoVersion;

    /**
     * Get the WOCHANGEMboKeySet.
     * @return the WOCHANGEMboKeySet
     */
    public WOCHANGEMboKeySetType getWOCHANGEMboKeySet() {
        // Null until setWOCHANGEMboKeySet runs.
        return WOCHANGEMboKeySet;
    }

    /**
     * Set the WOCHANGEMboKeySet.
     * @param WOCHANGEMboKeySet the WOCHANGEMboKeySet to set
     */
    public void setWOCHANGEMboKeySet(WOCHANGEMboKeySetType WOCHANGEMboKeySet) {
        this.WOCHANGEMboKeySet = WOCHANGEMboKeySet;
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
        // Keeps the caller's Calendar instance; passing null clears the field.
        this.creationDateTime = creationDateTime;
    }

    /**
     * Get the baseLanguage.
     * @return the baseLanguage
     */
    public String getBaseLanguage() {
        // The String fields stay null until set, and none of them is checked.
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
