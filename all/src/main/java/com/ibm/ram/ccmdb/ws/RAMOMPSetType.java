/*
 * Wraps an array of RAMOMP_OMPType records with whole-array and indexed access. Indexed calls need
 * the array set first and an index within its bounds.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMOMPSetType implements Serializable {
    //Define Tag Name
    
    private RAMOMP_OMPType[] OMP;

    //Getter - Setter Function
    public RAMOMP_OMPType[] getOMP() {
        return OMP;
    }

    public void setOMP(RAMOMP_OMPType[] aOMP) {
        OMP = aOMP;
    }
    
    public RAMOMP_OMPType getOMP(int aIndex) {
        return OMP[aIndex];
    }

    public void setOMP(int aIndex,RAMOMP_OMPType aOMP) {
        OMP[aIndex] = aOMP;
    }
    


}
