package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CISPEC implements Serializable {

    /**
     * All fields are arrays, null until set; NUMVALUE is the only double field, the IDs are long
     * fields, and the rest are string fields.
     */
    private MXStringQueryType[] ALNVALUE;
    private MXStringQueryType[] ASSETATTRID;
    private MXLongQueryType[] CISPECID;
    private MXLongQueryType[] CLASSSPECID;
    private MXStringQueryType[] CLASSSTRUCTUREID;
    private MXStringQueryType[] MEASUREUNITID;
    private MXDoubleQueryType[] NUMVALUE;
    private MXStringQueryType[] SECTION;

    /**
     * Get the ALNVALUE.
     * @return the ALNVALUE
     */
    public MXStringQueryType[] getALNVALUE() {
        // Returns the stored array, not a copy, so edits to its elements show up in this object.
        return ALNVALUE;
    }

    /**
     * Set the ALNVALUE.
     * @param ALNVALUE the ALNVALUE to set
     */
    public void setALNVALUE(MXStringQueryType[] ALNVALUE) {
        // Keeps the caller's array by reference; later edits by the caller change this object, and
        // null clears the field.
        this.ALNVALUE = ALNVALUE;
    }

    /**
     * get the ALNVALUE by index.
     * @param idx index
     * @return the ALNVALUE
     */
    public MXStringQueryType getALNVALUE(int idx) {
        // Throws NullPointerException before setALNVALUE runs, and ArrayIndexOutOfBoundsException
        // for idx outside 0..length-1.
        return ALNVALUE[idx];
    }

    /**
     * set the ALNVALUE by index.
     * @param idx index
     * @param ALNVALUE the ALNVALUE to set
     */
    public void setALNVALUE(int idx, MXStringQueryType ALNVALUE) {
        // Replaces one slot only; to add an element, pass a longer array to setALNVALUE.
        this.ALNVALUE[idx] = ALNVALUE;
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
        // Same null and bounds rules as getALNVALUE(int).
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
     * Get the CISPECID.
     * @return the CISPECID
     */
    public MXLongQueryType[] getCISPECID() {
        return CISPECID;
    }

    /**
     * Set the CISPECID.
     * @param CISPECID the CISPECID to set
     */
    public void setCISPECID(MXLongQueryType[] CISPECID) {
        this.CISPECID = CISPECID;
    }

    /**
     * get the CISPECID by index.
     * @param idx index
     * @return the CISPECID
     */
    public MXLongQueryType getCISPECID(int idx) {
        // Same null and bounds rules as getALNVALUE(int); the element type is MXLongQueryType.
        return CISPECID[idx];
    }

    /**
     * set the CISPECID by index.
     * @param idx index
     * @param CISPECID the CISPECID to set
     */
    public void setCISPECID(int idx, MXLongQueryType CISPECID) {
        this.CISPECID[idx] = CISPECID;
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
        // Writes into the existing array and never grows it; a null array gives
        // NullPointerException.
        this.CLASSSPECID[idx] = CLASSSPECID;
    }

    /**
     * Get the CLASSSTRUCTUREID.
     * @return the CLASSSTRUCTUREID
     */
    public MXStringQueryType[] getCLASSSTRUCTUREID() {
        return CLASSSTRUCTUREID;
    }

    /**
     * Set the CLASSSTRUCTUREID.
     * @param CLASSSTRUCTUREID the CLASSSTRUCTUREID to set
     */
    public void setCLASSSTRUCTUREID(MXStringQueryType[] CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
    }

    /**
     * get the CLASSSTRUCTUREID by index.
     * @param idx index
     * @return the CLASSSTRUCTUREID
     */
    public MXStringQueryType getCLASSSTRUCTUREID(int idx) {
        return CLASSSTRUCTUREID[idx];
    }

    /**
     * set the CLASSSTRUCTUREID by index.
     * @param idx index
     * @param CLASSSTRUCTUREID the CLASSSTRUCTUREID to set
     */
    public void setCLASSSTRUCTUREID(int idx, MXStringQueryType CLASSSTRUCTUREID) {
        this.CLASSSTRUCTUREID[idx] = CLASSSTRUCTUREID;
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
     * Get the NUMVALUE.
     * @return the NUMVALUE
     */
    public MXDoubleQueryType[] getNUMVALUE() {
        // Returns the shared double-query array; a caller changing it changes this object.
        return NUMVALUE;
    }

    /**
     * Set the NUMVALUE.
     * @param NUMVALUE the NUMVALUE to set
     */
    public void setNUMVALUE(MXDoubleQueryType[] NUMVALUE) {
        this.NUMVALUE = NUMVALUE;
    }

    /**
     * get the NUMVALUE by index.
     * @param idx index
     * @return the NUMVALUE
     */
    public MXDoubleQueryType getNUMVALUE(int idx) {
        // Same null and bounds rules as the other indexed getters; for example, with a 2-element
        // array, idx 2 throws.
        return NUMVALUE[idx];
    }

    /**
     * set the NUMVALUE by index.
     * @param idx index
     * @param NUMVALUE the NUMVALUE to set
     */
    public void setNUMVALUE(int idx, MXDoubleQueryType NUMVALUE) {
        // The array must already hold more than idx elements; nothing here resizes it.
        this.NUMVALUE[idx] = NUMVALUE;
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
        // Same rules as the other indexed setters: the array must be set and idx must lie within
        // its length.
        this.SECTION[idx] = SECTION;
    }

}
