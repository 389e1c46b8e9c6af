/*
 * A record bean, which can be serialized, for one change entry: sixteen payload fields plus the
 * shared action, relationship and deleteForInsert trio. Each field has its own getter and setter
 * and none reads another field, so the fields can be filled in any order, and untouched ones stay
 * null. RAMCHANGESetType carries these as an array indexed by position, and its indexed accessors
 * read and write single entries of that array.
 */
package com.ibm.ram.ccmdb.ws;

import com.ibm.ram.ccmdb.simpletype.ProcessingActionType;

import java.io.Serializable;

public class RAMCHANGE_WOCHANGEType implements Serializable {

	/**
	 * transLanguage and MAXINTERRORMSG are plain Strings rather than MX wrappers, and they are the
	 * same pair that opens RAMAUTHCI_CIType.
	 */
	private String transLanguage;
	private String MAXINTERRORMSG;
	/**
	 * Unlike RAMAUTHCI_CIType and RAMACTCI_OMPCIRLNType, this record keeps CHANGEBY without a
	 * matching CHANGEDATE field.
	 */
	private MXStringType CHANGEBY;
	private MXStringType CINUM;
	private MXStringType CLASSSTRUCTUREID;
	private MXStringType DESCRIPTION;
	private MXStringType EXTERNALREFID;
	private MXStringType OWNER;
	private MXStringType PARENT;
	/**
	 * The only MXBooleanType field in the record; every other column value uses MXStringType.
	 */
	private MXBooleanType PARENTCHGSSTATUS;
	private MXStringType PMCHGAPPROVALSTATE;
	private MXStringType REPORTEDBY;
	private MXStringType SITEID;
	private MXStringType STATUS;
	/**
	 * Held as an MXStringType, so nothing in this class checks or converts its format.
	 */
	private MXStringType WONUM;
	private MXStringType WORKTYPE;

	private ProcessingActionType action;
	/**
	 * Free text, and nothing in the record checks it against the other fields.
	 */
	private String relationship;
	private String deleteForInsert;

	/**
	 * Get transLanguage
	 */
	public String getTransLanguage() {
		return transLanguage;
	}

	/**
	 * Set transLanguage
	 */
	public void setTransLanguage(String transLanguage) {
		this.transLanguage = transLanguage;
	}

	/**
	 * Get MAXINTERRORMSG
	 */
	public String getMAXINTERRORMSG() {
		return MAXINTERRORMSG;
	}

	/**
	 * Set MAXINTERRORMSG
	 */
	public void setMAXINTERRORMSG(String MAXINTERRORMSG) {
		this.MAXINTERRORMSG = MAXINTERRORMSG;
	}

	/**
	 * Get CHANGEBY
	 */
	public MXStringType getCHANGEBY() {
		return CHANGEBY;
	}

	/**
	 * Set CHANGEBY
	 */
	public void setCHANGEBY(MXStringType CHANGEBY) {
		this.CHANGEBY = CHANGEBY;
	}

	/**
	 * Get CINUM
	 */
	public MXStringType getCINUM() {
		return CINUM;
	}

	/**
	 * Set CINUM
	 */
	public void setCINUM(MXStringType CINUM) {
		this.CINUM = CINUM;
	}

	/**
	 * Get CLASSSTRUCTUREID
	 */
	public MXStringType getCLASSSTRUCTUREID() {
		return CLASSSTRUCTUREID;
	}

	/**
	 * Set CLASSSTRUCTUREID
	 */
	public void setCLASSSTRUCTUREID(MXStringType CLASSSTRUCTUREID) {
		this.CLASSSTRUCTUREID = CLASSSTRUCTUREID;
	}

	/**
	 * Get DESCRIPTION
	 */
	public MXStringType getDESCRIPTION() {
		return DESCRIPTION;
	}

	/**
	 * Set DESCRIPTION
	 */
	public void setDESCRIPTION(MXStringType DESCRIPTION) {
		this.DESCRIPTION = DESCRIPTION;
	}

	/**
	 * Get EXTERNALREFID
	 */
	public MXStringType getEXTERNALREFID() {
		return EXTERNALREFID;
	}

	/**
	 * Set EXTERNALREFID
	 */
	public void setEXTERNALREFID(MXStringType EXTERNALREFID) {
		this.EXTERNALREFID = EXTERNALREFID;
	}

	/**
	 * Get OWNER
	 */
	public MXStringType getOWNER() {
		return OWNER;
	}

	/**
	 * Set OWNER
	 */
	public void setOWNER(MXStringType OWNER) {
		this.OWNER = OWNER;
	}

	/**
	 * Get PARENT
	 */
	public MXStringType getPARENT() {
		return PARENT;
	}

	/**
	 * Set PARENT
	 */
	public void setPARENT(MXStringType PARENT) {
		this.PARENT = PARENT;
	}

	/**
	 * Get PARENTCHGSSTATUS
	 */
	public MXBooleanType getPARENTCHGSSTATUS() {
		return PARENTCHGSSTATUS;
	}

	/**
	 * Set PARENTCHGSSTATUS
	 */
	public void setPARENTCHGSSTATUS(MXBooleanType PARENTCHGSSTATUS) {
		// Accepts null, which leaves the field as if it had never been set, so getPARENTCHGSSTATUS
		// then returns null.
		this.PARENTCHGSSTATUS = PARENTCHGSSTATUS;
	}

	/**
	 * Get PMCHGAPPROVALSTATE
	 */
	public MXStringType getPMCHGAPPROVALSTATE() {
		return PMCHGAPPROVALSTATE;
	}

	/**
	 * Set PMCHGAPPROVALSTATE
	 */
	public void setPMCHGAPPROVALSTATE(MXStringType PMCHGAPPROVALSTATE) {
		this.PMCHGAPPROVALSTATE = PMCHGAPPROVALSTATE;
	}

	/**
	 * Get REPORTEDBY
	 */
	public MXStringType getREPORTEDBY() {
		return REPORTEDBY;
	}

	/**
	 * Set REPORTEDBY
	 */
	public void setREPORTEDBY(MXStringType REPORTEDBY) {
		this.REPORTEDBY = REPORTEDBY;
	}

	/**
	 * Get SITEID
	 */
	public MXStringType getSITEID() {
		return SITEID;
	}

	/**
	 * Set SITEID
	 */
	public void setSITEID(MXStringType SITEID) {
		this.SITEID = SITEID;
	}

	/**
	 * Get STATUS
	 */
	public MXStringType getSTATUS() {
		return STATUS;
	}

	/**
	 * Set STATUS
	 */
	public void setSTATUS(MXStringType STATUS) {
		this.STATUS = STATUS;
	}

	/**
	 * Get WONUM
	 */
	public MXStringType getWONUM() {
		return WONUM;
	}

	/**
	 * Set WONUM
	 */
	public void setWONUM(MXStringType WONUM) {
		this.WONUM = WONUM;
	}

	/**
	 * Get WORKTYPE
	 */
	public MXStringType getWORKTYPE() {
		return WORKTYPE;
	}

	/**
	 * Set WORKTYPE
	 */
	public void setWORKTYPE(MXStringType WORKTYPE) {
		this.WORKTYPE = WORKTYPE;
	}

	/**
	 * Get action
	 */
	public ProcessingActionType getAction() {
		return action;
	}

	/**
	 * Set action
	 */
	public void setAction(ProcessingActionType action) {
		// Replaces any earlier action outright, and the previous value is not kept anywhere.
		this.action = action;
	}

	/**
	 * Get relationship
	 */
	public String getRelationship() {
		return relationship;
	}

	/**
	 * Set relationship
	 */
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}

	/**
	 * Get deleteForInsert
	 */
	public String getDeleteForInsert() {
		return deleteForInsert;
	}

	/**
	 * Set deleteForInsert
	 */
	public void setDeleteForInsert(String deleteForInsert) {
		// Stores the text unchanged, accepting both empty and null strings.
		this.deleteForInsert = deleteForInsert;
	}

}
