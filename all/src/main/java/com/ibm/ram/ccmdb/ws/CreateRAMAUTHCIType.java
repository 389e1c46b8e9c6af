package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;
import java.util.Calendar;

/**
 * corresponds for complex type with elements definition.
 */
public class CreateRAMAUTHCIType implements Serializable {

    /**
     * The request carries a RAMAUTHCISetType, while the response type returns only a CI key set.
     */
    private RAMAUTHCISetType RAMAUTHCISet;
    /**
     * Calendar is mutable and kept by reference, so edits after this is set still show through.
     */
    private Calendar creationDateTime;
    private String baseLanguage;
    private String transLanguage;
    private String messageID;
    private String maximoVersion;

    /**
     * Get the RAMAUTHCISet.
     * @return the RAMAUTHCISet
     */
    public RAMAUTHCISetType getRAMAUTHCISet() {
        // Null until setRAMAUTHCISet runs; the nested object is shared, not copied.
        return RAMAUTHCISet;
    }

    /**
     * Set the RAMAUTHCISet.
     * @param RAMAUTHCISet the RAMAUTHCISet to set
     */
    public void setRAMAUTHCISet(RAMAUTHCISetType RAMAUTHCISet) {
        this.RAMAUTHCISet = RAMAUTHCISet;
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
        // Stores the given Calendar instance as is; null is accepted.
        this.creationDateTime = creationDateTime;
    }

    /**
     * Get the baseLanguage.
     * @return the baseLanguage
     */
    public String getBaseLanguage() {
        // The String fields stay null until set, and values are stored without checks.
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
