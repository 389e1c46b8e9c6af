package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMAUTHCISetType implements Serializable {
	
	private RAMAUTHCI_CIType[] CI;
	
	/**
	 * Get CI
	 */
	public RAMAUTHCI_CIType[] getCI() {
		return CI;
	}
	
	/**
	 * Set CI
	 */
	public void setCI(RAMAUTHCI_CIType[] CI) {
		this.CI = CI;		
	}
	
	/**
	 * Get ith element of CI
	 */
	public RAMAUTHCI_CIType getCI(int i) {
		return CI[i];
	}
	
	/**
	 * Set ith element of CI
	 */
	public void setCI(int i, RAMAUTHCI_CIType ci) {
		// Replaces one slot only; CI must already be set and i within 0..CI.length-1, else it
		// throws.
		CI[i] = ci;
	}	
}
