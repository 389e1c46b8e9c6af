/*
 * Wraps a single MXStringType value in a serializable bean with a plain getter and setter.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class OMPKeyType implements Serializable 
{
	private MXStringType OMPGUID;

	public MXStringType getOMPGUID() {
		return OMPGUID;
	}

	public void setOMPGUID(MXStringType OMPGUID) {
		this.OMPGUID = OMPGUID;
	}
	
}
