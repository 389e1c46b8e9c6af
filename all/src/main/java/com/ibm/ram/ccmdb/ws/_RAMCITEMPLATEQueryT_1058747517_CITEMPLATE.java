/*
 * Serializable bean holding five query-type arrays. ACTCICLASSID, CICLASSID, TOPACTCICLASSID and
 * TOPCICLASSID are MXStringQueryType, and CITEMPLATEID is MXLongQueryType. Each array has a
 * whole-array getter and setter plus an indexed getter and setter on the stored array. There are
 * no nested objects and no checks or copies.
 */
package com.ibm.ram.ccmdb.ws;

public class _RAMCITEMPLATEQueryT_1058747517_CITEMPLATE implements java.io.Serializable{

	/**
	 * All five fields are null until set, so indexed access before the matching array setter
	 * throws NullPointerException.
	 */
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] ACTCICLASSID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CICLASSID;
	/**
	 * This is the only long-typed array; the rest hold string query values.
	 */
	private com.ibm.ram.ccmdb.ws.MXLongQueryType[] CITEMPLATEID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] TOPACTCICLASSID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] TOPCICLASSID;

	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getACTCICLASSID() {
		return ACTCICLASSID;
	}

	public void setACTCICLASSID(com.ibm.ram.ccmdb.ws.MXStringQueryType[] aCTCICLASSID) {
		// Keeps the caller's array, so the caller and the bean see the same entries.
		ACTCICLASSID = aCTCICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getACTCICLASSID(int i) {
		return ACTCICLASSID[i];
	}

	/**
	 * Writes slot i in place; for a 4-element array, i ranges from 0 to 3.
	 */
	public void setACTCICLASSID(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType aCTCICLASSID) {
		ACTCICLASSID[i] = aCTCICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCICLASSID() {
		return CICLASSID;
	}

	public void setCICLASSID(com.ibm.ram.ccmdb.ws.MXStringQueryType[] cICLASSID) {
		CICLASSID = cICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCICLASSID(int i) {
		return CICLASSID[i];
	}

	public void setCICLASSID(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cICLASSID) {
		CICLASSID[i] = cICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXLongQueryType[] getCITEMPLATEID() {
		return CITEMPLATEID;
	}

	public void setCITEMPLATEID(com.ibm.ram.ccmdb.ws.MXLongQueryType[] cITEMPLATEID) {
		CITEMPLATEID = cITEMPLATEID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXLongQueryType getCITEMPLATEID(int i) {
		return CITEMPLATEID[i];
	}

	public void setCITEMPLATEID(int i, com.ibm.ram.ccmdb.ws.MXLongQueryType cITEMPLATEID) {
		// CITEMPLATEID slots take MXLongQueryType values only.
		CITEMPLATEID[i] = cITEMPLATEID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getTOPACTCICLASSID() {
		return TOPACTCICLASSID;
	}

	public void setTOPACTCICLASSID(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] tOPACTCICLASSID) {
		TOPACTCICLASSID = tOPACTCICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getTOPACTCICLASSID(int i) {
		return TOPACTCICLASSID[i];
	}

	public void setTOPACTCICLASSID(
			int i, com.ibm.ram.ccmdb.ws.MXStringQueryType tOPACTCICLASSID) {
		TOPACTCICLASSID[i] = tOPACTCICLASSID;
	}


	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getTOPCICLASSID() {
		return TOPCICLASSID;
	}

	public void setTOPCICLASSID(com.ibm.ram.ccmdb.ws.MXStringQueryType[] tOPCICLASSID) {
		TOPCICLASSID = tOPCICLASSID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getTOPCICLASSID(int i) {
		return TOPCICLASSID[i];
	}

	public void setTOPCICLASSID(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType tOPCICLASSID) {
		// Never grows TOPCICLASSID; to add entries, pass a longer array to setTOPCICLASSID.
		TOPCICLASSID[i] = tOPCICLASSID;
	}
	
}
