package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CITEMPLATEMboKeySetType implements Serializable {

    /**
     * Null until setCITEMPLATE runs; the array is kept by reference, not copied.
     */
    private CITEMPLATEKeyType[] CITEMPLATE;

    /**
     * Get the CITEMPLATE.
     * @return the CITEMPLATE
     */
    public CITEMPLATEKeyType[] getCITEMPLATE() {
        return CITEMPLATE;
    }

    /**
     * Set the CITEMPLATE.
     * @param CITEMPLATE the CITEMPLATE to set
     */
    public void setCITEMPLATE(CITEMPLATEKeyType[] CITEMPLATE) {
        this.CITEMPLATE = CITEMPLATE;
    }

    /**
     * get the CITEMPLATE by index.
     * @param idx index
     * @return the CITEMPLATE
     */
    public CITEMPLATEKeyType getCITEMPLATE(int idx) {
        // Throws NullPointerException before the array is set, and ArrayIndexOutOfBoundsException
        // outside 0..length-1.
        return CITEMPLATE[idx];
    }

    /**
     * set the CITEMPLATE by index.
     * @param idx index
     * @param CITEMPLATE the CITEMPLATE to set
     */
    public void setCITEMPLATE(int idx, CITEMPLATEKeyType CITEMPLATE) {
        // Cannot grow the array; set a longer array first to add entries.
        this.CITEMPLATE[idx] = CITEMPLATE;
    }

}
