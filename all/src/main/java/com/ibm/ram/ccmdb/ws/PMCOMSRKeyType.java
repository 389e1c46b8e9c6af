/*
 * Carries two MXStringType values as a serializable bean; each setter stores the given reference,
 * and nothing checks that either value is non-null.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

public class PMCOMSRKeyType implements Serializable 
{
	private MXStringType CLASS;
	private MXStringType TICKETID;
	
	public MXStringType getCLASS() {
		return CLASS;
	}
	
	public void setCLASS(MXStringType CLASS) {
		this.CLASS = CLASS;
	}
	
	public MXStringType getTICKETID() {
		return TICKETID;
	}
	
	public void setTICKETID(MXStringType TICKETID) {
		this.TICKETID = TICKETID;
	}
	
}
