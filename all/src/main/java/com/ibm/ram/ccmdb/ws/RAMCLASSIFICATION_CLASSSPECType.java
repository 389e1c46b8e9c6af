/*
 * Holds one record's values as a Serializable bean: eight wrapper-typed element fields, a nested
 * array of RAMCLASSIFICATION_CLASSSPECUSEWITHType children, and three attribute fields. Every
 * accessor reads or writes its field directly, with no checks or copies. The child array can be
 * handled whole or by index. The indexed pair works on whatever array the array setter stored, so
 * that setter must run first.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCLASSIFICATION_CLASSSPECType implements Serializable {
    //Define Tag Name
    
    private MXLongType ASSETATTRIBUTEID ;
    private MXStringType ASSETATTRID;
    private MXLongType CLASSSPECID;
    private MXStringType DATATYPE;
    private MXStringType MEASUREUNITID;
    private MXStringType ORGID;
    private MXStringType SECTION;
    private MXStringType  SITEID;
    /**
     * Null until setCLASSSPECUSEWITH(array) runs, and the indexed accessors below depend on it
     * being non-null.
     */
    private RAMCLASSIFICATION_CLASSSPECUSEWITHType[] CLASSSPECUSEWITH;
   
    /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    private String deleteForInsert;

    //Getter - Setter Function
    public MXLongType getASSETATTRIBUTEID() {
        return ASSETATTRIBUTEID;
    }

    public void setASSETATTRIBUTEID(MXLongType aASSETATTRIBUTEID) {
        ASSETATTRIBUTEID = aASSETATTRIBUTEID;
    }

    public MXStringType getASSETATTRID() {
        return ASSETATTRID;
    }

    public void setASSETATTRID(MXStringType aASSETATTRID) {
        ASSETATTRID = aASSETATTRID;
    }

    public MXLongType getCLASSSPECID() {
        return CLASSSPECID;
    }

    public void setCLASSSPECID(MXLongType aCLASSSPECID) {
        CLASSSPECID = aCLASSSPECID;
    }

    public MXStringType getDATATYPE() {
        return DATATYPE;
    }

    public void setDATATYPE(MXStringType aDATATYPE) {
        DATATYPE = aDATATYPE;
    }

    public MXStringType getMEASUREUNITID() {
        return MEASUREUNITID;
    }

    public void setMEASUREUNITID(MXStringType aMEASUREUNITID) {
        MEASUREUNITID = aMEASUREUNITID;
    }

    public MXStringType getORGID() {
        return ORGID;
    }

    public void setORGID(MXStringType aORGID) {
        ORGID = aORGID;
    }

    public MXStringType getSECTION() {
        return SECTION;
    }

    public void setSECTION(MXStringType aSECTION) {
        SECTION = aSECTION;
    }

    public MXStringType getSITEID() {
        return  SITEID;
    }

    public void setSITEID(MXStringType aSITEID) {
         SITEID = aSITEID;
    }
    
    public RAMCLASSIFICATION_CLASSSPECUSEWITHType[] getCLASSSPECUSEWITH() {
        return CLASSSPECUSEWITH;
    }

    public void setCLASSSPECUSEWITH(RAMCLASSIFICATION_CLASSSPECUSEWITHType[] aCLASSSPECUSEWITH) {
        // Stores the caller's array reference itself, so later edits to that array are seen
        // through both the caller and this object.
        CLASSSPECUSEWITH = aCLASSSPECUSEWITH;
    }
    
    public RAMCLASSIFICATION_CLASSSPECUSEWITHType getCLASSSPECUSEWITH(int aIndex) {
	   // Fails with NullPointerException if no array has been set, and with
	   // ArrayIndexOutOfBoundsException for an index below 0 or at or past the length. With a
	   // two-element array, for example, only 0 and 1 are valid.
	   return CLASSSPECUSEWITH[aIndex];
	}
	
	public void setCLASSSPECUSEWITH(int aIndex,RAMCLASSIFICATION_CLASSSPECUSEWITHType aCLASSSPECUSEWITH) {
	   // Replaces one slot in place while the array keeps its length, so adding a child means
	   // building a longer array and passing it to the array setter.
	   CLASSSPECUSEWITH[aIndex] = aCLASSSPECUSEWITH;
	}
	
	public ProcessingActionType getAction() {
        return action;
    }

    public void setAction(ProcessingActionType aAction) {
        action = aAction;
    }
    
    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String aRelationship) {
        relationship = aRelationship;
    }

    public String getDeleteForInsert() {
        return deleteForInsert;
    }

    public void setDeleteForInsert(String aDeleteForInsert) {
        deleteForInsert = aDeleteForInsert;
    }
    

}
