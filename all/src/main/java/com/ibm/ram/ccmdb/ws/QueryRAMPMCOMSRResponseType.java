/*
 * Packages the answer to a RAMPMCOMSR query as a serializable bean: the RAMPMCOMSRSetType result,
 * four header strings, a Calendar timestamp and three BigInteger counters. Each accessor pair
 * reads or writes one field and nothing else, so fields can be set in any order and any of them
 * may be left null. Without a declared serialVersionUID the serialization runtime computes one
 * from the class structure, so changing the fields makes streams written before the change fail to
 * deserialize with InvalidClassException.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *         Container for Query result of RAMPMCOMSR business object
 * 
 *       
 */

public class QueryRAMPMCOMSRResponseType implements java.io.Serializable {
    /**
     * Nothing here keeps this set in step with rsCount or rsTotal; they are filled independently.
     */
    private RAMPMCOMSRSetType RAMPMCOMSRSet;

    /**
     * The timestamp Calendar is shared with the caller rather than copied.
     */
    private java.util.Calendar creationDateTime;

    private java.lang.String baseLanguage;

    private java.lang.String transLanguage;

    private java.lang.String messageID;

    private java.lang.String maximoVersion;

    /**
     * BigInteger leaves these counters without an upper bound; null, zero and negatives pass
     * through.
     */
    private java.math.BigInteger rsStart;

    private java.math.BigInteger rsCount;

    private java.math.BigInteger rsTotal;

    public RAMPMCOMSRSetType getRAMPMCOMSRSet() {
        return RAMPMCOMSRSet;
    }

    public void setRAMPMCOMSRSet(RAMPMCOMSRSetType RAMPMCOMSRSet) {
        this.RAMPMCOMSRSet = RAMPMCOMSRSet;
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
