package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Array accessors share the caller's array; the indexed ones need it set and 0 <= i < length, else
 * they throw.
 */
public class RAMCITEMPLATESetType implements Serializable {
	
	private RAMCITEMPLATE_CITEMPLATEType[] CITEMPLATE;
	
	/**
	 * Get CITEMPLATE
	 */
	public RAMCITEMPLATE_CITEMPLATEType[] getCITEMPLATE() {
		return CITEMPLATE;
	}
	
	/**
	 * Set CITEMPLATE
	 */
	public void setCITEMPLATE(RAMCITEMPLATE_CITEMPLATEType[] CITEMPLATE) {
		this.CITEMPLATE = CITEMPLATE;		
	}
	
	/**
	 * Get ith element of CITEMPLATE
	 */
	public RAMCITEMPLATE_CITEMPLATEType getCITEMPLATE(int i) {
		return CITEMPLATE[i];
	}
	
	/**
	 * Set ith element of CITEMPLATE
	 */
	public void setCITEMPLATE(int i, RAMCITEMPLATE_CITEMPLATEType citemplate) {
		CITEMPLATE[i] = citemplate;
	}	
}
