/*
 * Models a RAMSR query request as a serializable bean holding a RAMSRQueryType criteria object,
 * header strings, a Calendar, a Boolean flag and two BigInteger values. Each field has one getter
 * and one setter that pass the reference through untouched, so there is no required call order and
 * unset fields read as null. Java serialization writes all nine fields, so any non-null value
 * placed in them must itself be serializable.
 */
package com.ibm.ram.ccmdb.ws;

public class QueryRAMSRType implements java.io.Serializable {
    /**
     * Stored as given; nothing checks it for null or content.
     */
    private RAMSRQueryType RAMSRQuery;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Null, true and false are all possible, since the field is a wrapper rather than a primitive.
     */
    private java.lang.Boolean uniqueResult;

    /**
     * Neither maxItems nor rsStart is bounded or checked for sign here.
     */
    private java.math.BigInteger maxItems;

    private java.math.BigInteger rsStart;

    public RAMSRQueryType getRAMSRQuery() {
        return RAMSRQuery;
    }

    public void setRAMSRQuery(RAMSRQueryType RAMSRQuery) {
        this.RAMSRQuery = RAMSRQuery;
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
