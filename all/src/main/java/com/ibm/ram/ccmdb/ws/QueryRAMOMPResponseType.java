/*
 * Wraps the reply to a RAMOMP query: a RAMOMPSetType payload, header strings, a creation Calendar
 * and three BigInteger counters, all in a serializable bean. Getters and setters pass references
 * straight through, so an unset field reads as null and a shared mutable value such as the
 * Calendar stays shared. Java serialization writes every field, so each non-null field value must
 * itself be serializable or writing fails with NotSerializableException.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *         Container for Query result of RAMOMP business object
 * 
 *       
 */

public class QueryRAMOMPResponseType implements java.io.Serializable {
    /**
     * The result set object; the counter fields are not derived from it, so a caller filling this
     * reply must set them separately.
     */
    private RAMOMPSetType RAMOMPSet;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * The three counters are stored exactly as given, including null, zero or negative values.
     */
    private java.math.BigInteger rsStart;

    private java.math.BigInteger rsCount;

    private java.math.BigInteger rsTotal;

    public RAMOMPSetType getRAMOMPSet() {
        return RAMOMPSet;
    }

    public void setRAMOMPSet(RAMOMPSetType RAMOMPSet) {
        this.RAMOMPSet = RAMOMPSet;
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
