/*
 * Holds one query reply as a plain serializable bean: a RAMCLASSIFICATIONSetType payload plus
 * header strings, a creation timestamp and three BigInteger counters. Each setter stores the
 * reference it is given and each getter hands back that same reference, so nothing is copied,
 * validated or defaulted, and every field stays null until set. No method reads another field, so
 * the order of setter calls does not matter.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *         Container for Query result of RAMCLASSIFICATION business object
 * 
 *       
 */

public class QueryRAMCLASSIFICATIONResponseType implements java.io.Serializable {
    /**
     * The payload; the class never checks that it agrees with the counter fields below.
     */
    private RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet;

    /**
     * Calendar is mutable and is kept by reference, so a caller changing its Calendar after the
     * setter call also changes what this object returns.
     */
    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * rsStart, rsCount and rsTotal are independent; nothing here enforces any relation between
     * them, bounds them or rejects negatives.
     */
    private java.math.BigInteger rsStart;

    private java.math.BigInteger rsCount;

    private java.math.BigInteger rsTotal;

    public RAMCLASSIFICATIONSetType getRAMCLASSIFICATIONSet() {
        return RAMCLASSIFICATIONSet;
    }

    public void setRAMCLASSIFICATIONSet(
            RAMCLASSIFICATIONSetType RAMCLASSIFICATIONSet) {
        this.RAMCLASSIFICATIONSet = RAMCLASSIFICATIONSet;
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
