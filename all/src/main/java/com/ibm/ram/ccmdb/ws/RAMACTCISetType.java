/*
 * Wraps an array of RAMACTCI_ACTCIType elements with whole-array and indexed access.
 */
package com.ibm.ram.ccmdb.ws;

/*
 * 
 *           Type for a Set of RAMACTCI Business Objects
 * 
 *         
 */

public class RAMACTCISetType implements java.io.Serializable {
    private RAMACTCI_ACTCIType[] ACTCI;

    public RAMACTCI_ACTCIType[] getACTCI() {
        return ACTCI;
    }

    public void setACTCI(RAMACTCI_ACTCIType[] ACTCI) {
        this.ACTCI = ACTCI;
    }

    /**
     * Indexes the stored array directly, so an unset array gives NullPointerException and an index
     * outside 0 to length-1 gives ArrayIndexOutOfBoundsException; the indexed setter likewise
     * cannot grow the array.
     */
    public RAMACTCI_ACTCIType getACTCI(int i) {
        return this.ACTCI[i];
    }

    public void setACTCI(int i, RAMACTCI_ACTCIType value) {
        this.ACTCI[i] = value;
    }
}
