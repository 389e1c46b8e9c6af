package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CIRELATION implements Serializable {

    /**
     * Every field here is an array and stays null until its setter runs; arrays are shared with
     * the caller, not copied.
     */
    private MXLongQueryType[] CIRELATIONID;
    private MXStringQueryType[] PARENTCI;
    private MXStringQueryType[] RELATIONNUM;
    private MXStringQueryType[] SOURCECI;
    private MXStringQueryType[] TARGETCI;

    /**
     * Get the CIRELATIONID.
     * @return the CIRELATIONID
     */
    public MXLongQueryType[] getCIRELATIONID() {
        // Returns the stored array itself, so changing its elements changes this object too.
        return CIRELATIONID;
    }

    /**
     * Set the CIRELATIONID.
     * @param CIRELATIONID the CIRELATIONID to set
     */
    public void setCIRELATIONID(MXLongQueryType[] CIRELATIONID) {
        // Keeps the caller's array by reference; passing null clears the field.
        this.CIRELATIONID = CIRELATIONID;
    }

    /**
     * get the CIRELATIONID by index.
     * @param idx index
     * @return the CIRELATIONID
     */
    public MXLongQueryType getCIRELATIONID(int idx) {
        // Throws NullPointerException if the array was never set, and
        // ArrayIndexOutOfBoundsException when idx is outside 0..length-1.
        return CIRELATIONID[idx];
    }

    /**
     * set the CIRELATIONID by index.
     * @param idx index
     * @param CIRELATIONID the CIRELATIONID to set
     */
    public void setCIRELATIONID(int idx, MXLongQueryType CIRELATIONID) {
        // Writes into the existing array and never resizes it, so the array must already be set
        // and long enough.
        this.CIRELATIONID[idx] = CIRELATIONID;
    }

    /**
     * Get the PARENTCI.
     * @return the PARENTCI
     */
    public MXStringQueryType[] getPARENTCI() {
        return PARENTCI;
    }

    /**
     * Set the PARENTCI.
     * @param PARENTCI the PARENTCI to set
     */
    public void setPARENTCI(MXStringQueryType[] PARENTCI) {
        this.PARENTCI = PARENTCI;
    }

    /**
     * get the PARENTCI by index.
     * @param idx index
     * @return the PARENTCI
     */
    public MXStringQueryType getPARENTCI(int idx) {
        // Same null and bounds rules as getCIRELATIONID(int).
        return PARENTCI[idx];
    }

    /**
     * set the PARENTCI by index.
     * @param idx index
     * @param PARENTCI the PARENTCI to set
     */
    public void setPARENTCI(int idx, MXStringQueryType PARENTCI) {
        // Same rules as setCIRELATIONID(int, ...): the array must already exist and cover idx.
        this.PARENTCI[idx] = PARENTCI;
    }

    /**
     * Get the RELATIONNUM.
     * @return the RELATIONNUM
     */
    public MXStringQueryType[] getRELATIONNUM() {
        return RELATIONNUM;
    }

    /**
     * Set the RELATIONNUM.
     * @param RELATIONNUM the RELATIONNUM to set
     */
    public void setRELATIONNUM(MXStringQueryType[] RELATIONNUM) {
        this.RELATIONNUM = RELATIONNUM;
    }

    /**
     * get the RELATIONNUM by index.
     * @param idx index
     * @return the RELATIONNUM
     */
    public MXStringQueryType getRELATIONNUM(int idx) {
        return RELATIONNUM[idx];
    }

    /**
     * set the RELATIONNUM by index.
     * @param idx index
     * @param RELATIONNUM the RELATIONNUM to set
     */
    public void setRELATIONNUM(int idx, MXStringQueryType RELATIONNUM) {
        this.RELATIONNUM[idx] = RELATIONNUM;
    }

    /**
     * Get the SOURCECI.
     * @return the SOURCECI
     */
    public MXStringQueryType[] getSOURCECI() {
        return SOURCECI;
    }

    /**
     * Set the SOURCECI.
     * @param SOURCECI the SOURCECI to set
     */
    public void setSOURCECI(MXStringQueryType[] SOURCECI) {
        this.SOURCECI = SOURCECI;
    }

    /**
     * get the SOURCECI by index.
     * @param idx index
     * @return the SOURCECI
     */
    public MXStringQueryType getSOURCECI(int idx) {
        return SOURCECI[idx];
    }

    /**
     * set the SOURCECI by index.
     * @param idx index
     * @param SOURCECI the SOURCECI to set
     */
    public void setSOURCECI(int idx, MXStringQueryType SOURCECI) {
        this.SOURCECI[idx] = SOURCECI;
    }

    /**
     * Get the TARGETCI.
     * @return the TARGETCI
     */
    public MXStringQueryType[] getTARGETCI() {
        return TARGETCI;
    }

    /**
     * Set the TARGETCI.
     * @param TARGETCI the TARGETCI to set
     */
    public void setTARGETCI(MXStringQueryType[] TARGETCI) {
        this.TARGETCI = TARGETCI;
    }

    /**
     * get the TARGETCI by index.
     * @param idx index
     * @return the TARGETCI
     */
    public MXStringQueryType getTARGETCI(int idx) {
        return TARGETCI[idx];
    }

    /**
     * set the TARGETCI by index.
     * @param idx index
     * @param TARGETCI the TARGETCI to set
     */
    public void setTARGETCI(int idx, MXStringQueryType TARGETCI) {
        this.TARGETCI[idx] = TARGETCI;
    }

}
