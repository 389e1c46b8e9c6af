package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class RAMCHANGESetType implements Serializable {
	
	private RAMCHANGE_WOCHANGEType[] WOCHANGE;
	
	/**
	 * Get WOCHANGE
	 */
	public RAMCHANGE_WOCHANGEType[] getWOCHANGE() {
		return WOCHANGE;
	}
	
	/**
	 * Set WOCHANGE
	 */
	public void setWOCHANGE(RAMCHANGE_WOCHANGEType[] WOCHANGE) {
		this.WOCHANGE = WOCHANGE;		
	}
	
	/**
	 * Get ith element of WOCHANGE
	 */
	public RAMCHANGE_WOCHANGEType getWOCHANGE(int i) {
		return WOCHANGE[i];
	}
	
	/**
	 * Set ith element of WOCHANGE
	 */
	public void setWOCHANGE(int i, RAMCHANGE_WOCHANGEType wochange) {
		// Only replaces an existing slot: WOCHANGE must already be set and 0 <= i <
		// WOCHANGE.length, else it throws.
		WOCHANGE[i] = wochange;
	}	
}
