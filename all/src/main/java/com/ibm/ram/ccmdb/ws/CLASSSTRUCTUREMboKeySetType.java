package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CLASSSTRUCTUREMboKeySetType implements Serializable {

    /**
     * Null until setCLASSSTRUCTURE runs; the array is kept by reference, so outside edits to it
     * show through.
     */
    private CLASSSTRUCTUREKeyType[] CLASSSTRUCTURE;

    /**
     * Get the CLASSSTRUCTURE.
     * @return the CLASSSTRUCTURE
     */
    public CLASSSTRUCTUREKeyType[] getCLASSSTRUCTURE() {
        return CLASSSTRUCTURE;
    }

    /**
     * Set the CLASSSTRUCTURE.
     * @param CLASSSTRUCTURE the CLASSSTRUCTURE to set
     */
    public void setCLASSSTRUCTURE(CLASSSTRUCTUREKeyType[] CLASSSTRUCTURE) {
        this.CLASSSTRUCTURE = CLASSSTRUCTURE;
    }

    /**
     * get the CLASSSTRUCTURE by index.
     * @param idx index
     * @return the CLASSSTRUCTURE
     */
    public CLASSSTRUCTUREKeyType getCLASSSTRUCTURE(int idx) {
        // Throws NullPointerException before the array is set, and ArrayIndexOutOfBoundsException
        // outside 0..length-1.
        return CLASSSTRUCTURE[idx];
    }

    /**
     * set the CLASSSTRUCTURE by index.
     * @param idx index
     * @param CLASSSTRUCTURE the CLASSSTRUCTURE to set
     */
    public void setCLASSSTRUCTURE(int idx, CLASSSTRUCTUREKeyType CLASSSTRUCTURE) {
        // Replaces one existing slot; the array length never changes here.
        this.CLASSSTRUCTURE[idx] = CLASSSTRUCTURE;
    }

}
