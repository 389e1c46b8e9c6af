/*
 * Describes one RAMOMP query request: a RAMOMPQueryType criteria object with message header
 * fields, a uniqueResult flag and BigInteger paging values. The bean keeps no state beyond its
 * nine fields and runs no logic; setters assign the reference and getters return it, with no
 * validation, so a null or out-of-range value is carried unchanged to whatever reads it.
 */
package com.ibm.ram.ccmdb.ws;

public class QueryRAMOMPType implements java.io.Serializable {
    /**
     * The criteria object is held by reference, so later edits to it by the caller are visible
     * through the getter.
     */
    private RAMOMPQueryType RAMOMPQuery;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * Null here is distinct from false; code that reads it into a primitive boolean must handle
     * null first.
     */
    private java.lang.Boolean uniqueResult;

    /**
     * No limit, sign or zero check is applied to maxItems or rsStart.
     */
    private java.math.BigInteger maxItems;

    private java.math.BigInteger rsStart;

    public RAMOMPQueryType getRAMOMPQuery() {
        return RAMOMPQuery;
    }

    public void setRAMOMPQuery(RAMOMPQueryType RAMOMPQuery) {
        this.RAMOMPQuery = RAMOMPQuery;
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
