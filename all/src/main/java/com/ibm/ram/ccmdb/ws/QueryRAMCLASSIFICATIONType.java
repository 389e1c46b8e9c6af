/*
 * Carries one query request as a serializable bean: a RAMCLASSIFICATIONQueryType criteria object,
 * header strings, a timestamp, a Boolean flag and two BigInteger limits. Fields are only stored
 * and returned by reference, with no checks, defaults or links between them. Because no
 * serialVersionUID is declared, Java serialization derives one from the class shape, so adding,
 * removing or retyping a field changes it.
 */
package com.ibm.ram.ccmdb.ws;

public class QueryRAMCLASSIFICATIONType implements java.io.Serializable {
    /**
     * Holds the criteria object as given; a null here is accepted and passed along unchanged.
     */
    private RAMCLASSIFICATIONQueryType RAMCLASSIFICATIONQuery;

    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * A boxed Boolean, so it has three states: null when never set, as well as true and false;
     * unboxing a null into boolean throws NullPointerException.
     */
    private java.lang.Boolean uniqueResult;

    /**
     * maxItems and rsStart are BigInteger, so values beyond the long range fit; the class sets no
     * bound and accepts zero or negatives.
     */
    private java.math.BigInteger maxItems;

    private java.math.BigInteger rsStart;

    public RAMCLASSIFICATIONQueryType getRAMCLASSIFICATIONQuery() {
        return RAMCLASSIFICATIONQuery;
    }

    public void setRAMCLASSIFICATIONQuery(
            RAMCLASSIFICATIONQueryType RAMCLASSIFICATIONQuery) {
        this.RAMCLASSIFICATIONQuery = RAMCLASSIFICATIONQuery;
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
