/*
 * Holds an array of OMPKeyType entries; the indexed accessors read or overwrite one slot of the
 * stored array and never resize it.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class OMPMboKeySetType implements Serializable 
{
	private OMPKeyType[] OMP;
	
	public OMPKeyType[] getOMP() {
		return OMP;
	}
	
	public void setOMP(OMPKeyType[] OMP) {
		this.OMP = OMP;
	}
	
	public OMPKeyType getOMP(int i) {
		return OMP[i];
	}
	
	public void setOMP(int i, OMPKeyType value)
	{
		this.OMP[i] = value;
	}

}
