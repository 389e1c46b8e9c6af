/*
 * Wraps an array of PMCOMSRKeyType entries; the whole-array accessors share the caller's array
 * reference, and the indexed ones throw if that array is null or the index is out of range.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class PMCOMSRMboKeySetType implements Serializable 
{
	private PMCOMSRKeyType[] PMCOMSR;
	
	public PMCOMSRKeyType[] getPMCOMSR() {
		return PMCOMSR;
	}
	
	public void setPMCOMSR(PMCOMSRKeyType[] PMCOMSR) {
		this.PMCOMSR = PMCOMSR;
	}
	
	public PMCOMSRKeyType getPMCOMSR(int i) {
		return PMCOMSR[i];
	}
	
	public void setPMCOMSR(int i, PMCOMSRKeyType value) {
		this.PMCOMSR[i] = value;
	}
	
}
