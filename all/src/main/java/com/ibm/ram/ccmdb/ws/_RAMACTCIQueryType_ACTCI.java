/*
 * Serializable bean holding query-type arrays: MXLongQueryType values for ACTCIID and
 * MXStringQueryType values for ACTCINAME, ACTCINUM, CLASSSTRUCTUREID and GUID, plus one nested
 * OMPCIRLN object. Each array has a whole-array getter and setter and an indexed pair that works
 * on the stored array; OMPCIRLN has only a plain pair. No method checks or copies its input, so
 * the bean and its callers share the same arrays.
 */
package com.ibm.ram.ccmdb.ws;

public class _RAMACTCIQueryType_ACTCI implements java.io.Serializable{
	
	/**
	 * Every field starts null and stays so until its setter runs; array entries may be null too.
	 */
	private com.ibm.ram.ccmdb.ws.MXLongQueryType[] ACTCIID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] ACTCINAME;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] ACTCINUM;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSSTRUCTUREID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] GUID;
	
	private com.ibm.ram.ccmdb.ws.OMPCIRLN OMPCIRLN;

	public com.ibm.ram.ccmdb.ws.MXLongQueryType[] getACTCIID() {
		return ACTCIID;
	}

	public void setACTCIID(com.ibm.ram.ccmdb.ws.MXLongQueryType[] aCTCIID) {
		// The parameter name differs from the field only by case, which keeps this line from being
		// a self-assignment.
		ACTCIID = aCTCIID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXLongQueryType getACTCIID(int i) {
		return ACTCIID[i];
	}

	/**
	 * Needs setACTCIID(array) first and 0 <= i < length, else NullPointerException or
	 * ArrayIndexOutOfBoundsException; the array never grows.
	 */
	public void setACTCIID(int i, com.ibm.ram.ccmdb.ws.MXLongQueryType aCTCIID) {
		ACTCIID[i] = aCTCIID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getACTCINAME() {
		return ACTCINAME;
	}

	public void setACTCINAME(com.ibm.ram.ccmdb.ws.MXStringQueryType[] aCTCINAME) {
		ACTCINAME = aCTCINAME;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getACTCINAME(int i) {
		return ACTCINAME[i];
	}

	public void setACTCINAME(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType aCTCINAME) {
		ACTCINAME[i] = aCTCINAME;
	}

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getACTCINUM() {
		return ACTCINUM;
	}

	public void setACTCINUM(com.ibm.ram.ccmdb.ws.MXStringQueryType[] aCTCINUM) {
		ACTCINUM = aCTCINUM;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getACTCINUM(int i) {
		return ACTCINUM[i];
	}

	public void setACTCINUM(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType aCTCINUM) {
		ACTCINUM[i] = aCTCINUM;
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
	


	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getGUID() {
		return GUID;
	}

	public void setGUID(com.ibm.ram.ccmdb.ws.MXStringQueryType[] gUID) {
		GUID = gUID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getGUID(int i) {
		return GUID[i];
	}

	public void setGUID(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType gUID) {
		GUID[i] = gUID;
	}
	

	public com.ibm.ram.ccmdb.ws.OMPCIRLN getOMPCIRLN() {
		return OMPCIRLN;
	}

	/**
	 * This is a single reference, not an array, so it has no indexed form.
	 */
	public void setOMPCIRLN(com.ibm.ram.ccmdb.ws.OMPCIRLN ompcirln) {
		OMPCIRLN = ompcirln;
	}

}
