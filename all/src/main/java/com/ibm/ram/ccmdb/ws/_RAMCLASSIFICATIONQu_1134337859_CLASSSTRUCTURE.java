/*
 * Serializable bean holding four MXStringQueryType arrays (CLASSIFICATIONID, CLASSSTRUCTUREID,
 * DESCRIPTION and TYPE) plus single nested CLASSSPEC and CLASSUSEWITH objects. The arrays have
 * whole-array and indexed accessors on the stored array, while the nested objects have only a
 * plain getter and setter. No input is checked or copied.
 */
package com.ibm.ram.ccmdb.ws;

public class _RAMCLASSIFICATIONQu_1134337859_CLASSSTRUCTURE implements java.io.Serializable{

	/**
	 * Fields start null, and the indexed accessors for an array need its whole-array setter to
	 * have run first.
	 */
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSIFICATIONID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSSTRUCTUREID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] DESCRIPTION;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] TYPE;
	
	/**
	 * Held by reference and serialized with the bean when non-null.
	 */
	private com.ibm.ram.ccmdb.ws.CLASSSPEC CLASSSPEC;
	private com.ibm.ram.ccmdb.ws.CLASSUSEWITH CLASSUSEWITH;	
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCLASSIFICATIONID() {
		return CLASSIFICATIONID;
	}

	public void setCLASSIFICATIONID(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] cLASSIFICATIONID) {
		CLASSIFICATIONID = cLASSIFICATIONID;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCLASSIFICATIONID(int i) {
		return CLASSIFICATIONID[i];
	}

	public void setCLASSIFICATIONID(int i,
			com.ibm.ram.ccmdb.ws.MXStringQueryType cLASSIFICATIONID) {
		// Replaces slot i only, and i must satisfy 0 <= i < CLASSIFICATIONID.length.
		CLASSIFICATIONID[i] = cLASSIFICATIONID;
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

	public void setCLASSSTRUCTUREID(int i,
			com.ibm.ram.ccmdb.ws.MXStringQueryType cLASSSTRUCTUREID) {
		CLASSSTRUCTUREID[i] = cLASSSTRUCTUREID;
	}

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(
			com.ibm.ram.ccmdb.ws.MXStringQueryType[] dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getDESCRIPTION(int i) {
		return DESCRIPTION[i];
	}

	public void setDESCRIPTION(int i,
			com.ibm.ram.ccmdb.ws.MXStringQueryType dESCRIPTION) {
		DESCRIPTION[i] = dESCRIPTION;
	}

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getTYPE() {
		return TYPE;
	}

	public void setTYPE(com.ibm.ram.ccmdb.ws.MXStringQueryType[] tYPE) {
		TYPE = tYPE;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getTYPE(int i) {
		// Returns the element at i from the stored TYPE array, which may be null.
		return TYPE[i];
	}

	public void setTYPE(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType tYPE) {
		TYPE[i] = tYPE;
	}
	
	public com.ibm.ram.ccmdb.ws.CLASSSPEC getCLASSSPEC() {
		return CLASSSPEC;
	}
	
	public void setCLASSSPEC(com.ibm.ram.ccmdb.ws.CLASSSPEC CLASSSPEC1) {
		// The parameter's name differs from the field's. If it were renamed CLASSSPEC, this line
		// would assign the parameter to itself and leave the field unchanged.
		CLASSSPEC = CLASSSPEC1;
	}

	public com.ibm.ram.ccmdb.ws.CLASSUSEWITH getCLASSUSEWITH() {
		return CLASSUSEWITH;
	}
	
	public void setCLASSUSEWITH(com.ibm.ram.ccmdb.ws.CLASSUSEWITH CLASSUSEWITH1) {
		// The same rule as setCLASSSPEC applies here: keep the parameter name distinct from
		// CLASSUSEWITH.
		CLASSUSEWITH = CLASSUSEWITH1;
	}

}
