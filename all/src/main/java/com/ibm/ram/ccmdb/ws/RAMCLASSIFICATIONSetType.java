/*
 * Wraps an array of RAMCLASSIFICATION_CLASSSTRUCTUREType records, offering whole-array access and
 * per-index access to the same stored array.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMCLASSIFICATIONSetType implements Serializable {
    //Define Tag Name
    
    private RAMCLASSIFICATION_CLASSSTRUCTUREType[] CLASSSTRUCTURE;

    //Getter - Setter Function
    public RAMCLASSIFICATION_CLASSSTRUCTUREType[] getCLASSSTRUCTURE() {
        return CLASSSTRUCTURE;
    }

    public void setCLASSSTRUCTURE(RAMCLASSIFICATION_CLASSSTRUCTUREType[] aCLASSSTRUCTURE) {
        CLASSSTRUCTURE = aCLASSSTRUCTURE;
    }
    
    public RAMCLASSIFICATION_CLASSSTRUCTUREType getCLASSSTRUCTURE(int aIndex) {
        // Throws NullPointerException if no array was set, or ArrayIndexOutOfBoundsException when
        // aIndex is outside 0..length-1.
        return CLASSSTRUCTURE[aIndex];
    }

    public void setCLASSSTRUCTURE(int aIndex,RAMCLASSIFICATION_CLASSSTRUCTUREType aCLASSSTRUCTURE) {
        // Writes into the existing array in place and cannot grow it, so an array of enough length
        // must be set first.
        CLASSSTRUCTURE[aIndex] = aCLASSSTRUCTURE;
    }
    


}
