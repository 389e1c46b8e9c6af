/*
 * Serializable bean holding one WOCHANGEKeyType array, which callers read or replace whole, or one
 * slot at a time by index.
 */
package com.ibm.ram.ccmdb.ws;

public class WOCHANGEMboKeySetType implements java.io.Serializable{
	
	private com.ibm.ram.ccmdb.ws.WOCHANGEKeyType[] WOCHANGE;

	public com.ibm.ram.ccmdb.ws.WOCHANGEKeyType[] getWOCHANGE() {
		return WOCHANGE;
	}

	public void setWOCHANGE(com.ibm.ram.ccmdb.ws.WOCHANGEKeyType[] wOCHANGE) {
		WOCHANGE = wOCHANGE;
	}
	
	public com.ibm.ram.ccmdb.ws.WOCHANGEKeyType getWOCHANGE(int i) {
		return WOCHANGE[i];
	}

	/**
	 * Writes in place, so the array must already be set with setWOCHANGE.
	 */
	public void setWOCHANGE(int i, com.ibm.ram.ccmdb.ws.WOCHANGEKeyType _WOCHANGEKeyType) {
		this.WOCHANGE[i] = _WOCHANGEKeyType;
	}

}
