package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CITEMPLATEKeyType implements Serializable {

    /**
     * Four single-valued key fields, not arrays, so there are no indexed accessors; each stays
     * null until set.
     */
    private MXStringType TOPCICLASSID;
    private MXStringType ACTCICLASSID;
    private MXStringType CICLASSID;
    private MXStringType TOPACTCICLASSID;

    /**
     * Get the TOPCICLASSID.
     * @return the TOPCICLASSID
     */
    public MXStringType getTOPCICLASSID() {
        return TOPCICLASSID;
    }

    /**
     * Set the TOPCICLASSID.
     * @param TOPCICLASSID the TOPCICLASSID to set
     */
    public void setTOPCICLASSID(MXStringType TOPCICLASSID) {
        // Setters accept null and overwrite without checks; none of the four fields is checked
        // against another.
        this.TOPCICLASSID = TOPCICLASSID;
    }

    /**
     * Get the ACTCICLASSID.
     * @return the ACTCICLASSID
     */
    public MXStringType getACTCICLASSID() {
        return ACTCICLASSID;
    }

    /**
     * Set the ACTCICLASSID.
     * @param ACTCICLASSID the ACTCICLASSID to set
     */
    public void setACTCICLASSID(MXStringType ACTCICLASSID) {
        this.ACTCICLASSID = ACTCICLASSID;
    }

    /**
     * Get the CICLASSID.
     * @return the CICLASSID
     */
    public MXStringType getCICLASSID() {
        // Returns the held reference; it is null if setCICLASSID never ran.
        return CICLASSID;
    }

    /**
     * Set the CICLASSID.
     * @param CICLASSID the CICLASSID to set
     */
    public void setCICLASSID(MXStringType CICLASSID) {
        this.CICLASSID = CICLASSID;
    }

    /**
     * Get the TOPACTCICLASSID.
     * @return the TOPACTCICLASSID
     */
    public MXStringType getTOPACTCICLASSID() {
        return TOPACTCICLASSID;
    }

    /**
     * Set the TOPACTCICLASSID.
     * @param TOPACTCICLASSID the TOPACTCICLASSID to set
     */
    public void setTOPACTCICLASSID(MXStringType TOPACTCICLASSID) {
        this.TOPACTCICLASSID = TOPACTCICLASSID;
    }

}
