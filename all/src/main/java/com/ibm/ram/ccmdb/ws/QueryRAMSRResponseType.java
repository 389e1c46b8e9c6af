/*
 * Carries the outcome of a RAMSR query: the RAMSRSetType result together with header strings, a
 * creation Calendar and three BigInteger counters, inside a serializable bean. There is no
 * constructor logic or validation, so a fresh instance has every field null until its setter runs.
 * Getters return the stored references, so callers that change a returned Calendar or result set
 * change this object's contents too.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *         Container for Query result of RAMSR business object
 * 
 *       
 */

public class QueryRAMSRResponseType implements java.io.Serializable {
    /**
     * The result object is independent of the counters; setting one does not update the others.
     */
    private RAMSRSetType RAMSRSet;

    /**
     * Kept as the caller's own Calendar instance, not a copy.
     */
    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * rsStart, rsCount and rsTotal accept any BigInteger or null; no arithmetic on them happens
     * here.
     */
    private java.math.BigInteger rsStart;

    private java.math.BigInteger rsCount;

    private java.math.BigInteger rsTotal;

    public RAMSRSetType getRAMSRSet() {
        return RAMSRSet;
    }

    public void setRAMSRSet(RAMSRSetType RAMSRSet) {
        this.RAMSRSet = RAMSRSet;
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

    public java.math.BigInteger getRsStart() {
        return rsStart;
    }

    public void setRsStart(java.math.BigInteger rsStart) {
        this.rsStart = rsStart;
    }

    public java.math.BigInteger getRsCount() {
        return rsCount;
    }

    public void setRsCount(java.math.BigInteger rsCount) {
        this.rsCount = rsCount;
    }

    public java.math.BigInteger getRsTotal() {
        return rsTotal;
    }

    public void setRsTotal(java.math.BigInteger rsTotal) {
        this.rsTotal = rsTotal;
    }
}
