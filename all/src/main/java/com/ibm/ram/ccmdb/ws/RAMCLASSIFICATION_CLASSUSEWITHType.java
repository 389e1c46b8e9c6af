/*
 * Holds one record's values as a Serializable bean with five wrapper-typed element fields, one of
 * them an MXBooleanType, plus the action, relationship and deleteForInsert attributes. Accessors
 * only read or assign, so unset fields stay null.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCLASSIFICATION_CLASSUSEWITHType implements Serializable{
    
    //Define Tag Name
    private MXLongType CLASSUSEWITHID;
    /**
     * Typed MXStringType here, while DESCRIPTION in RAMCLASSIFICATION_CLASSSTRUCTUREType is
     * MXLangStringType, so a value cannot be passed between those two setters as it is.
     */
    private MXStringType DESCRIPTION;
    private MXStringType OBJECTNAME;
    private MXStringType OBJECTVALUE;
    /**
     * Wrapped in MXBooleanType rather than a primitive boolean, so it can be left null when no
     * value is given.
     */
    private MXBooleanType TOPLEVEL;
   
    /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    private String deleteForInsert;

    //Getter - Setter Function 
	public MXLongType getCLASSUSEWITHID() {
		return CLASSUSEWITHID;
	}
	public void setCLASSUSEWITHID(MXLongType v) {
		this.CLASSUSEWITHID = v;
	}

	public MXStringType getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(MXStringType v) {
		this.DESCRIPTION = v;
	}

	public MXStringType getOBJECTNAME() {
		return OBJECTNAME;
	}
	public void setOBJECTNAME(MXStringType v) {
		this.OBJECTNAME = v;
	}
	
	public MXStringType getOBJECTVALUE() {
		return OBJECTVALUE;
	}
	public void setOBJECTVALUE(MXStringType v) {
		this.OBJECTVALUE = v;
	}
	
	public MXBooleanType getTOPLEVEL() {
		return TOPLEVEL;
	}
	public void setTOPLEVEL(MXBooleanType v) {
		this.TOPLEVEL = v;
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
