package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * corresponds for complex type with elements definition.
 */
public class CIMboKeySetType implements Serializable {

    /**
     * Null until setCI runs; the array is stored and handed back as the same object, never copied.
     */
    private CIKeyType[] CI;

    /**
     * Get the CI.
     * @return the CI
     */
    public CIKeyType[] getCI() {
        return CI;
    }

    /**
     * Set the CI.
     * @param CI the CI to set
     */
    public void setCI(CIKeyType[] CI) {
        this.CI = CI;
    }

    /**
     * get the CI by index.
     * @param idx index
     * @return the CI
     */
    public CIKeyType getCI(int idx) {
        // Throws NullPointerException before setCI, and ArrayIndexOutOfBoundsException when idx is
        // outside 0..length-1.
        return CI[idx];
    }

    /**
     * set the CI by index.
     * @param idx index
     * @param CI the CI to set
     */
    public void setCI(int idx, CIKeyType CI) {
        // Only replaces an existing slot; it cannot grow the array, so size the array through
        // setCI first.
        this.CI[idx] = CI;
    }

}
