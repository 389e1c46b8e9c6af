/*
 * Pairs a CLASS value with a TICKETID value, the same two MXStringType fields that RAMSR_SRType
 * carries; each is null until its setter stores it.
 */
package com.ibm.ram.ccmdb.ws;

import java.io.Serializable;

/**
 * Service Requests
 **/

public class SRKeyType implements Serializable {
	private MXStringType CLASS;
	private MXStringType TICKETID;

	public MXStringType getCLASS() {
		return this.CLASS;
	}
	public void setCLASS(MXStringType CLASS) {
		 this.CLASS = CLASS;
	}
	public MXStringType getTICKETID() {
		return this.TICKETID;
	}
	public void setTICKETID(MXStringType TICKETID) {
		 this.TICKETID = TICKETID;
	}

}
