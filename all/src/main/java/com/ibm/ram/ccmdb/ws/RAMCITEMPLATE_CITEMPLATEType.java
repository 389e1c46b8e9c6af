/*
 * Holds one record's values as a mutable, Serializable bean: seven private fields hold element
 * values and three hold attribute values, each reached only through a plain getter and setter
 * pair. No method checks, converts or copies its input, so every field starts as null and keeps
 * whatever reference the last setter call stored. Getters return that same reference. There is no
 * required call order and no state shared between instances.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCITEMPLATE_CITEMPLATEType implements Serializable{
    
    //Define Tag Name
    private String transLanguage;
    /**
     * Unlike the five wrapper-typed fields below, this field and transLanguage are plain String
     * values.
     */
    private String MAXINTERRORMSG;
    private MXStringType ACTCICLASSID;
    private MXStringType CICLASSID;
    private MXLongType CITEMPLATEID;
    private MXStringType TOPACTCICLASSID;
    private MXStringType TOPCICLASSID ;
	  
    /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    /**
     * Kept as a free-form String rather than a typed value like action, so the setter accepts any
     * text, including null or empty.
     */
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
		// Assigns to the field directly. The parameter differs from the field only in the case of
		// its first letter, so no this qualifier is needed.
		MAXINTERRORMSG = mAXINTERRORMSG;
	}
	
	public MXStringType getACTCICLASSID() {
		return ACTCICLASSID;
	}

	public void setACTCICLASSID(MXStringType aCTCICLASSID) {
		ACTCICLASSID = aCTCICLASSID;
	}

	public MXStringType getCICLASSID() {
		return CICLASSID;
	}

	public void setCICLASSID(MXStringType cICLASSID) {
		CICLASSID = cICLASSID;
	}

	public MXLongType getCITEMPLATEID() {
		return CITEMPLATEID;
	}

	public void setCITEMPLATEID(MXLongType cITEMPLATEID) {
		CITEMPLATEID = cITEMPLATEID;
	}

	public MXStringType getTOPACTCICLASSID() {
		return TOPACTCICLASSID;
	}

	public void setTOPACTCICLASSID(MXStringType tOPACTCICLASSID) {
		TOPACTCICLASSID = tOPACTCICLASSID;
	}

	public MXStringType getTOPCICLASSID() {
		return TOPCICLASSID;
	}

	public void setTOPCICLASSID(MXStringType tOPCICLASSID) {
		TOPCICLASSID = tOPCICLASSID;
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
