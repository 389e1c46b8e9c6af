package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CLASSSPEC implements Serializable {

    /**
     * All fields are arrays and stay null until set; the two ID fields are long fields, and the
     * others are string fields.
     */
    private MXLongQueryType[] ASSETATTRIBUTEID;
    private MXStringQueryType[] ASSETATTRID;
    private MXLongQueryType[] CLASSSPECID;
    private MXStringQueryType[] MEASUREUNITID;
    private MXStringQueryType[] ORGID;
    private MXStringQueryType[] SECTION;
    private MXStringQueryType[] SITEID;

    /**
     * Get the ASSETATTRIBUTEID.
     * @return the ASSETATTRIBUTEID
     */
    public MXLongQueryType[] getASSETATTRIBUTEID() {
        // Returns the stored array itself; editing its elements edits this object.
        return ASSETATTRIBUTEID;
    }

    /**
     * Set the ASSETATTRIBUTEID.
     * @param ASSETATTRIBUTEID the ASSETATTRIBUTEID to set
     */
    public void setASSETATTRIBUTEID(MXLongQueryType[] ASSETATTRIBUTEID) {
        // Keeps the caller's array by reference; null clears the field.
        this.ASSETATTRIBUTEID = ASSETATTRIBUTEID;
    }

    /**
     * get the ASSETATTRIBUTEID by index.
     * @param idx index
     * @return the ASSETATTRIBUTEID
     */
    public MXLongQueryType getASSETATTRIBUTEID(int idx) {
        // Throws NullPointerException if never set, and ArrayIndexOutOfBoundsException for idx
        // outside 0..length-1.
        return ASSETATTRIBUTEID[idx];
    }

    /**
     * set the ASSETATTRIBUTEID by index.
     * @param idx index
     * @param ASSETATTRIBUTEID the ASSETATTRIBUTEID to set
     */
    public void setASSETATTRIBUTEID(int idx, MXLongQueryType ASSETATTRIBUTEID) {
        // Only replaces an existing slot; the array length stays fixed.
        this.ASSETATTRIBUTEID[idx] = ASSETATTRIBUTEID;
    }

    /**
     * Get the ASSETATTRID.
     * @return the ASSETATTRID
     */
    public MXStringQueryType[] getASSETATTRID() {
        return ASSETATTRID;
    }

    /**
     * Set the ASSETATTRID.
     * @param ASSETATTRID the ASSETATTRID to set
     */
    public void setASSETATTRID(MXStringQueryType[] ASSETATTRID) {
        this.ASSETATTRID = ASSETATTRID;
    }

    /**
     * get the ASSETATTRID by index.
     * @param idx index
     * @return the ASSETATTRID
     */
    public MXStringQueryType getASSETATTRID(int idx) {
        // Same null and bounds rules as getASSETATTRIBUTEID(int).
        return ASSETATTRID[idx];
    }

    /**
     * set the ASSETATTRID by index.
     * @param idx index
     * @param ASSETATTRID the ASSETATTRID to set
     */
    public void setASSETATTRID(int idx, MXStringQueryType ASSETATTRID) {
        this.ASSETATTRID[idx] = ASSETATTRID;
    }

    /**
     * Get the CLASSSPECID.
     * @return the CLASSSPECID
     */
    public MXLongQueryType[] getCLASSSPECID() {
        return CLASSSPECID;
    }

    /**
     * Set the CLASSSPECID.
     * @param CLASSSPECID the CLASSSPECID to set
     */
    public void setCLASSSPECID(MXLongQueryType[] CLASSSPECID) {
        this.CLASSSPECID = CLASSSPECID;
    }

    /**
     * get the CLASSSPECID by index.
     * @param idx index
     * @return the CLASSSPECID
     */
    public MXLongQueryType getCLASSSPECID(int idx) {
        return CLASSSPECID[idx];
    }

    /**
     * set the CLASSSPECID by index.
     * @param idx index
     * @param CLASSSPECID the CLASSSPECID to set
     */
    public void setCLASSSPECID(int idx, MXLongQueryType CLASSSPECID) {
        // Same rules as setASSETATTRIBUTEID(int, ...): the array must be set and long enough.
        this.CLASSSPECID[idx] = CLASSSPECID;
    }

    /**
     * Get the MEASUREUNITID.
     * @return the MEASUREUNITID
     */
    public MXStringQueryType[] getMEASUREUNITID() {
        return MEASUREUNITID;
    }

    /**
     * Set the MEASUREUNITID.
     * @param MEASUREUNITID the MEASUREUNITID to set
     */
    public void setMEASUREUNITID(MXStringQueryType[] MEASUREUNITID) {
        this.MEASUREUNITID = MEASUREUNITID;
    }

    /**
     * get the MEASUREUNITID by index.
     * @param idx index
     * @return the MEASUREUNITID
     */
    public MXStringQueryType getMEASUREUNITID(int idx) {
        return MEASUREUNITID[idx];
    }

    /**
     * set the MEASUREUNITID by index.
     * @param idx index
     * @param MEASUREUNITID the MEASUREUNITID to set
     */
    public void setMEASUREUNITID(int idx, MXStringQueryType MEASUREUNITID) {
        this.MEASUREUNITID[idx] = MEASUREUNITID;
    }

    /**
     * Get the ORGID.
     * @return the ORGID
     */
    public MXStringQueryType[] getORGID() {
        return ORGID;
    }

    /**
     * Set the ORGID.
     * @param ORGID the ORGID to set
     */
    public void setORGID(MXStringQueryType[] ORGID) {
        this.ORGID = ORGID;
    }

    /**
     * get the ORGID by index.
     * @param idx index
     * @return the ORGID
     */
    public MXStringQueryType getORGID(int idx) {
        // Same null and bounds rules as the other indexed getters; for example, an empty array
        // makes idx 0 throw.
        return ORGID[idx];
    }

    /**
     * set the ORGID by index.
     * @param idx index
     * @param ORGID the ORGID to set
     */
    public void setORGID(int idx, MXStringQueryType ORGID) {
        this.ORGID[idx] = ORGID;
    }

    /**
     * Get the SECTION.
     * @return the SECTION
     */
    public MXStringQueryType[] getSECTION() {
        return SECTION;
    }

    /**
     * Set the SECTION.
     * @param SECTION the SECTION to set
     */
    public void setSECTION(MXStringQueryType[] SECTION) {
        this.SECTION = SECTION;
    }

    /**
     * get the SECTION by index.
     * @param idx index
     * @return the SECTION
     */
    public MXStringQueryType getSECTION(int idx) {
        return SECTION[idx];
    }

    /**
     * set the SECTION by index.
     * @param idx index
     * @param SECTION the SECTION to set
     */
    public void setSECTION(int idx, MXStringQueryType SECTION) {
        this.SECTION[idx] = SECTION;
    }

    /**
     * Get the SITEID.
     * @return the SITEID
     */
    public MXStringQueryType[] getSITEID() {
        return SITEID;
    }

    /**
     * Set the SITEID.
     * @param SITEID the SITEID to set
     */
    public void setSITEID(MXStringQueryType[] SITEID) {
        this.SITEID = SITEID;
    }

    /**
     * get the SITEID by index.
     * @param idx index
     * @return the SITEID
     */
    public MXStringQueryType getSITEID(int idx) {
        return SITEID[idx];
    }

    /**
     * set the SITEID by index.
     * @param idx index
     * @param SITEID the SITEID to set
     */
    public void setSITEID(int idx, MXStringQueryType SITEID) {
        // Writes into the existing array only; a null array gives NullPointerException.
        this.SITEID[idx] = SITEID;
    }

}
