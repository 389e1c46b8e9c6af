/*
 * Serializable bean holding fourteen query-type arrays. Thirteen are MXStringQueryType: CHANGEBY,
 * CINUM, CLASSSTRUCTUREID, DESCRIPTION, EXTERNALREFID, OWNER, PARENT, PMCHGAPPROVALSTATE,
 * REPORTEDBY, SITEID, STATUS, WONUM and WORKTYPE. The fourteenth, PARENTCHGSSTATUS, is
 * MXBooleanQueryType. There are no nested single-object fields. Each array gets four accessors: a
 * getter and a setter for the whole array, and an indexed getter and setter that reach into the
 * stored array. All state lives in these fields, with no checks, copies or defaults.
 */
package com.ibm.ram.ccmdb.ws;

public class _RAMCHANGEQueryType_WOCHANGE implements java.io.Serializable{
	

	/**
	 * Each field is null until its whole-array setter runs, and after that it holds the caller's
	 * array, not a copy.
	 */
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CHANGEBY;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CINUM;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSSTRUCTUREID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] DESCRIPTION;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] EXTERNALREFID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] OWNER;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] PARENT;
	/**
	 * This is the only boolean-typed array here, so code building a filter must pass
	 * MXBooleanQueryType values for PARENTCHGSSTATUS.
	 */
	private com.ibm.ram.ccmdb.ws.MXBooleanQueryType[] PARENTCHGSSTATUS;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] PMCHGAPPROVALSTATE;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] REPORTEDBY;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] SITEID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] STATUS;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] WONUM;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] WORKTYPE;

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCHANGEBY() {
		return CHANGEBY;
	}

	public void setCHANGEBY(com.ibm.ram.ccmdb.ws.MXStringQueryType[] cHANGEBY) {
		// Only case separates the parameter from the field; giving them the same spelling would
		// make this a self-assignment and leave the field null.
		CHANGEBY = cHANGEBY;
	}
	
	/**
	 * Reads one slot. With CHANGEBY of length 2, getCHANGEBY(1) returns the last entry and
	 * getCHANGEBY(2) throws ArrayIndexOutOfBoundsException.
	 */
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCHANGEBY(int i) {
		return CHANGEBY[i];
	}

	/**
	 * Overwrites a slot in place and never resizes; to add an entry, build a longer array and pass
	 * it to setCHANGEBY(MXStringQueryType[]).
	 */
	public void setCHANGEBY(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cHANGEBY) {
		CHANGEBY[i] = cHANGEBY;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCINUM() {
		return CINUM;
	}

	public void setCINUM(com.ibm.ram.ccmdb.ws.MXStringQueryType[] cINUM) {
		CINUM = cINUM;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCINUM(int i) {
		return CINUM[i];
	}

	public void setCINUM(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cINUM) {
		CINUM[i] = cINUM;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCLASSSTRUCTUREID() {
		return CLASSSTRUCTUREID;
	}

	public void setCLASSSTRUCTUREID(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] cLASSSTRUCTUREID) {
		CLASSSTRUCTUREID = cLASSSTRUCTUREID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCLASSSTRUCTUREID(int i) {
		return CLASSSTRUCTUREID[i];
	}

	public void setCLASSSTRUCTUREID(
			int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cLASSSTRUCTUREID) {
		CLASSSTRUCTUREID[i] = cLASSSTRUCTUREID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(com.ibm.ram.ccmdb.ws.MXStringQueryType[] dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getDESCRIPTION(int i) {
		return DESCRIPTION[i];
	}

	public void setDESCRIPTION(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType dESCRIPTION) {
		DESCRIPTION[i] = dESCRIPTION;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getEXTERNALREFID() {
		// Returns the live array, so edits made through the result alter this bean.
		return EXTERNALREFID;
	}

	public void setEXTERNALREFID(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] eXTERNALREFID) {
		EXTERNALREFID = eXTERNALREFID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getEXTERNALREFID(int i) {
		return EXTERNALREFID[i];
	}

	public void setEXTERNALREFID(
			int i, com.ibm.ram.ccmdb.ws.MXStringQueryType eXTERNALREFID) {
		EXTERNALREFID[i] = eXTERNALREFID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getOWNER() {
		return OWNER;
	}

	public void setOWNER(com.ibm.ram.ccmdb.ws.MXStringQueryType[] oWNER) {
		// Replacing the array drops the old reference, and slots set earlier through setOWNER(int,
		// ...) go with it.
		OWNER = oWNER;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getOWNER(int i) {
		return OWNER[i];
	}

	public void setOWNER(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType oWNER) {
		OWNER[i] = oWNER;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getPARENT() {
		return PARENT;
	}

	public void setPARENT(com.ibm.ram.ccmdb.ws.MXStringQueryType[] pARENT) {
		PARENT = pARENT;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getPARENT(int i) {
		return PARENT[i];
	}

	public void setPARENT(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType pARENT) {
		PARENT[i] = pARENT;
	}
	
	public com.ibm.ram.ccmdb.ws.MXBooleanQueryType[] getPARENTCHGSSTATUS() {
		// May return null when no array has been set, as may every whole-array getter.
		return PARENTCHGSSTATUS;
	}

	public void setPARENTCHGSSTATUS(
			com.ibm.ram.ccmdb.ws.MXBooleanQueryType[] pARENTCHGSSTATUS) {
		PARENTCHGSSTATUS = pARENTCHGSSTATUS;
	}
	
	/**
	 * Throws NullPointerException if PARENTCHGSSTATUS is still null.
	 */
	public com.ibm.ram.ccmdb.ws.MXBooleanQueryType getPARENTCHGSSTATUS(int i) {
		return PARENTCHGSSTATUS[i];
	}

	/**
	 * Stores into the existing boolean-query array; null is a legal element value.
	 */
	public void setPARENTCHGSSTATUS(
			int i, com.ibm.ram.ccmdb.ws.MXBooleanQueryType pARENTCHGSSTATUS) {
		PARENTCHGSSTATUS[i] = pARENTCHGSSTATUS;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getPMCHGAPPROVALSTATE() {
		return PMCHGAPPROVALSTATE;
	}

	public void setPMCHGAPPROVALSTATE(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] pMCHGAPPROVALSTATE) {
		PMCHGAPPROVALSTATE = pMCHGAPPROVALSTATE;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getPMCHGAPPROVALSTATE(int i) {
		return PMCHGAPPROVALSTATE[i];
	}

	public void setPMCHGAPPROVALSTATE(
			int i, com.ibm.ram.ccmdb.ws.MXStringQueryType pMCHGAPPROVALSTATE) {
		PMCHGAPPROVALSTATE[i] = pMCHGAPPROVALSTATE;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getREPORTEDBY() {
		return REPORTEDBY;
	}

	public void setREPORTEDBY(com.ibm.ram.ccmdb.ws.MXStringQueryType[] rEPORTEDBY) {
		REPORTEDBY = rEPORTEDBY;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getREPORTEDBY(int i) {
		return REPORTEDBY[i];
	}

	public void setREPORTEDBY(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType rEPORTEDBY) {
		REPORTEDBY[i] = rEPORTEDBY;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getSITEID() {
		// The same shared-reference rule applies: the bean and the caller hold one SITEID array.
		return SITEID;
	}

	public void setSITEID(com.ibm.ram.ccmdb.ws.MXStringQueryType[] sITEID) {
		SITEID = sITEID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getSITEID(int i) {
		return SITEID[i];
	}

	public void setSITEID(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType sITEID) {
		SITEID[i] = sITEID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(com.ibm.ram.ccmdb.ws.MXStringQueryType[] sTATUS) {
		STATUS = sTATUS;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getSTATUS(int i) {
		return STATUS[i];
	}

	public void setSTATUS(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType sTATUS) {
		// The array may hold the same element object in several slots, since nothing checks for
		// duplicates.
		STATUS[i] = sTATUS;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getWONUM() {
		return WONUM;
	}

	public void setWONUM(com.ibm.ram.ccmdb.ws.MXStringQueryType[] wONUM) {
		WONUM = wONUM;
	}
	
	/**
	 * Indexed reads require 0 <= i < WONUM.length.
	 */
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getWONUM(int i) {
		return WONUM[i];
	}

	public void setWONUM(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType wONUM) {
		WONUM[i] = wONUM;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getWORKTYPE() {
		return WORKTYPE;
	}

	public void setWORKTYPE(com.ibm.ram.ccmdb.ws.MXStringQueryType[] wORKTYPE) {
		// Passing null clears the WORKTYPE array, after which both indexed WORKTYPE accessors
		// throw NullPointerException.
		WORKTYPE = wORKTYPE;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getWORKTYPE(int i) {
		return WORKTYPE[i];
	}

	/**
	 * Like the other indexed setters, this one depends on setWORKTYPE(MXStringQueryType[]) having
	 * run first.
	 */
	public void setWORKTYPE(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType wORKTYPE) {
		WORKTYPE[i] = wORKTYPE;
	}


}
