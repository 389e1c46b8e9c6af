/*
 * Holds one record's values as a Serializable bean and sits in the middle of the nesting.
 * RAMCLASSIFICATIONSetType holds an array of these, and each one holds arrays of
 * RAMCLASSIFICATION_CLASSSPECType and RAMCLASSIFICATION_CLASSUSEWITHType children. Plain fields
 * cover two Strings, seven wrapper-typed values and the three attribute fields. All accessors read
 * or assign directly. The two indexed pairs operate on the array last stored by the matching array
 * setter, so that setter must be called before any indexed access.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCLASSIFICATION_CLASSSTRUCTUREType implements Serializable{
    
    //Define Tag Name
    private String transLanguage;
    private String MAXINTERRORMSG;
    private MXStringType CLASSIFICATIONID;
    private MXStringType CLASSSTRUCTUREID;
    /**
     * The only field typed MXLangStringType. DESCRIPTION_LONGDESCRIPTION next to it uses
     * MXStringType, so the two are set through different types.
     */
    private MXLangStringType DESCRIPTION;
    private MXStringType DESCRIPTION_LONGDESCRIPTION;
    private MXStringType HIERARCHYPATH;
    private MXStringType OBJECTNAME;
    private MXStringType TYPE;
    /**
     * Both child arrays start null, and the indexed accessors below throw NullPointerException
     * until the arrays are set.
     */
    private RAMCLASSIFICATION_CLASSSPECType[] CLASSSPEC;
    private RAMCLASSIFICATION_CLASSUSEWITHType[] CLASSUSEWITH;

    
   /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    private String deleteForInsert;
    //Getter - Setter Function 
	public String getTransLanguage() {
		return transLanguage;
	}

	public void setTransLanguage(String transLanguage) {
		this.transLanguage = transLanguage;
	}

	public String getMAXINTERRORMSG() {
		return MAXINTERRORMSG;
	}
	
	public void setMAXINTERRORMSG(String mAXINTERRORMSG) {
		MAXINTERRORMSG = mAXINTERRORMSG;
	}
	
	public MXStringType getCLASSIFICATIONID() {
		return CLASSIFICATIONID;
	}

	public void setCLASSIFICATIONID(MXStringType cLASSIFICATIONID) {
		CLASSIFICATIONID = cLASSIFICATIONID;
	}

	public MXStringType getCLASSSTRUCTUREID() {
		return CLASSSTRUCTUREID;
	}

	public void setCLASSSTRUCTUREID(MXStringType cLASSSTRUCTUREID) {
		CLASSSTRUCTUREID = cLASSSTRUCTUREID;
	}

	public MXLangStringType getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(MXLangStringType dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public MXStringType getDESCRIPTION_LONGDESCRIPTION() {
		return DESCRIPTION_LONGDESCRIPTION;
	}

	public void setDESCRIPTION_LONGDESCRIPTION(
		MXStringType dESCRIPTION_LONGDESCRIPTION) {
		DESCRIPTION_LONGDESCRIPTION = dESCRIPTION_LONGDESCRIPTION;
	}

	public MXStringType getHIERARCHYPATH() {
		return HIERARCHYPATH;
	}

	public void setHIERARCHYPATH(MXStringType hIERARCHYPATH) {
		HIERARCHYPATH = hIERARCHYPATH;
	}

	public MXStringType getOBJECTNAME() {
		return OBJECTNAME;
	}

	public void setOBJECTNAME(MXStringType oBJECTNAME) {
		OBJECTNAME = oBJECTNAME;
	}
	public MXStringType getTYPE() {
		return TYPE;
	}

	public void setTYPE(MXStringType value) {
		TYPE = value;
	}


    public RAMCLASSIFICATION_CLASSSPECType[] getCLASSSPEC() {
        return CLASSSPEC;
    }

    public void setCLASSSPEC(RAMCLASSIFICATION_CLASSSPECType[] aCLASSSPEC) {
        CLASSSPEC = aCLASSSPEC;
    }
    
    public RAMCLASSIFICATION_CLASSSPECType getCLASSSPEC(int aIndex) {
	   // The index must lie in 0..length-1. For a three-element CLASSSPEC, index 3 throws
	   // ArrayIndexOutOfBoundsException.
	   return CLASSSPEC[aIndex];
	}
	
	public void setCLASSSPEC(int aIndex,RAMCLASSIFICATION_CLASSSPECType aCLASSSPEC) {
	   CLASSSPEC[aIndex] = aCLASSSPEC;
	}
	
	public RAMCLASSIFICATION_CLASSUSEWITHType[] getCLASSUSEWITH() {
	    return CLASSUSEWITH;
	}
	
	public void setCLASSUSEWITH(RAMCLASSIFICATION_CLASSUSEWITHType[] aCLASSUSEWITH) {
		// Keeps the caller's array itself rather than a copy, so changes made through that array
		// afterwards show up in this object too.
		CLASSUSEWITH = aCLASSUSEWITH;
	}
	
	public RAMCLASSIFICATION_CLASSUSEWITHType getCLASSUSEWITH(int aIndex) {
	   return CLASSUSEWITH[aIndex];
	}
	
	public void setCLASSUSEWITH(int aIndex,RAMCLASSIFICATION_CLASSUSEWITHType aCLASSUSEWITH) {
	   // Overwrites a slot in place and cannot extend the array. To add a child, pass a longer
	   // array to setCLASSUSEWITH(array).
	   CLASSUSEWITH[aIndex] = aCLASSUSEWITH;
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
