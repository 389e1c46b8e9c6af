/*
 * Serializable bean holding query-type arrays for ACTCINUM, CHANGEBY, CHANGEDATE, CINAME, CINUM,
 * CLASSSTRUCTUREID, DESCRIPTION, RFC and STATUS, plus single nested CIRELATION and CISPEC objects.
 * CHANGEDATE alone uses MXDateTimeQueryType; the other eight arrays use MXStringQueryType. Every
 * array has a whole-array getter and setter and an indexed pair that reads or writes one slot of
 * the stored array. The two nested objects have a plain pair each. Nothing is validated, copied or
 * defaulted.
 */
package com.ibm.ram.ccmdb.ws;

public class _RAMAUTHCIQueryType_CI implements java.io.Serializable{
	
	/**
	 * All fields are null until set, and while an array is null its indexed accessors throw
	 * NullPointerException.
	 */
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] ACTCINUM;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CHANGEBY;
	/**
	 * Its element type differs from the fields around it, so code filling this bean must pass
	 * MXDateTimeQueryType values here.
	 */
	private com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] CHANGEDATE;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CINAME;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CINUM;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] CLASSSTRUCTUREID;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] DESCRIPTION;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] RFC;
	private com.ibm.ram.ccmdb.ws.MXStringQueryType[] STATUS;
	
	/**
	 * Both nested objects are serialized with the bean, so when they are non-null their types must
	 * be Serializable too for writeObject to succeed.
	 */
	private com.ibm.ram.ccmdb.ws.CIRELATION CIRELATION;
	private com.ibm.ram.ccmdb.ws.CISPEC CISPEC;

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getACTCINUM() {
		return ACTCINUM;
	}

	public void setACTCINUM(com.ibm.ram.ccmdb.ws.MXStringQueryType[] aCTCINUM) {
		// Keeps the caller's array reference, so later changes to that array are visible through
		// getACTCINUM.
		ACTCINUM = aCTCINUM;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getACTCINUM(int i) {
		return ACTCINUM[i];
	}

	/**
	 * Replaces slot i of the current ACTCINUM array. With a 3-element array, i must be 0, 1 or 2;
	 * i = 3 throws ArrayIndexOutOfBoundsException.
	 */
	public void setACTCINUM(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType aCTCINUM) {
		ACTCINUM[i] = aCTCINUM;
	}	

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCHANGEBY() {
		return CHANGEBY;
	}

	public void setCHANGEBY(com.ibm.ram.ccmdb.ws.MXStringQueryType[] cHANGEBY) {
		CHANGEBY = cHANGEBY;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCHANGEBY(int i) {
		return CHANGEBY[i];
	}

	public void setCHANGEBY(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cHANGEBY) {
		CHANGEBY[i] = cHANGEBY;
	}
	
	/**
	 * Returns the stored array itself, so writing into the result changes this bean.
	 */
	public com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] getCHANGEDATE() {
		return CHANGEDATE;
	}

	public void setCHANGEDATE(com.ibm.ram.ccmdb.ws.MXDateTimeQueryType[] cHANGEDATE) {
		CHANGEDATE = cHANGEDATE;
	}
	
	public com.ibm.ram.ccmdb.ws.MXDateTimeQueryType getCHANGEDATE(int i) {
		return CHANGEDATE[i];
	}

	/**
	 * Set the array with setCHANGEDATE(MXDateTimeQueryType[]) before using this indexed form.
	 */
	public void setCHANGEDATE(int i, com.ibm.ram.ccmdb.ws.MXDateTimeQueryType cHANGEDATE) {
		CHANGEDATE[i] = cHANGEDATE;
	}

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getCINAME() {
		return CINAME;
	}

	public void setCINAME(com.ibm.ram.ccmdb.ws.MXStringQueryType[] cINAME) {
		CINAME = cINAME;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getCINAME(int i) {
		return CINAME[i];
	}

	public void setCINAME(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType cINAME) {
		CINAME[i] = cINAME;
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

	public com.ibm.ram.ccmdb.ws.MXStringQueryType[] getRFC() {
		return RFC;
	}

	public void setRFC(com.ibm.ram.ccmdb.ws.MXStringQueryType[] rFC) {
		RFC = rFC;
	}
	
	public com.ibm.ram.ccmdb.ws.MXStringQueryType getRFC(int i) {
		return RFC[i];
	}

	public void setRFC(int i, com.ibm.ram.ccmdb.ws.MXStringQueryType rFC) {
		RFC[i] = rFC;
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
		STATUS[i] = sTATUS;
	}

	public com.ibm.ram.ccmdb.ws.CIRELATION getCIRELATION() {
		return CIRELATION;
	}

	/**
	 * Stores the reference only, and passing null clears it.
	 */
	public void setCIRELATION(com.ibm.ram.ccmdb.ws.CIRELATION cirelation) {
		CIRELATION = cirelation;
	}
	
	public com.ibm.ram.ccmdb.ws.CISPEC getCISPEC() {
		return CISPEC;
	}

	/**
	 * Same plain pair as CIRELATION; CISPEC has no indexed form because it is not an array.
	 */
	public void setCISPEC(com.ibm.ram.ccmdb.ws.CISPEC cispec) {
		CISPEC = cispec;
	}

}
