/*
 * Holds one record's values as a Serializable bean: five wrapper-typed element fields, one of them
 * an MXDateTimeType, plus the action, relationship and deleteForInsert attributes. Accessors read
 * or assign directly, without checks.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMOMP_OMPCIRLNType implements Serializable{
    
    //Define Tag Name
    private MXStringType CHANGEBY;
    /**
     * The only date-time field in these classes. It is stored as given, with no time zone or
     * format handling here.
     */
    private MXDateTimeType CHANGEDATE;
    private MXStringType CIGUID;
    private MXStringType CISOURCETOKEN;
    private MXLongType OMPCIRLNID;
      
   /*Define Attribute*/
    private ProcessingActionType action; 
    private String relationship;
    private String deleteForInsert;

    //Getter - Setter Function 
	public MXStringType getCHANGEBY() {
		return CHANGEBY;
	}
	public void setCHANGEBY(MXStringType v) {
		this.CHANGEBY = v;
	}

	public MXDateTimeType getCHANGEDATE() {
		return CHANGEDATE;
	}
	public void setCHANGEDATE(MXDateTimeType v) {
		this.CHANGEDATE = v;
	}

	public MXStringType getCIGUID() {
		return CIGUID;
	}
	public void setCIGUID(MXStringType v) {
		this.CIGUID = v;
	}

	
	public MXStringType getCISOURCETOKEN() {
		return CISOURCETOKEN;
	}
	public void setCISOURCETOKEN(MXStringType v) {
		this.CISOURCETOKEN = v;
	}

	public MXLongType getOMPCIRLNID() {
		return OMPCIRLNID;
	}
	public void setOMPCIRLNID(MXLongType v) {
		this.OMPCIRLNID = v;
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
