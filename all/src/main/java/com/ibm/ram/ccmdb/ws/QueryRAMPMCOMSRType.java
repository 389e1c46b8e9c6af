/*
 * Holds the input of a RAMPMCOMSR query: a RAMPMCOMSRQueryType criteria object, message header
 * strings, a creation timestamp, a uniqueResult flag and the BigInteger values maxItems and
 * rsStart. The class is a passive serializable container; every setter overwrites one field with
 * the given reference and every getter returns it, so nothing is checked, derived or defaulted.
 */
package com.ibm.ram.ccmdb.ws;

public class QueryRAMPMCOMSRType implements java.io.Serializable {
    /**
     * May be null; the bean stores it without inspecting it.
     */
    private RAMPMCOMSRQueryType RAMPMCOMSRQuery;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Three-valued Boolean: left unset it reads as null, not false, and auto-unboxing it then
     * throws NullPointerException.
     */
    private java.lang.Boolean uniqueResult;

    /**
     * No relation between maxItems and rsStart is enforced, and either may be zero, negative or
     * larger than a long.
     */
    private java.math.BigInteger maxItems;

    private java.math.BigInteger rsStart;

    public RAMPMCOMSRQueryType getRAMPMCOMSRQuery() {
        return RAMPMCOMSRQuery;
    }

    public void setRAMPMCOMSRQuery(RAMPMCOMSRQueryType RAMPMCOMSRQuery) {
        this.RAMPMCOMSRQuery = RAMPMCOMSRQuery;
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

    public java.lang.Boolean getUniqueResult() {
        return uniqueResult;
    }

    public void setUniqueResult(java.lang.Boolean uniqueResult) {
        this.uniqueResult = uniqueResult;
    }

    public java.math.BigInteger getMaxItems() {
        return maxItems;
    }

    public void setMaxItems(java.math.BigInteger maxItems) {
        this.maxItems = maxItems;
    }

    public java.math.BigInteger getRsStart() {
        return rsStart;
    }

    public void setRsStart(java.math.BigInteger rsStart) {
        this.rsStart = rsStart;
    }
}
